// Stand-in for androidx.fragment.app.FragmentActivity: an Activity that hands out its fragment manager; back pops its back stack first.
package b.m.b;

import android.app.Activity;
import android.app.FragmentManager;

public class e extends Activity {

    // getSupportFragmentManager
    public r v() {
        return new r(getFragmentManager());
    }

    // Back first leaves a fragment opened with a back stack entry (a nested settings screen).
    @Override
    public void onBackPressed() {
        FragmentManager fragments = getFragmentManager();
        if (!fragments.isStateSaved() && fragments.popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }
}
