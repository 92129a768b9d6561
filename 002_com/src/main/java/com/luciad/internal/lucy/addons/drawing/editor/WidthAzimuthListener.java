/*
 * Applies an edited angular width while the rectangle's model is geodetic; in any other model it
 * ignores the event.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WidthAzimuthListener implements PropertyChangeListener {
  final RectangleCustomizer customizer;

  WidthAzimuthListener(RectangleCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (customizer.isGeodetic()) {
      double value = ((Number) aEvent.getNewValue()).doubleValue();
      // The field holds radians, as updateEditors shows the width through Math.toRadians, so the
      // value is turned back into degrees.
      customizer.setWidthKeepingAnchor(Math.toDegrees(value));
      customizer.setChangesPending(true);
    }
  }
}
