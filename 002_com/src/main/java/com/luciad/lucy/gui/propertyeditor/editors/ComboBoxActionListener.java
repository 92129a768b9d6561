package com.luciad.lucy.gui.propertyeditor.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that notifies the ComboBoxCustomizerPanel of value changes in the combo box.
 */
class ComboBoxActionListener implements ActionListener {

  final ComboBoxCustomizerPanel panel;

  ComboBoxActionListener(ComboBoxCustomizerPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Any action event from the combo box marks changes pending; there is no comparison with the
    // previous value.
    panel.setChangesPending(true);
  }
}
