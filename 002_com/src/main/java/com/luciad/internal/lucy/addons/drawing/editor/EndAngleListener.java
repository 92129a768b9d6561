/*
 * Converts an end angle entered in radians to degrees and applies it to the edited arc through
 * AngleUtil and an ArcRadiiAdapter, then flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EndAngleListener implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  EndAngleListener(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Ignored while refreshEditors is filling the fields.
    if (!editor.updating) {
      return;
    }
    double angle = Math.toDegrees(((Double) evt.getNewValue()));
    Arc shape = editor.getShape2();
    AngleUtil.setEndAngle(angle, new ArcRadiiAdapter(shape));
    editor.setChangesPending(true);
  }
}
