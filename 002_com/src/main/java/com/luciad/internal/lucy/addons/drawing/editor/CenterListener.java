/*
 * Moves the edited arc to the point entered in the customizer's center field, then flags pending
 * changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CenterListener implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  CenterListener(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (!editor.updating) {
      return;
    }
    Arc arc = editor.getShape2();
    // The new value is cast to ILcdPoint, and move2D takes it as the arc's new position.
    arc.move2D((ILcdPoint) evt.getNewValue());
    editor.setChangesPending(true);
  }
}
