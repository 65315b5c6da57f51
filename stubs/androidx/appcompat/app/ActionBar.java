// Stand-in for androidx.appcompat.app.ActionBar: the real-name face of b.b.c.a_2 over the framework action bar.
package androidx.appcompat.app;

public class ActionBar extends b.b.c.a_2 {

    public ActionBar(android.app.ActionBar bar) {
        super(bar);
    }

    public void p(int drawableRes) {
        bar.setHomeAsUpIndicator(drawableRes);
    }
}
