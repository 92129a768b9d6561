/*
 * Click handler for the Icon label in IconStylePanel. It clicks the fill colour button, ignores
 * its argument and always returns true.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.ILcdFunction;

class SymbolFillClickHandler implements ILcdFunction {
  final IconStylePanel panel;

  SymbolFillClickHandler(IconStylePanel aIconStylePanel) {
    panel = aIconStylePanel;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    panel.fillColorButton.doClick();
    return true;
  }
}
