// Stand-in for androidx.appcompat.view.menu.MenuBuilder (minified): a Menu; b.b.i.p0 hands out one that forwards to its framework popup menu.
package b.b.h.i;

import android.view.Menu;

public interface g extends Menu {
}
