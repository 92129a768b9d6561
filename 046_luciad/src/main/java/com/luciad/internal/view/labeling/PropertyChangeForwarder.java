/*
 * Turns any property change of a listened style into a style change event with no details on the
 * owning provider's dispatcher.
 */
package com.luciad.internal.view.labeling;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeForwarder implements PropertyChangeListener {
    final GridStyleProvider owner;

    PropertyChangeForwarder(GridStyleProvider owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        owner.styleChanges.fireStyleChangeEvent();
    }
}
