package com.raldarel.mtnets.packet;

import java.util.List;

/**
 * 需要断点上传的，实现这个接口
 */
public interface NeedBorokenpointUploadFileMessage {
	/**
	 * 设置需要发送到上传到服务器地址[为了复用上传对象(BrokenpointUploadFile)， 所有采用List参数，所以只有一个url时传递的list也只有一个string]
	 * @param serverFileUrl 服务器地址,多个服务器地址按照发送的顺序传递
	 */
	void setServerFileUrl(List<String> serverFileUrl);
}
