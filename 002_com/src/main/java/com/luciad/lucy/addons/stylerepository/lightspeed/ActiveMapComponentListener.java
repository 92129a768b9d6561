/*
 * Keeps the style settings action enabled only while the active map component has a Lightspeed
 * main view, re-checking on each "activeMapComponent" property change.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ActiveMapComponentListener implements PropertyChangeListener {

  final StyleSettingsAction action;

  ActiveMapComponentListener(StyleSettingsAction aAction) {
    action = aAction;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("activeMapComponent".equals(aEvent.getPropertyName())) {
      // The new value may be null when no map is active; isLightspeedLayer then returns false,
      // which disables the action.
      ILcyGenericMapComponent<?, ?> mapComponent = (ILcyGenericMapComponent<?, ?>) aEvent.getNewValue();
      action.setEnabled(action.isLightspeedLayer(mapComponent));
    }
  }
}
