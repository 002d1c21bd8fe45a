/*
 * Records in the private preferences file named by SHARED_PREFS whether the app has been opened
 * before.
 */
package com.welbelix.cat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储工具类
 */

public class SharePreferencesUtil {
    private static String SHARED_PREFS = "mk_txt";

    /**
     * 设置是否第一次打开app  
     */
    public static  void setIsFirstOpenApp(SharedPreferences sharedPreferences,boolean bol){
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putBoolean("First_Open_App", bol);
    	editor.commit();
    }
    
    /**
     * 获取是否第一次打开app  
     */
    public static  boolean getIsFirstOpenApp(Context mContext){
		boolean isFirst = false;
    	SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    	// A missing or false flag is written as true at once with a synchronous commit. So this
    	// returns true once, and later calls return false while the stored flag stays true.
    	boolean isSPGet = sharedPreferences.getBoolean("First_Open_App", false);
		if(!isSPGet){
			setIsFirstOpenApp(sharedPreferences,true);
			isFirst = true;
		}
		return isFirst;
    }
    
}
