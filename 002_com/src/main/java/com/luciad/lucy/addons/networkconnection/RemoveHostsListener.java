/*
 * Removes every host selected in the panel's exception list from its model when the remove button
 * fires.
 */
package com.luciad.lucy.addons.networkconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class RemoveHostsListener implements ActionListener {
  final ProxySettingsPanel panel;

  RemoveHostsListener(ProxySettingsPanel aPanel) {
    panel = aPanel;
  }

  public void actionPerformed(ActionEvent e) {
    // Selected values are collected first and removed in one call, so indices don't shift during
    // the loop. An empty selection removes nothing but still fires a change event.
    List<String> toRemove = new ArrayList<String>();
    for (int i = 0; i < panel.exceptionModel.getSize(); i++) {
      if (panel.exceptionList.isSelectedIndex(i)) {
        toRemove.add((String)panel.exceptionModel.getElementAt(i));
      }
    }
    panel.exceptionModel.removeHosts(toRemove);
  }
}
