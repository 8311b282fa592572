package com.brivadex.hrms54;

/**
 * Screen texts. The app carries English only (LanguageCode "ENG" in every request), so a text
 * is its own translation.
 */
public class StringResources {
    /**
     * Returns the input unchanged, null included.
     */
    public static String translate(String text) {
        return text;
    }
}
