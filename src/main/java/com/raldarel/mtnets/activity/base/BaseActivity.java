package com.raldarel.mtnets.activity.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.GroupSelectActivity;
import com.raldarel.mtnets.activity.LoginActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.SearchUserActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.CheckUpdateInfo;
import com.raldarel.mtnets.service.CurrentActivity;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.download.UpdateAppUtils;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;

import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Superclass of the screens. It sets no layout (QRCodeLoginActivity sets its own before
 * super.onCreate). While a screen is in front it handles FORCE_EXIT and UPDATE_BASEACTIVITY_TALKS,
 * and it carries what the web pages call through JSInterface.
 */
public class BaseActivity extends FragmentActivity {

    private BaseReceiver baseReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        baseReceiver = new BaseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Action.FORCE_EXIT);
        filter.addAction(Constants.Action.UPDATE_BASEACTIVITY_TALKS);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(baseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(baseReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(baseReceiver);
        super.onPause();
    }

    class BaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.Action.FORCE_EXIT.equals(intent.getAction())) {
                showForceExit(intent.getStringExtra("description"));
            } else if (Constants.Action.UPDATE_BASEACTIVITY_TALKS.equals(intent.getAction())) {
                // The conversation list reloads on NOTIFICATION.
                sendBroadcast(new Intent(Constants.Action.NOTIFICATION).setPackage(getPackageName()));
            }
        }
    }

    /**
     * The session has already been dropped; the user is told why and taken to the login screen.
     */
    private void showForceExit(String description) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tip)
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                        finish();
                    }
                })
                .show();
    }

    public void setCurrentActivity(int name) {
        CurrentActivity.setCurrentActivity(name);
    }

    public void setCurrentActivity(int name, int objId) {
        CurrentActivity.setCurrentActivity(name, objId);
    }

    public void toFinish() {
        finish();
    }

    /**
     * The top-right menu: start a group chat, add a friend, and (on the main screen) scan a QR code.
     * JSInterface calls it off the UI thread.
     */
    public void showTOPFunction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.popup_top_function, null);
                final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        switch (v.getId()) {
                            case R.id.tv_top_group_chat:
                                startActivity(new Intent(BaseActivity.this, GroupSelectActivity.class).putExtra("act_id", 1));
                                break;
                            case R.id.tv_top_add_friend:
                                startActivity(new Intent(BaseActivity.this, SearchUserActivity.class));
                                break;
                            case R.id.tv_top_scan:
                                ((MainActivity) BaseActivity.this).toQRScan();
                                break;
                        }
                    }
                };
                view.findViewById(R.id.tv_top_group_chat).setOnClickListener(listener);
                view.findViewById(R.id.tv_top_add_friend).setOnClickListener(listener);
                View scan = view.findViewById(R.id.tv_top_scan);
                scan.setOnClickListener(listener);
                scan.setVisibility(BaseActivity.this instanceof MainActivity ? View.VISIBLE : View.GONE);
                int top = (int) ((Constants.TITLEBARHEIGHT + 48) * getResources().getDisplayMetrics().density);
                popup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, top);
            }
        });
    }

    /**
     * Version check asked for by a web page: the same GetVersion request as at start, offering the
     * update when the server has a newer version.
     */
    public void getNewVersion() {
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead2 + "GetVersion")
                .content("")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        UIToast.showShortToast(R.string.net_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) return;
                        try {
                            JSONObject json = new JSONObject(response.substring(1, response.length() - 1))
                                    .getJSONArray("Detail").getJSONObject(0);
                            CheckUpdateInfo info = new Gson().fromJson(json.toString(), CheckUpdateInfo.class);
                            int localver = CommonUtil.getVerName(BaseActivity.this);
                            String version = info.getNewVersion();
                            if (localver >= CommonUtil.getVerNameCode(version)) {
                                UIToast.showShortToast(R.string.version_newest);
                                return;
                            }
                            UpdateAppUtils
                                    .from(BaseActivity.this)
                                    .serverVersionCode(CommonUtil.getVerNameCode(version))
                                    .serverVersionName(version)
                                    .apkPath(info.getURL())
                                    .updateInfo(info.getRemark())
                                    .isForce(localver < CommonUtil.getVerNameCode(info.getMinVersion()))
                                    .update();
                        } catch (JSONException e) {
                            UIToast.showShortToast(R.string.net_error);
                        }
                    }
                });
    }

    /**
     * Sends the logout request (command 10) to PtyService; its answer comes back as LOGOUT.
     */
    public void Logout() {
        Intent intent = new Intent(Constants.Action.SERVICE);
        intent.setPackage(getPackageName());
        intent.putExtra("command", 10);
        sendBroadcast(intent);
    }

    /**
     * Finishes every screen of the task, then ends the process, as a second back press on the main
     * screen does.
     */
    public void exitOut() {
        finishAffinity();
        System.exit(0);
    }

    /**
     * Opens the chat with a product, as WebFragment.sendProductInfo does. The chat partner's id
     * comes as a String; a non-numeric one is ignored and one's own id only gives a toast.
     */
    public void sendProductInfo(String serviceId, String productName, String productPic, int supply_id, String productLink,
                                int bgChat, int discountEntity, String skuID, String colorID, String sizeID) {
        int product_id;
        try {
            product_id = Integer.parseInt(serviceId);
        } catch (Exception e) {
            return;
        }
        if (isMyId(product_id)) {
            return;
        }
        String productLinkText = "";
        try {
            productLinkText = URLDecoder.decode(productLink, "utf-8");
            productPic = URLDecoder.decode(productPic, "utf-8");
            if (StringUtils.isNotEmpty(productPic)) {
                productPic += ".html";
            }
        } catch (Exception e) {
        }
        String jsonString = sizeID + "," + skuID + "," + colorID + "," + productPic + "," + discountEntity;
        if (bgChat == 1) {
            ShareOperate.jumpChatActivity(this, product_id, (byte) 1, productPic, supply_id, productLinkText, jsonString);
        } else if (discountEntity == 0) {
            ShareOperate.jumpChatActivity(this, product_id, (byte) 1, productPic, supply_id, productLinkText);
        } else {
            ShareOperate.jumpChatActivity(this, product_id, (byte) 1, productLinkText, productPic, jsonString);
        }
    }

    /**
     * Opens the chat with a product card. The arguments line up with sendProductInfo's, with the
     * prices inserted: the partner's id, the title, the page link, then the company id and the
     * name shown in the chat. The card has the fields ChatActivity reads: picture, title, detail,
     * link, id, company and price.
     */
    public void chatNewProduct(String name, String url, String aURL, long minPrice, String maxPrice, int quantity, String unit,
                               int type, String detail, String imageUrls, String source, String videoUrl) {
        int userId;
        try {
            userId = Integer.parseInt(name);
        } catch (Exception e) {
            return;
        }
        if (isMyId(userId)) {
            return;
        }
        String price = StringUtils.isEmpty(maxPrice) ? String.valueOf(minPrice) : minPrice + "-" + maxPrice;
        String product = imageUrls.split(",")[0] + "," + url + "," + detail + "," + aURL + "," + type + ","
                + quantity + "," + price;
        ShareOperate.jumpChatActivity(this, userId, (byte) 1, aURL, quantity, unit, product);
    }

    /**
     * Opens the chat with a company's member, carrying the company page as its url.
     */
    public void companyinConsult(String contactMan, String telephone, String address, String name, String anURL, int memberId,
                                 String memberName, String productName) {
        if (isMyId(memberId)) {
            return;
        }
        ShareOperate.jumpChatActivity(this, memberId, (byte) 1, anURL, memberId, memberName);
    }

    /**
     * Opens the chat about an inquiry with user id, showing name as the partner.
     */
    public void chatNewConsult(String name, String url, String type, long id) {
        if (isMyId((int) id)) {
            return;
        }
        ShareOperate.jumpChatActivity(this, (int) id, (byte) 1, name);
    }

    private boolean isMyId(int userId) {
        if (PacketDigest.instance().getUserId() == userId) {
            UIToast.showShortToast(R.string.is_my_id);
            return true;
        }
        return false;
    }
}
