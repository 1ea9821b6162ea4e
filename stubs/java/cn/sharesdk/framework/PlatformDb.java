/*
 * Stand-in for the ShareSDK library (sharing and third-party sign-in), which no registry serves.
 * Holds what a sign-in stored; with no client app no sign-in succeeds, so it stays empty.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> data = new HashMap<String, String>();

    public String getUserId() {
        return data.get("userID");
    }

    public String getToken() {
        return data.get("token");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserGender() {
        return data.get("gender");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    void clear() {
        data.clear();
    }
}
