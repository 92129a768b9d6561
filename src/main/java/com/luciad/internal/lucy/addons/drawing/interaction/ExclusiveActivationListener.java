/*
 * Listens to the items of one ActiveItemGroup and keeps at most one of them active, clearing the
 * shared text when the active item is disabled.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ExclusiveActivationListener implements PropertyChangeListener {
    final ActiveItemGroup group;

    ExclusiveActivationListener(ActiveItemGroup group) {
        this.group = group;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("active".equals(evt.getPropertyName())) {
            // The unboxing casts fail if an event carries a null or non-Boolean value.
            boolean oldValue = (boolean) evt.getOldValue();
            boolean newValue = (boolean) evt.getNewValue();
            // The setActive(false) calls below fire true-to-false events, which this branch
            // ignores, so the loop does not recurse.
            if (!oldValue && newValue) {
                for (ActivatableItem item : group.items) {
                    if (item != evt.getSource() && item.isActive()) {
                        item.setActive(false);
                    }
                }
            }
        } else if ("enabled".equals(evt.getPropertyName())) {
            boolean oldValue = (boolean) evt.getOldValue();
            boolean newValue = (boolean) evt.getNewValue();
            // Disabling the active item also deactivates it and clears the text of every target
            // through propagateText(null).
            if (oldValue && !newValue) {
                ActivatableItem source = (ActivatableItem) evt.getSource();
                if (source.isActive()) {
                    source.setActive(false);
                    group.propagateText(null);
                }
            }
        }
    }
}
