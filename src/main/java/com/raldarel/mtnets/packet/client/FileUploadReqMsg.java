/*
 * Encodes a file-upload request and carries the TcpShortConnMessage marker interface. The body
 * uses fixed offsets: an 8-byte file id, then one type byte, then one length byte, then the
 * extension bytes, as the class diagram shows.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.packet.TcpShortConnMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 文件上传请求 [ client -> server ]
 * 
 * <pre>
 *       0..7          8            9           10..N
 * +-------------+-----------+------------+-----------+
 * |  fileId     | fileType  | fileExtLen | fileExt   |
 * +-------------+-----------+------------+-----------+
 * </pre>
 * 
 */
public class FileUploadReqMsg extends RequestMessage implements
        TcpShortConnMessage{

    private long fileId;

    private byte fileType;

    private String fileExt;

    public FileUploadReqMsg(long fileId, byte fileType, String fileExt) {
        this.fileId = fileId;
        this.fileType = fileType;
        this.fileExt = fileExt;
    }

    @Override
    public byte[] toByteArray() {
        byte[] b1 = ByteConvert.stringToByteArray(fileExt);
        // Ten is the fixed header: 8 bytes for the long fileId plus the type byte and the length
        // byte. An extension that converts to 3 bytes gives 13 bytes, with the extension at
        // 10..12.
        byte[] data = new byte[b1.length + 10];
        ByteUtil.copyArray(data, 0, ByteConvert.longToByteArray(fileId));
        data[8] = fileType;
        data[9] = (byte) b1.length;
        ByteUtil.copyArray(data, 10, b1);
        return data;
    }


    public String toString() {
        return new StringBuffer().append("fileId:").append(fileId).append(
                ",fileType:").append(fileType).append(",fileExt:").append(
                fileExt).toString();
    }

}
