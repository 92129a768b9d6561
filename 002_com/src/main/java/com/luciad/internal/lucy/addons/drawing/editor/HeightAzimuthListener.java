/*
 * Applies an edited angular height while the rectangle's model is geodetic; in any other model it
 * ignores the event.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HeightAzimuthListener implements PropertyChangeListener {
  final RectangleCustomizer customizer;

  HeightAzimuthListener(RectangleCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (customizer.isGeodetic()) {
      double value = (Double) aEvent.getNewValue();
      // The field holds radians because updateEditors shows the height through Math.toRadians, so
      // the value is turned back into degrees.
      customizer.setHeightKeepingAnchor(Math.toDegrees(value));
      customizer.setChangesPending(true);
    }
  }
}
