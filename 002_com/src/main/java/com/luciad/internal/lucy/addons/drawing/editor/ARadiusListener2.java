/*
 * Applies a new A radius from the customizer's radius field to the edited arc and marks the
 * customizer as having pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.Arc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ARadiusListener2 implements PropertyChangeListener {

  final CircularShapeCustomizer editor;

  ARadiusListener2(CircularShapeCustomizer aShapeCustomizer) {
    editor = aShapeCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // updating is false while refreshEditors fills the fields, so those programmatic value changes
    // are ignored.
    if (!editor.updating) {
      return;
    }
    Arc arc = editor.getShape2();
    arc.setA((Double) evt.getNewValue());
    editor.setChangesPending(true);
  }
}
