/*
 * Turns an edited height distance into a new rectangle height while keeping the selected corner
 * fixed.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

class HeightDistanceListener implements PropertyChangeListener {
  final RectangleCustomizer customizer;

  HeightDistanceListener(RectangleCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    try {
      // In a geodetic model the distance is walked north or south along the ellipsoid, stopping at
      // the pole. In other models it is formatted and then parsed back through parseValue, which
      // divides by the length unit factor.
      if (customizer.isGeodetic()) {
        double value = ((Number) aEvent.getNewValue()).doubleValue();
        customizer.setHeightFromGeodesic(value);
      } else {
        double value = customizer.parseValue(customizer.getEditorSupport().getDistanceFormat().format(aEvent.getNewValue()), false);
        customizer.setHeightKeepingAnchor(value);
      }
      customizer.setChangesPending(true);
    } catch (ParseException e) {
      // A parse failure is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }
}
