/*
 * Keeps a SunLightingAction's visibility in step with its view. On a property change named
 * viewXYZWorldTransformation or XYZWorldReference it calls updateVisible again; it ignores every
 * other property.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.view.lightspeed.LightspeedView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewChangeListener implements PropertyChangeListener {
  private final LightspeedView view;
  private final SunLightingAction lightingAction;

  ViewChangeListener(LightspeedView aView, SunLightingAction aLightingAction) {
    view = aView;
    lightingAction = aLightingAction;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (aEvent.getPropertyName().equals("viewXYZWorldTransformation") ||
        aEvent.getPropertyName().equals("XYZWorldReference")) {
      lightingAction.updateVisible(view);
    }
  }
}
