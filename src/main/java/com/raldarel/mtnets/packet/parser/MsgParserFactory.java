/*
 * Maps a numeric message type to the parser that decodes its payload. getFactory builds a new
 * parser on every call, so no parser instance is shared between calls. It returns null for any
 * code without a case, so a caller must check the result before calling Parser on it. The class
 * holds no state and cannot be instantiated, and supporting a new message type means adding a case
 * here.
 */
package com.raldarel.mtnets.packet.parser;

/**
 * 解析器工厂类
 */
public final class MsgParserFactory {
    /**
     * Private so the class is reached only through its static method.
     */
    private MsgParserFactory() {
    }

    /**
     * The order of the cases does not affect lookup, and Java rejects duplicate case labels, so
     * each code can map to only one parser.
     */
    public static MsgParser getFactory(int msgType) {
        MsgParser packet = null;
        // The int is matched as given, with no range check; zero, negative or unlisted values all
        // fall through to the default.
        switch (msgType) {
            case 3:
                packet = new LoginMsgParser();
                break;
            case 11:
                packet = new LogoutMsgParser();
                break;
            case 5:
                packet = new RegisterMsgParser();
                break;
            case 21:
                packet = new HeartMsgParser();
                break;
            case 102:
                packet = new ChatMsgParser();
                break;
            case 104:
                packet = new ChatSendSuccessMsgParser();
                break;
            case 106:
                packet = new OfflineMessageMsgParser();
                break;
            case 519:
                packet = new UserInfoMsgParser();
                break;
            case 18:
                packet = new ServerInfoMsgParser();
                break;
            case 402:
                packet = new FriendSyncMsgParser();
                break;
            case 406:
                packet = new FriendAddMsgParser();
                break;
            case 408:
                packet = new FriendDeleteMsgParser();
                break;
            case 410:
                packet = new BlacklistSyncMsgParser();
                break;
            case 412:
                packet = new BlackListAddMsgParser();
                break;
            case 414:
                packet = new BlackListRemoveMsgParser();
                break;
            case 502:
                packet = new AvatarSetMsgParser();
                break;
            case 504:
                packet = new SettingSaveMsgParser();
                break;
            case 506:
                packet = new SettingSyncMsgParser();
                break;
            // Room parsers span 702 to 719, but 719 (RoomActStatusMsgParser) is listed further
            // down, out of numeric order.
            case 702:
                packet = new RoomJoinResultMsgParser();
                break;
            case 705:
                packet = new RoomChatMsgParser();
                break;
            case 712:
                packet = new RoomInfoMsgParser();
                break;
            case 714:
                packet = new RoomMemberMsgParser();
                break;
            case 715:
                packet = new RoomKickOutMsgParser();
                break;
            case 710:
                packet = new RoomInfoModifyMsgParser();
                break;
            case 708:
                packet = new RoomLogoSettingMsgParser();
                break;
            case 1102:
                packet = new SearchUserMsgParser();
                break;
            case 1104:
                packet = new SearchRoomMsgParser();
                break;
            // Even codes from 1602 to 1624 select the ChatRm parsers; the 1626 to 1662 codes
            // further down are spread across friend-setting, sync and other parsers.
            case 1610:
                packet = new ChatRmCreateMsgParser();
                break;
            case 1620:
                packet = new ChatRmAddContactMsgParser();
                break;
            case 1606:
                packet = new ChatRmAddToMsgParser();
                break;
            case 1608:
                packet = new ChatRmLogoutMsgParser();
                break;
            case 1602:
                packet = new ChatRmInfoMsgParse();
                break;
            case 1604:
                packet = new ChatRmModiInfoMsgParser();
                break;
            case 1614:
                packet = new ChatRmMemberInfoMsgParser();
                break;
            case 1612:
                packet = new ChatRmInviteMsgParser();
                break;
            case 1624:
                packet = new ChatRmContactSyncMsgParser();
                break;
            case 1636:
                packet = new FriendRemarkModifyMsgParser();
                break;
            case 1640:
                packet = new FriendIsTopModifyMsgParser();
                break;
            case 1642:
                packet = new FriendIsFreeModifyMsgParser();
                break;
            case 719:
                packet = new RoomActStatusMsgParser();
                break;
            case 1644:
                packet = new MessageManagerSyncMsgParser();
                break;
            case 1626:
                packet = new IndustryQRCodeCheckMsgParser();
                break;
            case 1628:
                packet = new ListClassificationMsgParser();
                break;
            case 1648:
                packet = new FriendRequestSyncMsgParser();
                break;
            // Small codes such as 14, 15, 20 and 304 sit among much larger ones rather than at the
            // top, so search the whole switch before adding a code.
            case 15:
                packet = new ForceExitMsgParser();
                break;
            case 1652:
                packet = new FriendRequestYetMsgParser();
                break;
            case 1656:
                packet = new FavoriteWebShareMsgParser();
                break;
            case 1638:
                packet = new RecomendFriendMsgParser();
                break;
            case 14:
                packet = new ForceUpdateMsgParser();
                break;
            case 1660:
                packet = new WrittenOfffMsgParser();
                break;
            case 110:
                packet = new ChatStyleMsgParser();
                break;
            case 527:
                packet = new InviterMsgParser();
                break;
            case 108:
                packet = new UploadMsgParser();
                break;
            case 109:
                packet = new UploadProgressMsgParser();
                break;
            case 113:
                packet = new BrokenpointUploadProgressMsgParser();
                break;
            case 418:
                packet = new FriendAddPassedMsgParser();
                break;
            case 904:
                packet = new BumpMsgParser();
                break;
            case 906:
                packet = new BumpStatusMsgParser();
                break;
            case 20:
                packet = new ServerConnectMsgParser();
                break;
            case 303:
                packet = new BlackListRefuseMsgParser();
                break;
            case 305:
                packet = new BumpInterceptMsgParser();
                break;
            case 1662:
                packet = new ModifyPrivacySelfMsgParser();
                break;
            case 304:
                packet = new UserInexistenceMsgParser();
                break;
            default:
                // Unknown code: there is no parser to return.
                packet = null;
                break;
        }
        return packet;
    }
}
