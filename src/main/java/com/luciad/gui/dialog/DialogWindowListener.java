/*
 * Disposes its BaseDialog when the user closes the window, so closing goes through
 * BaseDialog.dispose and raises the owner frame; no other window event is handled.
 */
package com.luciad.gui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {
  final BaseDialog owner;

  DialogWindowListener(BaseDialog owner){
    super();
    this.owner=owner;
  }

  // WindowListener methods
  @Override
  public void windowClosing(WindowEvent e){
    owner.dispose();
  }
    
}
