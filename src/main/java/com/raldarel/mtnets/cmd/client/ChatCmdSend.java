/*
 * Builds one ChatReqMsg from the intent extras and picks a transport by message type. Types 2, 3
 * and 18 go through MessageCenter.sendFile with command 101 set on the message, each with a
 * different way of turning content into a file path. All other types go through the base send with
 * command 101. Any exception from a file send becomes -1, and netStatus reports any nonzero
 * result.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.packet.client.ChatReqMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.syrario.core.MessageCenter;

/**
 * 发送 聊天
 */
public class ChatCmdSend extends CmdClientHelper {

    public ChatCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
        String content = intent.getStringExtra("content");//内容 or文件路径
        boolean msgtype = intent.getBooleanExtra("msgtype", false);
        int user_id = intent.getIntExtra("user_id", 0);//发送给某个用户id
        int play_time = intent.getIntExtra("play_time", 0);
        byte type = intent.getByteExtra("type", (byte)0);//消息类型
        // The "id" extra serves as the message timestamp and is also passed to sendFile alongside
        // the file.
        long timestamp = intent.getLongExtra("id", 0);
        // Starts at 0 so a branch that sets no value would count as success in netStatus.
        int send = 0;
        ChatReqMsg msg = new ChatReqMsg(msgtype, user_id, timestamp, type, play_time, content);
        // Types other than 2, 3 and 18 are sent directly; for example the default type 0 takes
        // this branch.
        if(type != 2 && type != 3 && type != 18){//不带文件的消息直接发送
            send = super.send(101, msg);
            LogUtil.v("101 sendMsg: " + msg.toString());
        }else if(type == 2){//content 即文件路径
        	// sendFile takes no command argument, so the command number has to be set on the
        	// message before it is handed over.
        	msg.setCommand(101);
        	try {
				send = MessageCenter.instance().sendFile(msg, content, timestamp);
			} catch (Exception e) {
				LogUtil.e("ChatCmdSend 1:"+e.getMessage());
				send = -1;
			}
        }
        else if(type == 3){//录音文件
        	msg.setCommand(101);
        	try {
				// For recordings, content is a name that FileManager.getRecordPath turns into the
				// path. Type 2 uses content as the path itself.
				send = MessageCenter.instance().sendFile(msg, FileManager.getRecordPath(content), timestamp);
			} catch (Exception e) {
				LogUtil.e("ChatCmdSend 2:"+e.getMessage());
				send = -1;
			}
        }else{//视频
        	// Reached only for type 18: the first test excludes 2, 3 and 18, and the next two
        	// branches catch 2 and 3. Here content names a cached video, which FileManager
        	// resolves to a file.
        	msg.setCommand(101);
        	try {
				send = MessageCenter.instance().sendFile(msg,
						FileManager.getCacheVedioFile(content).getAbsolutePath(), timestamp);
			} catch (Exception e) {
				LogUtil.e("ChatCmdSend 2:"+e.getMessage());
				send = -1;
			}
        }        
        netStatus(send);
    }
    
    /**
     * 0 means success; any other code, including the -1 set when a file send throws, goes to
     * netError with empty extra strings.
     */
    private void netStatus(int send){
        if(send != 0)
            ShareOperate.netError(mContext, send, "", "");
    }
}
