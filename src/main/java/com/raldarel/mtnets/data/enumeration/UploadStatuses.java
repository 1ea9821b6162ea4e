/*
 * Upload result with byte codes 0 for Failure and 1 for Success, read through getValue.
 */
package com.raldarel.mtnets.data.enumeration;

public enum UploadStatuses {
    Failure((byte)0),

    Success((byte)1);

    private byte value;

    UploadStatuses(byte v){
        value = v;
    }

    public byte getValue(){
        return value;
    }
}
