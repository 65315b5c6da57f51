// Stand-in for androidx.core.app.ActivityCompat: its two permission-request interfaces and the pre-M request it posts.
package androidx.core.app;

import android.app.Activity;
import android.os.Process;

public class ActivityCompat {

    // The activity checks the request code first.
    public interface RequestPermissionsRequestCodeValidator {
        void validateRequestPermissionsRequestCode(int requestCode);
    }

    // Marks an activity that takes permission results.
    public interface OnRequestPermissionsResultCallback {
    }

    // Before M a request is posted: it reports the current grants to the activity (an anonymous Runnable in the library).
    public static class PermissionResultRunnable implements Runnable {
        private final String[] permissions;
        private final Activity activity;
        private final int requestCode;

        public PermissionResultRunnable(String[] permissions, Activity activity, int requestCode) {
            this.permissions = permissions;
            this.activity = activity;
            this.requestCode = requestCode;
        }

        @Override
        public void run() {
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = activity.checkPermission(permissions[i], Process.myPid(), Process.myUid());
            }
            activity.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
