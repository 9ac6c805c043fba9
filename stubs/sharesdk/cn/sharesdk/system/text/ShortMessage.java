/* Stand-in for ShareSDK (cn.sharesdk.system.text.ShortMessage): the platform's name for ShareSDK.getPlatform. */
package cn.sharesdk.system.text;

public final class ShortMessage {
    public static final String NAME = "ShortMessage";

    private ShortMessage() {
    }
}
