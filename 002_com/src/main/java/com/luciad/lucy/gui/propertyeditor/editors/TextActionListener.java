/*
 * Marks the text panel as having pending changes each time its text field fires an action event.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextActionListener implements ActionListener {

  final TextCustomizerPanel panel;

  TextActionListener(TextCustomizerPanel aValueEditWatcher) {
    panel = aValueEditWatcher;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.setChangesPending(true);
  }
}
