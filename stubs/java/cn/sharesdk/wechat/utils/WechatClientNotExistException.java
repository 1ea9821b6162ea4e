/*
 * Stand-in for the ShareSDK library (sharing and third-party sign-in), which no registry serves.
 * The error a WeChat platform reports when the WeChat app is not installed.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
