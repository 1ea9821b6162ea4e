/*
 * A single int code, 1, for the face type.
 */
package com.raldarel.mtnets.data.enumeration;

public interface FaceTypes {
    int FACE                    = 0x1;
}
