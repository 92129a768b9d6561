/*
 * Moves the whole rectangle so that its selected corner lands on the point entered in the location
 * field.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LocationListener2 implements PropertyChangeListener {
  final RectangleCustomizer customizer;

  LocationListener2(RectangleCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Width and height stay unchanged; only the origin shifts.
    customizer.moveSelectedCorner((ILcdPoint) aEvent.getNewValue());

    customizer.setChangesPending(true);
  }
}
