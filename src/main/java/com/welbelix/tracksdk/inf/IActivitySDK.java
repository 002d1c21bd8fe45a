/*
 * One hook for each Activity lifecycle event, mirroring the activity's own callbacks. Ten of the
 * fourteen take the Activity. The saved-state, new-intent, configuration and back-press hooks do
 * not take it.
 */
package com.welbelix.tracksdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期的对应接口
 */
public interface IActivitySDK {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
