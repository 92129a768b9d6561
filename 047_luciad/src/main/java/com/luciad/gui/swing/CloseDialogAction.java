/*
 * Swing action that hides the dialog passed at construction whenever it fires.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

class CloseDialogAction extends AbstractAction
{
  final JDialog dialog;
  final SliderPopupHolder owner;

  CloseDialogAction(SliderPopupHolder aOwner,JDialog aDialog)
  {
    owner = aOwner;
    dialog = aDialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Hiding does not dispose the dialog, so the same instance can be shown again later.
    dialog.setVisible(false);
  }
}
