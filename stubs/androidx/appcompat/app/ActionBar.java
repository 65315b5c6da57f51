// Stand-in for androidx.appcompat.app.ActionBar: wraps the framework action bar of the activity.
package androidx.appcompat.app;

/**
 * Unlike androidx's abstract ActionBar, this stub forwards every call to the framework bar.
 */
public class ActionBar {

    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }

    public void setHomeAsUpIndicator(int drawableRes) {
        bar.setHomeAsUpIndicator(drawableRes);
    }
}
