// Stand-in for the Mobile Ads base ad view (minified AdView base): an empty 0x0 view that loads nothing.
package c.b.b.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class i extends View {

    public i(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    // loadAd: no ads here.
    public void a(e request) {
    }
}
