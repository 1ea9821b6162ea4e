/*
 * Builds one list row per chat message for the chat screen, choosing a layout from the message's
 * category, direction, sender id and content markers, then filling it. getView inflates a new view
 * for each position and ignores the recycled view. It first stores the row's message in the shared
 * field chat and the new root view in convertView, and every show helper reads those two fields,
 * so the helpers are only valid inside that getView call. Image and voice loads run
 * asynchronously, and their callbacks trigger notifyDataSetChanged so rows are rebuilt once the
 * file is cached. Quotation, visit and product rows call back into ChatActivity, so the adapter's
 * context must be that activity.
 */
package com.raldarel.mtnets.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.WebXxActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.bean.Quoted;
import com.raldarel.mtnets.data.bean.RecomentFriend;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.bean.VisitRemind;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.FriendRequestDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.FileLoader;
import com.raldarel.mtnets.file.FileLoader.FileCallback;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.file.ImageLoader.ImageCallback;
import com.raldarel.mtnets.file.UploadProgress;
import com.raldarel.mtnets.file.UploadProgress.Progress;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.WebLinkMethod;
import com.raldarel.mtnets.widget.CircleImageView;
import com.raldarel.mtnets.widget.ConstraintHeightListView;
import com.raldarel.mtnets.widget.SmilesManager;
import com.google.gson.Gson;
import com.mob.tools.utils.ResHelper;
import com.syrario.core.PacketDigest;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *聊天adapter
 */
public class ChatAdapter extends BaseAdapter implements FileCallback
{
    /**
     * Held by reference. getCount reports 0 while it is null, but getView reads it directly, so
     * rows are only requested once it is set.
     */
    private List<Chat> data;//聊天数据源
    private UserInfo userInfo;//用户信息
    private LayoutInflater mInflater;
    /**
     * Message of the row currently being built. getView assigns it first, and every helper reads
     * it instead of taking a parameter.
     */
    private Chat chat;
    private UserDataProvider userData;
    private Context mContext;
    private FriendDataProvider friendDataProvider;
    private FriendRequestDataProvider friendRequestDataProvider;
    private CompanyBindInfoProvider companyBindInfoProvider;
    /**
     * Bind record of the peer, looked up in setUserInfo. When it is non-null and IsKf() is true,
     * the quotation prompt rows are built and the outgoing choice rows are hidden.
     */
    private BindInfo bindInfo;
    /**
     * Record of the logged-in user, loaded once in the constructor. It is replaced by an empty
     * UserInfo when the lookup finds nothing, so the outgoing avatar check never dereferences
     * null.
     */
    private UserInfo myInfo;
    
    //图片消息
    private TextView viewChatContent;  //textview 文字
    private ImageView imgviewChatContent;  //imageview 图片
    /**
     * Display width in pixels, read once. showTextWrapContent uses half of it as the largest edge
     * of a shared picture.
     */
    private int screenWidth;
    
    //产品消息
    private ImageView imgviewProduct;  //产品
    private TextView viewIntroduce;  //产品介绍
    private TextView viewPrice;  //产品价格
    /**
     * Reassigned by showContent from each row's layout. It is null when the layout has no
     * chat_item_btn, which is why showBtnStatus checks it first.
     */
    private Button btnFriendsAdd;
    /**
     * Upload overlay of a picture row, set by showPictureContent. showUploadProgress returns early
     * while it or txtPercent is null.
     */
    private RelativeLayout layoutProgress;
    private TextView txtPercent;
    
    //聊天状态
    private TextView tv_isblack;
    private TextView tv_isnotmemeber;
    
    //系统消息
    private TextView tv_sys_newmsg; //系统通知是否为新消息
    private SmilesManager smilesManager;//表情管理
    /**
     * Root of the view being built in getView, not the recycled view passed in. All helpers find
     * their children through it.
     */
    private View convertView;
    
    /**
     * Creates the data providers once for the adapter's lifetime. It also resolves the current
     * user from PacketDigest's user id.
     */
    public ChatAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        //获取屏幕宽度
        screenWidth = AndroidUtil.getDisplayMetricsWith(mContext);
        //获取用户数据管理
        userData = new UserDataProvider(context);
        //获取微笑
        smilesManager = SmilesManager.getInstance(context);
        //朋友
        friendDataProvider = new FriendDataProvider(context);
        //请求添加朋友
        friendRequestDataProvider = new FriendRequestDataProvider(context);
        companyBindInfoProvider = new CompanyBindInfoProvider(context);
        // A missing local record falls back to an empty UserInfo below, so later avatar checks
        // treat it as having no avatar.
        myInfo = userData.find(PacketDigest.instance().getUserId());
        if(myInfo == null){
        	myInfo = new UserInfo();
        }
    }

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged itself.
     */
    public void setData(List<Chat> data)
    {
        this.data = data;
    }
    
    /**
     * userInfo must be non-null because its id is read at once. The bind record found here decides
     * the peer's displayed name and avatar, and whether quotation rows apply.
     */
    public void setUserInfo(UserInfo userInfo)
    {
        this.userInfo = userInfo;
        bindInfo = companyBindInfoProvider.findBindInfo(userInfo.getUserId());
    }
    
    /**
     * Returns 0 for a null list, so the list view shows no rows before setData.
     */
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null while no list is set. Otherwise an out-of-range position throws from List.get.
     */
    public Chat getItem(int position)
    {
        return data == null ? null : data.get(position);
    }

    /**
     * The position doubles as the id, so ids change whenever rows are inserted or removed above.
     */
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Checks run in a fixed order, and the first match wins. Category 22 wins first, then the two
     * system sender ids, then direction. Categories 24 and 23 override whatever the direction
     * chose. For example, a received category-23 message gets chat_item_receive_msg from
     * getReceiveItemResourceId and is then switched to chat_item_product_info.
     */
    private int getItemResourceId()
    {
        //系统提示信息
        if (isSysTipMsg())
            return R.layout.chat_item_sys_info;
        
        //系统通知信息
        if (isSysMsg()) {
        	// isSysMsg only accepts these two ids, so one of the two branches always returns.
        	if(chat.getUserId() == Constants.FEEDBACK_ID){
        		 return R.layout.chat_item_sys_msg;
        	}else if(chat.getUserId() == Constants.CLASSONLINE_ID){
        		 return R.layout.chat_item_classonline_msg;
        	}
        }
        
        // A chatAction of 2 means received. Any other value takes the send-side layouts.
        int layoutId = chat.getChatAction() == 2 
                ? getReceiveItemResourceId() : getSendItemResourceId();
            
        if (chat.getChatCategory() == 24)
            layoutId = R.layout.chat_item_product_ask;
            
        if (chat.getChatCategory() == 23)
            layoutId = R.layout.chat_item_product_info;
        
        return layoutId;
    }
    
    /**
     * Picks the incoming layout by category. Category 13 uses style1 only when style is 1. Any
     * remaining content with an img tag takes the web-picture layout before the text-marker
     * checks. The quotation-prompt layout needs a peer bind record with IsKf() and the fixed
     * prompt span in a category-1 message. Content starting with the quotation-sheet prefix gets
     * the quoted layout. Everything else falls back to the plain received text layout.
     */
    private int getReceiveItemResourceId()
    {
        int layoutId;
        if (chat.getChatCategory() == 2)
        {
            layoutId = R.layout.chat_item_receive_picture;
        }
        else if(chat.getChatCategory() == 3)
            layoutId = R.layout.chat_item_receive_record;
        else if(chat.getChatCategory() == 13){
            if(chat.getStyle() == 1)
                return  R.layout.chat_item_receive_style1;
            layoutId = R.layout.chat_item_receive_msg;
        }
        else if(chat.getChatCategory() == 25)
            return R.layout.chat_item_visit_remind_receive_msg;
        else if(chat.getChatCategory() == 26)
            return R.layout.chat_item_receive_recomend;
        else if(chat.getChatCategory() == 27)
            return R.layout.chat_item_receive_share;
        else if(isWebPic())
            return R.layout.chat_item_receive_webpic;
        else if(bindInfo != null
                && bindInfo.IsKf()
                && chat.getChatCategory() == 1
                && chat.getContent().contains("<span>您是否需要选择报价方式</span>")) {
            return R.layout.chat_item_quotation_f;
        }
        else if(chat.getChatCategory() == 1
                &&chat.getContent().startsWith("报价单$$$$")){
            // This prefix check must stay in step with getView, which strips the same prefix and
            // hands the rest to showQuoted as JSON.
            return R.layout.chat_item_receive_quoted;
        }
        else
            layoutId = R.layout.chat_item_receive_msg;
        return layoutId;
    }
    
    /**
     * Picks the outgoing layout. The IsKf agreement text is tested before the sending state, so
     * that text never shows the sending layout. Category 1 with status 1 uses
     * chat_item_sending_msg. Categories 3, 23, 26 and 27 have their own layouts. Content with an
     * img tag uses the web-picture layout, and everything else uses the plain sent layout.
     */
    private int getSendItemResourceId()    
    {
       int layoutId;
       if (chat.getChatCategory() == 2)
       {
           layoutId = R.layout.chat_item_send_picture;
       }
       else if(bindInfo != null
               && bindInfo.IsKf()
               && chat.getChatCategory() == 1
               && chat.getContent().equals("同意注册采购商账号并发布在线询价")) {
           return R.layout.chat_item_quotation_s;
       }else if(chat.getStatus() == 1 && chat.getChatCategory() == 1){
    	   layoutId = R.layout.chat_item_sending_msg;
       } else if(chat.getChatCategory() == 3){
            layoutId = R.layout.chat_item_send_record;
        }else if(chat.getChatCategory() == 23){
            layoutId = R.layout.chat_item_product_info;
        }else if(chat.getChatCategory() == 26){
            layoutId = R.layout.chat_item_send_recomend;
        }else if(chat.getChatCategory() == 27){
            layoutId = R.layout.chat_item_send_share;
        }else if(isWebPic())
            layoutId = R.layout.chat_item_send_webpic;
        else
            layoutId = R.layout.chat_item_send_msg;
       return layoutId;
    }

    
    /**
     * Builds a placeholder user that only has an id and a name. getView uses it when a group
     * sender's profile cannot be loaded.
     */
    private UserInfo mockUser(int userId,String name)
    {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setName(name);
        return userInfo;
    }
    
    /**
     * Builds a row in stages, and each stage can return early: system tip, system sender, product
     * ask, hidden IsKf choice rows, IsKf quotation prompts, then the quotation sheet. Only when
     * none match does it run the normal sequence: showFriendInfo, showContent, showBtnStatus,
     * showTime and showStatus. showBtnStatus must follow showContent because showContent assigns
     * btnFriendsAdd.
     */
    @Override
    public View getView(final int position, final View convert, final ViewGroup parent)
    {
        // Sets the shared field before getItemResourceId runs, because that method reads the
        // field.
        chat = data.get(position);
        // A fresh inflation on every call. This is why each helper can attach listeners and change
        // visibility without undoing a previous row's state.
        View view = mInflater.inflate(getItemResourceId(), null);
        view.setTag(position);
        // Every later helper looks up views through this field, not through the convert parameter.
        convertView = view;
        //系统提示信息
        if (isSysTipMsg())
        {
			TextView viewSysStip = (TextView) view.findViewById(R.id.chat_item_sysinfo);
			viewSysStip.setText(chat.getContent());
            return view;
        }
        if (isSysMsg())
        {
			// Called before showSysMsg. showSysMsg can return early on the welcome-text path, and
			// the time is already shown by then.
			showTime();
        	if(chat.getUserId() == Constants.FEEDBACK_ID){
        		showSysMsg(view,chat,Constants.FEEDBACK_ID,position);
        	}else{
        		showSysMsg(view,chat,Constants.CLASSONLINE_ID,position);
        	}
            return view;
        }
        
        // Category 24 rows only show the product card and the ask action, with no avatar, time or
        // status.
        if (isProductAsk())
        {
            showProductAskContent(position);
            return view;
        }

        // When the peer's bind record has IsKf(), outgoing text rows that carry one of these fixed
        // choice answers are drawn as an empty View. The answer is shown instead as the checked
        // radio button on the prompt row above.
        if(bindInfo != null
                && bindInfo.IsKf()
                && chat.getChatCategory() == 1
                && chat.getChatAction() == 1) {
            if(chat.getContent().equals("允许匹配1-5家优质供应商报价")){
                return new View(mContext);
            }else if(chat.getContent().equals("发布询价单时联系方式选择公开")){
                return new View(mContext);
            }else if(chat.getContent().equals("发布询价单时联系方式选择报价后可见")){
                return new View(mContext);
            }else if(chat.getContent().equals("发布询价单时联系方式选择授权后可见")){
                return new View(mContext);
            }else if(chat.getContent().equals("不接受匹配")){
                return new View(mContext);
            }
        }

        if(bindInfo != null
                && bindInfo.IsKf()
                && chat.getChatCategory() == 1){
            // A received prompt looks at the next row to learn whether it was already answered.
            // The text of that row maps to a radio index. For example, if the next row is the
            // outgoing agreement text, showQuotation(1, view, true, 1) checks rb_2. When no next
            // row exists, or it is not an answer, the group stays open for a choice.
            if(chat.getChatAction() == 2
                    && chat.getContent().contains("<span>您是否需要选择报价方式</span>")){
                // Guards the position+1 lookup. For the last row, size equals position+1, so the
                // group stays unanswered.
                int size = data.size();
                if(size > position+1){
                    // This local shadows the field. The field still holds the prompt row, which
                    // showTime and other helpers would read.
                    Chat chat = data.get(position+1);
                    if(chat.getChatCategory() == 1
                            && chat.getChatAction() == 1
                            && chat.getContent().equals("允许匹配1-5家优质供应商报价")){
                        showQuotation(1,view,true,0);
                    }else if(chat.getChatCategory() == 1
                            && chat.getChatAction() == 1
                            && chat.getContent().equals("不接受匹配")){
                        showQuotation(1,view,true,2);
                    }else if(chat.getChatCategory() == 1
                            && chat.getChatAction() == 1
                            && chat.getContent().equals("同意注册采购商账号并发布在线询价")){
                        showQuotation(1,view,true,1);
                    }else{
                        showQuotation(1,view,false,0);
                    }
                }else{
                    showQuotation(1,view,false,0);
                }
                return view;
            }else if(chat.getChatAction() == 1
                    && chat.getContent().equals("同意注册采购商账号并发布在线询价")){
                // The second stage: an outgoing agreement row is answered by the following
                // contact-visibility choice, with indices 0, 1 and 2 mapped the same way as in the
                // first stage.
                int size = data.size();
                if(size > position+1){
                    Chat chat = data.get(position+1);
                    if(chat.getChatCategory() == 1
                            && chat.getChatAction() == 1
                            && chat.getContent().equals("发布询价单时联系方式选择公开")){
                        showQuotation(2,view,true,0);
                    }else if(chat.getChatCategory() == 1
                            && chat.getChatAction() == 1
                            && chat.getContent().equals("发布询价单时联系方式选择报价后可见")){
                        showQuotation(2,view,true,1);
                    }else if(chat.getChatCategory() == 1
                            && chat.getChatAction() == 1
                            && chat.getContent().equals("发布询价单时联系方式选择授权后可见")){
                        showQuotation(2,view,true,2);
                    }else{
                        showQuotation(2,view,false,0);
                    }
                }else{
                    showQuotation(2,view,false,0);
                }
                return view;
            }
        }

        //按发送者加载用户信息
        if (chat.getChatType() == 2 &&
                chat.getChatAction() == 2)
        {
            // For group messages from others, the sender's profile replaces the userInfo field.
            // showFriendInfo then shows that sender, and the field keeps this value for rows built
            // later.
            UserInfo chatUserInfo = ShareOperate.loadUserInfo(mContext, chat.getUserId(), (byte) 0);
            // When no profile exists, a placeholder with the numeric id as its name is used, and
            // the avatar is cleared so showFriendInfo falls back to the default image.
            userInfo = chatUserInfo == null ? mockUser(chat.getUserId(),String.valueOf(chat.getUserId())) : chatUserInfo;
            if(chatUserInfo == null)
                userInfo.setAvatar("");
        }
        //如果报价
        if(chat.getContent().startsWith("报价单$$$$")){
            // Quotation rows strip the prefix and parse the rest as JSON. They skip showContent,
            // the button state and the delivery status.
            showQuoted(chat.getContent().replace("报价单$$$$",""));
            showFriendInfo(position);
            showTime();
            return view;
        }
        //显示用户信息
        showFriendInfo(position);
        //显示聊天内容
        showContent(chat);
        //显示加朋友按钮
        showBtnStatus(chat.getChatCategory());
        //显示时间
        showTime();
        //显示聊天状态
        showStatus(chat.getStatus());
        // Every row is returned as a freshly inflated view, so no state carries over from a
        // recycled row.
        return view;
    }

    /**
     * type is the prompt stage (1 or 2), which is passed back to the activity. status true means
     * the choice is already answered: the buttons are locked and the choice index 0 to 2 is
     * checked. Otherwise a listener waits for the user's pick.
     */
    private void showQuotation(int type, View view, boolean status, int choice){
        final RadioGroup group = (RadioGroup)view.findViewById(R.id.radioGroup);
        final RadioButton rb_1 = (RadioButton)view.findViewById(R.id.rb_1);
        final RadioButton rb_2 = (RadioButton)view.findViewById(R.id.rb_2);
        final RadioButton rb_3 = (RadioButton)view.findViewById(R.id.rb_3);
        if(status){
            rb_1.setClickable(false);
            rb_2.setClickable(false);
            rb_3.setClickable(false);
            // Indices 0, 1 and 2 map to rb_1, rb_2 and rb_3. Any other value leaves the group
            // unchecked but still locked.
            switch (choice){
                case 0:
                    group.check(R.id.rb_1);
                    break;
                case 1:
                    group.check(R.id.rb_2);
                    break;
                case 2:
                    group.check(R.id.rb_3);
                    break;
            }
            group.setClickable(false);
        }else{
            final int quotationType = type;
            // On the first pick, all three buttons are locked so the choice cannot be changed. The
            // stage and the index of the picked button are then sent to
            // ChatActivity.clickQuotation. The cast fails with a ClassCastException if the context
            // is any other activity.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    rb_1.setClickable(false);
                    rb_2.setClickable(false);
                    rb_3.setClickable(false);
                    switch(checkedId){
                        case R.id.rb_1:
                            group.setClickable(false);
                            ((ChatActivity) mContext).clickQuotation(quotationType,0);
                            break;
                        case R.id.rb_2:
                            ((ChatActivity) mContext).clickQuotation(quotationType,1);
                            group.setClickable(false);
                            break;
                        case R.id.rb_3:
                            group.setClickable(false);
                            ((ChatActivity) mContext).clickQuotation(quotationType,2);
                            break;
                    }
                }
            });
        }
    }

    //系统消息
    private void showSysMsg(View view, Chat chatitem, int userid, final int position) {
        // The html string is rewritten in steps before Html.fromHtml parses it, so each
        // replacement works on the raw markup.
        String html = chatitem.getContent();
        // Rows from FEEDBACK_ID get a fixed avatar. Rows from CLASSONLINE_ID get a header label
        // and a new-message badge.
        if(userid == Constants.FEEDBACK_ID) {
	        CircleImageView imgAvatar = (CircleImageView) view.findViewById(R.id.chat_item_avatar);
	        imgAvatar.setImageResource(R.drawable.ic_system_news);
        }else {
        	TextView chatTip = (TextView) view.findViewById(R.id.chat_tip);
        	tv_sys_newmsg = (TextView) view.findViewById(R.id.tv_sys_newmsg);
			// A read_status of 0 means unread. INVISIBLE keeps the badge's space, so the layout
			// does not shift once the message is read.
			if (chatitem.getRead_status() == 0) {
				tv_sys_newmsg.setVisibility(View.VISIBLE);
			} else {
				tv_sys_newmsg.setVisibility(View.INVISIBLE);
			}
		    //补全链接中缺失的参数分隔符
        	html = html.replaceAll("message_classmessage2id","message_classmessage2&id").replaceAll("(?<![&?])nid=","&nid=");
        	// A header marker is moved out of the body into chat_tip. The marker is then deleted
        	// from the html so it is not shown twice.
        	if(html.contains("</a><p>课程预告</p><span>")){
        		chatTip.setText("课程预告");
        		html = html.replaceAll("</a><p>课程预告</p><span>", "");
        	}else if(html.contains("</a><p>开课提醒</p><span>")){
        		chatTip.setText("开课提醒");
        		html = html.replaceAll("</a><p>开课提醒</p><span>", "");
        	}
        }
        viewChatContent = (TextView) view.findViewById(R.id.chat_item_cnt);
        // Captured now because the tv_sys_newmsg field is overwritten when later rows are built.
        // The touch handler must hide this row's own badge.
        final TextView rowNewMsgView = tv_sys_newmsg;
        // A message of chatType 1 on a FEEDBACK_ID conversation that contains the fixed marker
        // phrase is replaced by the formatted welcome string resource. If the content lacks the
        // expected character, the method returns before any text or link handling is set. userInfo
        // must be non-null here.
        if(chatitem.getChatType() == 1
                && userInfo.getUserId() == Constants.FEEDBACK_ID
                && html.contains("菩提行愿客服")){
            int index = html.indexOf("欢");
            if(index == -1){
                return;
            }else{
                String register_success_tip = mContext.getString(R.string.register_success_tip1);
                html = String.format(register_success_tip, mContext.getString(R.string.app_name));
            }
        }
        // Double quotes and opening curly quotes become single quotes before parsing, which keeps
        // attribute values intact when Html.fromHtml reads them.
        Spanned htmlSpan = Html.fromHtml(html.replaceAll("\"","'").replaceAll("“","'"));
        viewChatContent.setText(htmlSpan);

        // A custom link handler: it finds the character under the finger and looks for a URLSpan
        // there. On down it selects the link. On up it marks the row read when needed and opens
        // the URL in WebXxActivity. Touches that miss a link clear the selection and fall through
        // to the default handling.
        viewChatContent.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer,
                                        MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    // Converts from view coordinates to text-layout coordinates by removing
                    // padding and adding scroll. For example, a touch at x=120 with 20 px left
                    // padding and no scroll maps to x=100.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    // The layout turns the vertical position into a line, then the horizontal
                    // position into a character offset. A zero-length span query at that offset
                    // returns any link covering it.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            // Only unread rows from CLASSONLINE_ID are marked. The database row,
                            // the in-memory list item, the message summary and the visible badge
                            // are all updated, so the row stays consistent without a full refresh.
                            if(chatitem.getRead_status() == 0){
                                if(userid == Constants.CLASSONLINE_ID){
                                    ChatDataProvider chatDataProvider = new ChatDataProvider(mContext);
                                    chatDataProvider.updateReadStarte(chatitem.getId(),chatitem.getChatId());
                                    data.get(position).setRead_status((byte)1);
                                    MsgDataProvider msgDataProvider = new MsgDataProvider(mContext);
                                    msgDataProvider.onlineReaded(chatitem.getChatId());
                                    rowNewMsgView.setVisibility(View.INVISIBLE);
                                }
                            }
                            // The first link span at the offset is opened, even where spans
                            // overlap.
                            Intent intent = new Intent(mContext, WebXxActivity.class);
                            intent.putExtra("url", link[0].getURL());
                            mContext.startActivity(intent);
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            // Selecting the link on press gives visual feedback until the finger
                            // lifts.
                            Selection.setSelection(buffer,
                                    buffer.getSpanStart(link[0]),
                                    buffer.getSpanEnd(link[0]));
                        }
                        return true;
                    } else {
                        Selection.removeSelection(buffer);
                    }
                }
                // Touches outside links still reach the default LinkMovementMethod handling, such
                // as scrolling the text.
                return super.onTouchEvent(widget, buffer, event);
            }
        });
      
    }

    //状态
    private void showStatus(byte status){
        // Delivery state is shown only for outgoing rows. Their layouts are expected to contain
        // both status views.
        if(chat.getChatAction() == 2){
            return;
        }
        tv_isblack = (TextView)convertView.findViewById(R.id.chat_isblack);
        tv_isnotmemeber = (TextView)convertView.findViewById(R.id.chat_isnotmember);
        // Status 0 hides both notes, 3 shows the not-member note, and 2 shows the blocked note.
        // Any other value, such as 1, leaves the layout's default visibility.
        switch (status){
            case 0:
                tv_isnotmemeber.setVisibility(View.GONE);
                tv_isblack.setVisibility(View.GONE);
                break;
            case 3:
                tv_isnotmemeber.setVisibility(View.VISIBLE);
                tv_isblack.setVisibility(View.GONE);
                break;
            case 2:
                tv_isnotmemeber.setVisibility(View.GONE);
                tv_isblack.setVisibility(View.VISIBLE);
                break;
        }

    }
    
    //赠送的鲜花 红包
    private boolean isGiftMsg()
    {
        return chat.getChatCategory() == 8;
    }
    
    private boolean isSysTipMsg()
    {
        // Category 22 is a centred system tip row that only shows its text.
        return chat.getChatCategory() == 22;
    }
        
    private boolean isSysMsg()
    {
        // Detects system senders by user id alone, whatever the category. getItemResourceId and
        // getView both rely on this to route these rows to the system layouts.
        return chat.getUserId() == Constants.FEEDBACK_ID || chat.getUserId() == Constants.CLASSONLINE_ID;
    }

    private boolean isProductAsk()
    {
        // Category 24 is a product card with an ask action. It is checked in getItemResourceId and
        // getView before any direction-based layout.
        return chat.getChatCategory() == 24;
    }
    
     /**
      * Outgoing rows hide the name and show the current user's avatar. Incoming rows show the
      * peer's name and avatar and open user details on an avatar click. Picasso loads every remote
      * avatar, cropped to 200x200, with the default image on error.
      */
     private void showFriendInfo(final int position){
    	 CircleImageView imgAvatar = (CircleImageView) convertView.findViewById(R.id.chat_item_avatar);
    	 TextView txtName = (TextView) convertView.findViewById(R.id.tv_username);
         
    	 // A chatAction of 1 is an outgoing message. Any other value here is treated as incoming.
    	 if(chat.getChatAction() == 1){
    		 txtName.setVisibility(View.GONE);
    		 // For the current user, the bind record avatar wins over the profile avatar. This
    		 // lookup runs again for every outgoing row that is built.
    		 BindInfo bindInfoClient = companyBindInfoProvider.findBindInfo(PacketDigest.instance().getUserId());
             // Only when neither source has an avatar is the bundled default image set directly,
             // without a network load.
             if ((bindInfoClient == null || TextUtils.isEmpty(bindInfoClient.getAvater()))
                     && TextUtils.isEmpty(myInfo.getAvatar())) {
                 imgAvatar.setImageResource(R.drawable.ic_default_user);
             }else{
            	 if(bindInfoClient != null && !TextUtils.isEmpty(bindInfoClient.getAvater())){
            		 Picasso.with(mContext).load(bindInfoClient.getAvater())
                     .resize(200, 200)
                     .centerCrop().error(R.drawable.ic_default_user)
                     .into(imgAvatar);
            	 }else{
	                 Picasso.with(mContext).load(myInfo.getAvatar())
	                         .resize(200, 200)
	                         .centerCrop().error(R.drawable.ic_default_user)
	                         .into(imgAvatar);
            	 }
             }
    	 }else{
	    	 final int userId = chat.getUserId();
	    	 // FEEDBACK_ID conversations get the fixed system avatar. The method returns before
	    	 // the name is set or the click handler is attached.
	    	 if (userId == Constants.FEEDBACK_ID)
	         {
	             imgAvatar.setImageResource(R.drawable.ic_system_news);
	             return;
	         }
	         //获取用户名等信息
	         String userName = CommonUtil.displayName(userInfo);
             // The name prefers the bind record's company, then its linkman, and only then the
             // display name from userInfo. If all are empty, the name view is hidden.
             if(bindInfo != null
                     && (!TextUtils.isEmpty(bindInfo.getLinkman())
                       || !TextUtils.isEmpty(bindInfo.getCompany()))){
                 if(!TextUtils.isEmpty(bindInfo.getCompany())){
                     txtName.setText(bindInfo.getCompany());
                 }else{
                     txtName.setText(bindInfo.getLinkman());
                 }
             }else{
                 if(userName == null || userName.isEmpty()){
                     txtName.setVisibility(View.GONE);
                 }else{
                     txtName.setVisibility(View.VISIBLE);
                     txtName.setText(userName);
                 }
             }

             // The same avatar preference as the outgoing side, but using the peer's bind record
             // and userInfo.
             if ((bindInfo == null || TextUtils.isEmpty(bindInfo.getAvater()))
                     && TextUtils.isEmpty(userInfo.getAvatar())) {
                 imgAvatar.setImageResource(R.drawable.ic_default_user);
             }else{
                 if(bindInfo != null && !TextUtils.isEmpty(bindInfo.getAvater())){
                     Picasso.with(mContext).load(bindInfo.getAvater())
                                 .resize(200, 200)
                                 .centerCrop().error(R.drawable.ic_default_user)
                                 .into(imgAvatar);
                 }else{
                     Picasso.with(mContext).load(userInfo.getAvatar())
                             .resize(200, 200)
                             .centerCrop().error(R.drawable.ic_default_user)
                             .into(imgAvatar);
                 }
             }
             // userId was captured as a final local, so the click uses this row's sender even
             // after the chat field has moved on.
             imgAvatar.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v)
             {
                 jumpUserDetailsActivity(userId);
             }
         });
    	 }
    }
    
    private void showContent(Chat chat)
    {
        ImageView imgviewChatDecorate = (ImageView) convertView.findViewById(R.id.chat_item_type_img);
        //获取是否添加朋友按钮
		btnFriendsAdd = (Button) convertView.findViewById(R.id.chat_item_btn);
        // Dispatches on the category byte. Categories not listed here leave the inflated layout
        // with its default content.
        byte chatCategory = chat.getChatCategory();
        switch (chatCategory)
        {
            case 1:
            	showTextContent();
                // Category 1 text that contains an img tag shows both parts: showTextContent
                // strips the tags, and showPictureContent loads the images into the web-picture
                // layout.
                if(isWebPic()){
                    showPictureContent();
                }
                break;
            case 2:
            	showPictureContent();
                break;
            case 3:
            	showRecordContent();
                break;
            case 4:
            case 5:
            case 6:
                showTextContent();
                break;
            case 13:
                showTextWrapContent();
                break;
            case 14:
                showFriendsAddContent();
                break;
            case 20:
                showGroupAddContent();
                break;
            case 23:
                showProductInfoContent();
                break;
            case 25:
                showVisitRemindContent(chat);
                break;
            case 26:
                showRecomendToFriendContent(chat);
                break;
            case 27:
                showShareContent();
                break;
        }
    }

    /**
     * Content is JSON for a recommended user card. Gson fills RecomentFriend, and the views are
     * set in order. Any exception is printed, and the card stays as filled so far.
     */
    private void showRecomendToFriendContent(Chat chat){
        Gson gson = new Gson();
        FrameLayout layoutContent = (FrameLayout) convertView.findViewById(R.id.chatlayout);
        ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        ImageView imgSex = (ImageView) convertView.findViewById(R.id.imgSex);
        TextView txtAcount =  (TextView) convertView.findViewById(R.id.txtAcount);
        TextView txtIntroduce = (TextView) convertView.findViewById(R.id.txtIntroduce);

        try{
            // Reads the chat field, not the parameter. Both refer to the same message when called
            // from showContent.
            final RecomentFriend recomendFriend = gson.fromJson(this.chat.getContent(), RecomentFriend.class);
            ImageLoader.instance().showImageAsyn(imgAvatar, recomendFriend.getAvatar(),R.mipmap.no_setting_user_avatar_bg,10000);
            txtName.setText(recomendFriend.getName());
            // Only the Male value gets the male icon. Every other sex value, including unknown
            // ones, gets the female icon.
            if (recomendFriend.getSex() == SexTypes.Male.getValue())
                imgSex.setBackgroundResource(R.mipmap.male_img);
            else
                imgSex.setBackgroundResource(R.mipmap.female_img);
            // The account line is the friend_add_hint string, a colon, and the account number.
            txtAcount.setText(mContext.getResources().getString(R.string.friend_add_hint)+":"+recomendFriend.getAcount());
            txtIntroduce.setText(recomendFriend.getIntroduce());
            layoutContent.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v){
                    jumpUserActivityFrom(recomendFriend.getAcount());
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void jumpUserActivityFrom(int acount){
    }

    /**
     * Content is JSON for a visit reminder. The text is followed by a link, and an ask-to-chat
     * button reflects chatAsk and overflow state.
     */
    private void showVisitRemindContent(final Chat visitChat){
        final Button btn_ask_chat = (Button) convertView.findViewById(R.id.bt_ask_chat);
        viewChatContent = (TextView) convertView.findViewById(R.id.chat_item_cnt);

        Gson gson = new Gson();
        VisitRemind visitRemind = null;
        try {
            visitRemind = gson.fromJson(chat.getContent(), VisitRemind.class);
            // The html field holds a URL-encoded link, which is decoded as UTF-8 before display.
            String visitObj = URLDecoder.decode(visitRemind.getHtml(),"utf-8");
            viewChatContent.setText(visitRemind.getText()+","+visitRemind.getTitle()+visitObj);
            // The decoded link is quoted as a literal regex, so Linkify turns only that exact
            // substring into a link.
            Pattern pattern = Pattern.compile(Pattern.quote(visitObj));
            Linkify.addLinks(viewChatContent, pattern, visitObj.contains("http://")?"http":"https");
            viewChatContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stops before the button setup when no reminder object is available.
        if(visitRemind == null){
            return;
        }
        // A chatAsk of 0 means not asked yet. The overflow field then decides whether the request
        // can be sent or only shows a toast.
        if(visitChat.getChatAsk() == 0) {
            if (TextUtils.isEmpty(visitRemind.getOverFlowVisitor())) {
                btn_ask_chat.setBackground(mContext.getResources().getDrawable(R.drawable.friend_search_btn));
                btn_ask_chat.setText(R.string.ask_chat);
                final VisitRemind finalVisitRemind = visitRemind;
                // Sends the request, stores chatAsk 1 for this row and tells ChatActivity to hide
                // the button. It then clears its own listener so a second tap sends nothing more.
                btn_ask_chat.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareOperate.sendChatAsk(mContext,finalVisitRemind.getVisitorCookieID());
                        new ChatDataProvider(mContext).updateChatAskStatus(visitChat.getId(),visitChat.getChatId(),1);
                        ((ChatActivity)mContext).hideChatAskBtn(visitChat.getId());
                        btn_ask_chat.setOnClickListener(null);
                    }
                });

            }else{
                btn_ask_chat.setBackground(mContext.getResources().getDrawable(R.drawable.friend_search_click_yet_bg));
                btn_ask_chat.setText(R.string.ask_chat);
                btn_ask_chat.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIToast.showShortToast(R.string.ask_chat_over);
                    }
                });
            }
        }else{
            // A non-zero chatAsk shows the already-asked label with no click action.
            btn_ask_chat.setBackground(mContext.getResources().getDrawable(R.drawable.friend_search_click_yet_bg));
            btn_ask_chat.setText(R.string.ask_chat_yet);
            btn_ask_chat.setOnClickListener(null);
        }
    }
    
    private void showTime()
    {
         // Formats the createTime of the current chat field into the row's time view.
         String chatTime = CommonUtil.getTimeFormat(chat.getCreateTime());
         TextView txtTime = (TextView) convertView.findViewById(R.id.chat_item_time);
         txtTime.setText(chatTime);
    }
    
    /**
     * Builds the text body for category 1 and categories 4 to 6. It first handles the special
     * welcome and visitor-source texts, then file-link text. All other text goes through an image
     * getter that sizes inline pictures to fit the screen.
     */
    private void showTextContent()
    {
    	String html = chat.getContent();
		viewChatContent = (TextView) convertView.findViewById(R.id.chat_item_cnt);
		// The same welcome replacement as in showSysMsg. If the expected character is missing, the
		// method returns before the text view is filled.
		if(chat.getChatType() == 1
                && userInfo.getUserId() == Constants.FEEDBACK_ID
                && html.contains("菩提行愿客服")){
            int index = html.indexOf("欢");
            if(index == -1){
                return;
            }else{
                String register_success_tip = mContext.getString(R.string.register_success_tip1);
                html = String.format(register_success_tip, mContext.getString(R.string.app_name));
            }
        }
		// The matcher reads the html before the img tags are stripped. m.find() is only evaluated
		// when a visitor-source prefix matched, because && short-circuits.
		Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(html);
        String html1 = html;
        if(isWebPic()){
            // Inline img tags are removed because showPictureContent draws those images as
            // separate views.
            html1 = html1.replaceAll("<img.*src\\s*=\\s*(.*?)[^>]*?>","");
        }

        // Visitor-source prompts are rebuilt as one link that points at the first URL found in the
        // message.
        if((html1.startsWith("系统提示：查看游客地址") || html1.startsWith("系统提示：查看游客访问来源")) && m.find()) {
            Spanned htmlSpan = Html.fromHtml("系统提示：<a href=\""
                    + m.group() + "\"  target=\"_blank\" style=\"color:blue;\">查看游客访问来源</a>");
            viewChatContent.setText(htmlSpan);
            viewChatContent.setMovementMethod(WebLinkMethod.getInstance(mContext));
        } else {
            // File-link messages keep their own anchors and use the standard LinkMovementMethod
            // instead of WebLinkMethod.
            if (html1.contains("【文件】 点击")) {
                Spanned htmlSpan = Html.fromHtml(html1.replaceAll("\"", "'").replaceAll("“","'"));
                viewChatContent.setText(htmlSpan);
                viewChatContent.setMovementMethod(new LinkMovementMethod());
            } else {
                // The widest inline image is the screen width minus 80 dp on each side. For
                // example, on a 1080 px screen at density 3, the padding is 240 px and the maximum
                // is 600 px.
                int padding = ResHelper.dipToPx(mContext, 80);
                final int maxwidth = AndroidUtil.getWidth(mContext) - padding * 2;
                ImageGetter imgGetter = new ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // Only sources that match WEB_URL are loaded. Anything else gets the
                        // default image drawable.
                        if (Patterns.WEB_URL.matcher(source).matches()) {
                            try {
                                // loadImageAsyn hands back a bitmap or null here. A null makes
                                // getWidth throw, and the catch below then returns the default
                                // drawable instead.
                                Bitmap bitmap = ImageLoader.instance().loadImageAsyn(source, 0, new ImageCallback() {

                                    @Override
                                    public void loadImage(String url, Bitmap bitmap) {
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                });
                                Drawable drawable = new BitmapDrawable(bitmap);
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();

                                // Scales down proportionally to the maximum width. For example,
                                // 1200x800 with a 600 px maximum becomes 600x400.
                                if (width > maxwidth) {
                                    height = height * maxwidth / width;
                                    width = maxwidth;
                                }
                                // A zero or negative size falls back to the drawable's own minimum
                                // bounds.
                                if (width > 0 && height > 0) {
                                    drawable.setBounds(0, 0, width, height);
                                } else {
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                }
                                return drawable;
                            } catch (Exception e) {
                                return mContext.getResources().getDrawable(R.drawable.ic_default_user);
                            }
                        } else {
                            return mContext.getResources().getDrawable(R.drawable.ic_default_user);
                        }

                    }
                };
                Spanned htmlSpan = Html.fromHtml(html1.replaceAll("\"", "'").replaceAll("“", "'"), imgGetter, null);
                viewChatContent.setText(htmlSpan);
                viewChatContent.setMovementMethod(WebLinkMethod.getInstance(mContext));
            }
        }
     }

    /**
     * Parses the JSON after the quotation-sheet prefix into Quoted and fills the sheet from its
     * first Detail entry. Any exception, from parsing or from a missing view, is swallowed, and
     * the fields set so far remain.
     */
    private void showQuoted(String json){
        try{
            ConstraintHeightListView listView = (ConstraintHeightListView)convertView.findViewById(R.id.lv_product);
            LinearLayout ll_product = (LinearLayout)convertView.findViewById(R.id.ll_product);
            LinearLayout ll_total =  (LinearLayout)convertView.findViewById(R.id.ll_total);
            TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            TextView tv_freight = (TextView)convertView.findViewById(R.id.tv_freight);
            TextView tv_requirement = (TextView)convertView.findViewById(R.id.tv_requirement);
            TextView tv_invoice = (TextView)convertView.findViewById(R.id.tv_invoice);
            TextView tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            TextView tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            TextView tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            TextView tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            TextView tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            TextView tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);

            Gson gson = new Gson();
            Quoted quoted = gson.fromJson(json,Quoted.class);
            // An empty Detail list leaves every sheet field as inflated.
            if(quoted.Detail.size() > 0){

                final Quoted.DetailBeanX bean = quoted.Detail.get(0);

                // The detail link opens a page on Constants.site_Domain keyed by the first entry's
                // quote id.
                tv_detail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, WebXxActivity.class);
                        intent.putExtra("url","https://www."+ Constants.site_Domain+"/PurchasManage/DefaultApp.aspx?Inquiry_quotationDetail&id="+bean.getQuoteID());
                        mContext.startActivity(intent);
                    }
                });

                tv_address.setText(bean.getStradderssName());
                tv_freight.setText("￥"+bean.getStrFreight());
                tv_total.setText("￥"+bean.getStrTotal());
                String strBidRequirement = bean.getStrBidRequirement();
                // Any 1 in the requirement string shows the yes label, and anything else shows no.
                strBidRequirement = strBidRequirement.contains("1")?"是":"否";
                tv_requirement.setText(strBidRequirement);

                // Invoice text defaults to the no-invoice label. A 1 anywhere picks the first
                // invoice label, and otherwise a 2 picks the second.
                String invoiceName = "不用发票";
                String strInvoiceType = bean.getStrInvoiceType();
                if (strInvoiceType.contains("1"))
                    invoiceName = "增值税普通发票";
                else if (strInvoiceType.contains("2"))
                    invoiceName = "增值专用税发票";
                tv_invoice.setText(invoiceName);

                // More than one product shows the scrolling list, the item count and the total.
                // One product uses the single-item panel. Zero products show that panel with its
                // inflated defaults.
                if(bean.getInquiryProInfo().Detail.size() > 1){
                    ll_product.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    ll_total.setVisibility(View.VISIBLE);
                    tv_amount.setText(String.valueOf(bean.getInquiryProInfo().Detail.size()));
                    tv_total_price.setText(bean.getStrTotal());
                    QuotedAdapter adapter = new QuotedAdapter(mContext, bean.getInquiryProInfo().Detail);
                    listView.setAdapter(adapter);
                }else{
                    ll_product.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    ll_total.setVisibility(View.GONE);
                    if(bean.getInquiryProInfo().Detail.size() > 0){
                        Quoted.DetailBeanX.InquiryProInfoBean.DetailBean productBean = bean.getInquiryProInfo().Detail.get(0);
                        tv_product_name.setText(productBean.getTitle());
                        tv_price.setText("￥"+productBean.getPrice()+"/"+productBean.getUnit());
                        tv_nums.setText(productBean.getAmount()+productBean.getUnit());
                    }
                }
            }
        }catch(Exception ex){
        }
    }

    /**
     * Only style 2 rows are filled. A content containing the character 4 shows the invitation
     * text, and the agree button then sends the add-to-chatroom command for this chat id. Any
     * other content leaves the row unchanged.
     */
    private void showGroupAddContent()
    {
        if (chat.getStyle() != 2)
            return;
        viewChatContent = (TextView)convertView.findViewById(R.id.chat_item_cnt);
        final Chat groupChat = chat;
        String template = null;
        // btnFriendsAdd was looked up by showContent just before. showBtnStatus runs afterwards
        // and may still change its look and visibility.
        if(chat.getContent().contains("4")){
            template = "群邀请信息，是否同意？";
            btnFriendsAdd.setText(R.string.agree);
            btnFriendsAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareOperate.chatroomAddToCmd(mContext,groupChat.getChatId());
                }
            });
        }
        if (template == null) return;
        SpannableString sb = new SpannableString(template);
        viewChatContent.setText(smilesManager.formatSmilesSpannableString(sb));
    }

    /**
     * Only style 2 rows are filled. The content is JSON whose action field picks the text and the
     * button behavior. A JSON error is printed and leaves the text unset.
     */
    private void showFriendsAddContent()
    {
       if (chat.getStyle() != 2)
           return;
       viewChatContent = (TextView)convertView.findViewById(R.id.chat_item_cnt);
       String content = chat.getContent();
       final Chat rowChat = chat;
       JSONObject json;  
        
       String template = null;
        
       try
       {
           json = new JSONObject(content);
           int action = json.getInt("action");
           // Action 1 asks the other user to follow back. The button only gets a click action
           // while the sender is not already a friend.
           if (action == 1){
               template = "由于我们不是好友，所以您无法给我发送信 息。是否加我为好友？";
               btnFriendsAdd.setText(R.string.friend_attention);
               if(!friendDataProvider.isFriend(chat.getUserId())){
                   btnFriendsAdd.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           ShareOperate.sendAddAttentionCmd(mContext, rowChat.getChatId(), "");
                       }
                   });
               }
           }
           else if (action == 2){
               // Action 2 is an incoming friend request, and a non-empty remark is added on a new
               // line. Agree only works while the sender is not a friend and friendStatus is 1.
               // Otherwise its listener is cleared.
               String remark = json.getString("remark");
               if(TextUtils.isEmpty(remark)){
                   template = "我想加您为好友，是否同意？";
               }else{
                   template = "我想加您为好友，是否同意？\n备注消息："+remark;
               }
               btnFriendsAdd.setText(R.string.agree);
               if(!friendDataProvider.isFriend(chat.getUserId())
                       && chat.getFriendStatus() == 1){
                   btnFriendsAdd.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           ShareOperate.sendFriendAddPassedCmd(mContext, rowChat.getChatId());
                       }
                   });
               }else{
                   btnFriendsAdd.setOnClickListener(null);
               }
           }
           else if (action == 3){
               template = "现在我们是好友了，经常聊聊吧！";
               // Action 3 means the friendship is done, so the pending request for this sender is
               // deleted. That deletion happens each time the row is built.
               friendRequestDataProvider.delete(chat.getUserId());
           }
       }
       catch (JSONException e)
       {
           e.printStackTrace();
       }
       
       if (template == null) return;
       SpannableString sb = new SpannableString(template);
       viewChatContent.setText(smilesManager.formatSmilesSpannableString(sb));
    }
    
    /**
     * Content is a comma-separated product record. Field 0 is the image URL and field 1 the
     * introduction. Field 6, when present, is the price. Fields 3 to 5 build the link opened on
     * tap.
     */
    private void showProductInfoContent()
    {
    	imgviewProduct = (ImageView)convertView.findViewById(R.id.iv_product);
    	viewIntroduce = (TextView)convertView.findViewById(R.id.tv_introduce);
        viewPrice = (TextView)convertView.findViewById(R.id.tv_price);
        LinearLayout layoutWebInfo = (LinearLayout) convertView.findViewById(R.id.ll_webInfo);
      	// A limit of -1 keeps trailing empty fields, so positions stay fixed even when the last
      	// values are blank.
      	final String[] infos = chat.getContent().split(",",-1);
      	if(infos.length > 1){
      		viewIntroduce.setText(infos[1]);
      		// With seven or more fields, field 6 is shown. Otherwise the price shows the fixed
      		// negotiable label.
      		if(infos.length > 6){
      			viewPrice.setText(infos[6]);
      		}else{
      			viewPrice.setText("面议");
      		}
      		// An empty image field loads the bundled placeholder through Picasso, so both paths
      		// get the same 200x200 resize.
      		if(!TextUtils.isEmpty(infos[0])){
      			Picasso.with(mContext).load(infos[0])
                .resize(200, 200)
                .error(R.mipmap.default_picture)
                .into(imgviewProduct);
      		}else{
      			Picasso.with(mContext).load(R.mipmap.default_picture)
                  .resize(200, 200)
                  .error(R.mipmap.default_picture)
                  .into(imgviewProduct);	
      		}
      	}
      	layoutWebInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	// The link needs at least 5 fields. A path in field 3 without /used_ also needs
            	// field 5, so records with fewer than 6 fields do nothing on tap.
            	if(infos.length < 5 || (infos.length < 6 && !infos[3].contains("/used_"))){
            		return;
            	}
            	// Paths with /used_ open the used-item page built from field 4. Other paths open
            	// the product page built from fields 5 and 4.
            	if(infos[3].contains("/used_")){
            		Intent intent = new Intent(mContext, WebXxActivity.class);
                    intent.putExtra("url", "https://m."+Constants.site_Domain+"/app/shop/used/detail/"+infos[4]+".html");
                    intent.putExtra("ftitle","产品");
                    mContext.startActivity(intent);
            	}else{
                  Intent intent = new Intent(mContext, WebXxActivity.class);
                  intent.putExtra("url", "https://m."+Constants.site_Domain+"/st"+infos[5]+"/product_"+infos[4]+".html");
                  intent.putExtra("ftitle","产品");
                  mContext.startActivity(intent);
            	}
            }
        });
    }
    
    /**
     * Reuses the product card, then wires the ask text to ChatActivity.sendSmsProductAsk with this
     * row's position.
     */
    private void showProductAskContent(final int position)
    {
        showProductInfoContent();
        TextView tvAsk = (TextView)convertView.findViewById(R.id.tv_ask);
        LinearLayout layoutAsk = (LinearLayout)convertView.findViewById(R.id.ll_ask);
        tvAsk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((ChatActivity) mContext).sendSmsProductAsk(position);
            }
        });
    }
    
    /**
     * Only style 1 rows are filled. Content is JSON with Id, Target, Text and Photo. The text is
     * shown with smileys, and a thumbnail is sized to at most half the screen width.
     */
    private void showTextWrapContent()
    {
    	if (chat.getStyle() != 1)
             return;
        viewChatContent = (TextView)convertView.findViewById(R.id.chat_item_cnt);
    	imgviewChatContent = (ImageView)convertView.findViewById(R.id.chat_item_cnt_picture);
    	String content = chat.getContent();
         
        long shareUserId = 0;
        int friendStatus = 0;
        String friendView = null;
        String picUrl = null;
        
        try
        {
            // A missing key makes getInt or getString throw. The row then stays as inflated.
            JSONObject json = new JSONObject(content);
            
            shareUserId = json.getInt("Id");
            friendStatus = json.getInt("Target");
            friendView = json.getString("Text");
            picUrl = json.getString("Photo");
        }
        catch (JSONException e)
        {
            return;
        }
        
        // Requires a positive Id and a positive Target, non-empty Text and a non-blank Photo.
        // Otherwise nothing is shown.
        if (shareUserId < 1 || friendStatus < 1 || StringUtils.isEmpty(friendView) || StringUtils.isBlank(picUrl))
            return; 
        
        SpannableString sb = new SpannableString(friendView);
        viewChatContent.setText(smilesManager.formatSmilesSpannableString(sb));
        
         String smallUrl = FileManager.getInstance().getSmallPictureUrl(picUrl);
         // A cache miss returns null, and the callback later posts to handler. That refresh calls
         // getView again, which then finds the bitmap.
         Bitmap bitmap = ImageLoader.instance().loadImageAsyn(smallUrl,90000, new ImageCallback()
         {
             @Override
            public void loadImage(String pictureUrl, Bitmap bitmap)
            {
                if (bitmap != null)
                    handler.sendEmptyMessage(0);
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
         });
         // Until the image is available, the default picture is shown and no size or click
         // handling is applied.
         if (bitmap == null) {
        	 imgviewChatContent.setImageResource(R.mipmap.default_picture);
        	 return;
         }   
         ViewGroup.LayoutParams layoutParams = imgviewChatContent.getLayoutParams();
         int w = bitmap.getWidth();
         int h = bitmap.getHeight();
         // For example, with a 1080 px screen the target is 540. An 800x600 image becomes 540x405,
         // and a 600x900 image becomes 360x540.
         int targetWidth = screenWidth/2;//1/2屏幕宽度
         int percent1 = targetWidth * h;
         int percent2 = targetWidth * w;
         // h > w counts as a tall image, so a square image takes the wide branch.
         boolean isBigPicture = h > w;  //长图
         int targetH = 0;
         int targetW = 0;
         if(!isBigPicture && w > targetWidth){
         	targetW = targetWidth;
             targetH = percent1 / w;
         }else if(isBigPicture && h > targetWidth) {
         	targetH = targetWidth;
             targetW = percent2/h;
         }
         // Images already within the target keep their natural size, because both target values
         // stay 0.
         if(targetH >= 1 && targetW >= 1){
         	w = targetW;
         	h = targetH;
         }
         layoutParams.width = w;
         layoutParams.height = h;
         imgviewChatContent.setLayoutParams(layoutParams);
         
         imgviewChatContent.setImageBitmap(bitmap);
         imgviewChatContent.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v)
             {
              
             }
         });
     }

    /**
     * Parses the content with BaseShare.GetObj and fills the share card's image, title and text. A
     * failure is printed and leaves the card as inflated.
     */
    private void showShareContent(){
        ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        TextView txtIntroduce = (TextView) convertView.findViewById(R.id.txtIntroduce);

        try{
           BaseShare shareInfo =  BaseShare.GetObj(chat.getContent());

            ImageLoader.instance().showImageAsyn(imgAvatar, shareInfo.getImageUrl(), R.mipmap.ic_launcher, 10000);
            txtName.setText(shareInfo.getTitle());
            txtIntroduce.setText(shareInfo.getText());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Plain picture rows load one image from the content URL. Web-picture rows extract every img
     * src and give the first image the layout's picture view. Each later image gets a new
     * ImageView added to chatwebpic.
     */
    private void showPictureContent()
    {
         imgviewChatContent = (ImageView)convertView.findViewById(R.id.chat_item_cnt_picture);
         layoutProgress = (RelativeLayout) convertView.findViewById(R.id.chat_item_progress);
         txtPercent = (TextView) convertView.findViewById(R.id.percent);
         FileManager.getInstance();
         LogUtil.v(chat.getContent()+" chat picture url" );
         String picUrl = chat.getContent();
         // The same img test as isWebPic, but matched here case-insensitively.
         if(isWebPic()){
             LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.chatwebpic);
             String regex = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
             String quote = null;
             List<String> list = new ArrayList<>();
             if (list.size() > 0){
                 list.clear();
             }
             Pattern pcompile = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
             Matcher matcher = pcompile.matcher(picUrl);
             while (matcher.find()) {
                 quote = matcher.group();
                 // Takes the src value after an optional double quote, up to the next double
                 // quote, > or whitespace. There may be several values per tag.
                 Pattern p = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
                 Matcher m = p.matcher(quote);
                 while (m.find()) {
                     list.add(m.group(1));
                 }
             }
             // If any image is not cached yet, the main picture shows the default and the method
             // returns. Images after it are skipped until the loader's refresh rebuilds the row.
             for(int i=0;i<list.size();i++){
                 ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imgviewChatContent.getLayoutParams());
                 String picUrl1 = list.get(i);
                 // Values longer than two characters lose their first and last character.
                 if(picUrl1.length()>2){
                     picUrl1 = picUrl1.substring(1,picUrl1.length()-1);
                 }
                 if(picUrl1.contains("http://img")){
                     picUrl1 = picUrl1.replaceAll("http:","https:");
                 }
                 Bitmap bitmap = ImageLoader.instance().loadImageAsyn(picUrl1, 0, new ImageCallback()
                 {
                     @Override
                     public void loadImage(String pictureUrl, Bitmap bitmap)
                     {
                         if (bitmap != null)
                             handler.sendEmptyMessage(0);
                         if (bitmap != null && !bitmap.isRecycled())
                         {
                             bitmap.recycle();
                         }
                     }
                 });
                 if (bitmap == null) {
                     imgviewChatContent.setImageResource(R.mipmap.default_picture);
                     return;
                 }
                 // The first image fills the existing view and sets its size. Later ones copy that
                 // view's current layout params into new views, and each opens
                 // ChatActivity.lookPicture with its own URL.
                 if(i == 0){
                     adaptationImageView(imgviewChatContent,bitmap);
                     final String finalPicUrl = picUrl1;
                     imgviewChatContent.setOnClickListener(new OnClickListener() {
                         @Override
                         public void onClick(View v)
                         {
                             if (mContext instanceof ChatActivity)
                             {
                                 ((ChatActivity) mContext).lookPicture(finalPicUrl);
                             }
                         }
                     });
                 }else{
                     ImageView imageView = new ImageView(mContext);
                     imageView.setLayoutParams(layoutParams);
                     layout.addView(imageView);
                     final String finalPicUrl = picUrl1;
                     imageView.setOnClickListener(new OnClickListener() {
                         @Override
                         public void onClick(View v)
                         {
                             if (mContext instanceof ChatActivity)
                             {
                                 ((ChatActivity) mContext).lookPicture(finalPicUrl);
                             }
                         }
                     });
                     adaptationImageView(imageView, bitmap);
                 }
             }
         }else{
             Bitmap bitmap = ImageLoader.instance().loadImageAsyn(picUrl, 0, new ImageCallback()
             {
                 @Override
                 public void loadImage(String pictureUrl, Bitmap bitmap)
                 {
                     if (bitmap != null)
                         handler.sendEmptyMessage(0);
                     if (bitmap != null && !bitmap.isRecycled())
                     {
                         bitmap.recycle();
                     }
                 }
             });
             if (bitmap == null) {
                 imgviewChatContent.setImageResource(R.mipmap.default_picture);
                 return;
             }
             adaptationImageView(imgviewChatContent,bitmap);
         }
           
     }

     /**
      * Fits the bitmap inside the view's maxWidth while keeping the aspect ratio. Wide images are
      * limited by width, and tall images by height. For example, with a maximum of 400, 800x600
      * becomes 400x300 and 600x900 becomes 266x400. The upload overlay is then refreshed.
      */
     private void adaptationImageView(ImageView imgviewChatContent,Bitmap bitmap){
         ViewGroup.LayoutParams layoutParams = imgviewChatContent.getLayoutParams();
         int w = bitmap.getWidth();
         int h = bitmap.getHeight();
         int targetWidth =  imgviewChatContent.getMaxWidth();
         int targetHeight = targetWidth;
         int percent1 = targetWidth * h;
         int percent2 = targetWidth * w;
         boolean isBigPicture = h > w;  //长图
         int targetH = 0;
         int targetW = 0;
         if(!isBigPicture && w > targetWidth){
             targetW = targetWidth;
             targetH = percent1 / w;
         }else if (isBigPicture && h > targetHeight){
             targetH = targetWidth;
             targetW = percent2/h;
         }
         // Images already within the limit keep their own size, because both targets stay 0.
         if(targetH >= 1 && targetW >= 1){
             w = targetW;
             h = targetH;
         }
         layoutParams.width = w;
         layoutParams.height = h;
         imgviewChatContent.setLayoutParams(layoutParams);
         imgviewChatContent.setImageBitmap(bitmap);
         showUploadProgress();
     }
    
     /**
      * Draws its bitmap field at the top-left corner with the drawable's paint. It draws nothing
      * while the field is null.
      */
     public class URLDrawable extends BitmapDrawable{  
         protected Bitmap bitmap;  
       
        @Override
        public void draw(Canvas canvas)
        {
        	if (bitmap != null)  
        	{
                 canvas.drawBitmap(bitmap, 0, 0, getPaint());
             }  
        }
     }  

    /**
     * FileLoader calls this when a file finishes loading. The rebuild then lets voice rows find
     * the cached recording.
     */
    @Override
    public void loadFile()
    {
        notifyDataSetChanged();
    }

    private void jumpUserDetailsActivity(int userId){
    }

    /**
     * The overlay is hidden when no progress is tracked, the upload is finished, the message is
     * more than 120000 ms (two minutes) old, or its status is 0.
     */
    private void showUploadProgress(){
         if(layoutProgress == null || txtPercent == null)
             return;
         long id = chat.getId();
         Progress progress = UploadProgress.getChatUploadProgress(id);
         // The age check stops a stale entry from showing progress forever after an interrupted
         // upload.
         if(progress == null || progress.uploadOver ||
                 (chat.getCreateTime() + 120000L) < System.currentTimeMillis() || chat.getStatus() == 0 ){
             layoutProgress.setVisibility(View.GONE);
         }else{
             layoutProgress.setVisibility(View.VISIBLE);
             txtPercent.setVisibility(View.VISIBLE);
             // The ##% pattern multiplies by 100. For example, 512 of 2048 bytes gives 0.25, shown
             // as 25%.
             txtPercent.setText(new DecimalFormat("##%").format(progress.sendSize/(double)progress.totalSize));
         }
     }

     /**
      * A playing message shows only the play indicator. Outgoing rows follow upload progress like
      * pictures. Other rows show the duration once the recording is cached, and otherwise start
      * the download with this adapter as the callback.
      */
     private void showRecordContent(){
         TextView txtTime = (TextView) convertView.findViewById(R.id.chat_item_record_time);
         ImageView imgRecord = (ImageView) convertView.findViewById(R.id.chat_item_record_img);
         ProgressBar progLoad = (ProgressBar) convertView.findViewById(R.id.progressBar);
         ProgressBar progPlay = (ProgressBar) convertView.findViewById(R.id.chat_item_record_play);
         TextView txtPercent = (TextView) convertView.findViewById(R.id.percent);
         // A playStatus of 1 marks the message as playing.
         if(chat.getPlayStatus() == 1){
             progLoad.setVisibility(View.GONE);
             progPlay.setVisibility(View.VISIBLE);
             imgRecord.setVisibility(View.GONE);
             txtTime.setVisibility(View.GONE);
         }else{
             // This branch only runs for sent rows whose layout has a percent view. Received rows
             // go to the cache check.
             if(chat.getChatAction() != 2 && txtPercent != null){
                 long id = chat.getId();
                 Progress progress = UploadProgress.getChatUploadProgress(id);
                 if(progress == null || progress.uploadOver ||
                         (chat.getCreateTime() + 120000L) < System.currentTimeMillis() || chat.getStatus() == 0) {
                     progLoad.setVisibility(View.GONE);
                     progPlay.setVisibility(View.GONE);
                     txtPercent.setVisibility(View.GONE);
                     imgRecord.setVisibility(View.VISIBLE);
                     txtTime.setVisibility(View.VISIBLE);
                     txtTime.setText(String.valueOf(chat.getPlayTime())+"\"");
                 }else {
                     progLoad.setVisibility(View.VISIBLE);
                     txtPercent.setVisibility(View.VISIBLE);
                     txtPercent.setText(new DecimalFormat("##%").format(progress.sendSize/(double)progress.totalSize));
                 }
             }else if(FileManager.getCacheReocrd(chat.getContent())){
                 // The cached recording shows the record icon and the play time followed by a
                 // double-quote mark.
                 progLoad.setVisibility(View.GONE);
                 progPlay.setVisibility(View.GONE);
                 imgRecord.setVisibility(View.VISIBLE);
                 txtTime.setVisibility(View.VISIBLE);
                 txtTime.setText(String.valueOf(chat.getPlayTime())+"\"");
             }else{
                 // The load spinner stays until loadFile triggers a rebuild, and the next pass
                 // then finds the file cached.
                 progLoad.setVisibility(View.VISIBLE);
                 FileLoader.instance().loadFileAsyn(chat.getContent(), this);
             }
         }
     }

    /**
     * True when the content holds a lowercase img tag with a src anywhere. Layout selection,
     * showContent, showTextContent and showPictureContent all use it.
     */
    private boolean isWebPic(){
         String regex = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
         Pattern pcompile = Pattern.compile(regex);
         Matcher matcher = pcompile.matcher(chat.getContent());
         if(matcher.find()){
             return true;
         }
         return false;
    }

    //图片加载完成后刷新列表
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
        // The handler is bound to the Looper of the thread that creates the adapter. Image
        // callbacks post an empty message here, so notifyDataSetChanged runs on that thread.
        public void handleMessage(Message msg)
        {
            notifyDataSetChanged();
        }
    };

    /**
     * A friendStatus of 1 shows an active agree button and keeps any listener that
     * showFriendsAddContent set. Category 14 content containing 2 shows a grey agree button with
     * no action. Every other case hides the button.
     */
    private void showBtnStatus(byte category){
        if(btnFriendsAdd == null){
            return;
        }
        if(chat.getFriendStatus() == 1) {
            btnFriendsAdd.setBackground(mContext.getResources().getDrawable(R.drawable.friend_search_btn));
            btnFriendsAdd.setText("同意");
            btnFriendsAdd.setVisibility(View.VISIBLE);
        }else if(category == 14 &&
                chat.getContent().contains("2")){
            // The grey background and the cleared listener mark a request that has already been
            // handled.
            btnFriendsAdd.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
            btnFriendsAdd.setText("同意");
            btnFriendsAdd.setVisibility(View.VISIBLE);
            btnFriendsAdd.setOnClickListener(null);
        }else{
            btnFriendsAdd.setVisibility(View.GONE);
        }
    }
}
