/*
 * Clicks the owning TextStyleEditor's text color button whenever it is applied, ignoring the
 * argument and always returning true.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.ILcdFunction;

class ColorButtonTrigger implements ILcdFunction {
  final TextStyleEditor owner;

  ColorButtonTrigger(TextStyleEditor editor) {
    this.owner = editor;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    this.owner.colorEditor.doClick();
    return true;
  }
}
