/*
 * Turns an edited width distance into a new rectangle width while keeping the selected corner
 * fixed.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

class WidthDistanceListener implements PropertyChangeListener {
  final RectangleCustomizer customizer;

  WidthDistanceListener(RectangleCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    try {
      // Both branches format the value and parse it back through parseValue. Geodetic models then
      // use setWidthFromGeodesic, which turns the distance into a longitude span and adds 360 when
      // that span is negative.
      if (customizer.isGeodetic()) {
        double value = customizer.parseValue(customizer.getEditorSupport().getDistanceFormat().format(aEvent.getNewValue()), false);
        customizer.setWidthFromGeodesic(value);
      } else {
        double value = customizer.parseValue(customizer.getEditorSupport().getDistanceFormat().format(aEvent.getNewValue()), false);
        customizer.setWidthKeepingAnchor(value);
      }
      customizer.setChangesPending(true);
    } catch (ParseException e) {
      // A parse failure is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }
}
