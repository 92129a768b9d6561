/*
 * Lets a click on the icon border label open the border color chooser. It clicks that button of
 * the given editor and always returns true.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.util.ILcdFunction;

class IconBorderColorAction implements ILcdFunction {

  final IconStyleEditor editor;

  IconBorderColorAction(IconStyleEditor aEditor) {
    editor = aEditor;
  }

  public boolean applyOn(Object aComponent) throws IllegalArgumentException {
    editor.borderColorField.doClick();
    return true;
  }
}
