// Stand-in for a Material drawable helper (minified): tints a drawable with one colour.
package c.b.b.b;

import android.graphics.drawable.Drawable;

public class a_2 {

    public static void s(Drawable drawable, int color) {
        drawable.mutate().setTint(color);
    }
}
