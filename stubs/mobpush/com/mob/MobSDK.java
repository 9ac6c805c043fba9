/*
 * Stand-in for MobSDK (com.mob.MobSDK): the Mob services are not rebuilt; init only keeps the
 * application context for MobPush.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
