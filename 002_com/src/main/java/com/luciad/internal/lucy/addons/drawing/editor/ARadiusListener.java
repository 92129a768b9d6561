/*
 * Turns a value from the ellipse customizer's A radius field, which must be a non-null Double,
 * into the ellipse's A radius and marks the customizer as having pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ARadiusListener implements PropertyChangeListener {

  final EllipseCustomizer customizer;

  ARadiusListener(EllipseCustomizer aEllipseCustomizer) {
    customizer = aEllipseCustomizer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    double newValue = ((Double) evt.getNewValue()).doubleValue();
    customizer.shape().setA(newValue);
    customizer.setChangesPending(true);
  }

}
