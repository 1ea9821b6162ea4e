/*
 * Byte codes for chat message categories. The values are not contiguous: they run 0 to 8, then 13,
 * 14, 18 and 20 to 28, so a new category must pick a code not already used here.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ChatCategory {
    byte UNKNOWN = 0x0;
    byte WORD = 0x1;
    byte PICTURE = 0x2;
    byte RECORD = 0x3;
    byte AUDIO = 0X4;
    byte VIDEO = 0x5;
    byte FRIENDS_ADD = 14;
    byte GROUP_CHAT = 20;
    byte Service_Adapter = 21;
    byte System_Info = 22;
    byte Product_Info = 23;
    byte Product_Ask = 24;
    byte Visit_Remind = 25;
    byte Recomend_To_Friend = 26;
    byte Share_To_Friend = 27;
    byte Recall_Msg = 28;

    /**
     * 音频短视频
     */
    byte VIDEO_SHORT_CHAT = 18;
    byte MISSED_CALLS           = 0x6;  // 未接来电
    byte VIDEOTAPE                 = 0x7;
    byte GIFT                   = 0x8;
    
    byte TEXT_WRAP              = 0xD;   //超文本



}
