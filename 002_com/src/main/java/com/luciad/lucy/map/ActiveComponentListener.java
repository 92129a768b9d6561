package com.luciad.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener class that follows the active ILcyGenericMapComponent of the MapManagers.<br>
 * When one of the MapManagers changes its active ILcyGenericMapComponent, the
 * {@link TLcyCombinedMapManager} of this ActiveComponentListener takes the new
 * ILcyGenericMapComponent as active, or the first active one among its entries when the
 * new value is <code>null</code>.
 */
class ActiveComponentListener implements PropertyChangeListener {
  private boolean active;
  final TLcyCombinedMapManager manager;

  /**
   * Creates a new ActiveComponentListener and associates it with the given
   * TLcyCombinedMapManager
   *
   * @param aManager the TLcyMapManager to associate with this
   * ActiveComponentListener
   */
  ActiveComponentListener(TLcyCombinedMapManager aManager) {
    manager = aManager;
    active = true;
  }

  /**
   * Sets whether this listener is operative.
   *
   * @param isActive true if the listener must be enabled, false otherwise
   */
  public void setActive(boolean isActive) {
    this.active = isActive;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Events arriving while setActive(false) holds are dropped; the owning manager then fires its
    // own event.
    if (active && "activeMapComponent".equals(evt.getPropertyName())) {
      Object prev = manager.activeMapComponent;
      Object newValue = evt.getNewValue();
      // A null new value means that manager cleared its component, so the first still-active
      // component among all entries takes over, or null.
      manager.activeMapComponent = (newValue != null) ? ((ILcyGenericMapComponent<?, ?>) newValue) : manager.findFirstActiveComponent();
      manager.firePropertyChange("activeMapComponent", prev, manager.activeMapComponent);
    }
  }
}
