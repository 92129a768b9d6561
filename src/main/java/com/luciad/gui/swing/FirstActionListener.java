/*
 * Action listener that forwards any action event to the owning dialog's confirm method, ignoring
 * the event's details.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstActionListener implements ActionListener {
  final ColorChooserDialog owner;

  FirstActionListener( ColorChooserDialog owner ) {
    this.owner = owner;
  }

  public void actionPerformed( ActionEvent e ) {
    this.owner.confirm();
  }
}
