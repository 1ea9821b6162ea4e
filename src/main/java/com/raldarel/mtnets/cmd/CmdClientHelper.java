/*
 * Serves as the base for outgoing commands. getInstance reads the int extra "command" from an
 * Intent and builds the matching sender subclass, which the caller then runs through send. Each
 * sender keeps the context and Intent it was built with. The protected send stamps a command
 * number onto a Message and hands it to the shared MessageCenter instance, returning that call's
 * result.
 */
package com.raldarel.mtnets.cmd;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.client.BlackListAddCmdSend;
import com.raldarel.mtnets.cmd.client.BlackListRemoveCmdSend;
import com.raldarel.mtnets.cmd.client.BlacklistSyncCmdSend;
import com.raldarel.mtnets.cmd.client.BumpCmdSend;
import com.raldarel.mtnets.cmd.client.BumpStatusCmdSend;
import com.raldarel.mtnets.cmd.client.BuyerRegisterCmdSend;
import com.raldarel.mtnets.cmd.client.ChatAskCmdSend;
import com.raldarel.mtnets.cmd.client.ChatCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRmAddContactCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRmAddToCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRmContactSyncCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRmCreateCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRmInviteCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRmLogoutCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRmMemberInfoCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRmModiInfoCmdSend;
import com.raldarel.mtnets.cmd.client.ChatRoomInfoCmdSend;
import com.raldarel.mtnets.cmd.client.FavoriteWebShareCmdSend;
import com.raldarel.mtnets.cmd.client.FriendAddCmdSend;
import com.raldarel.mtnets.cmd.client.FriendAddPassedCmdSend;
import com.raldarel.mtnets.cmd.client.FriendDeleteCmdSend;
import com.raldarel.mtnets.cmd.client.FriendRequestModifyCmdSend;
import com.raldarel.mtnets.cmd.client.FriendRequestSyncCmdSend;
import com.raldarel.mtnets.cmd.client.FriendRequestYetCmdSend;
import com.raldarel.mtnets.cmd.client.FriendSyncCmdSend;
import com.raldarel.mtnets.cmd.client.IndustryQRCodeCheckCmdSend;
import com.raldarel.mtnets.cmd.client.InviterCmdSend;
import com.raldarel.mtnets.cmd.client.ListClassificationCmdSend;
import com.raldarel.mtnets.cmd.client.LoginCmdSend;
import com.raldarel.mtnets.cmd.client.LogoutCmdSend;
import com.raldarel.mtnets.cmd.client.MessageManagerSyncCmdSend;
import com.raldarel.mtnets.cmd.client.ModifiyPrivacySelfCmdSend;
import com.raldarel.mtnets.cmd.client.ModifyIsFreeCmdSend;
import com.raldarel.mtnets.cmd.client.ModifyIsTopCmdSend;
import com.raldarel.mtnets.cmd.client.ModifyRemarkCmdSend;
import com.raldarel.mtnets.cmd.client.OfflineMessageCmdSend;
import com.raldarel.mtnets.cmd.client.ReceiveChatCmdSend;
import com.raldarel.mtnets.cmd.client.RecomendFriendCmdSend;
import com.raldarel.mtnets.cmd.client.RegisterCmdSend;
import com.raldarel.mtnets.cmd.client.RoomActStatusCmdSend;
import com.raldarel.mtnets.cmd.client.RoomChatCmdSend;
import com.raldarel.mtnets.cmd.client.RoomExitCmdSend;
import com.raldarel.mtnets.cmd.client.RoomInfoCmdSend;
import com.raldarel.mtnets.cmd.client.RoomInfoModifyCmdSend;
import com.raldarel.mtnets.cmd.client.RoomJoinCmdSend;
import com.raldarel.mtnets.cmd.client.RoomLogoSettingCmdSend;
import com.raldarel.mtnets.cmd.client.RoomMemberCmdSend;
import com.raldarel.mtnets.cmd.client.SearchUserCmdSend;
import com.raldarel.mtnets.cmd.client.ServerConnectCmdSend;
import com.raldarel.mtnets.cmd.client.SettingSaveCmdSend;
import com.raldarel.mtnets.cmd.client.SettingSyncCmdSend;
import com.raldarel.mtnets.cmd.client.UserInfoCmdSend;
import com.raldarel.mtnets.cmd.client.WrittenOffCmdSend;
import com.raldarel.mtnets.packet.Message;
import com.syrario.core.MessageCenter;

/**
 * 发送消息辅助类
 */
public abstract class CmdClientHelper {
    /**
     * getInstance passes the caller's Intent through unchanged, so a sender sees the same extras
     * that selected it.
     */
    protected Intent intent;
    protected Context mContext;

    /**
     * The constructor only stores references; no work happens until send is called.
     */
    public CmdClientHelper(Context context, Intent intent) {
        this.mContext = context;
        this.intent = intent;
    }

    /**
     * This is a factory keyed on the command number. It returns a new sender on every call, or
     * null for a missing or unknown number, so callers must null-check before calling send. The
     * Intent itself must not be null, because getIntExtra is called on it directly.
     */
    public static CmdClientHelper getInstance(Context context, Intent intent) {
        // A missing extra reads as 0, which matches no case and falls through to null.
        switch (intent.getIntExtra("command", 0)) {
            case 4:
                return new RegisterCmdSend(context, intent);
            case 2:
                return new LoginCmdSend(context, intent);
            case 101:
                return new ChatCmdSend(context, intent);
            case 518:
                return new UserInfoCmdSend(context, intent);
            case 505:
                return new SettingSyncCmdSend(context, intent);
            // Both 501 and 503 map to the same sender. It receives the same Intent either way, so
            // the command extra is still there to tell the two apart.
            case 501:
            case 503:
                return new SettingSaveCmdSend(context, intent);
            case 409:
                return new BlacklistSyncCmdSend(context, intent);
            case 401:
                return new FriendSyncCmdSend(context, intent);
            case 701:
                return new RoomJoinCmdSend(context, intent);
            case 703:
                return new RoomExitCmdSend(context, intent);
            case 704:
                return new RoomChatCmdSend(context, intent);
            case 707:
                return new RoomLogoSettingCmdSend(context, intent);
            case 709:
                return new RoomInfoModifyCmdSend(context, intent);
            case 711:
                return new RoomInfoCmdSend(context, intent);
            case 713:
                return new RoomMemberCmdSend(context, intent);
            case 718:
                return new RoomActStatusCmdSend(context, intent);
            // The cases are not in numeric order. A new command can be added as a case anywhere in
            // the switch, but it cannot reuse an existing number, because the compiler rejects
            // duplicate labels.
            case 19:
                return new ServerConnectCmdSend(context, intent);
            case 1637:
                return new RecomendFriendCmdSend(context, intent);
            case 526:
                return new InviterCmdSend(context, intent);
            case 411:
                return new BlackListAddCmdSend(context, intent);
            case 413:
                return new BlackListRemoveCmdSend(context, intent);
            case 405:
                return new FriendAddCmdSend(context, intent);
            case 1647:
                return new FriendRequestSyncCmdSend(context, intent);
            case 407:
                return new FriendDeleteCmdSend(context, intent);
            case 1635:
                return new ModifyRemarkCmdSend(context, intent);
            case 1639:
                return new ModifyIsTopCmdSend(context, intent);
            case 1641:
                return new ModifyIsFreeCmdSend(context, intent);
            case 1631:
                return new ChatAskCmdSend(context, intent);
            case 1643:
                return new MessageManagerSyncCmdSend(context, intent);
            case 1619:
                return new ChatRmAddContactCmdSend(context, intent);
            case 1623:
                return new ChatRmContactSyncCmdSend(context, intent);
            case 1625:
                return new IndustryQRCodeCheckCmdSend(context, intent);
            case 1627:
                return new ListClassificationCmdSend(context, intent);

            case 1651:
                return new FriendRequestYetCmdSend(context, intent);
            case 1649:
                return new FriendRequestModifyCmdSend(context, intent);
            case 1655:
                return new FavoriteWebShareCmdSend(context, intent);
            case 417:
                return new FriendAddPassedCmdSend(context, intent);
            case 105:
                return new OfflineMessageCmdSend(context, intent);
            case 903:
                return new BumpCmdSend(context, intent);
            case 905:
                return new BumpStatusCmdSend(context, intent);

            case 10:
                return new LogoutCmdSend(context, intent);

            case 1659:
                return new WrittenOffCmdSend(context, intent);
            case 1661:
                return new ModifiyPrivacySelfCmdSend(context,intent);
            case 103:
                return new ReceiveChatCmdSend(context,intent);
            case 1663:
                return new BuyerRegisterCmdSend(context,intent);
            case 1601:
                return new ChatRoomInfoCmdSend(context, intent);
            case 1603:
                return new ChatRmModiInfoCmdSend(context, intent);
            case 1605:
                return new ChatRmAddToCmdSend(context, intent);
            case 1607:
                return new ChatRmLogoutCmdSend(context, intent);
            case 1609:
                return new ChatRmCreateCmdSend(context, intent);
            case 1611:
                return new ChatRmInviteCmdSend(context, intent);
            case 1613:
                return new ChatRmMemberInfoCmdSend(context, intent);
            case 1101:
                return new SearchUserCmdSend(context, intent);
        }
        // This is reached for any number not listed, for example 0 or 102.
        return null;
    }

    /**
     * Each sender implements this to build and transmit its own message; the protected overload
     * below is available for the hand-off.
     */
    public abstract void send();

    /**
     * This overwrites any command already set on the message, so a caller that reuses the Message
     * object sees the new value. It returns whatever MessageCenter.instance().send returns.
     */
    protected int send(int command, Message message) {
        message.setCommand(command);
        return MessageCenter.instance().send(message);
    }

}
