/*
 * Applies an edited maximum altitude only when it is not below the shape's current minimum. For
 * example, with a minimum of 10, an entry of 5 is ignored but 10 is accepted. Changes are marked
 * pending either way.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.extrusion.ExtrudedShape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MaximumAltitudeListener implements PropertyChangeListener {

  final ExtrudedShapeCustomizer customizer;

  MaximumAltitudeListener(ExtrudedShapeCustomizer aExtrudedShapeCustomizer) {
    customizer = aExtrudedShapeCustomizer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    double newValue = ((Double) evt.getNewValue()).doubleValue();
    ExtrudedShape shape = customizer.extrudedShape();
    if (newValue >= shape.getMinimumZ()) {
      shape.setMaximumZ(newValue);
    }
    customizer.setChangesPending(true);
  }

}
