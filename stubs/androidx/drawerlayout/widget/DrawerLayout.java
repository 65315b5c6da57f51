// Stand-in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout whose layout_gravity="start" child is a drawer, shown only while open.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    // mListeners: created by the app when null.
    public List<DrawerListener> y;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontalGravity(child) != 0) child.setVisibility(View.GONE);
        }
    }

    // The child's absolute horizontal layout_gravity; 0 for content children.
    private int horizontalGravity(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == -1) return 0;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontalGravity(child) != 0 && horizontalGravity(child) == wanted) return child;
        }
        return null;
    }

    private View openDrawerView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontalGravity(child) != 0 && child.getVisibility() == View.VISIBLE) return child;
        }
        return null;
    }

    // isDrawerOpen
    public boolean n(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() == View.VISIBLE) return;
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
        if (y != null) {
            for (DrawerListener listener : y) listener.onDrawerOpened(drawer);
        }
    }

    // closeDrawer
    public void b(int gravity) {
        close(findDrawer(gravity));
    }

    private void close(View drawer) {
        if (drawer == null || drawer.getVisibility() != View.VISIBLE) return;
        drawer.setVisibility(View.GONE);
        if (y != null) {
            for (DrawerListener listener : y) listener.onDrawerClosed(drawer);
        }
    }

    // While a drawer is open, a tap outside it closes the drawer and reaches nothing else.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return outsideOpenDrawer(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!outsideOpenDrawer(event)) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) close(openDrawerView());
        return true;
    }

    private boolean outsideOpenDrawer(MotionEvent event) {
        View drawer = openDrawerView();
        return drawer != null && (event.getX() < drawer.getLeft() || event.getX() >= drawer.getRight());
    }
}
