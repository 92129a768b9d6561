/*
 * Action listener that forwards any action event to the owning dialog's cancel method, ignoring
 * the event's details.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondActionListener implements ActionListener {
  final ColorChooserDialog owner;

  SecondActionListener( ColorChooserDialog owner ) {
    this.owner = owner;
  }

  public void actionPerformed( ActionEvent e ) {
    this.owner.cancel();
  }
}
