/*
 * Static text checks: one decides whether a string is a bracketed token with nothing before it,
 * and the others score or count its characters.
 */
package com.VelriTra.douxi.core.work.filter;

import android.text.TextUtils;

import com.VelriTra.douxi.utils.Logger;

public class ProductJsonFilterHelper {

    /**
     * 只含表情
     */
    public static boolean isOnlyExpression(String json) {
        boolean bFlag = true;
        if (!TextUtils.isEmpty(json) && json.contains("[") && json.contains("]")) {
            String[] list1 = json.split("\\[");
            for(String item1:list1){
                Logger.debug("ProductJsonFilterHelper","isOnlyExpression item1:"+item1);
            }
            String[] list2 = json.split("\\]");
            for(String item2:list2){
                Logger.debug("ProductJsonFilterHelper","isOnlyExpression item2:"+item2);
            }
            // True only if the text starts with '[' and every ']' sits in a trailing run at the
            // end, since split drops trailing empty strings. "[smile]" gives ["", "smile]"] and
            // ["[smile"], so true; "[a][b]" splits on ']' into two parts, so false.
            if(TextUtils.isEmpty(list1[0]) && list2.length<=1){
                bFlag = true;
            }else{
                bFlag = false;
            }
        } else {
            bFlag = false;
        }
        return bFlag;
    }

    /**
     * 获取文本的权重
     */
    public static int getStringWeight(String json) {
        char[] chars = json.toCharArray();
        int hasChineseCount = 0;
        int hasENCount = 0;
        int weight = 0;
        // Only ASCII letters weigh 100; every other char, digits, spaces and CJK alike, weighs
        // 150. For example "ab中" scores 350. json must not be null.
        for (int i = 0; i < chars.length; i++) {
            if('a'<=chars[i] && chars[i]<='z'){
                hasENCount++;
            }else if('A'<=chars[i] && chars[i]<='Z'){
                hasENCount++;
            }else{
                hasChineseCount++;
            }

        }

        weight = weight+hasENCount*100;
        weight = weight+hasChineseCount*150;

        return weight;
    }

    /**
     * 获取调整后权重
     */
    public static int getAdjustedWeight(String json) {
        // Adds a fixed 400, so "ab中" gives 750.
        return getStringWeight(json)+400;
    }

    /**
     * 获取文本长度
     */
    public static int getCharCount(String json) {
        // Counts UTF-16 units, so a character outside the Basic Multilingual Plane, like many
        // emoji, counts as 2.
        char[] chars = json.toCharArray();
        return chars.length;
    }

}
