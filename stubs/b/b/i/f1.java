// Stand-in for androidx.appcompat.widget.VectorEnabledTintResources (minified): only the flag the app sets; the framework loads vector drawables itself.
package b.b.i;

public class f1 {

    public static boolean a;
}
