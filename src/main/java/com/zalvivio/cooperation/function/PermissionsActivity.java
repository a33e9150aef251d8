/*
 * Requests a set of runtime permissions for a calling activity and reports the outcome as a result
 * code. The caller starts it through startActivityForResult, which packs the permissions into the
 * intent. onResume checks them with PermissionsChecker and either asks the system or finishes at
 * once as granted. onRequestPermissionsResult then finishes as granted or denied. isRequireCheck
 * keeps the onResume that follows the system dialog from asking a second time.
 */
package com.zalvivio.cooperation.function;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.util.PermissionsChecker;

/**
 * 权限申请页：申请调用方给出的权限，全部授予时以 PERMISSIONS_GRANTED 返回，
 * 有任一被拒绝时以 PERMISSIONS_DENIED（1）返回。
 */
public class PermissionsActivity extends BaseActivity {

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1;  // 权限拒绝

    /**
     * This code only pairs the system dialog with onRequestPermissionsResult. The caller's own
     * requestCode is the one that comes back with the result set here.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限请求码
    private static final String EXTRA_PERMISSIONS = "permissions";

    private PermissionsChecker mChecker;
    /**
     * 系统权限弹框关闭后会再走一次 onResume，此时不再重复申请
     */
    private boolean isRequireCheck;

    /**
     * The permissions are varargs so callers can list them inline. Passing none stores an empty
     * array.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a denial this flag is false, so the next onResume only re-arms it instead of
        // requesting again.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions);
            } else {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing extra becomes an empty array, so the checks never see null.
        return permissions == null ? new String[0] : permissions;
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result carrying any other request code is treated like a denial.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // One denied entry fails the whole set. For example, results {GRANTED, DENIED} return
            // false.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
