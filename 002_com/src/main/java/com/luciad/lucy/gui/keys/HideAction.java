/*
 * Clears the status panel's message and hides its icon when the hide timer fires.
 */
package com.luciad.lucy.gui.keys;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideAction implements ActionListener {
  final StatusPanel panel;

  HideAction( StatusPanel aPanel ) {
    panel = aPanel;
  }

  public void actionPerformed( ActionEvent e ) {
    panel.resetMessage();
  }
}
