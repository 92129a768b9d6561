/*
 * Moves the arc's intermediate point in 2D to the point entered in the second field and flags
 * pending changes; the entered z is ignored. The customizer detaches this listener while
 * refreshing its fields.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SecondPointListener implements PropertyChangeListener {
  final ThreePointCustomizer panel;

  SecondPointListener(ThreePointCustomizer aPanel) {
    panel = aPanel;
  }

  /*
   * This method gets called when a bound property is changed.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    ILcdPoint newPoint = (ILcdPoint) aEvent.getNewValue();
    panel.getEditedShape().moveIntermediatePoint2D(newPoint.getX(), newPoint.getY());
    panel.setChangesPending(true);
  }
}
