/*
 * Requests the runtime permissions given in its extra and reports the outcome to the caller as its
 * result code. When the list is null or empty, or none of the permissions is missing, it finishes
 * at once as granted without showing a dialog. Otherwise the system dialog's answers decide: any
 * refusal toasts and returns PERMISSIONS_DENIED.
 */
package com.mivetec.newspreader;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.mivetec.newspreader.util.PermissionsChecker;
import com.mivetec.newspreader.util.ToastUtils;

/**
 * 描述：申请运行时权限的透明页面。结果码 PERMISSIONS_GRANTED(0) 为全部授予，PERMISSIONS_DENIED(1)
 * 为有权限被拒绝；结果总带一个非空的 Intent。
 */
public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    /**
     * Used only between this activity and the system; the caller's own request code comes back
     * through startActivityForResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.mivetec.newspreader.permission.extra_permission";

    /**
     * 从碎片启动，结果回到该碎片的 onActivityResult
     */
    public static void startFragmentForResult(Fragment fragment, int requestCode, String... permissions) {
        Intent intent = new Intent(fragment.getContext(), PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0
                || !new PermissionsChecker(this).lacksPermissions(permissions)) {
            allPermissionsGranted();
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        // The first refused permission ends the check; only this path shows the toast.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(R.string.permission_denied);
                setResult(PERMISSIONS_DENIED, new Intent());
                finish();
                return;
            }
        }
        // An empty result means the request was interrupted, so it counts as denied.
        if (grantResults.length == 0) {
            setResult(PERMISSIONS_DENIED, new Intent());
            finish();
            return;
        }
        allPermissionsGranted();
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED, new Intent());
        finish();
    }
}
