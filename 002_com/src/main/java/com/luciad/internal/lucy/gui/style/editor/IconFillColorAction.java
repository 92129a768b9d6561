/*
 * Lets a click on the icon fill label open the fill color chooser. It clicks that button of the
 * given editor and always returns true.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.util.ILcdFunction;

class IconFillColorAction implements ILcdFunction {

  final IconStyleEditor editor;

  IconFillColorAction(IconStyleEditor aEditor) {
    editor = aEditor;
  }

  public boolean applyOn(Object aComponent) throws IllegalArgumentException {
    editor.fillColorField.doClick();
    return true;
  }
}
