/*
 * Collects share fields into a key/value map through setters; show then looks up the platform by
 * name with ShareSDK, applies the SSO choice and hands the map to the platform's share call.
 * setPlatform and the content setters must all run before show, because both the name and params
 * are read only at that moment. The result comes back through a PlatformActionListener that shows
 * a short toast for success, for failure (naming the platform) or for cancel.
 */
package com.raldarel.mtnets.utils.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import com.raldarel.mtnets.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares a page through one ShareSDK platform, chosen with setPlatform, and tells the user how it
 * went.
 */
public class OnekeyShare {

    /**
     * The keys are the field names handed to ShareSDK. Each setter overwrites the earlier value
     * for its key, and a field that was never set is simply absent from the map.
     */
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    /**
     * The platform name passed to ShareSDK.getPlatform. It stays null until setPlatform is called.
     */
    private String platform;
    /**
     * Passed straight to SSOSetting in show. It is false unless disableSSOWhenAuthorize was
     * called, and once it is set nothing resets it.
     */
    private boolean disableSSO;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void show(final Context context) {
        Platform plat = ShareSDK.getPlatform(platform);
        plat.SSOSetting(disableSSO);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // The failure message formats the reporting platform's name into the share_failed
                // string resource.
                Toast.makeText(context, context.getString(R.string.share_failed, platform.getName()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(context, R.string.share_cancel, Toast.LENGTH_SHORT).show();
            }
        });
        plat.share(params);
    }
}
