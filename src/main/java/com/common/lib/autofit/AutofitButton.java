/*
 * Keeps a button's label at the largest text size fitting its width through one Autofit helper: a
 * new text size resets the maximum, while new text or a new size refits from it.
 */
package com.common.lib.autofit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button whose label shrinks to fit its width, the same way as AutofitTextView.
 */
public class AutofitButton extends AppCompatButton {

    private Autofit autofit;

    public AutofitButton(Context context) {
        super(context);
        autofit = new Autofit(this);
    }

    public AutofitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made after super so the text size from XML attributes becomes the maximum.
        autofit = new Autofit(this);
    }

    public AutofitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        autofit = new Autofit(this);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Null while the superclass constructor runs, which can call this first.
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
        // refit does nothing until the width minus padding is positive, so the first fit comes
        // once layout gives a width.
        if (autofit != null) {
            autofit.refit();
        }
    }
}
