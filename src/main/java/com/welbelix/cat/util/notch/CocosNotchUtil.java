/*
 * Provides no-argument static entry points that forward to AndroidNotchUtil with the activity held
 * in AppActivity.mActivity, so that field must be set before they are called. isNotchSupported
 * alone needs no activity and reports whether the API level is above O.
 */
package com.welbelix.cat.util.notch;

import android.graphics.Rect;
import android.os.Build;

import com.welbelix.cat.AppActivity;

import java.util.List;

public class CocosNotchUtil {

    public static boolean isNotchSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
    }

    public static boolean hasNotchInScreen() {
        return AndroidNotchUtil.hasNotchInScreen(AppActivity.mActivity);
    }

    public static boolean hasCutout() {
        return AndroidNotchUtil.getDisplayCutout(AppActivity.mActivity) != null;
    }

    /**
     * Returns the pair with the larger value first, or {10000000, 0} when the window is not full
     * screen or no notch is found.
     */
    public static int[] getNotchSize() {
        return AndroidNotchUtil.getNotchSize(AppActivity.mActivity);
    }

    public static boolean setFullScreen(final boolean pFullScreen) {
        return AndroidNotchUtil.setFullScreen(AppActivity.mActivity, pFullScreen);
    }

    public static boolean isFullScreen() {
        return AndroidNotchUtil.isFullScreen(AppActivity.mActivity);
    }

    public static List<Rect> getInsetRects() {
        return AndroidNotchUtil.getInsetRects(AppActivity.mActivity);
    }

    public static Rect getSafeInsetRect() {
        return AndroidNotchUtil.getSafeInsetRect(AppActivity.mActivity);
    }

}
