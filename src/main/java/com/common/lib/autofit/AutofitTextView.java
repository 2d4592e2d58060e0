package com.common.lib.autofit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A TextView whose text shrinks to fit the space it has. The size set on the view (e.g.
 * android:textSize) is the largest; the text goes down in 1px steps to at most 8sp.
 */
public class AutofitTextView extends AppCompatTextView {

    /** Smallest text size, in sp, the text may shrink to. */
    static final float MIN_TEXT_SIZE_SP = 8;

    public AutofitTextView(Context context) {
        super(context);
        setupAutofit(this);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAutofit(this);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAutofit(this);
    }

    /**
     * Turns on uniform auto-size from the view's current text size down to the minimum. A text
     * size already at or below the minimum leaves the view unchanged.
     */
    static void setupAutofit(TextView view) {
        int maxSize = (int) view.getTextSize();
        int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                view.getResources().getDisplayMetrics());
        if (maxSize <= minSize) {
            return;
        }
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, minSize, maxSize, 1,
                TypedValue.COMPLEX_UNIT_PX);
    }
}
