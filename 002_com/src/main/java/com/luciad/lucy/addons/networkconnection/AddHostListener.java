/*
 * Asks the user for a host name when the panel's add button fires and appends it to the panel's
 * exception list model. The model's change event then refreshes the panel's state.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddHostListener implements ActionListener {
  final ProxySettingsPanel panel;

  AddHostListener(ProxySettingsPanel aPanel) {
    panel = aPanel;
  }

  /**
   * Cancelling the dialog returns null and adds nothing. Confirming an empty field passes an empty
   * string on as a host. The model ignores hosts it already holds.
   */
  public void actionPerformed(ActionEvent e) {
    String host = JOptionPane.showInputDialog(panel,
                                              Language.getString("Enter hostname"),
                                              Language.getString("Enter hostname"),
                                              JOptionPane.QUESTION_MESSAGE);
    if (host != null) {
      panel.exceptionModel.addHost(host);
    }
  }
}
