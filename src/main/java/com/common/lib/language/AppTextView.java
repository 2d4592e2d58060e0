/*
 * Autofit text view that records the source of its text and hint so applyTextAndHint can resolve
 * them again from resources. The XML text and hint attributes supply string ids at construction.
 * The setters switch the recorded source between a string id, an array entry and literal text,
 * which records nothing.
 */
package com.common.lib.language;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.common.lib.autofit.AutofitTextView;

public class AppTextView extends AutofitTextView implements LocalizedText {

    /**
     * Filled from the layout or setTextById; zero leaves the array pair or literal text in charge.
     */
    private int textResId;
    private int hintResId;

    private int arrayResId;
    private int arrayIndex;

    public AppTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            try {
                String textId = attrs.getAttributeValue(androidNamespace, "text");
                if (textId != null && textId.length() >= 2 && textId.contains("@")) {
                    // Dropping the leading @ leaves the decimal id; a parse failure is caught
                    // below and leaves the id at zero.
                    textResId = Integer.parseInt(textId.substring(1, textId.length()));
                }
                String hint = attrs.getAttributeValue(androidNamespace, "hint");
                if (hint != null && hint.length() >= 2 && hint.contains("@")) {
                    hintResId = Integer.parseInt(hint.substring(1, hint.length()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void applyTextAndHint() {
        try {
            if (textResId > 0) {
                setText(textResId);
            } else if (arrayResId > 0) {
                // Looks the array up through the application context's resources, while
                // setTextByArrayAndIndex uses the view's own context.
                setText(getContext().getApplicationContext().getResources().getStringArray(arrayResId)[arrayIndex]);
            }
            if (hintResId > 0) {
                setHint(hintResId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setTextByArrayAndIndex(@ArrayRes int arrayId, int index) {
        // Clearing the text id lets the array branch run on the next reapply.
        textResId = 0;
        arrayResId = arrayId;
        arrayIndex = index;
        setText(getContext().getResources().getStringArray(arrayId)[index]);
    }

    @Override
    public void setTextById(@StringRes int resId) {
        // The array pair is left as it was; the positive text id outranks it on reapply.
        textResId = resId;
        setText(resId);
    }

    @Override
    public void setTextWithString(String text) {
        // Zeroing the ids stops applyTextAndHint from restoring the earlier string or array entry.
        textResId = 0;
        arrayResId = 0;
        setText(text);
    }
}
