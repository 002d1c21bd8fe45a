/*
 * Detects a screen notch or display cutout, measures it, and toggles whether the window lays out
 * into it, trying vendor-named hooks first and the platform DisplayCutout and
 * layoutInDisplayCutoutMode APIs last. Each check reaches hidden classes, methods, fields and
 * resources by name through reflection or Resources.getIdentifier. A missing hook therefore throws
 * or yields id 0, is logged, and makes that check report false or null. hasNotchInScreen,
 * isFullScreen and setFullScreen try their checks in a fixed order and stop at the first true.
 * getNotchSize combines these and returns a two-element array with the larger value first.
 */
package com.welbelix.cat.util.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class AndroidNotchUtil {

    public static final String TAG = "AndroidNotchUtil";

    // 判断是否是刘海屏
    public static boolean hasNotchInScreen(Context pContext) {
        // The checks short-circuit in this order, so each later reflective check runs only when
        // all earlier ones returned false. The DisplayCutout check comes last and needs an
        // Activity.
        boolean result = _Samsung_hasNotchInScreen(pContext);
        result = result || _Huawei_hasNotchInScreen(pContext);
        result = result || _VIVO_hasNotchInScreen(pContext);
        result = result || _Xiaomi_hasNotchInScreen(pContext);
        result = result || _OPPO_hasNotchInScreen(pContext);
        result = result || _COMMON_hasNotchInScreen(pContext);
        return result;
    }

    // 三星判断刘海屏
    private static boolean _Samsung_hasNotchInScreen(Context pContext) {
        boolean result = false;

        try {
            Resources res = pContext.getResources();
            // getIdentifier returns 0 when the framework has no such string resource, which leaves
            // spec null and the result false.
            int resId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec;
            if (resId > 0) {
                spec = res.getString(resId);
            } else {
                spec = null;
            }

            // Any non-empty cutout specification string is taken to mean a notch.
            result = spec != null && !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            Log.e(TAG, "Samsung :: Can not update hasDisplayCutout");
        }

        return result;
    }

    // 华为判断刘海屏
    private static boolean _Huawei_hasNotchInScreen(Context pContext) {
        String ClsNotchSizeUtil = "com.huawei.android.util.HwNotchSizeUtil";
        String MethodHasNotch = "hasNotchInScreen";

        try {
            ClassLoader loader = pContext.getClassLoader();
            // Loaded through the context's class loader. Where the class is absent,
            // ClassNotFoundException is logged and the method returns false.
            Class notchSizeUtilCls = loader.loadClass(ClsNotchSizeUtil);
            Method MethodHasNotchInScreen = notchSizeUtilCls.getMethod(MethodHasNotch);
            return (boolean) MethodHasNotchInScreen.invoke(notchSizeUtilCls);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Huawei :: hasNotchInScreen ClassNotFoundException > " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Huawei :: hasNotchInScreen NoSuchMethodException > " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "Huawei :: hasNotchInScreen Exception > " + e.toString());
        }

        return false;
    }

    // vivo判断刘海屏
    private static boolean _VIVO_hasNotchInScreen(Context pContext) {
        String ClsFtFeature = "android.util.FtFeature";
        String MethodHasNotch = "isFeatureSupport";

        try {
            ClassLoader loader = pContext.getClassLoader();
            Class ftFeatureCls = loader.loadClass(ClsFtFeature);
            Method MethodHasNotchInScreen = ftFeatureCls.getMethod(MethodHasNotch, int.class);
            // The reflective result is unboxed directly. Any failure lands in one of the catches
            // below and yields false.
            return (boolean) MethodHasNotchInScreen.invoke(ftFeatureCls, 32);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen ClassNotFoundException > " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen NoSuchMethodException > " + e.toString());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen IllegalAccessException > " + e.toString());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen InvocationTargetException > " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen Exception > " + e.toString());
        }

        return false;
    }

    // 小米判断刘海屏
    private static boolean _Xiaomi_hasNotchInScreen(Context pContext) {
        boolean result = false;
        // On API levels above O this check is skipped and reports false, leaving detection to the
        // later checks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.w(TAG, "Xiaomi :: hasNotchInScreen in P/Q");
        } else {
            String ClsSysProperties = "android.os.SystemProperties";
            String MethodGetInt = "getInt";

            try {
                ClassLoader loader = pContext.getClassLoader();
                Class sysPropertiesCls = loader.loadClass(ClsSysProperties);
                Method methodGetInt = sysPropertiesCls.getMethod(MethodGetInt, String.class, int.class);
                // SystemProperties.getInt is called with default 0, so only a stored value of
                // exactly 1 counts as a notch.
                int ret = (int) methodGetInt.invoke(null, "ro.miui.notch", 0);
                result = ret == 1;
            } catch (Exception e) {
                Log.e(TAG, "Xiaomi :: hasNotchInScreen Exception > " + e.toString());
            }
        }

        return result;
    }

    // OPPO判断刘海屏
    private static boolean _OPPO_hasNotchInScreen(Context pContext) {
        try {
            PackageManager pm = pContext.getPackageManager();
            // The presence of this package-manager feature string alone decides the answer.
            return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e(TAG, "OPPO :: hasNotchInScreen Exception > " + e.toString());
            return false;
        }
    }

    // 通过系统DisplayCutout判断刘海屏
    private static boolean _COMMON_hasNotchInScreen(Context pContext) {
        // A non-Activity context always yields false here, since the insets come from the
        // Activity's decor view.
        return pContext instanceof Activity && getDisplayCutout((Activity) pContext) != null;
    }

    public static List<Rect> getInsetRects(Activity pActivity) {
        try {
            Object displayCutout = getDisplayCutout(pActivity);
            if (displayCutout != null) {
                // The list from getBoundingRects is returned unchanged. Null is returned when
                // there is no cutout or the reflection fails.
                Method getBoundingRects = displayCutout.getClass().getMethod("getBoundingRects");
                return (List<Rect>) getBoundingRects.invoke(displayCutout);
            }
        } catch (Exception e) {
            Log.e(TAG, "get inset rects error > " + e.toString());
        }

        return null;
    }

    public static Rect getSafeInsetRect(Activity pActivity) {
        try {
            Object displayCutout = getDisplayCutout(pActivity);
            if (displayCutout != null) {
                Method getSafeInsetBottom = displayCutout.getClass().getMethod("getSafeInsetBottom");
                Method getSafeInsetLeft = displayCutout.getClass().getMethod("getSafeInsetLeft");
                Method getSafeInsetRight = displayCutout.getClass().getMethod("getSafeInsetRight");
                Method getSafeInsetTop = displayCutout.getClass().getMethod("getSafeInsetTop");
                // Rect takes left, top, right, bottom, so the four insets are passed in that order
                // rather than in their lookup order.
                return new Rect((int) getSafeInsetLeft.invoke(displayCutout), (int) getSafeInsetTop.invoke(displayCutout), (int) getSafeInsetRight.invoke(displayCutout), (int) getSafeInsetBottom.invoke(displayCutout));
            }
        } catch (Exception e) {
            Log.e(TAG, "get safe inset rect error > " + e.toString());
        }

        return null;
    }

    public static Object getDisplayCutout(Activity pActivity) {
        Object displayCutout = null;

        try {
            View decorView = pActivity.getWindow().getDecorView();
            // Invoked by name. When it returns null, the following getClass call throws, which is
            // caught and leaves displayCutout null.
            Method getRootWindowInsets = decorView.getClass().getMethod("getRootWindowInsets");
            Object windowInsets = getRootWindowInsets.invoke(decorView);
            Method getDisplayCutout = windowInsets.getClass().getMethod("getDisplayCutout");
            displayCutout = getDisplayCutout.invoke(windowInsets);
        } catch (Exception e) {
            Log.e(TAG, "get DisplayCutout error > " + e.toString());
        }

        return displayCutout;
    }

    public static int[] getNotchSize(Activity pActivity) {
        // Index 0 starts at 10000000 and index 1 at 0. When the window is not full screen or no
        // notch is found, these survive and the result is {10000000, 0}.
        int[] notchSize = new int[]{10000000, 0};
        if (isFullScreen(pActivity) && hasNotchInScreen(pActivity)) {
            // Size sources are tried in order: _Huawei_getNotchSize, then _Xiaomi_getNotchSize,
            // then the first cutout bounding rect, and finally the status bar height.
            if (_Huawei_getNotchSize(pActivity, notchSize)) {
                // 尺寸已由华为接口填充
            } else if (_Xiaomi_getNotchSize(pActivity, notchSize)) {
                // 尺寸已由小米资源填充
            } else {
                List<Rect> rects = getInsetRects(pActivity);
                if (rects != null && rects.size() > 0) {
                    notchSize[0] = rects.get(0).width();
                    notchSize[1] = rects.get(0).height();
                } else {
                    // Only the height is replaced here, so a 63 px status bar gives {10000000, 63}
                    // after ordering.
                    notchSize[1] = _getStatusHeight(pActivity);
                }
            }
        }

        // Orders the pair so that index 0 holds the larger value and index 1 the smaller. A hook
        // reporting {80, 200} becomes {200, 80}, while a 200 by 80 rect stays as it is.
        int tmp = notchSize[0];
        notchSize[0] = tmp > notchSize[1] ? tmp : notchSize[1];
        notchSize[1] = tmp < notchSize[1] ? tmp : notchSize[1];
        Log.e(TAG, "getNotchSize > width = " + notchSize[0] + ", height = " + notchSize[1]);
        return notchSize;
    }

    private static boolean _Huawei_getNotchSize(Context pContext, int[] pSize) {
        String ClsNotchSizeUtil = "com.huawei.android.util.HwNotchSizeUtil";
        String MethodNotchSize = "getNotchSize";

        try {
            ClassLoader classLoader = pContext.getClassLoader();
            Class notchSizeUtilCls = classLoader.loadClass(ClsNotchSizeUtil);
            Method methodNotchSize = notchSizeUtilCls.getMethod(MethodNotchSize);
            // The returned array needs at least two entries. A null or shorter array throws and is
            // caught, so false is returned with pSize left wholly or partly unchanged.
            int[] ret = (int[]) methodNotchSize.invoke(notchSizeUtilCls);
            pSize[0] = ret[0];
            pSize[1] = ret[1];
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSize Exception");
        }

        return false;
    }

    private static boolean _Xiaomi_getNotchSize(Context pContext, int[] pSize) {
        boolean result = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.w(TAG, "Xiaomi :: getNotchSize in P/Q");
        } else {
            int resIdWidth = pContext.getResources().getIdentifier("notch_width", "dimen", "android");
            int resIdHeight = pContext.getResources().getIdentifier("notch_height", "dimen", "android");
            // Both dimension resources must exist, with non-zero ids, before either is read.
            // Otherwise pSize is left alone and false is returned.
            if (resIdWidth > 0 && resIdHeight > 0) {
                pSize[0] = pContext.getResources().getDimensionPixelSize(resIdWidth);
                pSize[1] = pContext.getResources().getDimensionPixelSize(resIdHeight);
                result = true;
            }
        }

        return result;
    }

    private static int _getStatusHeight(Context pContext) {
        int statusHeight = 0;
        int resId = pContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height stays 0 when the framework has no status_bar_height dimension.
        if (resId > 0) {
            statusHeight = pContext.getResources().getDimensionPixelSize(resId);
        }

        return statusHeight;
    }

    public static boolean setFullScreen(Activity pActivity, boolean pFullScreen) {
        // Stops at the first helper that reports success, so at most one mechanism is applied per
        // call.
        return _Huawei_setFullScreen(pActivity, pFullScreen) || _Xiaomi_setFullScreen(pActivity, pFullScreen) || _COMMON_setFullScreen(pActivity, pFullScreen);
    }

    private static boolean _Huawei_setFullScreen(final Activity pActivity, boolean pFullScreen) {
        String ClsLayoutParamsEx = "com.huawei.android.view.LayoutParamsEx";
        String MethodAddFlags = "addHwFlags";
        String MethodClearFlags = "clearHwFlags";
        WindowManager.LayoutParams attr = pActivity.getWindow().getAttributes();

        try {
            Class layoutParamsExCls = Class.forName(ClsLayoutParamsEx);
            // pFullScreen chooses between the add and clear methods. Both are called with the same
            // flag value on a wrapper built around the window's current attributes.
            String method = pFullScreen ? MethodAddFlags : MethodClearFlags;
            Method methodFlags = layoutParamsExCls.getMethod(method, int.class);
            Constructor constructor = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object attrEx = constructor.newInstance(attr);
            methodFlags.invoke(attrEx, 65536);
            // Re-applies the window's attributes on the UI thread so that the changed flags take
            // effect. True is returned before this runnable runs.
            pActivity.runOnUiThread(new Runnable() {
                public void run() {
                    pActivity.getWindow().setAttributes(pActivity.getWindow().getAttributes());
                }
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "call _Huawei_setFullScreen fail > " + e.toString());
            return false;
        }
    }

    private static boolean _Xiaomi_setFullScreen(final Activity pActivity, boolean pFullScreen) {
        boolean result = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.w(TAG, "Xiaomi :: setFullScreen in P/Q");
        } else {
            try {
                String method = pFullScreen ? "addExtraFlags" : "clearExtraFlags";
                final Method methodExtraFlags = Window.class.getMethod(method, int.class);
                // The flag change is posted to the UI thread, and true is returned as soon as the
                // method is found. A failure in the later invoke is only logged.
                pActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            methodExtraFlags.invoke(pActivity.getWindow(), 1792);
                        } catch (Exception e) {
                            Log.e(TAG, "call _Xiaomi_setFullScreen fail 2 > " + e.toString());
                        }

                    }
                });
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "call _Xiaomi_setFullScreen fail > " + e.toString());
            }
        }

        return result;
    }

    private static boolean _COMMON_setFullScreen(final Activity pActivity, boolean pFullScreen) {
        Window window = pActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        try {
            // Reached by name, so a platform without this field throws NoSuchFieldException and
            // false is returned. Otherwise lp is changed in place and re-applied on the UI thread.
            Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setAccessible(true);
            layoutInDisplayCutoutMode.setInt(lp, pFullScreen ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            pActivity.runOnUiThread(new Runnable() {
                public void run() {
                    window.setAttributes(lp);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "call _COMMON_setFullScreen fail > " + e.toString());
            return false;
        }

        return true;
    }

    public static boolean isFullScreen(Activity pActivity) {
        // Uses the same first-true order as setFullScreen; true from any one check means full
        // screen.
        return _Huawei_isFullScreen(pActivity) || _Xiaomi_isFullScreen(pActivity) || _COMMON_isFullScreen(pActivity);
    }

    private static boolean _Huawei_isFullScreen(Activity pActivity) {
        String ClsLayoutParamsEx = "com.huawei.android.view.LayoutParamsEx";
        String MethodGetFlags = "getHwFlags";
        WindowManager.LayoutParams attr = pActivity.getWindow().getAttributes();

        try {
            Class layoutParamsExCls = Class.forName(ClsLayoutParamsEx);
            Method methodFlags = layoutParamsExCls.getMethod(MethodGetFlags);
            Constructor constructor = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // Reads the flags through a new wrapper around the live attributes. The tested mask
            // 0x10000 equals the 65536 that _Huawei_setFullScreen adds or clears.
            Object attrEx = constructor.newInstance(attr);
            int flags = (Integer) methodFlags.invoke(attrEx);
            return (flags & 0x10000) != 0;
        } catch (Exception e) {
            Log.e(TAG, "call _Huawei_isFullScreen fail > " + e.toString());
            return false;
        }
    }

    private static boolean _Xiaomi_isFullScreen(Activity pActivity) {
        boolean result = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.w(TAG, "Xiaomi :: isFullScreen in P/Q");
        } else {
            try {
                // extraFlags is reached by name. Any bit of 1792 counts, which is the same value
                // _Xiaomi_setFullScreen adds or clears.
                Field f = WindowManager.LayoutParams.class.getField("extraFlags");
                int flags = f.getInt(pActivity.getWindow().getAttributes());
                result = (flags & 1792) != 0;
            } catch (Exception e) {
                Log.e(TAG, "call _Xiaomi_isFullScreen fail > " + e.toString());
            }
        }

        return result;
    }

    private static boolean _COMMON_isFullScreen(Activity pActivity) {
        boolean result = false;
        WindowManager.LayoutParams lp = pActivity.getWindow().getAttributes();

        try {
            Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setAccessible(true);
            // Only the lowest bit of the mode is tested. When the field is missing, the check
            // reports false.
            int mode = layoutInDisplayCutoutMode.getInt(lp);
            result = (mode & 1) != 0;
        } catch (Exception e) {
            Log.e(TAG, "call _COMMON_isFullScreen fail > " + e.toString());
        }

        return result;
    }
}
