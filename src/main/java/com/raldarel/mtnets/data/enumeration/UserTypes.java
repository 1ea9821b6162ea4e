/*
 * User kinds with byte codes User 1 and Master 2, read through getValue.
 */
package com.raldarel.mtnets.data.enumeration;

public enum  UserTypes  {

    User ((byte)1),Master((byte)2);

    private byte value;
    UserTypes(byte v){
        value =v;
    }

    public byte getValue(){
        return value;
    }
}
