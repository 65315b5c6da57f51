// Stand-in for androidx.appcompat.view.ContextThemeWrapper (minified): the framework ContextThemeWrapper.
package b.b.h;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class c_2 extends ContextThemeWrapper {

    public c_2(Context base, int themeResId) {
        super(base, themeResId);
    }
}
