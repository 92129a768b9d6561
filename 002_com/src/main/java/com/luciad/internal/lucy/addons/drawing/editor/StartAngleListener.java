/*
 * Applies a start angle entered in radians to the edited arc after converting it to degrees,
 * through AngleUtil and an ArcRadiiAdapter, then flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StartAngleListener implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  StartAngleListener(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Value events fired while refreshEditors fills the fields are ignored.
    if (!editor.updating) {
      return;
    }
    double angle = Math.toDegrees((Double) evt.getNewValue());
    Arc shape = editor.getShape2();
    AngleUtil.setStartAngle(angle, new ArcRadiiAdapter(shape));
    editor.setChangesPending(true);
  }
}
