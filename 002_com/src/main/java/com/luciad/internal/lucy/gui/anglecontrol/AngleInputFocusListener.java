/*
 * Commits the field's text to the angle control when the field loses focus, so edits apply without
 * an action event.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AngleInputFocusListener extends FocusAdapter {
  final AngleInputPanel panel;

  AngleInputFocusListener(AngleInputPanel panel) {
    this.panel = panel;
  }

  public void focusLost(FocusEvent e) {
    panel.commitText();
  }
}
