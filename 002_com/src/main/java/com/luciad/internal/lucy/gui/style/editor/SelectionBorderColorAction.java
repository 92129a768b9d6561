/*
 * Lets a click on the selection border label open its color chooser. It clicks that button of the
 * given editor and always returns true.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.util.ILcdFunction;

class SelectionBorderColorAction implements ILcdFunction {

  final IconStyleEditor editor;

  SelectionBorderColorAction(IconStyleEditor aEditor) {
    editor = aEditor;
  }

  public boolean applyOn(Object aComponent) throws IllegalArgumentException {
    editor.selectionBorderField.doClick();
    return true;
  }
}
