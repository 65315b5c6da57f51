// Stand-in for androidx.fragment.app.Fragment: the framework fragment.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
