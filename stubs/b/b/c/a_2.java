// Stand-in for androidx.appcompat.app.ActionBar (minified): wraps the framework action bar of the activity.
package b.b.c;

public class a_2 {

    protected final android.app.ActionBar bar;

    public a_2(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void m(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void n(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }
}
