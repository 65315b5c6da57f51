// Stand-in for androidx.appcompat.widget.PopupMenu: a framework PopupMenu at the anchor; a tap on an item reaches the listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    // tryShow() shows the popup.
    public class MenuPopupHelper {
        /**
         * Always shows the popup and returns true. The library's helper returns false when it
         * cannot show, for example when there is no anchor view.
         */
        public boolean tryShow() {
            popup.show();
            return true;
        }
    }

    public final MenuPopupHelper mPopup = new MenuPopupHelper();

    private final android.widget.PopupMenu popup;
    private OnMenuItemClickListener listener;

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public MenuInflater getMenuInflater() {
        return popup.getMenuInflater();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }
}
