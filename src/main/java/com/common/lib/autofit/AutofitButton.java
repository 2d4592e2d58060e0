package com.common.lib.autofit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button whose label shrinks to fit its width, the same way as AutofitTextView.
 */
public class AutofitButton extends AppCompatButton {

    private float maxTextSize;
    private boolean fitting;

    public AutofitButton(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutofitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutofitButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutofitTextView.fittedSize(this, maxTextSize));
        fitting = false;
    }
}
