package com.welbelix.tracksdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 加载提示框
 */
public class LoadingProgressDialog {

	private static LoadingProgressDialog instance;

	/**
	 * One shared instance holds at most one dialog at a time.
	 */
	public static LoadingProgressDialog getInstance() {
		if (instance == null) {
			instance = new LoadingProgressDialog();
		}
		return instance;
	}

	// Held weakly, so a closed Activity is not kept alive by this singleton.
	private WeakReference<Activity> parentActivity;

	private ProgressDialog dialog = null;

	public void showProgressDialog(final Context context, String msg) {
		parentActivity = new WeakReference<>((Activity) context);
		// parentActivity is replaced first, so the finishing check in disProgressDialog applies to
		// the new context. context must be an Activity or the cast throws.
		disProgressDialog();
		dialog = ProgressDialog.show(context, null, msg);
	}

	public void showProgressDialog(final Context context) {
		parentActivity = new WeakReference<>((Activity) context);
		disProgressDialog();
		dialog = ProgressDialog.show(context, null, "页面加载中，请稍后..");
	}

	/**
	 * The dialog reference is always cleared in finally, even when dismissal is skipped or throws.
	 * Exceptions here are swallowed.
	 */
	public void disProgressDialog() {
		try {
			if (parentActivity == null || parentActivity.get() == null) {
				return;
			}
			if (parentActivity.get().isFinishing()) {
				return;
			}
			if (dialog == null) {
				return;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException ex) {
		} catch (Exception ex1) {
		} finally {
			dialog = null;
		}
	}

}
