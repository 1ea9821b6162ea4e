/*
 * Base class for handlers of messages arriving from the server, plus the factory that picks one.
 * getInstance maps a server command number to a concrete subclass, giving each the same Context
 * and Message, and returns null when the number has no case. Callers then call receive(), which
 * each subclass implements and which reads the protected fields set here. showToast lets a handler
 * show text only when it runs inside PtyService. Several numbers here are one above the request
 * numbers used by the client senders, so a reply to the 411 request is dispatched as 412.
 */
package com.raldarel.mtnets.cmd;

import android.content.Context;

import com.raldarel.mtnets.cmd.server.AvatarSetCmdReceive;
import com.raldarel.mtnets.cmd.server.BlackListAddCmdReceive;
import com.raldarel.mtnets.cmd.server.BlackListRemoveCmdReceive;
import com.raldarel.mtnets.cmd.server.BlacklistRefuseCmdReceive;
import com.raldarel.mtnets.cmd.server.BlacklistSyncCmdReceive;
import com.raldarel.mtnets.cmd.server.BrokenpointUploadProgressCmdReceive;
import com.raldarel.mtnets.cmd.server.BumpCmdReceive;
import com.raldarel.mtnets.cmd.server.BumpInterceptCmdReceive;
import com.raldarel.mtnets.cmd.server.BumpStatusCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmAddContactCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmAddToCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmContactSyncCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmCreateCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmInfoCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmInviteCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmLogoutCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmMemberInfoCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatRmModiInfoCmdReceive;
import com.raldarel.mtnets.cmd.server.ChatSendSuccessReceive;
import com.raldarel.mtnets.cmd.server.FavoriteWebShareCmdReceive;
import com.raldarel.mtnets.cmd.server.ForceExitCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendAddCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendAddPassedCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendDeleteCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendIsFreeModifyCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendIsTopModifyCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendRemarkModifyCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendRequestSyncCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendRequestYetCmdReceive;
import com.raldarel.mtnets.cmd.server.FriendSyncCmdReceive;
import com.raldarel.mtnets.cmd.server.HeartCmdReceive;
import com.raldarel.mtnets.cmd.server.IndustryQRCodeCheckCmdReceive;
import com.raldarel.mtnets.cmd.server.InviterCmdReceive;
import com.raldarel.mtnets.cmd.server.ListClassificationCmdReceive;
import com.raldarel.mtnets.cmd.server.LoginCmdReceive;
import com.raldarel.mtnets.cmd.server.LogoutCmdReceive;
import com.raldarel.mtnets.cmd.server.MessageManagerSyncCmdReceive;
import com.raldarel.mtnets.cmd.server.ModifyPrivacySelfCmdReceive;
import com.raldarel.mtnets.cmd.server.OfflineMessageCmdReceive;
import com.raldarel.mtnets.cmd.server.RecomenFriendCmdReceive;
import com.raldarel.mtnets.cmd.server.RegisterCmdReceive;
import com.raldarel.mtnets.cmd.server.RoomActStatusCmdReceive;
import com.raldarel.mtnets.cmd.server.RoomChatCmdReceive;
import com.raldarel.mtnets.cmd.server.RoomInfoCmdReceive;
import com.raldarel.mtnets.cmd.server.RoomInfoModifyCmdReceive;
import com.raldarel.mtnets.cmd.server.RoomJoinResultCmdReceive;
import com.raldarel.mtnets.cmd.server.RoomKickOutCmdReceive;
import com.raldarel.mtnets.cmd.server.RoomLogoSettingCmdReceive;
import com.raldarel.mtnets.cmd.server.RoomMemberCmdReceive;
import com.raldarel.mtnets.cmd.server.SearchUserCmdReceive;
import com.raldarel.mtnets.cmd.server.ServerConnectCmdReceive;
import com.raldarel.mtnets.cmd.server.ServerInfoCmdReceive;
import com.raldarel.mtnets.cmd.server.UploadCmdReceive;
import com.raldarel.mtnets.cmd.server.UploadProgressCmdReceive;
import com.raldarel.mtnets.cmd.server.UserInexistenceCmdReceive;
import com.raldarel.mtnets.cmd.server.UserInfoCmdReceive;
import com.raldarel.mtnets.cmd.server.WrittenOffCmdReceive;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.service.PtyService;

/**
 * 处理服务器返回的消息
 */
abstract public class CmdServerHelper {
    /**
     * Context the handler was built with; whether it is a PtyService decides if showToast has any
     * effect.
     */
    protected Context mContext;
    /**
     * Server message this handler processes, stored by the constructor; getInstance builds a new
     * handler for each incoming message.
     */
    protected Message message;
    /**
     * 
     * @param context
     * @param message sdk返回的消息
     */
    public CmdServerHelper(Context context, Message message){
        mContext = context;
        this.message = message;
    }
    
    /**
     * 处理消息
     */
    public abstract void receive();
    
    /**
     * Forwards the text and resource id to PtyService.showToast; for any other kind of context the
     * call is dropped without error, so handlers built with a non-service context show nothing.
     */
    protected void showToast(String msg, int resName){
        if(mContext instanceof PtyService){
            PtyService service = (PtyService)mContext;
            service.showToast(msg, resName);
        }
    }
    
    /**
     * 按服务器命令号创建对应的处理者，未知命令返回 null
     */
    public static CmdServerHelper getInstance(Context context, int cmdIndexServer, Message message){
        // Stays null when no case below matches; this is how an unknown command number reaches the
        // caller.
        CmdServerHelper handler = null;
        // Cases are not in numeric order, and each number maps to one handler class; supporting a
        // new server command means adding a case here with its receive subclass. A number with no
        // case, for example 999, leaves handler null.
        switch(cmdIndexServer){
            // Each branch only calls a constructor with the same two arguments; nothing in this
            // switch reads the message itself.
            case 3:
                handler = new LoginCmdReceive(context, message);
                break;
            case 5:
            	handler = new RegisterCmdReceive(context, message);
                break;
            case 20:
                handler = new ServerConnectCmdReceive(context, message);
                break;
            case 21:
                handler = new HeartCmdReceive(context, message);
                break;
            case 18:
                handler = new ServerInfoCmdReceive(context, message);
                break;
            // 102 and 110 fall through to the same handler, so both are processed by
            // ChatCmdReceive; ChatCmdSend sends chat as 101.
            case 102:
            case 110:
                handler = new ChatCmdReceive(context, message);
                break;
            case 406:
                handler = new FriendAddCmdReceive(context,message);
                break;
            case 402:
                handler = new FriendSyncCmdReceive(context, message);
                break;
            // 904 and 906 pair with the 903 request from BumpCmdSend and the 905 request from
            // BumpStatusCmdSend.
            case 904:
            	handler = new BumpCmdReceive(context, message);
            	break;
            case 906:
            	handler = new BumpStatusCmdReceive(context, message);
            	break;
            // 410 pairs with BlacklistSyncCmdSend, which sends 409 with a start id and page size.
            case 410:
            	handler = new BlacklistSyncCmdReceive(context, message);
            	break;
            // 412 and 414 pair with the 411 and 413 requests sent by BlackListAddCmdSend and
            // BlackListRemoveCmdSend.
            case 412:
             	handler = new BlackListAddCmdReceive(context, message);
                break;
            case 414:
             	handler = new BlackListRemoveCmdReceive(context, message);
                break;
            case 303:
            	handler = new BlacklistRefuseCmdReceive(context, message);
                break;
            case 305:
            	handler = new BumpInterceptCmdReceive(context, message);
                break;
            case 108:
            	handler = new UploadCmdReceive(context, message);
            	break;
            case 109:
            	handler = new UploadProgressCmdReceive(context, message);
            	break;
            case 113:
            	handler = new BrokenpointUploadProgressCmdReceive(context, message);
            	break;
            case 527:
            	handler = new InviterCmdReceive(context, message);
                break;
            case 519:
            	handler = new UserInfoCmdReceive(context, message);
                break;
            case 702:
            	handler = new RoomJoinResultCmdReceive(context, message);
                break;
            case 705:
            	handler = new RoomChatCmdReceive(context, message);
                break;
            case 712:
            	handler = new RoomInfoCmdReceive(context, message);
                break;
            case 710:
            	handler = new RoomInfoModifyCmdReceive(context, message);
                break;
            case 714:
            	handler = new RoomMemberCmdReceive(context, message);
                break;
            case 715:
            	handler = new RoomKickOutCmdReceive(context, message);
                break;
            case 719:
            	handler = new RoomActStatusCmdReceive(context, message);
            	break;
            case 1102:
            	handler = new SearchUserCmdReceive(context, message);
                break;
            case 502:
            	handler = new AvatarSetCmdReceive(context, message);
                break;
            case 11:
            	handler = new LogoutCmdReceive(context, message);
                break;
            case 104://接受发送成功等状态回执
            	handler = new ChatSendSuccessReceive(context, message);
            	break;
            case 15:
            	handler = new ForceExitCmdReceive(context, message);
            	break;
            case 106:
            	handler = new OfflineMessageCmdReceive(context, message);
            	break;
            case 408:
            	handler = new FriendDeleteCmdReceive(context, message);
            	break;
            case 418:
            	handler = new FriendAddPassedCmdReceive(context, message);
            	break;
            case 304:
            	handler = new UserInexistenceCmdReceive(context, message);
            	break;
            case 708:
            	handler = new RoomLogoSettingCmdReceive(context, message);
            	break;
            case 1602:
            	handler = new ChatRmInfoCmdReceive(context, message);
            	break;
            case 1604:
            	handler = new ChatRmModiInfoCmdReceive(context, message);
            	break;
            // 1606, 1608, 1610, 1612 and 1614 pair with the chat-room requests 1605, 1607, 1609,
            // 1611 and 1613 sent by ChatRmAddToCmdSend, ChatRmLogoutCmdSend, ChatRmCreateCmdSend,
            // ChatRmInviteCmdSend and ChatRmMemberInfoCmdSend.
            case 1606:
            	handler = new ChatRmAddToCmdReceive(context, message);
            	break;
            case 1608:
            	handler = new ChatRmLogoutCmdReceive(context, message);
            	break;
            case 1610:
            	handler = new ChatRmCreateCmdReceive(context, message);
            	break;
            case 1612:
            	handler = new ChatRmInviteCmdReceive(context, message);
            	break;
            case 1614:
            	handler = new ChatRmMemberInfoCmdReceive(context, message);
            	break;
            // 1620 and 1624 pair with the 1619 request from ChatRmAddContactCmdSend and the 1623
            // request from ChatRmContactSyncCmdSend.
            case 1620:
            	handler = new ChatRmAddContactCmdReceive(context, message);
            	break;
            case 1624:
            	handler = new ChatRmContactSyncCmdReceive(context, message);
            	break;
            case 1626:
            	handler = new IndustryQRCodeCheckCmdReceive(context, message);
            	break;
            case 1628:
            	handler = new ListClassificationCmdReceive(context, message);
            	break;
            case 1636:
            	handler = new FriendRemarkModifyCmdReceive(context, message);
            	break;
            case 1638:
            	handler = new RecomenFriendCmdReceive(context, message);
            	break;
            case 1640:
            	handler = new FriendIsTopModifyCmdReceive(context, message);
            	break;
            case 1642:
            	handler = new FriendIsFreeModifyCmdReceive(context, message);
            	break;
            case 1644:
            	handler = new MessageManagerSyncCmdReceive(context, message);
            	break;
            case 1648:
            	handler = new FriendRequestSyncCmdReceive(context, message);
            	break;
            case 1652:
            	handler = new FriendRequestYetCmdReceive(context, message);
            	break;
            case 1656:
            	handler = new FavoriteWebShareCmdReceive(context, message);
            	break;
            case 1660:
            	handler = new WrittenOffCmdReceive(context, message);
            	break;
            case 1662:
            	handler = new ModifyPrivacySelfCmdReceive(context, message);
            	break;
        }
        // Null means the number was unknown; a caller that calls receive() without checking gets a
        // NullPointerException.
        return handler;
    }
}
