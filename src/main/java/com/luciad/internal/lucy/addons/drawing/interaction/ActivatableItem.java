/*
 * Contract for the items grouped by ActiveItemGroup; ExclusiveActivationListener expects "active"
 * and "enabled" events carrying Boolean old and new values.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

import java.beans.PropertyChangeListener;

public interface ActivatableItem {
    String getKey();

    boolean isActive();

    void setActive(boolean active);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
