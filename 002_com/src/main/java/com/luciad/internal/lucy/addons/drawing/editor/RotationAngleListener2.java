/*
 * Writes a rotation entered in the customizer back onto the edited arc and flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RotationAngleListener2 implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  RotationAngleListener2(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (!editor.updating) {
      return;
    }
    Arc arc = editor.getShape2();
    // Radians from the field become degrees with the sign flipped, undoing the negation made for
    // display; for example, -0.5236 becomes about 30.
    arc.setRotAngle(-Math.toDegrees((Double) evt.getNewValue()));
    editor.setChangesPending(true);
  }
}
