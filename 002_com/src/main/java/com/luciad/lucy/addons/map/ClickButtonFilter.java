/*
 * Function whose applyOn ignores its argument, clicks the held panel and returns true, so every
 * object passed to it counts as accepted.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.binding.FontChooserPanel;
import com.luciad.util.ILcdFunction;

/**
 * Clicks the given button whenever it is applied.
 */
class ClickButtonFilter implements ILcdFunction {
  final FontChooserPanel button;

  ClickButtonFilter(FontChooserPanel button) {
    this.button = button;
  }

  @Override
  public boolean applyOn(Object inObject) throws IllegalArgumentException {
    button.doClick();
    return true;
  }
}
