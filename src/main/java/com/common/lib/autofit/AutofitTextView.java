package com.common.lib.autofit;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text shrinks to fit its width. The size set on the view (e.g.
 * android:textSize, or setTextSize) is the largest; the text goes down in 1px steps, to 8sp at
 * the least, until its measured width fits.
 */
public class AutofitTextView extends AppCompatTextView {

    /** Smallest text size, in sp, the text may shrink to. */
    static final float MIN_TEXT_SIZE_SP = 8;

    private float maxTextSize;
    private boolean fitting;

    public AutofitTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!fitting) {
            maxTextSize = getTextSize();
            refit();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    private void refit() {
        fitting = true;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedSize(this, maxTextSize));
        fitting = false;
    }

    /**
     * The largest size, from maxSize down to the minimum in 1px steps, at which the view's text
     * fits its width. Before the view has a width (or a size) the text keeps maxSize.
     */
    static float fittedSize(TextView view, float maxSize) {
        int available = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        if (maxSize <= 0 || available <= 0) {
            return maxSize > 0 ? maxSize : view.getTextSize();
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                view.getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(view.getPaint());
        String text = view.getText().toString();
        float size = maxSize;
        paint.setTextSize(size);
        while (size > minSize && paint.measureText(text) > available) {
            size = Math.max(minSize, size - 1);
            paint.setTextSize(size);
        }
        return size;
    }
}
