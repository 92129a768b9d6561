/*
 * Moves the customizer's ellipse with move2D to the point entered in the location field, which
 * must be an ILcdPoint, and marks the customizer as having pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LocationListener implements PropertyChangeListener {

  final EllipseCustomizer customizer;

  LocationListener(EllipseCustomizer aEllipseCustomizer) {
    customizer = aEllipseCustomizer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    ILcdPoint newValue = ((ILcdPoint) evt.getNewValue());
    customizer.shape().move2D(newValue);
    customizer.setChangesPending(true);
  }

}
