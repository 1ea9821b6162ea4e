/*
 * Bridges JavaScript in a WebView to the hosting Android screen. Each method carries
 * @JavascriptInterface so page scripts can call it. Most calls forward to the Context given at
 * construction, and the call's effect depends on that object's runtime type: BaseActivity,
 * WebXxActivity or MainActivity. Calls from other hosts are ignored, and a few methods cast
 * without checking. Consult and chat calls need a positive PacketDigest user id and otherwise show
 * the login dialog. History calls write through BrowsingHistoryDataProvider, and chat panel calls
 * go to the static ChatActivity instance.
 */
package com.raldarel.mtnets.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.MySettingCleanActivity;
import com.raldarel.mtnets.activity.WebXxActivity;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.data.bean.BrowsingHistory;
import com.raldarel.mtnets.data.provider.BrowsingHistoryDataProvider;
import com.raldarel.mtnets.fragment.WebFragment;
import com.syrario.core.PacketDigest;

public class JSInterface {
	/**
	 * Host supplied at construction; methods cast it to activity types, so the same page call can
	 * act differently or do nothing depending on which screen created this bridge.
	 */
	private Context mContxt;

	public JSInterface(Context context) {
		mContxt = context;
	}

	@JavascriptInterface
	public void acceptUrl(String str) {
		GetAlertDialog.GetPhotoAlertDialog(mContxt, str);
	}

	@JavascriptInterface
	public void ptAlertUrl(String str) {// 预览图片
		// Same dialog as acceptUrl; the page's string is handed to GetAlertDialog unchanged.
		GetAlertDialog.GetPhotoAlertDialog(mContxt, str);
	}

	@JavascriptInterface
	public void savePtAlertUrl(String url) {// 下载或保存图片
		GetAlertDialog.savePhotoAlertDialog(mContxt, url);
	}

	/**
	 * Requires a BaseActivity host; there is no type check, so any other context makes the cast
	 * throw ClassCastException.
	 */
	@JavascriptInterface
	public void lastUrl() {// 返回上一级
		((BaseActivity) mContxt).finish();
	}

	@JavascriptInterface
	public void checkLogin() {// 是否登录
		// A user id of zero or below counts as logged out; a logged-in user gets no response at
		// all.
		if (PacketDigest.instance().getUserId() <= 0) {
			GetAlertDialog.GetLoginAlertDialog(mContxt);
		}
	}

	@JavascriptInterface
	public void productConsult(String name, String url, String aURL, int quantity, String unit, int type, int detail, String imageUrls,
							   String source, String videoUrl) {// 发送商品信息
		// Same login gate as checkLogin; when logged in but hosted outside a BaseActivity, the
		// call is dropped silently.
		if (PacketDigest.instance().getUserId() > 0) {
			if (mContxt instanceof BaseActivity) {
				((BaseActivity) mContxt).sendProductInfo(name, url, aURL, quantity, unit, type, detail, imageUrls, source, videoUrl);
			}
		} else {
			GetAlertDialog.GetLoginAlertDialog(mContxt);
		}
	}

	@JavascriptInterface
	public void chatNewProduct(String name, String url, String aURL, long minPrice, String maxPrice, int quantity, String unit, int type, String detail,
							   String imageUrls, String source, String videoUrl) {// 发送商品信息
	    if (PacketDigest.instance().getUserId() > 0) {
	        if (mContxt instanceof BaseActivity) {
	            ((BaseActivity) mContxt).chatNewProduct(name, url, aURL, minPrice, maxPrice, quantity, unit, type, detail, imageUrls, source,
	                    videoUrl);
	        }
	    } else {
            GetAlertDialog.GetLoginAlertDialog(mContxt);
	    }
	}

	/**
	 * This 13-argument overload only reaches WebXxActivity and accepts desc, aURL and isNew
	 * without passing them on; its parameter order differs from the 10-argument overload.
	 */
	@JavascriptInterface
	public void productConsult(String name, String url, String aURL, String desc, String price, int type, String unit, int quantity,
							   int effectiveDays, String imageUrls, String source, String videoUrl, int isNew) {// 发送商品信息
		if (PacketDigest.instance().getUserId() > 0) {
			if (mContxt instanceof WebXxActivity) {
				((WebXxActivity) mContxt).sendProductInfo(name, url, price, type, unit, quantity, effectiveDays, imageUrls, source, videoUrl);
			}
		} else {
			GetAlertDialog.GetLoginAlertDialog(mContxt);
		}
	}

	@JavascriptInterface
	public void companyinConsult(String contactMan, String name, String telephone, String address, String anURL, int memberId, String memberName,
								 String productName) {// 发送企业信息
		if (PacketDigest.instance().getUserId() > 0) {
			if (mContxt instanceof BaseActivity) {
				((BaseActivity) mContxt).companyinConsult(contactMan, telephone, address, name, anURL, memberId, memberName, productName);
			}
		} else {
			GetAlertDialog.GetLoginAlertDialog(mContxt);
		}
	}

	@JavascriptInterface
	public void chatNewConsult(String name, String url, String type, long id) {// 发送询盘
	    if (PacketDigest.instance().getUserId() > 0) {
	        if (mContxt instanceof BaseActivity) {
	            ((BaseActivity) mContxt).chatNewConsult(name, url, type, id);
	        }
	    } else {
	        GetAlertDialog.GetLoginAlertDialog(mContxt);
	    }
	}

    @JavascriptInterface
    public void showToast(final String notice) {
        // Toasts must be shown on the UI thread, while bridge calls arrive on a WebView background
        // thread, hence runOnUiThread; the application context keeps the toast independent of the
        // activity, and exceptions are swallowed.
        if (mContxt instanceof BaseActivity) {
            try {
                ((BaseActivity) mContxt).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(BuyerApplication.getContext(), notice, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
            }
        }
    }
    
    @JavascriptInterface
    public void showShare(String title, String remark, String webUrl, String pics) {
        if (mContxt instanceof WebXxActivity) {
            ((WebXxActivity) mContxt).ShowShareView(title, remark, webUrl, pics);
        }else if (mContxt instanceof MainActivity) {
            ((WebFragment)(((MainActivity) mContxt).mLastBottomMenu.getFragment())).ShowShareView(title, remark, webUrl, pics);
        }
    }
    
    @JavascriptInterface
    public void downLoad(String url) {
        // ACTION_VIEW lets the system choose a handler, e.g. a browser for an http link; if no app
        // handles the URI, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContxt.startActivity(intent);
    }

	@JavascriptInterface
	public void toBackHome() {
		// No flags are set, so a new MainActivity is pushed onto the current task rather than
		// returning to an existing one.
		Intent intent = new Intent(mContxt, MainActivity.class);
		mContxt.startActivity(intent);
	}

	@JavascriptInterface
	public void saveUrlHistory(String url, String name, String logoUrl) {
		// Fields are reused: the page's name goes into type, the logo URL into detail, and browse
		// time is the current epoch milliseconds.
		BrowsingHistory bh = new BrowsingHistory();
		bh.setData(url);
		bh.setType(name);
		bh.setDetail(logoUrl);
		bh.setBrowseTime(System.currentTimeMillis());
		new BrowsingHistoryDataProvider(mContxt).addUrlHistory(bh, mContxt);
	}

	@JavascriptInterface
	public void getUrlHistory(String url, String name) {
		if (mContxt instanceof WebXxActivity) {
			((WebXxActivity) mContxt).sendUrlHistory(url, name);
		}
	}

	@JavascriptInterface
	public void getCompanyID() {
		if (mContxt instanceof WebXxActivity) {
			((WebXxActivity) mContxt).getCompanyID();
		}
	}

	@JavascriptInterface
	public void getUrlHistory(String purl, String bannerUrl, int position) {
		// MainActivity receives position; WebXxActivity gets only the two URLs, so position is
		// discarded there.
		if (mContxt instanceof MainActivity) {
			((MainActivity) mContxt).sendUrlHistory(purl, bannerUrl, position);
		}  else if (mContxt instanceof WebXxActivity) {
			((WebXxActivity) mContxt).sendUrlHistory(purl, bannerUrl);
		}
	}

	@JavascriptInterface
	public void deleteUrlHistory(String org, String purl) {
		// Each call builds a fresh provider; deletion is keyed by the page's org and purl values.
		new BrowsingHistoryDataProvider(mContxt).deleteUrlHistory(org, purl, mContxt);
	}

	@JavascriptInterface
	public void deleteUrlData(String org, String purl, String featured) {
		new BrowsingHistoryDataProvider(mContxt).deleteUrlData(org, purl, featured, mContxt);
	}

	@JavascriptInterface
	public void toQRScan() {
		// QR scanning is only reachable from MainActivity; other hosts ignore the call.
		if (mContxt instanceof MainActivity) {
			((MainActivity) mContxt).toQRScan();
		}
	}

	/**
	 * Casts without checking, so it requires a BaseActivity host.
	 */
	@JavascriptInterface
	public void showTOPFunction() {
		((BaseActivity) mContxt).showTOPFunction();
	}
	
	@JavascriptInterface
	public void showBilling(String billing){
		// Uses ChatActivity's static instance, not this bridge's context, so it works from any
		// host while a chat screen exists and is dropped otherwise.
		if(ChatActivity.getInstance() != null){
			ChatActivity.getInstance().showBilling(billing);
		}
	}
	
	@JavascriptInterface
	public void showAddress(String address){
		if(ChatActivity.getInstance() != null){
			ChatActivity.getInstance().showAddress(address);
		}
	}
	
	@JavascriptInterface
	public void showUserCard(String userCard){
		if(ChatActivity.getInstance() != null){
			ChatActivity.getInstance().showUserCard(userCard);
		}
	}

	/**
	 * 检查更新APP
	 */
	@JavascriptInterface
	public void Getversion(){
		// Unlike Updateversion, this checks the host type first, so non-BaseActivity hosts are
		// ignored instead of throwing.
		if(mContxt instanceof BaseActivity) {
			((BaseActivity) mContxt).getNewVersion();
		}
	}
	/**
	 *  点击更新APP
	 */
	@JavascriptInterface
	public void Updateversion(){
		((BaseActivity) mContxt).getNewVersion();
	}
	/**
	 * 清理缓存
	 */
	@JavascriptInterface
	public void CacheCleaner(){
		// Opens the cache-cleaning screen; no type check is needed because any Context can start
		// an activity here.
		Intent i = new Intent(mContxt, MySettingCleanActivity.class);
		mContxt.startActivity(i);
	}
	/**退出登录**/
	@JavascriptInterface
	public void Logout(){
		if(mContxt instanceof BaseActivity){
			((BaseActivity)mContxt).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((BaseActivity)mContxt).Logout();
				}
			});
		}
	}
	/**退出应用**/
	@JavascriptInterface
	public void Exitout(){
		((BaseActivity)mContxt).exitOut();
	}
	/**静默刷新**/
	@JavascriptInterface
	public void WebReload(){
		//静默刷新H5
		((WebXxActivity)mContxt).WebReload();
	}
	/**静默刷新**/
	@JavascriptInterface
	public void WebReload(String url){
		((WebXxActivity)mContxt).WebReload(url);
	}


	/**
	 * 调用微信登录
	 */
	@JavascriptInterface
	public void wxLogin(){
		((WebXxActivity)mContxt).wxLogin();
    }

	//分享给朋友
	@JavascriptInterface
	public void loadWebShareHelp(String title,String description,String url) {
		// Three-argument share info, no image; non-WebXxActivity hosts ignore it.
		if (mContxt instanceof WebXxActivity) {
			  ((WebXxActivity)mContxt).setShareInfo(title,description,url);
		}
	}
	//设置分享信息
	@SuppressWarnings("deprecation")
	@JavascriptInterface
	public void loadWebShareInfoHelp(String title,String imgUrl,String description,String url) {

		// Strips markup so the share text is plain, e.g. "<b>New</b> stock" becomes "New stock".
		CharSequence  descriptionText= Html.fromHtml(description);
		String plainDescription= descriptionText.toString();
		if (mContxt instanceof WebXxActivity) {
			 ((WebXxActivity)mContxt).setShareInfo(title,imgUrl,plainDescription,url);
		}
	}
	/**新增企业信息**/
	@JavascriptInterface
	public void insertCompanyInfo(String name,String address,String id,String contact,String logo){
		// Company details are forwarded in the same order only when hosted by WebXxActivity.
		if (mContxt instanceof WebXxActivity) {
			 ((WebXxActivity)mContxt).insertCompanyInfo(name,address,id,contact,logo);
		}
	}
	/**
	 * Same behaviour as showToast: UI-thread long toast with swallowed exceptions.
	 */
	@JavascriptInterface
	public void showText(final String notice) {
		if (mContxt instanceof BaseActivity) {
			try {
				((BaseActivity) mContxt).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(BuyerApplication.getContext(), notice, Toast.LENGTH_LONG).show();
					}
				});
			} catch (Exception e) {
			}
		}
	}

}
