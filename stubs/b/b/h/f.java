// Stand-in for androidx.appcompat.view.SupportMenuInflater (minified): the framework MenuInflater, also filling a b.b.h.i.g menu.
package b.b.h;

import android.content.Context;
import android.view.MenuInflater;

import b.b.h.i.g;

public class f extends MenuInflater {

    public f(Context context) {
        super(context);
    }

    public void inflate(int menuRes, g menu) {
        super.inflate(menuRes, menu);
    }
}
