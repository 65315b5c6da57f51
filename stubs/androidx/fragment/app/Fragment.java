// Stand-in for androidx.fragment.app.Fragment: a framework fragment that keeps its root view in F.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;

public class Fragment extends android.app.Fragment {
    // The root view while it exists (mView), null before it is created and after it is destroyed.
    public View F;
    // mCalled: the app's lifecycle hooks set it; nothing here reads it.
    public boolean D;

    public void p0(Bundle args) {
        setArguments(args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        F = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        F = null;
    }
}
