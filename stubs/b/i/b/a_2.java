// Stand-in for ActivityCompat's posted permission request (minified): posted only below Android M, so it never runs on this SDK.
package b.i.b;

import android.app.Activity;

public class a_2 implements Runnable {

    public a_2(String[] permissions, Activity activity, int requestCode) {
    }

    @Override
    public void run() {
    }
}
