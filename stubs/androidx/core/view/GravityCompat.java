// Stand-in for androidx.core.view.GravityCompat: the framework's relative gravity constant.
package androidx.core.view;

import android.view.Gravity;

public class GravityCompat {

    public static final int START = Gravity.START;
}
