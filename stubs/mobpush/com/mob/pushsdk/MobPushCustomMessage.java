/* Stand-in for MobPush (com.mob.pushsdk.MobPushCustomMessage): a pushed message with no notification. */
package com.mob.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

public class MobPushCustomMessage implements Serializable {
    private String content;
    private HashMap<String, String> extrasMap = new HashMap<>();

    @Override
    public String toString() {
        return "MobPushCustomMessage{content='" + content + "', extrasMap=" + extrasMap + "}";
    }
}
