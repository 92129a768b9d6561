/*
 * Selects all text on focus gain, so typing replaces it. On focus loss it moves the caret to the
 * start and, if the popup is open, commits through commitSelection.
 */
package com.luciad.internal.samples.common.autocomplete;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TextFocusHandler extends FocusAdapter {

  final AutoCompleter owner;

  TextFocusHandler(AutoCompleter anOwner) {
    owner = anOwner;
  }

  @Override
  public void focusGained(FocusEvent aEvent) {
    owner.textComponent.selectAll();
  }

  @Override
  public void focusLost(FocusEvent aEvent) {
    owner.textComponent.setCaretPosition(0);
    if (owner.popup.isPopupVisible()) {
      owner.commitSelection();
    }
  }
}
