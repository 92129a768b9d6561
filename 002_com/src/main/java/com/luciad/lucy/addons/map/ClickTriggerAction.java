package com.luciad.lucy.addons.map;

/**
 * Clicks the given color editor whenever this action is applied.
 */
class ClickTriggerAction implements com.luciad.util.ILcdFunction {
  @Override
  public boolean applyOn( Object aObject ) throws IllegalArgumentException {
    // The object passed in is ignored; the action always clicks the same editor and always reports
    // success.
    colorEditor.doClick();
    return true;
  }

  final com.luciad.internal.lucy.gui.c.W colorEditor;

  ClickTriggerAction( com.luciad.internal.lucy.gui.c.W aColorEditor ) {
    colorEditor = aColorEditor;
  }
}
