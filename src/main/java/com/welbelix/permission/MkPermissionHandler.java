/*
 * Checks and requests Android runtime permissions, so the host activity does not have to forward
 * results. requestSelfPermission puts a headless PermissionFragment in under a fixed tag,
 * replacing any earlier one. The fragment carries the permissions and the callback, and the
 * transaction runs at once before the fragment asks the system. The fragment's result handler
 * sorts each permission into granted or refused, removes itself, and then calls back.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Process;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查与申请。申请结果由加到Activity上的无界面Fragment接收，宿主Activity无需转发。
 */
public class MkPermissionHandler {

    private static final String FRAGMENT_TAG = "MkPermissionFragment";

    private static final int REQUEST_CODE = 1992;

    private static MkPermissionHandler instance;

    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    public boolean checkSelfPermission(Activity activity, String permission) {
        // Checks the grant for this process's own pid and uid.
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限，结果回调到callback
     *
     * @param refusedTip       被拒绝后的提示语
     * @param isShowRefusedTip 被拒绝后是否弹出提示
     * @param isGotoSettings   被拒绝后是否跳转到设置页
     *                         本类不处理这三项（调用方传null, false, false，被拒绝后由调用方自行处理），只申请并回调结果
     */
    public void requestSelfPermission(Activity activity, String[] permissions, String refusedTip,
                                      boolean isShowRefusedTip, boolean isGotoSettings,
                                      IMkPermissionCallback callback) {
        FragmentManager fm = activity.getFragmentManager();
        // Any fragment left from an earlier request is removed in the same transaction, so only
        // one fragment holds the tag and receives results.
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        FragmentTransaction transaction = fm.beginTransaction();
        if (old != null) {
            transaction.remove(old);
        }
        transaction.add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add now, because requestPermissions needs the fragment already attached to the
        // activity.
        fm.executePendingTransactions();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * 接收权限申请结果的无界面Fragment
     */
    public static class PermissionFragment extends Fragment {

        private String[] permissions;

        private IMkPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // Skips other request codes and any delivery after the first, because callback is
            // cleared before reporting.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> refused = new ArrayList<>();
            // 申请被中断时结果数组为空，按拒绝处理
            for (int i = 0; i < permissions.length; i++) {
                // Walks the requested list, not perms, and treats a missing result as refused.
                // Example: three asked with grantResults [GRANTED, DENIED] gives one granted and
                // two refused.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    refused.add(permissions[i]);
                }
            }
            IMkPermissionCallback resultCallback = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Callbacks run in this order. All granted calls onAllGranted, then onGranted. A mix
            // calls onGranted, then onRefused. All refused calls only onRefused. An empty request
            // calls only onAllGranted.
            if (refused.isEmpty()) {
                resultCallback.onAllGranted();
            }
            if (!granted.isEmpty()) {
                resultCallback.onGranted(granted);
            }
            if (!refused.isEmpty()) {
                resultCallback.onRefused(refused);
            }
        }
    }
}
