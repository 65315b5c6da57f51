// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle: the toolbar's drawer button; opens and closes the drawer and follows its state.
package androidx.appcompat.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    // The toggle's access to the navigation button.
    public interface Delegate {
        // isNavigationVisible
        boolean d();

        // setActionBarUpIndicator: the icon and its content description.
        void b(Drawable icon, int contentDescRes);
    }

    public final Delegate a;
    public final DrawerLayout b;
    public DrawerArrowDrawable c;
    public final int d;
    public final int e;
    public boolean f;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, final Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        b = drawerLayout;
        d = openDrawerContentDescRes;
        e = closeDrawerContentDescRes;
        c = new DrawerArrowDrawable(toolbar.getContext());
        a = new Delegate() {
            @Override
            public boolean d() {
                return true;
            }

            @Override
            public void b(Drawable icon, int contentDescRes) {
                toolbar.setNavigationIcon(icon);
                toolbar.setNavigationContentDescription(contentDescRes);
            }
        };
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.n(GravityCompat.START)) {
                    b.b(GravityCompat.START);
                } else {
                    b.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    // setPosition: 0 = closed, 1 = open.
    public void e(float position) {
        c.setProgress(position);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        e(1f);
        a.b(c, e);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        e(0f);
        a.b(c, d);
    }
}
