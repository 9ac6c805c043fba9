/* Stand-in for ShareSDK (cn.sharesdk.douyin.Douyin): the platform's name for ShareSDK.getPlatform. */
package cn.sharesdk.douyin;

public final class Douyin {
    public static final String NAME = "Douyin";

    private Douyin() {
    }
}
