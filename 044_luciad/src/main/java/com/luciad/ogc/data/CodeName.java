/*
 * Keeps a single text in the base text of TextBase; getText, getName and toString all return that
 * same value, so the text serves as the name.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml3.binding.types.TextValue;
import com.luciad.util.iso19103.Named;

/**
 * Coded name
 */
public class CodeName extends TextBase implements TextValue, Named {
    public CodeName() {
    }

    public CodeName(TLcdDataType dataType) {
        super(dataType);
    }

    /**
     * Uses the no-argument parent constructor, then stores the text.
     */
    public CodeName(String text) {
        setText(text);
    }

    @Override
    public String getText() {
        return getBaseText();
    }

    public void setText(String text) {
        setBaseText(text);
    }

    public String getName() {
        return getText();
    }

    @Override
    public String toString() {
        return getText();
    }
}
