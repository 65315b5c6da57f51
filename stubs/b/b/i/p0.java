// Stand-in for androidx.appcompat.widget.PopupMenu (minified): a framework PopupMenu at the anchor; a tap on an item reaches the listener e.
package b.b.i;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import b.b.h.i.g;

public class p0 {

    // The popup's item-click listener.
    public interface a_2 {
        boolean onMenuItemClick(MenuItem item);
    }

    // MenuPopupHelper: f() shows the popup (tryShow).
    public class MenuPopupHelper {
        public boolean f() {
            popup.show();
            return true;
        }
    }

    // The popup's menu, as a g that forwards every call to the framework menu.
    public final g b;
    public final MenuPopupHelper d = new MenuPopupHelper();
    public a_2 e;

    private final PopupMenu popup;

    public p0(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
        final Menu menu = popup.getMenu();
        b = (g) Proxy.newProxyInstance(g.class.getClassLoader(), new Class<?>[]{g.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return method.invoke(menu, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            }
        });
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return e.onMenuItemClick(item);
            }
        });
    }
}
