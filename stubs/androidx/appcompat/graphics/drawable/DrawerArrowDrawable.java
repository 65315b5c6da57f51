// Stand-in for androidx.appcompat.graphics.drawable.DrawerArrowDrawable: the drawer button icon, three bars whose middle one shrinks as the drawer opens.
package androidx.appcompat.graphics.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawerArrowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float progress;

    public DrawerArrowDrawable(Context context) {
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        paint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
    }

    // setProgress: 0 = closed (three equal bars), 1 = open.
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws three flat bars and, as progress goes from 0 to 1, shortens only the middle one,
        // by up to 40% of the inner width. The library's drawable turns the bars into an arrow
        // instead.
        Rect b = getBounds();
        float unit = b.height() / 8f;
        float left = b.left + unit;
        float right = b.right - unit;
        float middleRight = right - (right - left) * 0.4f * progress;
        canvas.drawRect(left, b.top + 1.5f * unit, right, b.top + 2.5f * unit, paint);
        canvas.drawRect(left, b.top + 3.5f * unit, middleRight, b.top + 4.5f * unit, paint);
        canvas.drawRect(left, b.top + 5.5f * unit, right, b.top + 6.5f * unit, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
