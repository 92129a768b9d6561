/*
 * Moves the arc's start point in 2D to the point entered in ThreePointCustomizer's first field and
 * flags pending changes; the entered z is not applied. There is no enable flag: the customizer
 * detaches this listener while it refreshes its fields.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FirstPointListener implements PropertyChangeListener {
  final ThreePointCustomizer panel;

  FirstPointListener(ThreePointCustomizer aPanel) {
    panel = aPanel;
  }

  /*
   * This method gets called when a bound property is changed.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    ILcdPoint oldPoint = (ILcdPoint) ((ILcdPoint) aEvent.getOldValue()).clone();
    ILcdPoint newPoint = (ILcdPoint) aEvent.getNewValue();
    panel.getEditedShape().moveStartPoint2D(newPoint.getX(), newPoint.getY());
    panel.setChangesPending(true);
  }
}
