/*
 * Format base that adds an array of default style panel factories to ALcyFileFormatWithStyle.
 * createAll fills the array from createDefaultStyles, which subclasses override, after the
 * superclass's createAll has run. The constructors only forward their arguments to the superclass.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.properties.ALcyProperties;

public abstract class StyleFormat
        extends ALcyFileFormatWithStyle {
    /**
     * Null until createAll has run.
     */
    private com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] styleSets;

    protected StyleFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, String aName) {
        super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aName);
    }

    protected StyleFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, String aName, boolean aEnabled) {
        super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aName, aEnabled);
    }

    protected StyleFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, boolean aEnabled) {
        super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aEnabled);
    }

    protected StyleFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
        super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    }

    /**
     * Empty by default; subclasses override this to supply factories.
     */
    protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createDefaultStyles() {
        return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[0];
    }

    @Override
    public void createAll() {
        super.createAll();
        // Filled only after super.createAll() returns, so an override of createDefaultStyles runs
        // after the superclass step.
        this.styleSets = this.createDefaultStyles();
    }

    /**
     * Returns the stored array itself rather than a copy, and null before createAll.
     */
    public com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] getStyles() {
        return this.styleSets;
    }
}
