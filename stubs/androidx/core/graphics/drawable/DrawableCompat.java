// Stand-in for androidx.core.graphics.drawable.DrawableCompat: tints a drawable with one colour, on its own copy of the state.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {

    public static void setTint(Drawable drawable, int color) {
        drawable.mutate().setTint(color);
    }
}
