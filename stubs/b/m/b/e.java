// Stand-in for androidx.fragment.app.FragmentActivity (minified): an Activity that hands out its fragment manager.
package b.m.b;

import android.app.Activity;

public class e extends Activity {

    // getSupportFragmentManager
    public r v() {
        return new r(getFragmentManager());
    }
}
