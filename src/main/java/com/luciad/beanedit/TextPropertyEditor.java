/*
 * Keeps a String as the property value and shows it unchanged as text.
 */
package com.luciad.beanedit;

import java.beans.PropertyEditorSupport;

/**
 * <code>PropertyEditor</code> for text properties.
 *
 */
public class TextPropertyEditor
        extends PropertyEditorSupport {

    @Override
    public String getJavaInitializationString() {
        // Wraps the text in double quotes, so abc gives "abc" and a null value gives null inside
        // quotes.
        return "\"" + getAsText() + "\"";
    }

    @Override
    public void setAsText(String aString)
            throws IllegalArgumentException {
        setValue(aString);
    }

    @Override
    public String getAsText() {
        return (String) getValue();
    }
}
