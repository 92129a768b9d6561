/*
 * Closes the owning panel's window on every action event; ButtonPanel detaches it while OK is
 * disabled.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
  final ButtonPanel panel;


  OkListener( ButtonPanel panel ) {
    this.panel = panel;
  }


  @Override
  public void actionPerformed( ActionEvent e ) {
    panel.closeWindow();
  }
}
