/*
 * Kinds of web content to share, each with a byte code from 1 to 9 in declaration order that
 * getValue returns; no constant uses 0.
 */
package com.raldarel.mtnets.data.enumeration;

public enum WebShareType {

    MT_News_Industry((byte)1),
    MT_ArticleInfo((byte)2),
    MTZ_Video((byte)3),
    MT_ExhibitionInfo((byte)4),
    MT_News_Story((byte)5),
    //企业
    Company((byte)6),
    //产品
    Products((byte)7),
    //照片
    Photograph((byte)8) ,
    Mt_BuyShow ((byte)9);         //buy show
    private byte value;

    WebShareType(byte v) {
        value = v;
    }

    public byte getValue() {
        return value;
    }


}
