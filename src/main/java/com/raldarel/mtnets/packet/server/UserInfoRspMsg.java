/*
 * Holds a user's decoded profile as flat fields: ids and counters, a few byte-coded attributes,
 * location and contact strings, profile text and details of a room. Every field has a getter and
 * setter that read or assign it directly, with no checks or conversion. Fields that are never set
 * keep Java defaults, 0 for numbers and null for strings, so callers must handle null strings.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * A user's profile (519).
 */
public class UserInfoRspMsg extends ResponseMessage {
	/**
	 * Status byte of the reply; its codes are not interpreted anywhere in this class.
	 */
	private byte status;
	private int destUserId;
	/**
	 * A short, so only values from -32768 to 32767 fit.
	 */
	private short version;
	private int rank;
	private int coin;
	private int attentionNum;
	private int fansNum;
	/**
	 * relation, userType and sex are raw bytes; AndroidUtil.getUserSex turns any sex byte other
	 * than male or female into unknown.
	 */
	private byte relation;
	private byte userType;
	private byte sex;
	private int categoryId;
	/**
	 * A long with no unit fixed here; the setter stores whatever value it is given.
	 */
	private long lastupTime;
	/**
	 * Latitude and longitude stay strings; AndroidUtil.getDistanceLocation parses such strings
	 * with Double.parseDouble and returns 0 when one is empty or not a number.
	 */
	private String lat;
	private String lon;
	private String mobile;
	private String nickname;
	/**
	 * The field and its accessors keep this spelling, so any code calling getBrithday or
	 * setBrithday must use it too.
	 */
	private String brithday;
	private String avatar;
	private String signature;
	private String state;
	private String school;
	private String fond;
	private String career;
	private String haunt;
	private String photo;
	/**
	 * The room fields are set independently of one another; roomId reads 0 when never set, the
	 * same as a zero id.
	 */
	private int roomId;
	private String roomName;
	private String roomAvatar;
	private String roomDescription;
	/**
	 * exp is a separate int beside rank and coin; no relation among them is enforced here.
	 */
	private int exp;
	private String intro;
	/**
	 * Like every other string field, remark stays null until setRemark is called.
	 */
	private String remark;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public byte getRelation() {
		return relation;
	}

	public void setRelation(byte relation) {
		this.relation = relation;
	}

	public byte getUserType() {
		return userType;
	}

	public void setUserType(byte userType) {
		this.userType = userType;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public long getLastupTime() {
		return lastupTime;
	}

	public void setLastupTime(long lastupTime) {
		this.lastupTime = lastupTime;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBrithday() {
		return brithday;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getFond() {
		return fond;
	}

	public void setFond(String fond) {
		this.fond = fond;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getHaunt() {
		return haunt;
	}

	public void setHaunt(String haunt) {
		this.haunt = haunt;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomAvatar() {
		return roomAvatar;
	}

	public void setRoomAvatar(String roomAvatar) {
		this.roomAvatar = roomAvatar;
	}

	public String getRoomDescription() {
		return roomDescription;
	}

	public void setRoomDescription(String roomDescription) {
		this.roomDescription = roomDescription;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
