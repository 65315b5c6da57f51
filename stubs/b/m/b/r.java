// Stand-in for androidx.fragment.app.FragmentManager (minified): the framework fragment manager.
package b.m.b;

import android.app.FragmentManager;

import androidx.fragment.app.Fragment;

public class r {
    final FragmentManager manager;

    public r(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment H(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
