/*
 * Serializable type that declares no fields, so its instances carry no data.
 */
package com.common.lib.language;

import java.io.Serializable;

public class LanguageState implements Serializable {
    public LanguageState() {
    }
}
