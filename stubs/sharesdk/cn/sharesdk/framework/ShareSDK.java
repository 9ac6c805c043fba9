/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK). The share platforms are outside apps
 * and services that are not rebuilt: every platform reports that no client is installed, and a
 * share ends in onError.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
