/*
 * Draws each size choice as an icon. The icon is built from the editor's currently selected shape
 * and that size, with the editor's default colors.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.gui.IntegerSpinnerModel;

import javax.swing.ListCellRenderer;

class ShapeCellRenderer extends ShapeIconCellRenderer {

  final IconStyleEditor editor;

  ShapeCellRenderer(IconStyleEditor aEditor, ListCellRenderer aRenderer) {
    super(aRenderer);
    editor = aEditor;
  }

  public IntegerSpinnerModel createShapeIcon(Object aValue) {
    return new IntegerSpinnerModel((Integer) editor.shapeField.getSelectedItem(), (Integer) aValue, IconStyleEditor.DEFAULT_FOREGROUND, IconStyleEditor.DEFAULT_SHADOW);
  }
}
