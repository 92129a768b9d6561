/*
 * Applies an edited minimum altitude only when it is not above the shape's current maximum. For
 * example, with a maximum of 50, an entry of 60 is ignored but 50 is accepted. Changes are marked
 * pending either way.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.extrusion.ExtrudedShape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MinimumAltitudeListener implements PropertyChangeListener {

  final ExtrudedShapeCustomizer customizer;

  MinimumAltitudeListener(ExtrudedShapeCustomizer aExtrudedShapeCustomizer) {
    customizer = aExtrudedShapeCustomizer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    double newValue = ((Double) evt.getNewValue()).doubleValue();
    ExtrudedShape shape = customizer.extrudedShape();
    if (newValue <= shape.getMaximumZ()) {
      shape.setMinimumZ(newValue);
    }
    customizer.setChangesPending(true);
  }
}
