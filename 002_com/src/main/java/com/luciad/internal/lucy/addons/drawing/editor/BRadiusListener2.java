/*
 * Applies a new B radius from the customizer's field to the edited arc and flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BRadiusListener2 implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  BRadiusListener2(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Skipped while refreshEditors is filling the fields, when updating is false.
    if (!editor.updating) {
      return;
    }
    Arc arc = editor.getShape2();
    arc.setB((Double) evt.getNewValue());
    editor.setChangesPending(true);
  }
}
