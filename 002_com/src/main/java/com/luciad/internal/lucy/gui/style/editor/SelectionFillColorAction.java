/*
 * Lets a click on the selection fill label open its color chooser. It clicks that button of the
 * given editor and always returns true.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.util.ILcdFunction;

class SelectionFillColorAction implements ILcdFunction {

  final IconStyleEditor editor;

  SelectionFillColorAction(IconStyleEditor aEditor) {
    editor = aEditor;
  }

  public boolean applyOn(Object aComponent) throws IllegalArgumentException {
    editor.selectionFillField.doClick();
    return true;
  }
}
