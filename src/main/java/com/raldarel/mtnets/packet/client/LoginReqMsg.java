/*
 * Encodes the login request and carries the LoginServerMessage and DefaultEncryptMessage marker
 * interfaces. The body opens with a five-byte header: the account type, then the one-byte lengths
 * of account, clientId, password and version. The four strings follow in that same order with no
 * separators, and a final fromClassOnline byte closes the body. A reader must take the lengths
 * from the header to split the strings apart.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.DefaultEncryptMessage;
import com.raldarel.mtnets.packet.LoginServerMessage;
import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 登陆的请求包类
 * 
 * <pre>
 *  +-------------+------------+-------------+-----------+------------+---------+----------+----------+---------+-----------------+
 *  | accountType | accountLen | clientIdLen | passwdLen | versionLen | account | clientId | password | version | fromClassOnline |
 *  +-------------+------------+-------------+-----------+------------+---------+----------+----------+---------+-----------------+
 * </pre>
 * 
 * 
 */
public class LoginReqMsg extends RequestMessage implements
        LoginServerMessage, DefaultEncryptMessage {

    private byte accountType;

    private String account;

    private String clientId;

    private String password;

    private String version;
    
    private byte fromClassOnline;


    public LoginReqMsg(byte accountType, String account, String clientId,
            String password, String version, byte fromClassOnline) {
        this.accountType = accountType;
        this.account = account;
        this.clientId = clientId;
        this.password = password;
        this.version = version;
        this.fromClassOnline=fromClassOnline;
    }

    @Override
    public byte[] toByteArray() {
        // All four strings are converted first, because the header needs every length before the
        // first string is copied.
        byte[] accountByte = ByteConvert.stringToByteArray(account);
        byte[] clientByte = ByteConvert.stringToByteArray(clientId);
        byte[] passwdByte = ByteConvert.stringToByteArray(password);
        byte[] versionByte = ByteConvert.stringToByteArray(version);
        // Five header bytes, the four strings and one trailing byte. An account of 6 bytes,
        // clientId of 10, password of 8 and version of 5 give 35 bytes, with fromClassOnline at
        // index 34.
        byte[] data =
                new byte[5 + accountByte.length + clientByte.length
                        + passwdByte.length + versionByte.length + 1];
        data[0] = accountType;
        data[1] = (byte) accountByte.length;
        data[2] = (byte) clientByte.length;
        data[3] = (byte) passwdByte.length;
        data[4] = (byte)versionByte.length;

        int pos = 5;
        ByteUtil.copyArray(data, pos, accountByte);
        pos += accountByte.length;
        ByteUtil.copyArray(data, pos, clientByte);
        pos += clientByte.length;
        ByteUtil.copyArray(data, pos, passwdByte);
        pos += passwdByte.length;
        ByteUtil.copyArray(data, pos, versionByte);
        // After the last string, pos equals the index of the trailing byte, which is the final
        // slot of the array.
        pos += versionByte.length;
        data[pos] = fromClassOnline;
        return data;
    }


    public String toString() {
        return new StringBuffer().append("accountType:").append(accountType)
                .append("account:").append(account).append("passwd:").append(
                        password).append("clientId:").append(clientId).append(
                        "version:").append(version).toString();
    }

}
