package com.luciad.lucy.addons.tea.hypsometry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * When list selection changes the action changes enabled state. This listener updates the corresponding property.
 */
class EnabledPropertyListener implements PropertyChangeListener {

  /**
   * Holds the action strongly; it is registered on that same action.
   */
  final HypsometryLayerAction action;

  EnabledPropertyListener(HypsometryLayerAction aAction) {
    action = aAction;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // Only the enabled property is mirrored; other action property changes are ignored.
    if ("enabled".equals(aPropertyChangeEvent.getPropertyName())) {
      Boolean value = (Boolean) aPropertyChangeEvent.getNewValue();
      action.setLayerActionUsable(value);
    }
  }
}
