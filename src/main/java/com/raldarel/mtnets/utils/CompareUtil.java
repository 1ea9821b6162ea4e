/*
 * Returns true only when a non-empty version string, converted by AndroidUtil, is higher than the
 * installed app's integer version; equal, lower or empty gives false.
 */
package com.raldarel.mtnets.utils;

import android.content.Context;

public class CompareUtil {
    public static boolean compareVersion(Context context,String version){
        if(StringUtils.isEmpty(version)){
            return false;
        }
        int oldV = AndroidUtil.getIntVersion(context);
        int newV = AndroidUtil.getIntVersionFormAndroidVersion(version);
        if(oldV<newV){
            return true;
        }else{
            return false;
        }
    }
}
