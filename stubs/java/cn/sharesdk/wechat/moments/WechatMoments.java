/*
 * Stand-in for the ShareSDK library (sharing and third-party sign-in), which no registry serves.
 * The WechatMoments platform; its client app is absent here.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientAbsent() {
        return new WechatClientNotExistException();
    }
}
