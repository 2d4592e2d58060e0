package com.common.lib.language;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

/* Implemented by views that can reapply their text and hint from string resources. */
public interface LocalizedText {
    /**
     * Namespace passed to AttributeSet.getAttributeValue to read the raw android:text and
     * android:hint values.
     */
    String androidNamespace = "http://schemas.android.com/apk/res/android";

    void applyTextAndHint();

    void setTextByArrayAndIndex(@ArrayRes int arrayResId, int index);

    void setTextById(@StringRes int resId);

    void setTextWithString(String text);
}
