/*
 * Looks up the SIM subscriber ID through the system TelephonyManager and classifies the operator
 * by its leading five digits. The static helpers fetch a fresh TelephonyManager on each call.
 * getCarrierName instead needs an instance built with a Context, and it also stores the last ID it
 * read.
 */
package com.VelriTra.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierUtil {

    /**
     * Values returned by getCarrierType; only China Mobile gets its own code, and every other or
     * unknown operator maps to TYPE_OTHER.
     */
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_CHINA_MOBILE = 2;

    private static final boolean DEBUG = false;

    /**
     * Holds the ID from the latest getCarrierName call; no other shown method reads it.
     */
    private String subscriberId;
    private TelephonyManager telephonyManager;

    public CarrierUtil(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSubscriberId2(Context context){
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = telManager.getSubscriberId();
        return subscriberId;
    }

    /**
     * @deprecated Use getSubscriberId2() instead
     * */
    @Deprecated
    public static String getSubscriberIdPrefix(Context context) {
        // Keeps the first five characters, e.g. "4600012345" becomes "46000"; a null ID or one
        // shorter than five characters is returned unchanged.
        String subscriberId = getSubscriberId2(context);
        if (subscriberId != null) {
            if (subscriberId.length() >= 5) {
                subscriberId = subscriberId.substring(0, 5);
            }
        }

        return subscriberId;
    }

    public String getCarrierName() {
        // A null ID yields null, and so does any ID outside the listed prefixes, rather than a
        // name.
        subscriberId = telephonyManager.getSubscriberId();
        if (subscriberId == null) {
            return null;
        }
		/*
		 * 46000、46002、46007 是中国移动运营商，46001、46006是联通，46003、46005是电信
		 */
        if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")
                || subscriberId.startsWith("46007")) {
            return "中国移动";
        } else if (subscriberId.startsWith("46001")
                || subscriberId.startsWith("46006")) {
            return "中国联通";
        } else if (subscriberId.startsWith("46003")
                || subscriberId.startsWith("46005")) {
            return "中国电信";
        } else if (subscriberId.startsWith("46020")) {
            return "中国铁通";
        } else {
            return null;
        }
    }

    public static int getCarrierType(Context context){
        String subscriberId = getSubscriberId2(context);
        // A missing ID counts as TYPE_OTHER, so callers never see a distinct unknown value.
        if(subscriberId == null)
            return TYPE_OTHER;
        if(subscriberId.startsWith("46000") || subscriberId.startsWith("46002")
                || subscriberId.startsWith("46007")){
            return TYPE_CHINA_MOBILE; //中国移动
        }else{
            return TYPE_OTHER;
        }
    }

    public static boolean isChinaMobile(Context context){
        return getCarrierType(context) == TYPE_CHINA_MOBILE;
    }
}
