/*
 * Applies a center typed into the circle customizer's location field to its circle and flags
 * pending changes. Events that arrive while the customizer has listening switched off, as during
 * its own field refresh, are dropped.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CircleCenterListener implements PropertyChangeListener {
  final CircleCustomizer panel;

  CircleCenterListener(CircleCustomizer aPanel) {
    panel = aPanel;
  }

  /*
   * This method gets called when a bound property is changed.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (panel.listeningEnabled) {
      ILcdPoint newCenter = (ILcdPoint) aEvent.getNewValue();
      panel.getCircleShape().move2D(newCenter);
      panel.setChangesPending(true);
    }
  }
}
