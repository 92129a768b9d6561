/*
 * Passes a customizer's changesPending turning true on to its FilterPanel. This is skipped while
 * the panel's applying flag is false, so the panel's own rebuilds and applies never mark it
 * changed. A change back to false is not passed on.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PendingChangesListener2 implements PropertyChangeListener {

    final FilterPanel panel;

    PendingChangesListener2(FilterPanel aPanel) {
        panel = aPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
        if (panel.applying && "changesPending".equals(aPropertyChangeEvent.getPropertyName())) {
            if (Boolean.TRUE.equals(aPropertyChangeEvent.getNewValue())) {
                panel.setChangesPending(true);
            }
        }
    }
}
