/*
 * Reshapes the edited arc so that corner point index 5, which refreshEditors shows as the start
 * location, moves to the entered point, then flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StartPointListener implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  StartPointListener(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Skipped while updating is false, during a refresh of the fields.
    if (!editor.updating) {
      return;
    }
    Arc arc = editor.getShape2();
    arc.updateForCornerPoint2D(5, (ILcdPoint) evt.getNewValue());
    editor.setChangesPending(true);
  }
}
