package com.luciad.format.s57;

/**
 * A translator that is used to translate names to readable texts.
 */
public interface Translator {

    /**
     * Returns the translation for the given name.
     *
     * @param aName The name to be translated.
     * @return The translated name.
     */
    String lookupName(String aName);

    /**
     * Formats a localized message with the specified key and specified value.
     *
     * @param aKey   The message key.
     * @param aValue The message value.
     * @return The formatted message.
     */
    String formatMessage(String aKey, Object aValue);
}
