/*
 * Stand-in for the ShareSDK library (sharing and third-party sign-in), which no registry serves.
 * The QQ platform; its client app is absent here.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
