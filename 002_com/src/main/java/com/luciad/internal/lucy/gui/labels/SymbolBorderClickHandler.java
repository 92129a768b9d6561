/*
 * Click handler for the Border label in IconStylePanel. It clicks the border colour button,
 * ignores its argument and always returns true.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.ILcdFunction;

class SymbolBorderClickHandler implements ILcdFunction {
  final IconStylePanel panel;

  SymbolBorderClickHandler(IconStylePanel aIconStylePanel) {
    panel = aIconStylePanel;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    panel.borderColorButton.doClick();
    return true;
  }
}
