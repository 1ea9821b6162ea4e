/*
 * Builds the rows of a list of chat messages found by a search, each showing avatar, display name,
 * message preview with the search key highlighted, and time. setData supplies the messages and
 * key, and getView then builds each row. getView inflates a fresh row and stores the message, row
 * view and sender info in fields, which showFriendInfo, showContent and showTime then read, so
 * those calls must follow the assignments. Tapping a row's message area opens ChatActivity for
 * that message's user and time.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.widget.CircleImageView;
import com.raldarel.mtnets.widget.SmilesManager;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天列表看多的界面列表的adapter
 *
 */
public class SearchChatDetailAdapter extends BaseAdapter {
    private List<Chat> data;    // 使用中
    private Context mContext;   // 使用中
    private Chat chat;  // 使用中
    private LayoutInflater mInflater;   // 使用中

    private UserInfo myInfo;  // 使用中
    private UserDataProvider userData; // 使用中

    private TextView tv_isnotmemeber;
    private TextView tv_isblack;

    private SmilesManager smilesManager;    // 使用中

    private UserInfo userInfo;  // 使用中
    private View convertView;   // 使用中
    private TextView viewChatContent; // 使用中
    private String key; // 使用中

    private CompanyBindInfoProvider companyBindInfoProvider;   // 使用中

    public SearchChatDetailAdapter(Context mContext) {
        // The current user's info is loaded once here and reused for every outgoing row; an empty
        // UserInfo stands in when none is stored, so later getUserId and getAvatar calls have an
        // object to work on.
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        userData = new UserDataProvider(mContext);
        smilesManager = SmilesManager.getInstance(this.mContext);
        myInfo = userData.find(PacketDigest.instance().getUserId());
        companyBindInfoProvider = new CompanyBindInfoProvider(mContext);
        if (myInfo == null) {
            myInfo = new UserInfo();
        }
    }

    /**
     * The previous list is emptied before the new one replaces it; key is kept for the
     * highlighting in showContent.
     */
    public void setData(List<Chat> chats,String key) {
        if (data != null && data.size() > 0) {
            data.clear();
        }
        this.data = chats;
        this.key = key;

    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Chat getItem(int position) {
        // Returns null when setData has not been called.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private UserInfo mockUser(int userId, String name) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setName(name);
        return userInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // These fields are the shared state the show methods read, so they are set before any of
        // them runs.
        chat = data.get(position);
        // A new row is inflated on every call rather than reusing convertView.
        convertView = mInflater.inflate(R.layout.item_search_chat_all, null);
        convertView.setTag(position);
        this.convertView = convertView;
        userInfo = ShareOperate.loadUserInfo(mContext, chat.getUserId(), (byte) 0);

        // When no stored profile exists, a placeholder uses the id as its name and an empty
        // avatar. For user 1024 with no bind avatar, the row shows "1024" and the default icon.
        if (userInfo == null) {
            int userId = chat.getUserId();
            userInfo = mockUser(userId, String.valueOf(userId));
            userInfo.setAvatar("");
        }
        showFriendInfo(position);
        showContent(data.get(position));
        showTime();
        return convertView;
    }

    // 显示 聊天时间
    private void showTime() {
        ((TextView) convertView.findViewById(R.id.chat_item_time))
                .setText(CommonUtil.getTimeFormat(chat.getCreateTime()));

    }

    // 显示 头像 和 昵称
    private void showFriendInfo(final int position) {
        CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.chat_item_avatar);
        TextView chat_item_name = (TextView) convertView.findViewById(R.id.tv_username);
        LinearLayout ll_search_message = (LinearLayout) convertView.findViewById(R.id.ll_search_message);
        //判断消息方向
        if (chat.getChatAction() == 1) {
            BindInfo info = companyBindInfoProvider.findBindInfo(myInfo.getUserId());
            // A company name wins over a contact name; if both are empty, the user's display name
            // is used.
            if (info != null && (!TextUtils.isEmpty(info.getLinkman()) || !TextUtils.isEmpty(info.getCompany()))) {
                if (!TextUtils.isEmpty(info.getCompany())) {
                    chat_item_name.setText(info.getCompany() + "(自己)");
                } else {
                    chat_item_name.setText(info.getLinkman() + "(自己)");
                }
            } else {
                chat_item_name.setText(CommonUtil.displayName(myInfo) + "(自己)");
            }

            // && binds tighter than ||, so the bind avatar is loaded when present, otherwise the
            // profile avatar, and the default icon only when both are empty.
            if (info != null && !TextUtils.isEmpty(info.getAvater()) || !TextUtils.isEmpty(myInfo.getAvatar())) {
                if (info != null && !TextUtils.isEmpty(info.getAvater())) {
                    Picasso.with(mContext).load(info.getAvater()).resize(200,200)
                        .centerCrop().into(avatar);
                } else {
                    Picasso.with(mContext).load(myInfo.getAvatar()).resize(200, 200)
                            .centerCrop().into(avatar);
                }
            } else {
                avatar.setImageResource(R.drawable.ic_default_user);
            }
        } else {
            // The feedback account only gets the system icon; the return also skips the name and
            // the click listener.
            if (chat.getUserId() == Constants.FEEDBACK_ID) {//消息提示
                avatar.setImageResource(R.drawable.ic_system_news);
                return;
            }
            BindInfo info = companyBindInfoProvider.findBindInfo(userInfo.getUserId());
            // 已设置公司或联系人名称
            if (info != null && (!TextUtils.isEmpty(info.getLinkman()) || !TextUtils.isEmpty(info.getCompany()))) {
                if (!TextUtils.isEmpty(info.getCompany())) {
                    chat_item_name.setText(info.getCompany());
                } else {
                    chat_item_name.setText(info.getLinkman());
                }
            } else {// 未设置，显示用户名
                chat_item_name.setText(CommonUtil.displayName(userInfo));
            }

            if (info != null && !TextUtils.isEmpty(info.getAvater()) || !TextUtils.isEmpty(userInfo.getAvatar())) {
                if (info != null && !TextUtils.isEmpty(info.getAvater())) {
                    Picasso.with(mContext).load(info.getAvater()).resize(200,200)
                            .centerCrop().into(avatar);
                } else {
                    Picasso.with(mContext).load(userInfo.getAvatar()).resize(200, 200)
                            .centerCrop().into(avatar);
                }
            } else {
                avatar.setImageResource(R.drawable.ic_default_user);
            }
        }
        // The listener reads data at click time, so it opens whatever message sits at this
        // position then.
        ll_search_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpSearchDetailsActivity(data.get(position));
            }
        });
    }

    private void jumpSearchDetailsActivity(Chat chatdata) {
        Intent intent = new Intent(mContext,ChatActivity.class);
        intent.putExtra("user_id", chatdata.getUserId());
        intent.putExtra("msgtype", chatdata.getChatType());
        intent.putExtra("create_time",chatdata.getCreateTime());
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing ChatActivity in the task come forward, with
        // the activities above it closed, instead of stacking a second one.
        intent.putExtra("recomend_friend_flag", (byte) 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    // 显示 图文混排的聊天内容
    private void showContent(Chat chat) {
        viewChatContent = (TextView) convertView.findViewById(R.id.chat_item_cnt);
        // The preview is the category label from getChatType, not always the raw content.
        String chatType = getChatType(chat);
        // Type 1 messages from the feedback account get special handling: text that names the
        // service and contains 欢 is replaced by the formatted register tip. Text that names the
        // service without 欢 returns early, so the content view is left untouched.
        if (chat.getChatType() == 1 && userInfo.getUserId() == Constants.FEEDBACK_ID) {
            if (chatType.contains("菩提行愿客服")) {
                if (!(chatType.indexOf("欢") == -1)) {
                    chatType = String.format(mContext.getString(R.string.register_success_tip1), mContext.getString(R.string.app_name));
                } else {
                    return;
                }
            }
        }
        // The smiley formatting runs after the HTML is parsed, so its spans reach the view.
        // Pattern.quote and quoteReplacement make regex characters and any $ or \
        // in key match literally. For example, key "a.b" highlights only "a.b".
        // 高亮搜索关键字（按字面匹配）
        SpannableString spanStr = new SpannableString(Html.fromHtml(chatType.replaceAll(Pattern.quote(key)
                , Matcher.quoteReplacement("<font color='#4385F5'>" + key + "</font>"))));
        viewChatContent.setText(smilesManager.formatSmilesSpannableString(spanStr));

    }

    //根据类型显示消息
    private String getChatType(Chat chat) {
        // Categories not listed below fall through and show the stored content unchanged.
        String content = chat.getContent();
        switch (chat.getChatCategory()) {
            case 1:
            case 6:
                // Text messages keep their content unless it starts with the quote-sheet prefix,
                // which collapses to a short label.
                if (content.startsWith("报价单$$$$")) {
                    content = "报价单";
                }
                break;
            case 2:
                content = "[图片]";
                break;
            case 3:
                content = "[录音]";
                break;
            case 4:
                content = "[音频]";
                break;
            case 5:
                content = "[视频]";
                break;
            case 8:
                content = "[随喜]";
                break;
            case 14:
                content = "[加好友]";
                break;
            case 20:
                content = "[群邀请]";
                break;
            case 18:
                content = "[短视频]";
                break;
            case 25:
                content = "[访客提醒]";
                break;
            case 27:
                // Share messages hold JSON; the title is parsed out and shown after the "[分享]"
                // label.
                Gson gson = new Gson();
                BaseShare share = new BaseShare();
                try {
                    if(!TextUtils.isEmpty(content)){
                        share = gson.fromJson(content, BaseShare.class);
                    }
                }catch (Exception e){
                    share.setTitle("");
                }
                content = "[分享]" + share.getTitle();
                break;
        }
        return content;
    }


}
