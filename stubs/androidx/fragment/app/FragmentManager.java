// Stand-in for androidx.fragment.app.FragmentManager: the framework fragment manager.
package androidx.fragment.app;

/**
 * Wraps a framework manager, unlike the library's own class.
 */
public class FragmentManager {
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
