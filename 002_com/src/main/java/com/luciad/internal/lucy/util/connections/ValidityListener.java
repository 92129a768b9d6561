/*
 * Keeps a LocationDialogPanel's OK button in step with its customizer: each changesValid property
 * change calls updateOkButton, and other properties are ignored.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class ValidityListener extends ALcdWeakPropertyChangeListener<LocationDialogPanel> {

    ValidityListener(LocationDialogPanel panel) {
        super(panel);
    }

    @Override
    protected void propertyChangeImpl(LocationDialogPanel panel, PropertyChangeEvent e) {
        if ("changesValid".equals(e.getPropertyName())) {
            panel.updateOkButton();
        }
    }
}
