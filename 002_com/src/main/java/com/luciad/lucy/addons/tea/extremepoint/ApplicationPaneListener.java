/*
 * Switches the owning panel's action controller on when its applicationPane property gets a
 * non-null value, and off when the value becomes null; every other property is ignored.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ApplicationPaneListener implements PropertyChangeListener {
    final ExtremePointLayer layer;

    ApplicationPaneListener(ExtremePointLayer aLayer) {
        layer = aLayer;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
        if ("applicationPane".equals(aEvent.getPropertyName())) {
            layer.activeController.setActive(aEvent.getNewValue() != null);
        }
    }
}
