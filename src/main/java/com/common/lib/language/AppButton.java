/*
 * Autofit button that remembers where its text and hint came from, so both can be re-read from
 * resources later. The constructors take string resource ids from the XML text and hint
 * attributes. The setters record either a string id or an array id with an index, or clear both
 * for literal text. applyTextAndHint then resolves whatever was recorded against the current
 * resources.
 */
package com.common.lib.language;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.common.lib.autofit.AutofitButton;

public class AppButton extends AutofitButton implements LocalizedText {

    /**
     * Zero means no string resource is recorded; a positive id wins over the array pair in
     * applyTextAndHint.
     */
    private int textResId;
    private int hintResId;

    private int arrayResId;
    private int arrayIndex;

    public AppButton(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        try {
            // Clears any transformation, such as a theme's all caps, so text is shown exactly as
            // set.
            setTransformationMethod(null);
            if (attrs != null) {
                String textId = attrs.getAttributeValue(androidNamespace, "text");
                if (textId != null && textId.length() >= 2 && textId.contains("@")) {
                    // Compiled layouts report a reference as @ followed by its decimal id, so
                    // "@2131689500" gives 2131689500; a non-numeric value throws and is only
                    // printed.
                    textResId = Integer.parseInt(textId.substring(1, textId.length()));
                }
                String hint = attrs.getAttributeValue(androidNamespace, "hint");
                if (hint != null && hint.length() >= 2 && hint.contains("@")) {
                    hintResId = Integer.parseInt(hint.substring(1, hint.length()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void applyTextAndHint() {
        try {
            if (textResId > 0) {
                setText(textResId);
            } else if (arrayResId > 0) {
                // An index past the end of the array throws here and is swallowed, leaving the
                // current text in place.
                setText(getContext().getResources().getStringArray(arrayResId)[arrayIndex]);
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
        textResId = 0;
        arrayResId = arrayId;
        arrayIndex = index;
        // Unlike in applyTextAndHint, a bad index here throws to the caller.
        setText(getContext().getResources().getStringArray(arrayId)[index]);
    }

    @Override
    public void setTextById(@StringRes int resId) {
        // The array pair stays recorded, but a positive text id takes precedence over it when text
        // is reapplied.
        textResId = resId;
        setText(resId);
    }

    @Override
    public void setTextWithString(String text) {
        // Clearing the ids stops a later applyTextAndHint from restoring the previous string
        // resource or array entry.
        textResId = 0;
        arrayResId = 0;
        setText(text);
    }
}
