/*
 * Draws each shape choice as an icon of that shape at a fixed size of 16, using the editor's
 * default colors.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.gui.IntegerSpinnerModel;

import javax.swing.ListCellRenderer;

class SizeCellRenderer extends ShapeIconCellRenderer {

  final IconStyleEditor editor;

  SizeCellRenderer(IconStyleEditor aEditor, ListCellRenderer aRenderer) {
    super(aRenderer);
    editor = aEditor;
  }

  public IntegerSpinnerModel createShapeIcon(Object aValue) {
    return new IntegerSpinnerModel((Integer) aValue, 16, IconStyleEditor.DEFAULT_FOREGROUND, IconStyleEditor.DEFAULT_SHADOW);
  }
}
