/*
 * Asks the FilterPanelContainer to recompute its visibility when a FilterPanel's filterTooComplex
 * or noFiltersInstalled property changes; other properties are ignored.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class VisibilityListener implements PropertyChangeListener {

    final FilterPanelContainer container;

    VisibilityListener(FilterPanelContainer aContainer) {
        container = aContainer;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
        String property = aPropertyChangeEvent.getPropertyName();
        if ("filterTooComplex".equals(property) || "noFiltersInstalled".equals(property)) {
            container.updateVisibility();
        }
    }
}
