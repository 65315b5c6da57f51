// Stand-in for androidx.appcompat.app.AppCompatActivity: the real-name face of b.b.c.l.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends b.b.c.l {

    public void setSupportActionBar(Toolbar toolbar) {
        E(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return (ActionBar) A();
    }

    public AppCompatDelegate getDelegate() {
        return (AppCompatDelegate) z();
    }
}
