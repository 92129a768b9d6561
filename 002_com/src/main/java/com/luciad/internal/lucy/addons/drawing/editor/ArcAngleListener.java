/*
 * Writes an arc angle typed into the customizer onto the edited arc, through AngleUtil and an
 * ArcRadiiAdapter, then flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ArcAngleListener implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  ArcAngleListener(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (!editor.updating) {
      return;
    }
    // The field holds radians; for example, 1.5708 becomes about 90 before AngleUtil applies it.
    double angle = Math.toDegrees((Double) evt.getNewValue());
    Arc shape = editor.getShape2();
    AngleUtil.setArcbandAngle(angle, new ArcRadiiAdapter(shape));
    editor.setChangesPending(true);
  }
}
