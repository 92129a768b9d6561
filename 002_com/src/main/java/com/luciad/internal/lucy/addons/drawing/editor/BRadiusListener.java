/*
 * Turns a value from the ellipse customizer's B radius field, which must be a non-null Double,
 * into the ellipse's B radius and marks the customizer as having pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BRadiusListener implements PropertyChangeListener {

  final EllipseCustomizer customizer;

  BRadiusListener(EllipseCustomizer aEllipseCustomizer) {
    customizer = aEllipseCustomizer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    double newValue = ((Double) evt.getNewValue()).doubleValue();
    customizer.shape().setB(newValue);
    customizer.setChangesPending(true);
  }

}
