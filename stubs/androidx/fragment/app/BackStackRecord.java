// Stand-in for androidx.fragment.app.BackStackRecord: a fragment transaction on the framework FragmentTransaction.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class BackStackRecord {
    public boolean mAddToBackStack;
    public boolean mAllowAddToBackStack = true;
    // The back stack entry's name
    public String mName;

    private final FragmentTransaction transaction;

    public BackStackRecord(FragmentManager manager) {
        transaction = manager.manager.beginTransaction();
    }

    public void replace(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
    }

    public void commit() {
        transaction.commit();
    }
}
