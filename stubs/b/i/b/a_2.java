// Stand-in for ActivityCompat's posted permission request (minified): reports the current grants to the activity.
package b.i.b;

import android.app.Activity;

public class a_2 implements Runnable {
    private final String[] permissions;
    private final Activity activity;
    private final int requestCode;

    public a_2(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] results = new int[permissions.length];
        for (int n = 0; n < permissions.length; n++) {
            results[n] = b.i.c.a_2.a(activity, permissions[n]);
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
