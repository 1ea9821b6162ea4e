package com.raldarel.mtnets.interfaze;

/**
 * What a login page asks of the screen that hosts it.
 */
public interface LoginPageOperationListener {

    void onFinish();

    /**
     * pageId is LoginActivity.PASSWORD_LOGIN_FLAG or FINGERPRINT_LOGIN_FLAG.
     */
    void changePage(int pageId);

    void toFinish();
}
