/*
 * Key listener on the text field. Escape hides the popup, and Enter, Up, Down, Page Up and Page
 * Down are forwarded to the table, which cannot take focus. The text field handles all other keys
 * itself.
 */
package com.luciad.internal.samples.common.autocomplete;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchKeyListener extends KeyAdapter {

  final AutoCompleter owner;

  SearchKeyListener(AutoCompleter anOwner) {
    owner = anOwner;
  }

  @Override
  public void keyPressed(KeyEvent aEvent) {
    int aKeyCode = aEvent.getKeyCode();

    if (aKeyCode == KeyEvent.VK_ESCAPE) {
      owner.hidePopup();
    } else if (aKeyCode == KeyEvent.VK_ENTER
               || aKeyCode == KeyEvent.VK_DOWN
               || aKeyCode == KeyEvent.VK_UP
               || aKeyCode == KeyEvent.VK_PAGE_DOWN
               || aKeyCode == KeyEvent.VK_PAGE_UP) {
      // Down opens the popup before it is forwarded, so arrowing from a closed field shows the
      // list.
      if (aKeyCode == KeyEvent.VK_DOWN) {
        owner.showPopup();
      }
      owner.table.dispatchEvent(aEvent);
    }
  }
}
