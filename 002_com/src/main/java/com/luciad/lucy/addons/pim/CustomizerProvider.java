/*
 * Supplies symbol customizer panels for trajectory tracks in PIM preview models, but only while
 * the enabled flag passed at construction is true; one shared static layer filter both gates each
 * request and is handed to every new panel.
 */
package com.luciad.lucy.addons.pim;

/**
 * Creates MS2525b customizer panels for PIM tracks, when enabled.
 */
class CustomizerProvider implements com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory {

    private static final PIMLayerFilter pimFilter = new PIMLayerFilter();

    private boolean enabled;

    public CustomizerProvider(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean canCreateCustomizerPanel(Object aObject) {
        return pimFilter.accept(aObject) && enabled;
    }

    @Override
    public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        if (!canCreateCustomizerPanel(aObject)) {
            throw new IllegalArgumentException("Can't create customizer.");
        }
        return new MS2525bCustomizer(pimFilter);
    }

}
