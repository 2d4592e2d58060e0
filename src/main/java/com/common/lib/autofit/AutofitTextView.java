/*
 * Resizes its text through an Autofit helper that each constructor builds over the view itself.
 * Text changes and view-size changes both ask the helper to refit, while an explicit setTextSize
 * call reaches it through onTextSizeSet instead, so the helper can tell a caller's own size apart
 * from changes that need fitting.
 */
package com.common.lib.autofit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text shrinks to fit its width (see Autofit).
 */
public class AutofitTextView extends AppCompatTextView {

    private Autofit autofit;

    public AutofitTextView(Context context) {
        super(context);
        autofit = new Autofit(this);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autofit = new Autofit(this);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        autofit = new Autofit(this);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The null check matters because TextView's own constructor can set text and size before
        // the autofit field is assigned, so these overrides run at least once with no helper.
        if (autofit != null) {
            autofit.onTextSizeSet();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (autofit != null) {
            autofit.refit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autofit != null) {
            autofit.refit();
        }
    }
}
