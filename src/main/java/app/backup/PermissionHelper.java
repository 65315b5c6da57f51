/*
 * Asks for external storage read and write permissions whenever either one is not yet granted,
 * always with request code 2. From Android M on, it lets an activity that validates request codes
 * check the code, then calls requestPermissions on the activity directly. On older versions
 * permissions are granted at install, so it posts a result runnable to the main looper. An
 * activity implementing the result callback therefore still receives its callback there.
 */
package app.backup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestStoragePermissions(Activity activity) {

        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both permissions are requested together, even when only one of them is missing.
        if ((writePermission != PackageManager.PERMISSION_GRANTED)
                || (readPermission != PackageManager.PERMISSION_GRANTED)) {
            String[] permissions = PERMISSIONS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
                    ((ActivityCompat.RequestPermissionsRequestCodeValidator) activity).validateRequestPermissionsRequestCode(2);
                }
                activity.requestPermissions(permissions, 2);
            } else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                new Handler(Looper.getMainLooper()).post(new ActivityCompat.PermissionResultRunnable(permissions, activity, 2));
            }
        }
    }
}
