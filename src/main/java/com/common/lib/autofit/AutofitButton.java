package com.common.lib.autofit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button whose label shrinks to fit the space it has, the same way as AutofitTextView.
 */
public class AutofitButton extends AppCompatButton {

    public AutofitButton(Context context) {
        super(context);
        AutofitTextView.setupAutofit(this);
    }

    public AutofitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutofitTextView.setupAutofit(this);
    }

    public AutofitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutofitTextView.setupAutofit(this);
    }
}
