/*
 * Runs the SDK's init with forceImeiPermission on a device that reports Android 9, and checks how
 * a READ_PHONE_STATE grant or refusal steers it. setUp lets AppActivity's own init finish, sets
 * SDK_INT to 28 and starts the init under test, so each test begins with the permission prompt
 * already open. answerPrompt plays the system's side by answering that prompt. The tests then
 * expect a single "success", or walk the refusal dialogs and the app settings page. initEvents
 * collects the listener's callbacks, so an empty list at the end means init never reported.
 */
package com.welbelix.tracksdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.welbelix.TestSupport;
import com.welbelix.cat.AppActivity;
import com.welbelix.tracksdk.MkTrackSdk;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.inf.SdkInitListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** InitParams.forceImeiPermission on a device below Android 10. */
@RunWith(RobolectricTestRunner.class)
public class SdkImeiHelperTest {

    private int sdkInt;
    private AppActivity activity;
    private final List<String> initEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(TestSupport.deadUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Building AppActivity starts an init of its own; waiting for it to finish keeps it from
        // running alongside the init started below.
        TestSupport.waitFor("the app's own init", () -> SdkInitHelper.getInstance().getInitState());
        // Resets again now that the app's init is done, so the init under test starts from the
        // same reset state.
        TestSupport.reset(TestSupport.deadUrl());
        // Keeps the real value so tearDown can put it back; SDK_INT is a static field, and the
        // fake 28 would otherwise leak into later tests.
        sdkInt = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);

        InitParams params = new InitParams();
        // Without this flag the init would not ask for READ_PHONE_STATE, and answerPrompt would
        // find no prompt.
        params.forceImeiPermission = true;
        MkTrackSdk.getInstance().sdkInit(activity, params, new SdkInitListener() {
            @Override
            public void onInitSuccess() {
                initEvents.add("success");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                initEvents.add("failed " + code);
            }
        });
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
    }

    /** Answers the system's permission prompt that is open now. */
    private void answerPrompt(boolean grant) {
        // Robolectric records the permission request as an activity started for result; the
        // assertion fails if init asked for nothing.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("permission prompt", prompt);
        String[] names = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.READ_PHONE_STATE, names[0]);
        if (grant) {
            // The grant is set on the application before the answer is delivered, so any later
            // permission check sees the same outcome as the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // The answer mirrors the system's reply: the requested names and a results array of the
        // same length, here one entry.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Delivers the answer as the result of the prompt's own intent, so the activity matches it
        // to the request it made.
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void grantedGoesOnWithInit() throws Exception {
        answerPrompt(true);
        // The listener may be called off the test thread, so the test polls until it has reported
        // rather than asserting at once.
        TestSupport.waitFor("init", () -> !initEvents.isEmpty());
        assertEquals(List.of("success"), initEvents);
    }

    @Test
    public void refusedAsksAgainOrSendsToSettingsAndCancelEndsTheApp() throws Exception {
        // The system would show its prompt again: 确定 asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // With the rationale flag true, the refusal is answered with a dialog whose positive
        // button is 确定.
        answerPrompt(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, which opens the next prompt that
        // answerPrompt reads.
        shadowOf(Looper.getMainLooper()).idle();

        // It would not: 设置 opens the app's settings page; back from it, the grant is checked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        answerPrompt(false);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.welbelix.cat", settings.intent.getDataString());
        // Leaving settings returns RESULT_CANCELED, and the permission is still refused, so the
        // re-check raises a fresh dialog.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());

        assertFalse(activity.isFinishing());
        // The neutral button is the cancel choice: it finishes the activity, and init never calls
        // the listener.
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(initEvents.isEmpty());
    }

    @Test
    public void grantedInSettingsGoesOnWithInit() throws Exception {
        // The rationale flag is not set here, so the refusal dialog's positive button is the
        // settings one.
        answerPrompt(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Granting before returning from settings is what the re-check finds, so init goes on
        // without another prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor("init", () -> !initEvents.isEmpty());
        assertEquals(List.of("success"), initEvents);
    }
}
