/*
 * Closes the panel's window when Cancel fires, from a click or the Escape binding, but only while
 * cancel is enabled and the Cancel button is visible.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

  final ButtonPanel panel;

  CancelAction( ButtonPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    if ( panel.cancelEnabled && panel.cancelButton.isVisible() )
      panel.closeWindow();
  }
}
