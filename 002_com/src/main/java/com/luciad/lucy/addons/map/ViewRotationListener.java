/*
 * Property change listener that copies a view's rotation into the RotationPanel when a rotation
 * property changes.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewRotationListener implements PropertyChangeListener {
    final RotationPanel panel;

    ViewRotationListener(RotationPanel rotationPanel) {
        panel = rotationPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The property name is matched ignoring case; syncFromView then brings negative angles
        // into range before calling setRotation.
        if (evt.getPropertyName().equalsIgnoreCase("rotation")) {
            panel.syncFromView();
        }
    }
}
