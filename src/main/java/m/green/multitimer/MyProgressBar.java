/*
 * Draws a circular progress ring: a shadowed full circle beneath an arc split into two colors,
 * secondary for the done part running clockwise from the top and primary for the rest. Colors,
 * max, progress and stroke width come from the styled attributes and can be changed through the
 * setters, each of which redraws and re-lays-out the view. onMeasure makes the view square,
 * onSizeChanged derives the ring geometry from that size, and onDraw uses those cached values.
 */
package m.green.multitimer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.backup.ThemeAttrs;

public class MyProgressBar extends View {

    /**
     * Reused on each draw; set in onDraw from offsetX, offsetY and diameter.
     */
    public final RectF arcBounds;
    public final Paint arcPaint, shadowPaint;

    public final int strokeWidth;

    /**
     * Geometry computed by onSizeChanged for onDraw.
     */
    public int centerX, centerY, offsetX, offsetY, diameter, radius;
    public int colorPrimary, colorSecondary, colorShadow;
    public int max, progress;

    public MyProgressBar (Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices follow ThemeAttrs.THEME_ATTRS: 0 primary, 1 secondary, 2 shadow color, 3 max, 4
        // progress, 5 stroke width with a 10 px default.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.THEME_ATTRS, 0, 0);
        try {
            max = ta.getInteger(3, 0);
            progress = ta.getInteger(4, 0);
            colorShadow = ta.getColor(2, Color.WHITE);
            colorPrimary = ta.getColor(0, Color.WHITE);
            colorSecondary = ta.getColor(1, Color.BLACK);
            strokeWidth = ta.getDimensionPixelSize(5, 10);
        } finally {
            ta.recycle();
        }

        // Software rendering makes the shadow layer on shadowPaint show around the circle, which
        // hardware drawing ignores on older platforms.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        // The shadow stroke is 2 px thinner than the arc so it stays under it.
        shadowPaint.setStrokeWidth(strokeWidth - 2);
        shadowPaint.setColor(colorShadow);
        shadowPaint.setShadowLayer((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()), 0, 0, colorShadow);
        arcBounds = new RectF();
    }

    public int getColorPrimary () {
        return this.colorPrimary;
    }

    @Override
    public void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        arcBounds.set(offsetX, offsetY, offsetX + diameter, offsetY + diameter);

        // Example: max 60 and progress 15 give a 90 degree done arc; the start angle 270 in
        // drawArc is the top of the circle.
        float sweepAngle = ((float)progress) * 360 / max;
        shadowPaint.setColor(colorShadow);
        shadowPaint.setShadowLayer((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), 0, 0, colorShadow);
        canvas.drawCircle(centerX, centerY, radius, shadowPaint);
        arcPaint.setColor(colorSecondary);
        canvas.drawArc(arcBounds, 270, sweepAngle, false, arcPaint);
        arcPaint.setColor(colorPrimary);
        canvas.drawArc(arcBounds, 270 + sweepAngle, 360 - sweepAngle, false, arcPaint);
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // The result is a square whose side is the smaller of the chosen width and height; e.g. an
        // exact width of 300 with an at-most height of 500 and no padding gives 300 by 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthWithoutPadding = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // Negative space left after padding falls back to the suggested minimum.
        if (widthWithoutPadding < 0)
            widthWithoutPadding = getSuggestedMinimumWidth();
        if (heightWithoutPadding < 0)
            heightWithoutPadding = getSuggestedMinimumHeight();

        int width = widthWithoutPadding;
        int height = heightWithoutPadding;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(widthWithoutPadding, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(heightWithoutPadding, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        int newMeasureSpec = Math.min(width, height);
        setMeasuredDimension(newMeasureSpec, newMeasureSpec);
    }

    @Override
    public void onSizeChanged (int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // Geometry uses only the area inside the padding.
        width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        diameter = Math.min(width, height);
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Two stroke widths and a 2 dp margin on each side are removed so the stroke fits.
        // Example: 200 by 200 px, no padding, stroke 10 px and 2 dp = 4 px give diameter 172,
        // offsets 14, radius 86 and center 100.
        diameter = diameter - strokeWidth*2 - margin*2;
        offsetX = getPaddingLeft() + (width - diameter)/2;
        offsetY = getPaddingTop() + (height - diameter)/2;
        radius = diameter/2;
        centerX = getPaddingLeft() + width/2;
        centerY = getPaddingTop() + height/2;
    }

    /**
     * Each setter stores its value, redraws and requests layout; onMeasure does not read these
     * values, so the size stays the same.
     */
    public void setColorPrimary (int color) {
        this.colorPrimary = color;
        invalidate();
        requestLayout();
    }

    public void setColorSecondary (int color) {
        this.colorSecondary = color;
        invalidate();
        requestLayout();
    }

    public void setColorShadow (int color) {
        this.colorShadow = color;
        invalidate();
        requestLayout();
    }

    public void setMax (int max) {
        this.max = max;
        invalidate();
        requestLayout();
    }

    public void setProgress (int progress) {
        this.progress = progress;
        invalidate();
        requestLayout();
    }
}
