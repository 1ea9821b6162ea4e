/*
 * Buyer registration body. It writes clientId, version, mobile and nickname, each as a one-byte
 * length followed by the bytes. Then comes the raw sex byte, and then avatar and company name in
 * the same length-prefixed form. The class also carries the LoginServerMessage and
 * DefaultEncryptMessage marker interfaces, which declare no methods. The constructor takes mobile
 * before nickname, which is also the order they are written.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.DefaultEncryptMessage;
import com.raldarel.mtnets.packet.LoginServerMessage;
import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 买家注册请求
 */
public class BuyerRegisterReqMsg extends RequestMessage implements LoginServerMessage, DefaultEncryptMessage {
	private String clientId;
	private String version;
	private String nickname;
	private String mobile;
	private byte sex;
	private String avaterIcon;
	private String companyName;
	public BuyerRegisterReqMsg(String clientId, String version, String mobile, String nickname,
			byte sex, String avaterIcon, String companyName) {
		super();
		this.clientId = clientId;
		this.version = version;
		this.mobile = mobile;
		this.nickname = nickname;
		this.sex = sex;
		this.avaterIcon = avaterIcon;
		this.companyName = companyName;
	}
	
	@Override
	public byte[] toByteArray() {
		
		byte[] clientId = ByteConvert.stringToByteArray(this.clientId);
		byte[] version = ByteConvert.stringToByteArray(this.version);
		byte[] phone = ByteConvert.stringToByteArray(this.mobile);
		byte[] nickname = ByteConvert.stringToByteArray(this.nickname);
		byte[] avatar = ByteConvert.stringToByteArray(this.avaterIcon);
		byte[] companyname = ByteConvert.stringToByteArray(this.companyName);
		//clientId的长度,version的长度,phone的长度,nickname的长度,性别的一个字节,avatar的长度,companyname的长度
		int realLen = clientId.length + 1 + 1
				+ version.length + 1
				+ phone.length + 1
				+ nickname.length + 1
				+ 1 + avatar.length + 1 + companyname.length;//性别占用1个字节
        // Seven bytes of overhead: six length bytes plus sex. Example: string lengths 2, 3, 11, 4,
        // 0 and 5 give 25 + 7 = 32.
        byte[] temp = new byte[realLen];
        int offset = 0;
        // Each length is cast to one byte, so only lengths up to 255 survive the cast intact.
        temp[offset++] = (byte) clientId.length;
        ByteUtil.copyArray(temp, offset, clientId);
        offset += clientId.length;

        temp[offset++] = (byte) version.length;
        ByteUtil.copyArray(temp, offset, version);
        offset += version.length;
        
        temp[offset++] = (byte) phone.length;
        ByteUtil.copyArray(temp, offset, phone);
        offset += phone.length;
        
        temp[offset++] = (byte) nickname.length;
        ByteUtil.copyArray(temp, offset, nickname);
        offset += nickname.length;
        
        // sex has no length prefix and sits between nickname and avatar.
        temp[offset++] = sex;
        
        temp[offset++] = (byte) avatar.length;
        ByteUtil.copyArray(temp, offset, avatar);
        offset += avatar.length; 
        
        temp[offset++] = (byte) companyname.length;
        // Last field, so offset is not advanced; this copy fills the array to its end.
        ByteUtil.copyArray(temp, offset, companyname);
        
        return temp;
	}

	@Override
	public String toString() {
		// No space precedes sex: or companyName:, so they run onto the previous value.
		return new StringBuffer().append(" clientId:").append(clientId)
		 .append(" version:").append(version)
		 .append(" nickname:").append(nickname)
		 .append(" mobile:").append(mobile)
		 .append("sex:").append(sex)
		 .append(" avaterIcon:").append(avaterIcon)
		 .append("companyName:").append(companyName)
		 .toString();
	}
}
