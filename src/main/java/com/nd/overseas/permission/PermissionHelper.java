/*
 * Checks and requests the storage write permission and reports the answer through either of two
 * callback styles. request answers at once when the permission is held. Otherwise it can first
 * show an explanation dialog, and then it adds a RequestFragment to the Activity; the fragment
 * calls requestPermissions and, on the answer, removes itself and hands the arrays to deliver.
 * deliver turns the arrays into a full list of PermissionInfo and a list of refused
 * PermissionItem, and each non-null callback gets its list.
 */
package com.nd.overseas.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.ui.callback.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage permission for saving to the album. The request runs through a headless fragment of the
 * Activity, so the host needs to forward no result.
 */
public final class PermissionHelper {

    /**
     * Tag under which each RequestFragment is added; a second request while one is pending adds
     * another fragment with the same tag.
     */
    static final String FRAGMENT_TAG = "nd_permission_request";
    private static final int REQUEST_CODE = 0x6e64;
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionCallback {
        void onPermissionResult(List<PermissionInfo> allPermissions);
    }

    public interface OnPermissionResult {
        void onResult(List<PermissionItem> rejectList);
    }

    private PermissionHelper() {
    }

    /**
     * Asks about this process's own pid and uid, so the answer holds for the app itself.
     */
    public static boolean hasStoragePermission(Context context) {
        return context.checkPermission(STORAGE[0], Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks the same permission as hasStoragePermission and gives the same answer.
     */
    public static boolean isExternalStorageManager(Context context) {
        return hasStoragePermission(context);
    }

    public static void requestStoragePermission(Context context, String message, boolean showMessage, PermissionCallback callback) {
        request(context, message, showMessage, callback, null);
    }

    public static void requestStoragePermission(Context context, String message, boolean showMessage, OnPermissionResult callback) {
        request(context, message, showMessage, null, callback);
    }

    /**
     * With showMessage the message is shown first and the request follows its confirm button; an
     * already granted permission is answered at once.
     */
    private static void request(Context context, String message, boolean showMessage,
                                final PermissionCallback all, final OnPermissionResult reject) {
        // The context must be an Activity, else the cast throws ClassCastException before any
        // check; the Activity is needed for the dialog and the fragment.
        final Activity activity = (Activity) context;
        if (hasStoragePermission(context)) {
            // When the permission is already held, the callback runs synchronously on the caller's
            // thread with a one-entry granted result, and no fragment is added.
            deliver(all, reject, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        } else if (showMessage) {
            DialogLauncher.showAlertDialog(activity, activity.getString(Res.string.nd_apply_permission), message,
                    activity.getString(Res.string.nd_confirm), new ConfirmListener() {
                        @Override
                        public boolean isReady() {
                            return true;
                        }

                        @Override
                        public void onConfirm() {
                            startRequest(activity, all, reject);
                        }
                    });
        } else {
            startRequest(activity, all, reject);
        }
    }

    private static void startRequest(Activity activity, PermissionCallback all, OnPermissionResult reject) {
        RequestFragment fragment = new RequestFragment();
        fragment.all = all;
        fragment.reject = reject;
        // The callbacks are held in plain fields, not in arguments, so they do not survive
        // re-creation; commitAllowingStateLoss lets the add go ahead even after the Activity has
        // saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    static void deliver(PermissionCallback all, OnPermissionResult reject, String[] permissions, int[] grantResults) {
        List<PermissionInfo> infos = new ArrayList<>();
        List<PermissionItem> rejects = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as refused. For one permission and an empty
            // grantResults, as when the request is interrupted, infos holds it as not granted and
            // rejects holds it too.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            infos.add(new PermissionInfo(permissions[i], granted));
            if (!granted) {
                rejects.add(new PermissionItem(permissions[i]));
            }
        }
        if (all != null) {
            all.onPermissionResult(infos);
        }
        if (reject != null) {
            reject.onResult(rejects);
        }
    }

    /**
     * Asks once when created and removes itself with the answer. Re-created by the system after
     * a configuration change it has no callback and only removes itself.
     */
    public static class RequestFragment extends Fragment {
        PermissionCallback all;
        OnPermissionResult reject;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (all == null && reject == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(STORAGE, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(all, reject, permissions, grantResults);
        }
    }
}
