/*
 * Reacts to every property change of the view, whatever its name, by calling allElementsChanged(0)
 * on the owner's changeCollector, and fires nothing itself.
 */
package com.luciad.internal.lucy.layer.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewChangeListener implements PropertyChangeListener {
    final LayerModel owner;

    ViewChangeListener(LayerModel aOwner) {
        this.owner = aOwner;
    }

    public void propertyChange(PropertyChangeEvent event) {
        owner.changeCollector.allElementsChanged( 0 );
    }
}
