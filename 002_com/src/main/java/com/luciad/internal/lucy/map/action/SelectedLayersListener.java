/*
 * Enables the copy dialog's OK button only while the chooser reports a non-empty layer selection,
 * and ignores other property names. For example, an empty new list disables OK and a list of two
 * layers enables it.
 */
package com.luciad.internal.lucy.map.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JButton;

class SelectedLayersListener implements PropertyChangeListener {
    final JButton button;
    final CopyLayersAction owner;

    SelectedLayersListener(CopyLayersAction owner, JButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("selectedLayers".equals(event.getPropertyName())) {
            List selectedLayers = (List)event.getNewValue();
            this.button.setEnabled(!selectedLayers.isEmpty());
        }

    }
}
