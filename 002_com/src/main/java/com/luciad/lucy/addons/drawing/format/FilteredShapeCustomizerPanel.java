/*
 * Style panel for a buffer that edits the buffer's base shape rather than the buffer itself.
 * getCustomizedObject returns the base of the edited shape, or null when nothing is edited.
 * applyChanges calls exm on the buffer before the superclass applies the changes.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.StyledShapeCustomizerPanel;
import com.luciad.internal.lucy.gui.style.StyleCustomizer;

class FilteredShapeCustomizerPanel
    extends StyledShapeCustomizerPanel {
  final FilteredShapeCustomizerFactory owner;

  FilteredShapeCustomizerPanel( FilteredShapeCustomizerFactory owner,
                                StyleCustomizer styleCustomizer,
                                ShapeFormat aShapeFormat,
                                com.luciad.util.ILcdFilter aSupportingShapeFactory,
                                com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( styleCustomizer, aShapeFormat, aSupportingShapeFactory, aLucyEnv );
    this.owner = owner;
  }

  @Override
  protected Object getCustomizedObject() {
    com.luciad.shape.ILcdShape shape = super.getEditedShape();
    if ( shape != null ) {
      // The cast requires the edited shape to be a u.
      return ( ( com.luciad.shape.shape2D.u ) shape ).getBaseShape();
    } else {
      return null;
    }
  }

  @Override
  public boolean applyChanges() {
    com.luciad.shape.shape2D.u bufferedShape = ( com.luciad.shape.shape2D.u ) getShape();
    // exm is called on the shape from getShape, not getEditedShape, and it runs before
    // super.applyChanges.
    bufferedShape.exm();
    return super.applyChanges();
  }
}
