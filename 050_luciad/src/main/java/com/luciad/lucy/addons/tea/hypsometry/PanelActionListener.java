/*
 * Forwards each click on either radio button of the panel to saveSelectedAction, which stores the
 * new choice.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {

  final ActionSelectionPanel panel;

  PanelActionListener(ActionSelectionPanel aPanel) {
    panel = aPanel;
  }

  public void actionPerformed(ActionEvent evt) {
    panel.saveSelectedAction();
  }
}
