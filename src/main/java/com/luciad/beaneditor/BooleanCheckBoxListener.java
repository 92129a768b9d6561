/*
 * Forwards each item state change of a BooleanCheckBox to its handleItemChange, which writes the
 * new state to the editor.
 */
package com.luciad.beaneditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BooleanCheckBoxListener implements ItemListener {
  final BooleanCheckBox checkBox;
  BooleanCheckBoxListener(BooleanCheckBox aBooleanCheckBox) {
    checkBox = aBooleanCheckBox;
  }
  @Override
  public void itemStateChanged(ItemEvent e) {
    checkBox.handleItemChange(e);
  }
}
