/*
 * Reshapes the edited arc so that corner point index 4, which refreshEditors shows as the end
 * location, moves to the entered point, then flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EndPointListener implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  EndPointListener(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Returns early during refreshEditors, when updating is false.
    if (!editor.updating) {
      return;
    }
    Arc arc = editor.getShape2();
    arc.updateForCornerPoint2D(4, (ILcdPoint) evt.getNewValue());
    editor.setChangesPending(true);
  }
}
