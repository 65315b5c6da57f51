// Stand-in for androidx.appcompat.view.ContextThemeWrapper: the framework ContextThemeWrapper.
package androidx.appcompat.view;

import android.content.Context;

/**
 * Extends the framework class, whereas the library's class extends ContextWrapper.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
