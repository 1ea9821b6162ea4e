/*
 * Stand-in for the ShareSDK library (sharing and third-party sign-in), which no registry serves.
 * The QZone platform; its client app is absent here.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
