package com.raldarel.mtnets.packet;

/**
 * 需要上传文件的,实现这个接口
 */
public interface NeedUploadFileMessage {
	/**
	 * 设置需要发送到上传到服务器地址
	 * @param serverFileUrl 服务器地址
	 */
	void setServerFileUrl(String serverFileUrl);
}
