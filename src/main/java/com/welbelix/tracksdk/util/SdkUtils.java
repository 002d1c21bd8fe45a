/*
 * Collects device and package helpers: the app label, random strings, a channel id read from APK
 * entry names, permission and SDK-version checks, and process exit. Each lookup logs its errors
 * and returns a default.
 */
package com.welbelix.tracksdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.welbelix.permission.MkPermissionHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkUtils {
	public static String getAppName(Context context) {
		PackageManager mPm = context.getPackageManager();
		// Returns "" when the label lookup fails.
		String appName = "";
		try {
			appName = mPm.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			CommonLog.e(ex.getMessage());
		}
		return appName;
	}
	
	/**
	 * 获取长度为length的字符串。包含大小写字母和数字
	 * 
	 * @return
	 */
	public static String getRandomString(int length) {
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// nextInt(62) picks an index into the 62-character alphabet, using a fresh
			// java.util.Random on each call.
			int num = random.nextInt(62);
			buf.append(str.charAt(num));
		}
		return buf.toString();
	}
	
	/**
	 * 获取SPKG
	 * 
	 * @param context
	 * @param channelIdFileName
	 * @return
	 */
	public static String getMkSpkgID(final Context context,String channelIdFileName) {

		// Yields "" when no entry matches or the name has no "_" followed by more text.
		String spkgID = "";
		try {
			String mkSpkgName = SdkUtils.getFileContent4ApkMeta(context,channelIdFileName);
			if (TextUtils.isEmpty(mkSpkgName)) {
				spkgID = "";
			} else {
					// The name still contains "META-INF/", so "META-INF/ch_abc_1" splits into
					// three parts and gives "abc_1". "META-INF/ch_" gives length 1, because split
					// drops trailing empty strings.
					String[] spkgName = mkSpkgName.split("_");
					if (spkgName != null) {
						if (spkgName.length >= 2) {
							// 取第一个"_"之后的部分
							spkgID = mkSpkgName.substring(spkgName[0].length() + 1);
						}
				}
			}
		} catch (Exception e) {
			CommonLog.e(e.getMessage(), e);
		}

		return spkgID;
	}
	
	/**
	 * 获取APK中以"META-INF/"+file开头的条目名
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	public static String getFileContent4ApkMeta(Context context,String file) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		String sourceDir = appInfo.sourceDir;
		// Returns the name of the first APK entry starting with this prefix, not its contents; it
		// gives "" if nothing matches or reading fails.
		String key = "META-INF/"+file;
		ZipFile zipfile = null;
		String ret = "";
		try {
			zipfile = new ZipFile(sourceDir);
			for (Enumeration<? extends ZipEntry> entries = zipfile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();
				// This is a prefix test, so "ch" would also match an entry named "channel".
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			CommonLog.e(e.getMessage(), e);
		}finally{
			if(zipfile!=null){
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * 是否有获取设备唯一id权限
	 * 
	 * @return
	 */
	public static boolean  hasGetImeiPermission(Activity context) {
		// Delegates the READ_PHONE_STATE check to MkPermissionHandler.
		return MkPermissionHandler.getInstance().checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
	}
	
	
	/**
	 * 判断是否为Android Q版本(10)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isQVersion(Context context) {
		// Q is API level 29; only the device's SDK level matters here, not the context.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}
	
	
	/**
	 * 获取使用SDK apk的TargetSdkVersion
	 * 
	 * @param context
	 * @return
	 */
	public static int getApkTargetVersion(Context context) {
		// Gives 0 when the application info cannot be read, which makes needRequestPermission
		// false.
		int targetVersion = 0;
		try {
			targetVersion = context.getApplicationInfo().targetSdkVersion;		
		} catch (Exception e) {
			CommonLog.e(e.getMessage(), e);
		}
		return targetVersion;
	}
	
	/**
	 * 是否需要危险权限动态申请
	 * 
	 * @param context
	 * @return
	 */
	public static boolean needRequestPermission(Context context) {
		// Runtime permission requests apply only when both the device and the app's target SDK are
		// Marshmallow (API 23) or later.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
			(getApkTargetVersion(context) >= Build.VERSION_CODES.M);
	}
	
	
	/**
	 * 退出应用程序
	 * 
	 * @param context
	 */
	public static void exitApp(Activity context) {
		if (!context.isFinishing()) {
			context.finish();
		}
		// The process is killed right after finish() is requested, so later lifecycle callbacks
		// may not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
