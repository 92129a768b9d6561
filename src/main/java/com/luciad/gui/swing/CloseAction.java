/*
 * Action that hides the owning color chooser dialog by calling setVisible(false); the dialog is
 * hidden, not disposed.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
  final ColorChooserDialog owner;

  /**
   * An action that closes the dialog
   */
  CloseAction( ColorChooserDialog owner ) {
    this.owner = owner;
  }

  public void actionPerformed( ActionEvent e ) {
    this.owner.setVisible( false );
  }
}
