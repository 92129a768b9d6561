/*
 * Forwards each item state change of a BooleanMenuItem to its handleItemChange, which writes the
 * new state to the editor.
 */
package com.luciad.beaneditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BooleanMenuItemListener implements ItemListener {
  final BooleanMenuItem menuItem;
  BooleanMenuItemListener(BooleanMenuItem aBooleanMenuItem) {
    menuItem = aBooleanMenuItem;
  }
  @Override
  public void itemStateChanged(ItemEvent e) {
    menuItem.handleItemChange(e);
  }
}
