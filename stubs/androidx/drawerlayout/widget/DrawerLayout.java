// Stand-in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout whose layout_gravity="start" child is the drawer, shown only while open.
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

    // Created by the app when null.
    public List<DrawerListener> mListeners;

    // The one drawer: the child with a layout_gravity (start).
    private View drawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) drawer = child;
        }
        drawer.setVisibility(View.GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        return drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(int gravity) {
        if (isDrawerOpen(gravity)) return;
        drawer.setVisibility(View.VISIBLE);
        for (DrawerListener listener : mListeners) listener.onDrawerOpened(drawer);
    }

    public void closeDrawer(int gravity) {
        if (!isDrawerOpen(gravity)) return;
        drawer.setVisibility(View.GONE);
        for (DrawerListener listener : mListeners) listener.onDrawerClosed(drawer);
    }

    // While the drawer is open, a tap outside it closes the drawer and reaches nothing else.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return outsideOpenDrawer(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!outsideOpenDrawer(event)) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) closeDrawer(Gravity.START);
        return true;
    }

    private boolean outsideOpenDrawer(MotionEvent event) {
        return isDrawerOpen(Gravity.START) && (event.getX() < drawer.getLeft() || event.getX() >= drawer.getRight());
    }
}
