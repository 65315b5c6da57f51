// Stand-in for androidx.appcompat.view.SupportMenuInflater (minified): the framework MenuInflater.
package b.b.h;

import android.content.Context;
import android.view.MenuInflater;

public class f extends MenuInflater {

    public f(Context context) {
        super(context);
    }
}
