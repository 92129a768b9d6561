package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Writes the field's azimuth back into the ellipse as a rotation angle and marks the panel
 * changed.
 */
class RotationAngleListener implements PropertyChangeListener {

  final EllipseCustomizer customizer;

  RotationAngleListener(EllipseCustomizer aEllipseCustomizer) {
    customizer = aEllipseCustomizer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    double value = ((Double) evt.getNewValue()).doubleValue();
    // Converts the azimuth in radians back to the shape's rotation angle in degrees
    customizer.shape().setRotAngle(Math.toDegrees(-1 * value));
    customizer.setChangesPending(true);
  }

}
