package com.luciad.lucy.addons.tea.hypsometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener saves the properties when the user selects a value.
 */
class SelectionActionListener
  implements ActionListener {

  /**
   * Holds the panel strongly, unlike the property listeners; it lives only as long as the panel's
   * buttons.
   */
  final HypsometryPanel panel;

  SelectionActionListener(HypsometryPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    panel.saveSelectedAction();
  }

}
