package com.common.lib.autofit;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Keeps a TextView's text at the largest size that fits its width: the size set on the view (e.g.
 * android:textSize, or setTextSize) is the largest; the text goes down in 1px steps, to 8sp at
 * the least, until its measured width fits.
 */
final class Autofit {

    /** Smallest text size, in sp, the text may shrink to. */
    static final float MIN_TEXT_SIZE_SP = 8;

    private final TextView view;
    private float maxTextSize;
    private boolean fitting;

    Autofit(TextView view) {
        this.view = view;
        maxTextSize = view.getTextSize();
    }

    /** After a setTextSize: the new size is the largest, unless it is a fit being applied. */
    void onTextSizeSet() {
        if (!fitting) {
            maxTextSize = view.getTextSize();
            refit();
        }
    }

    /** Applies the largest size, from the maximum down, at which the text fits the view's width. */
    void refit() {
        int available = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                view.getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(view.getPaint());
        String text = view.getText().toString();
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minSize && paint.measureText(text) > available) {
            size = Math.max(minSize, size - 1);
            paint.setTextSize(size);
        }
        fitting = true;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        fitting = false;
    }
}
