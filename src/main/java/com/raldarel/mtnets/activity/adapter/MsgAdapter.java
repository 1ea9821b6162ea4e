package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.Msg;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.GroupFaceUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.widget.CircleImageView;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表适配器 聊天列表
 */
public class MsgAdapter extends BaseAdapter {

    /**
     * Per-row state: getView overwrites msg and viewHolder for each row, and the show* helpers
     * read these fields instead of taking parameters.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    private Msg msg;
    private List<Msg> data;
    private ViewHolder viewHolder = null;
    /**
     * Set only for type 1 rows in setMsgInfo. showAvatar's fallback branch reads it.
     */
    private UserInfo userInfo;

    private UserDataProvider userData = null;
    private GroupChatInfoDataProvider chatData = null;
    private MessageManagerDataProvider messageManagerDataProvider;
    private final CompanyBindInfoProvider companyBindInfoProvider;

    public MsgAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.userData = new UserDataProvider(this.mContext);
        this.chatData = new GroupChatInfoDataProvider(this.mContext);
        this.messageManagerDataProvider = new MessageManagerDataProvider(this.mContext);
        this.companyBindInfoProvider = new CompanyBindInfoProvider(this.mContext);
    }


    /**
     * The list is kept by reference, not copied.
     */
    public void setData(List<Msg> list) {
        this.data = list;
    }

    @Override
    public int getCount() {
        return this.data == null ? 0 : data.size();
    }

    /**
     * 适配器 返回当前项
     */
    @Override
    public Msg getItem(int position) {
        if (this.data == null) {
            return null;
        }
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    /**
     * 适配器 返回当前项的视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This must run first: it sets the viewHolder field that every later step writes into.
        convertView = getViewHolder(convertView);
        this.msg = data.get(position);
        convertView = showIsTop(convertView);
        // Runs before showAvatar and showName because it fills msg's name and avatar and sets
        // userInfo, which they read.
        setMsgInfo();
        showIsFree();
        showAvatar();
        showName();
        showContent();
        showNewMsgCount();
        return convertView;
    }

    /**
     * Both branches are needed because recycled rows keep the last visibility. Only getIsFree() ==
     * 1 shows the icon.
     */
    private void showIsFree() {
        if (msg.getIsFree() == 1) {
            viewHolder.notification_ivisfree.setVisibility(View.VISIBLE);
        } else {
            viewHolder.notification_ivisfree.setVisibility(View.GONE);
        }
    }

    private View showIsTop(View convertView) {
        // The background is reset in the else branch because a recycled view may still carry the
        // grey pinned colour.
        if (messageManagerDataProvider.isTopList(PacketDigest.instance().getUserId(), msg.getMsgId(), msg.getMsgType()))
            convertView.setBackgroundColor(Color.parseColor("#ffe6e6e6"));
        else
            convertView.setBackgroundResource(0);
        return convertView;
    }


    /**
     * 填充消息信息
     */
    private void setMsgInfo() {
        // Type 1 rows treat msgId as a user id, and type 2 rows treat it as a group chat id.
        if (msg.getMsgType() == 1) {
            userInfo = this.userData.find(msg.getMsgId());
            // If the user is not stored locally, msg keeps the name and avatar it already had.
            if (userInfo == null) {
                return;
            }
            msg.setAvatar(userInfo.getAvatar());
            msg.setSex(userInfo.getSex());
            msg.setName(CommonUtil.displayName(userInfo));

            // Id 10000 gets the system icon in showAvatar and no profile click.
            if (msg.getMsgId() != Constants.FEEDBACK_ID) {
                viewHolder.notification_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpUserInfoActivity(userInfo.getUserId());
                    }
                });
            }

        } else if (msg.getMsgType() == 2) {
            ShareOperate.loadGcRoomInfo(mContext, msg.getMsgId(), (byte) 1);
            GroupChatInfo groupChatInfo = chatData.find(msg.getMsgId());

            // masterId is a comma-separated id list, and every entry must parse as an int or
            // Integer.parseInt throws.
            String masterId = groupChatInfo == null ? "" : groupChatInfo.getMasterId();
            if (!StringUtils.isEmpty(masterId)) {
                String[] strArr = masterId.split(",");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < strArr.length; i++) {
                    UserInfo temp = ShareOperate.loadUserInfo(mContext, Integer.parseInt(strArr[i]), (byte) 0);
                    if (temp != null) {
                        sb.append(CommonUtil.displayName(temp) + "、");
                    }
                }
                // This drops the trailing "、", so members A and B give "A、B".
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                }
                msg.setName(sb.toString());
            }

            if (groupChatInfo != null) {
                msg.setName(groupChatInfo.getRoomName());
            }
            // The row avatar for groups is composed in showAvatar, not taken from msg.
            msg.setAvatar("");
        }
    }

    /**
     * 返回滚动视图 ViewHolder
     */
    private View getViewHolder(View convertView) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notification_item, null);
            viewHolder = new ViewHolder();
            viewHolder.notification_avatar = (CircleImageView) convertView.findViewById(R.id.imgAvatar);
            viewHolder.notification_ivisfree = (ImageView) convertView.findViewById(R.id.iv_isfree);
            viewHolder.notification_display_name = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.notification_time = (TextView) convertView.findViewById(R.id.txtTime);
            viewHolder.notification_content = (TextView) convertView.findViewById(R.id.txtContent);
            viewHolder.notification_new_msg = (TextView) convertView.findViewById(R.id.txtNewMsg);

            // The holder is stored on the view so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private void showAvatar() {
        // Id 10000 with type 1 always shows the fixed system icon.
        if (msg.getMsgType() == 1 && msg.getMsgId() == Constants.FEEDBACK_ID) { // 系统消息
            viewHolder.notification_avatar.setImageResource(R.drawable.ic_system_news);
        } else if (msg.getMsgType() == 2) {
            GroupChatInfo groupChatInfo = chatData.find(msg.getMsgId());
            String masterId = groupChatInfo == null ? "" : groupChatInfo.getMasterId();

            if (StringUtils.isEmpty(masterId)) {
                viewHolder.notification_avatar.setImageResource(R.drawable.ic_group_chat);
                return;
            }
            // Builds one face per member that loads. Members with no stored info are skipped. A
            // member whose avatar comes back null from loadImageAsyn gets the ic_system_news
            // bitmap instead.
            String[] strArr = masterId.split(",");
            List<Bitmap> faceList = new ArrayList<>();

            for (int i = 0; i < strArr.length; i++) {
                UserInfo userInfo = ShareOperate.loadUserInfo(mContext, Integer.parseInt(strArr[i]), (byte) 0);
                if (userInfo != null) {
                    // Only the bitmap returned here is used. The callback recycles whatever bitmap
                    // it receives, so that one is never drawn in this row.
                    Bitmap bmp = ImageLoader.instance().loadImageAsyn(userInfo.getAvatar(), 90000, new ImageLoader.ImageCallback() {
                        @Override
                        public void loadImage(String imageURL, Bitmap bmp) {
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }
                    });

                    if (bmp == null) {
                        faceList.add(((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_system_news)).getBitmap());
                    } else {
                        faceList.add(bmp);
                    }
                }
            }

            // No loadable member falls back to the generic group icon, the same as an empty
            // masterId.
            if (faceList.size() == 0) {
                viewHolder.notification_avatar.setImageResource(R.drawable.ic_group_chat);
                return;
            }

            Bitmap[] bitmap = faceList.toArray(new Bitmap[faceList.size()]);

            Bitmap img = GroupFaceUtil.createGroupFace(1, mContext, bitmap);
            viewHolder.notification_avatar.setImageBitmap(img);
        } else {
            // Avatar priority for other types: the company bind avatar, then userInfo's avatar,
            // then the default icon. Both images are cropped to 200×200.
            BindInfo bindInfo = companyBindInfoProvider.findBindInfo(msg.getUserId());
            if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getAvater())) {
                Picasso.with(mContext)
                        .load(bindInfo.getAvater()).resize(200, 200)
                        .centerCrop().error(R.drawable.ic_default_user)
                        .into(viewHolder.notification_avatar);
            } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                Picasso.with(mContext)
                        .load(userInfo.getAvatar()).resize(200, 200)
                        .centerCrop().error(R.drawable.ic_default_user)
                        .into(viewHolder.notification_avatar);
            } else {
                viewHolder.notification_avatar.setImageResource(R.drawable.ic_default_user);
            }
        }
    }

    private void showName() {
        // Id 10001 counts as a system message whatever its type.
        if ((msg.getMsgType() == 1 && msg.getMsgId() == Constants.FEEDBACK_ID) || msg.getMsgId() == Constants.CLASSONLINE_ID) {
            viewHolder.notification_display_name.setText("系统消息");
        } else {
            BindInfo bindInfo = msg.getMsgType() == 2 ? null : companyBindInfoProvider.findBindInfo(msg.getUserId());
            // The company name wins over the linkman. msg's own name is used only when there is no
            // bind info (a group row looks none up) or both fields are empty.
            if (bindInfo == null || (TextUtils.isEmpty(bindInfo.getLinkman()) && TextUtils.isEmpty(bindInfo.getCompany()))) {
                viewHolder.notification_display_name.setText(msg.getName());
            } else {
                //显示公司
                if (!TextUtils.isEmpty(bindInfo.getCompany())) {
                    viewHolder.notification_display_name.setText(bindInfo.getCompany());
                } else {
                    viewHolder.notification_display_name.setText(bindInfo.getLinkman());
                }
            }
        }
    }


    /**
     * 处理聊天列表中的消息
     */
    private String getChatType() {
        String content = msg.getContent();

        switch (msg.getMsgCategory()) {
            case 1:
            case 6:
                // Quote messages carry this prefix and show only "报价单". Other category 1 and 6
                // text passes through unchanged.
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
            case 20:
                content = "[群邀请]";
                break;
            case 14:
                content = "[加好友]";
                break;
            case 18:
                content = "[短视频]";
                break;
            case 8:
                content = "[随喜]";
                break;
            case 27:
                // Content holds a JSON share. A parse failure blanks the title, so the preview is
                // just "[分享]".
                Gson mGson = new Gson();
                BaseShare mBaseShare = new BaseShare();
                try {
                    if (!TextUtils.isEmpty(content)) {
                        mBaseShare = mGson.fromJson(content, BaseShare.class);
                    }
                } catch (Exception e) {
                    mBaseShare.setTitle("");
                }
                content = "[分享]" + mBaseShare.getTitle();
                break;
            case 25:
                content = "[访客提醒]";
                break;
        }
        return content;
    }

    private void showContent() {
        String content = getChatType();

        // Welcome text from user 10000 is replaced by the localized tip formatted with the app
        // name.
        if (msg.getUserId() == Constants.FEEDBACK_ID && content.contains("菩提行愿客服")) {
            int index = content.indexOf("欢");
            if (index == -1) return;
            String des = String.format(mContext.getString(R.string.register_success_tip1), mContext.getString(R.string.app_name));
            content = des;
        }

        // Content is rendered as HTML, so tags inside message text are interpreted.
        viewHolder.notification_content.setText(Html.fromHtml(content));
        viewHolder.notification_time.setText(CommonUtil.getTimeFormat(msg.getCreateTime()));
    }

    private void showNewMsgCount() {

        int count = msg.getNewCount();

        // Zero hides the badge. Counts above 99 show "99+", so 150 reads "99+".
        if (count == 0) {
            viewHolder.notification_new_msg.setVisibility(View.GONE);
        } else {
            viewHolder.notification_new_msg.setVisibility(View.VISIBLE);
            viewHolder.notification_new_msg.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    static class ViewHolder {
        CircleImageView notification_avatar = null;
        TextView notification_display_name = null;
        TextView notification_time = null;
        TextView notification_content = null;
        TextView notification_new_msg = null;
        ImageView notification_ivisfree = null;
    }

    private void jumpUserInfoActivity(int userId) {
    }

}
