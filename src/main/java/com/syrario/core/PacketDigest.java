/*
 * Wraps a native library that builds and parses packets and keeps login state, and adds helpers
 * for recording and playing voice files. Most public methods read the client id from PtyService;
 * when it is empty they return a default (null, false, 0 or "") without calling native code, and
 * otherwise they pass the id to the matching native overload. isLogined may also start PtyService
 * and re-run the buyer login from stored credentials. One static MediaRecorder and one static
 * MediaPlayer are created lazily, shared by the start and stop methods, and released and set to
 * null when stopped.
 */
package com.syrario.core;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.codec.DigestUtils;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;

public class PacketDigest {
	private static final int SPEAKERPHONE_OFF = 0;
	private static final int SPEAKERPHONE_ON = 1;
	/**
	 * Created on the first call to instance() and returned on every later call.
	 */
	private static PacketDigest packetDigest;
	/**
	 * Set to null after a failed prepare or after a stop, so the next start builds a new recorder.
	 */
	public static MediaRecorder mRecorder;
	public static MediaPlayer mPlayer;

	static {
		try {
			// Runs once, when the class is initialized; every native method below depends on this
			// library being loaded.
			System.loadLibrary("syrario");
		} catch (Exception ex) {
			String s = ex.toString();
			int len = s.length();
		}
	}

	public static PacketDigest instance() {
		if (packetDigest != null)
			return packetDigest;

		packetDigest = new PacketDigest();
		return packetDigest;
	}

	/**
	 * Returns null without calling native code when there is no client id.
	 */
	public byte[] encode(byte flag, short command, int seq, int userId,
			byte[] data) {
		String clientId = PtyService.getClientId();
		if (StringUtils.isEmpty(clientId)) {
			return null;
		}

		return encode(flag, command, seq, userId, data, clientId);
	}

	public Packet decode(byte[] buffer) {
		String clientId = PtyService.getClientId();
		if (StringUtils.isEmpty(clientId)) {
			LogUtil.e("decode:clientId is null");
			return null;
		}

		return decode(buffer, clientId);
	}
	
	/**
	 * Checks the native state first. If the user is not logged in but a user id above zero and an
	 * account are stored, it starts PtyService when the service has no context, then calls
	 * loginBuyer unless a login is already running. The final native check reports whatever state
	 * exists once these calls return.
	 */
	public boolean isLogined() {
		String clientId = PtyService.getClientId();
		if (StringUtils.isEmpty(clientId)) {
			return false;
		}
		
		boolean isLogined = isLogined(clientId);
		Context mContext = BuyerApplication.getContext();
		
		if(!isLogined){
			int userId = Config.Auth.getUserId(mContext);
			if(userId>0&&!TextUtils.isEmpty(Config.Login.getAccount(mContext))){
				//first: start the service
				if(PtyService.getContext()==null){
					Intent intent = new Intent(mContext,PtyService.class);
					// From API 26 a service started from the background must use
					// startForegroundService, and that service must then call startForeground.
					if (Build.VERSION.SDK_INT >= 26) {
						mContext.startForegroundService(intent);
					} else {
						mContext.startService(intent);
					}
				}
				//second:login buyer
				if(!BuyerApplication.isNowLoging){
					String loginName = Config.Login.getAccount(mContext);
					String loginPass = Config.Login.getPassword(mContext);
					ShareOperate.loginBuyer(mContext, loginName, loginPass);
				}
			}
		}
		
		return isLogined(clientId);
	}
	
	/**
	 * Same check as isLogined, but without starting the service or logging in.
	 */
	public boolean isLogined2() {
		String clientId = PtyService.getClientId();
		if (StringUtils.isEmpty(clientId)) {
			LogUtil.e("isLogined:clientId is null");
			return false;
		}
		
		return isLogined(clientId);
	}
	
	/**
	 * Stored type 0 means account login, sent as command 2 with the saved email and password. Any
	 * other type is sent as a third-party login with command 22, the stored token and profile
	 * fields, and etype fixed at 0.
	 */
	public void autoLogin(Context mContext){
		
		int type = Config.ThirdLogin.getType(mContext);
		if(type==0){
			//需要自动登录
			String loginName = Config.Login.getAccount(mContext);
			String loginPass = Config.Login.getPassword(mContext);
			// 发送广播登录
			Intent intent = new Intent(Constants.Action.SERVICE);
			// setPackage limits delivery to receivers in this app.
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("command",2);
			intent.putExtra("email",loginName);
			intent.putExtra("password",loginPass);
			mContext.sendBroadcast(intent);
		}else{
			
			byte etype = 0x00;
			// The cast keeps the low 8 bits, so stored types above 127 arrive as negative bytes.
			byte thirdLoginType = (byte)type;
			String token = Config.ThirdLogin.getTokenCode(mContext);
			String id = Config.ThirdLogin.getCUserId(mContext);
			String username = Config.ThirdLogin.getName(mContext);
			String sex = Config.ThirdLogin.getSex(mContext);
			String avatarurl = Config.ThirdLogin.getAvatar(mContext);
			
			Intent i = new Intent(Constants.Action.SERVICE);
			i.setPackage(mContext.getPackageName());
			i.putExtra("command", 22);
			i.putExtra("etype", etype);
			i.putExtra("type", thirdLoginType);
			i.putExtra("token", token);
			i.putExtra("id", id);
			i.putExtra("name", username);
			i.putExtra("sex", sex);
			i.putExtra("avatar_url", avatarurl);
			mContext.sendBroadcast(i);
		}
	}

	/**
	 * A missing client id also gives 0, the same value as a native result of 0.
	 */
	public int getUserId() {
		String clientId = PtyService.getClientId();
		if (StringUtils.isEmpty(clientId)) {
			LogUtil.e("getUserId:clientId is null");
			
			return 0;
		}

		return getUserId(clientId);
	}

	/**
	 * Saves the auth data in native state and then persists it through Config.Auth with the
	 * service context. Both steps are skipped when there is no client id.
	 */
	public void saveAuth(int userId, short sessionId, byte[] authKey) {
		String clientId = PtyService.getClientId();
		if (StringUtils.isEmpty(clientId)) {
			return;
		}

		saveAuth(userId, sessionId, authKey, clientId);
		
		Config.Auth.save(PtyService.getContext(), userId, sessionId, authKey, clientId);
	}

	/**
	 * The native bytes hold three records, each made of two chars, a length byte and that many
	 * value bytes, followed by two trailing chars. For example, the bytes 'a','b',2,x,y add "ab"
	 * and the rendering of x,y, then move the offset by 5. The joined string is hashed with MD5
	 * and returned as hex.
	 */
	public String getWebToken() {
		String clientId = PtyService.getClientId();
		if (StringUtils.isEmpty(clientId)) {
			LogUtil.e("getWebToken:clientId is null");

			return "";
		}

		byte[] tokenEns = getWebToken(clientId);
		StringBuffer webToken = new StringBuffer();
		int offset = 0;

		for (int i = 0; i < 3; ++i) {
			webToken.append((char) tokenEns[offset++]);
			webToken.append((char) tokenEns[offset++]);

			byte[] value = new byte[tokenEns[offset++]];

			ByteUtil.copyArray(value, 0, tokenEns, offset, value.length);

			// Moves the offset to the first char of the next record, or to the trailing pair after
			// the third record.
			offset += value.length;

			// Only the first value goes through ByteConvert.fromByte; the second and third are
			// rendered as hex strings.
			if (i == 0) {
				webToken.append(ByteConvert
						.fromByte(value, 0, value.length));
			} else {
				webToken.append(ByteConvert.byteArrayToHexString(value));
			}
		}

		webToken.append((char) tokenEns[offset++]);
		webToken.append((char) tokenEns[offset++]);

		String token = webToken.toString();

		return DigestUtils.md5Hex(token);
	}
	
	public static MediaRecorder getMRecorder() {  
        if(mRecorder != null){  
            return mRecorder;  
        }  
        mRecorder = new MediaRecorder();  
        return mRecorder;  
    }  
	
	/**
	 * MediaRecorder needs the source set before the output format, and the encoder and output file
	 * set after the format and before prepare.
	 */
	public static void startAudioRecord(String fileName){
		mRecorder = getMRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);  
		mRecorder.setOutputFile(fileName);  
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {  
		    mRecorder.prepare();  
		} catch (Exception e) {  
		    // On a prepare failure the recorder is released and cleared, so recording does not
		    // start and the next call builds a fresh recorder.
		    mRecorder.release();
		    mRecorder = null;
		    return;
		}
		mRecorder.start(); 
	}
	
	/**
	 * stop() throws when it is called too soon after start(); that path releases the recorder and
	 * creates a new one. Either way the recorder is released and set to null at the end.
	 */
	public static void stopAudioRecord(){
		if(mRecorder != null){  
			try {
		        mRecorder.stop();
		    }
		    catch (Exception e) {
		        mRecorder.release();
		        mRecorder = new MediaRecorder();  
		    }
			mRecorder.release();
			mRecorder = null;
		}
	}
	
	public static MediaPlayer getmPlayer() {  
        if(mPlayer != null){  
            return mPlayer;  
        }  
        mPlayer = new MediaPlayer();  
        return mPlayer;  
    }  
	
	/**
	 * Reuses the existing player if it has not been stopped. Any failure while setting the source,
	 * preparing or starting is caught and ignored, so nothing plays and callers get no signal.
	 */
	public static void startAudioPlay(String fileName){
		mPlayer = getmPlayer();
	    try {  
	    	mPlayer.setDataSource(fileName);  
	        mPlayer.prepare();  
	        mPlayer.start();  
	    } catch (Exception e) {  
	    }  
	}
	
	public static void stopAudioPlay(){
		if(mPlayer != null){  
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * Does nothing until PtyService has a context; otherwise it broadcasts VIDEO_START_PLAY.
	 */
	public static void reflashsurfaceview(){
		Context context = PtyService.getContext();
		if(null == context){
			return;
		}
		
		context.sendBroadcast(new Intent(Constants.Action.VIDEO_START_PLAY));
	}
	
	/****************************
	 * native area
	 ***********************/

	private PacketDigest() {
	}

	/**
	 * These native overloads take the client id that the wrappers above look up.
	 */
	public native byte[] encode(byte flag, short command, int seq, int userId, byte[] data,
			String clientId);

	public native Packet decode(byte[] buffer, String clientId);

	public native boolean isLogined(String clientId);

	public native int getUserId(String clientId);

	public native void saveAuth(int userId, short sessionId, byte[] authkey,
			String clientId);

	/**
	 * Has no Java wrapper and takes no client id.
	 */
	public native void clearAuth();

	public native byte[] getWebToken(String clientId);
	
	public native void setVideoWindows(Object jobject);
	
	public native void switchVCapture();
	
	public native void setVideoPreviewWindowId(Object jobject);
	
	public native void startVideo(String host, String callId, String dispatchIp, String myIp);
	
	public native void startAudio(String host, String myIp);
	
	public native void stopVideo();
	
	public native void stopAudio();
	
	public native void muteMic(int mute);
	
	public native void startRoomPlay(String url);
	
	public native void startRoomPlay2(String url, int only);
	
	public native void startPhoneVideo(String url, String myip);
	
	public native void stopPhonevideo();
	
	public native void stopRoomPlay();
	
	public native void setLog(int level);
	
	public native void openAVSingleRecord(String filePath, String iIpAddress);
	
	public native void startRVideoPlay(String srcIp, int destPort, int audio_only);
	
	public native void startAVSingleRecord();
	
	public native double stopAVSingleRecord();
	
	public native int convertVideo(String srcPath, String destPath);
}
