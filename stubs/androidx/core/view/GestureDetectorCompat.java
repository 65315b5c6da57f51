// Stand-in for androidx.core.view.GestureDetectorCompat: the gesture detector the app hands the touch helper; drags start from startDrag, so nothing feeds it here.
package androidx.core.view;

import android.content.Context;
import android.view.GestureDetector;

public class GestureDetectorCompat {

    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
    }
}
