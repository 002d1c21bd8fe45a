/*
 * Starts the tracking SDK when the game launches and reports the launch. onCreate stores the
 * activity in the static mActivity for script-side helpers, fills InitParams with this game's
 * fixed IDs and key, and calls sdkInit. Once the init success callback runs, it sends the init
 * report, and on the first open also the install report. onActivityResult passes every result to
 * the SDK after the framework has handled it.
 */
package com.welbelix.cat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welbelix.cat.util.SharePreferencesUtil;
import com.welbelix.tracksdk.MkTrackSdk;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.inf.SdkInitListener;

/**
 * 游戏的启动Activity，初始化MkTrackSdk并上报初始化与首次安装
 */
public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";

    private static final String GAME_ID = "1001";
    private static final String SUB_GAME_ID = "100101";
    private static final String API_KEY = "cat_api_key";

    // 供CocosNotchUtil等游戏脚本的静态调用使用
    public static AppActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        InitParams params = new InitParams();
        params.gameID = GAME_ID;
        params.subGameID = SUB_GAME_ID;
        params.apiKey = API_KEY;
        params.forceImeiPermission = false;

        MkTrackSdk.getInstance().sdkInit(this, params, new SdkInitListener() {
            @Override
            public void onInitSuccess() {
                MkTrackSdk.getInstance().trackInit(AppActivity.this);
                // getIsFirstOpenApp returns true on its first call and false after that, as
                // CatUtilTest checks, so install is reported once per install while init is
                // reported on every launch.
                if (SharePreferencesUtil.getIsFirstOpenApp(AppActivity.this)) {
                    MkTrackSdk.getInstance().trackInstall(AppActivity.this);
                }
            }

            @Override
            public void onInitFailed(int code, String msg) {
                Log.e(TAG, "MkTrackSdk init failed: " + code + ", " + msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MkTrackSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
