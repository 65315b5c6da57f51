// Stand-in for androidx.fragment.app.BackStackRecord (minified): a fragment transaction on the framework FragmentTransaction.
package b.m.b;

import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

public class a_2 {
    // mAddToBackStack
    public boolean g;
    // mAllowAddToBackStack
    public boolean h = true;
    // mName, the back stack entry's name
    public String i;

    private final FragmentTransaction transaction;

    public a_2(r manager) {
        transaction = manager.manager.beginTransaction();
    }

    public void d(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
    }

    public void f() {
        transaction.commit();
    }
}
