/*
 * Writes a radius typed into the circle customizer's radius field onto its circle and flags
 * pending changes, ignoring events while the customizer has listening switched off.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CircleRadiusListener implements PropertyChangeListener {
  final CircleCustomizer panel;

  CircleRadiusListener(CircleCustomizer aPanel) {
    panel = aPanel;
  }

  /*
   * This method gets called when a bound property is changed.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (panel.listeningEnabled) {
      double newRadius = (Double) aEvent.getNewValue();
      panel.getCircleShape().setRadius(newRadius);
      panel.setChangesPending(true);
    }
  }
}
