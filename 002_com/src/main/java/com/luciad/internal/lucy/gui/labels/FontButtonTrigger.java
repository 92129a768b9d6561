/*
 * Clicks the owning TextStyleEditor's font chooser whenever it is applied, ignoring the argument
 * and always returning true.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.ILcdFunction;

class FontButtonTrigger implements ILcdFunction {
  final TextStyleEditor owner;

  FontButtonTrigger(TextStyleEditor editor) {
    this.owner = editor;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    this.owner.fontEditor.doClick();
    return true;
  }
}
