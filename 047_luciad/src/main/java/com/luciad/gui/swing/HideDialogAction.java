/*
 * Action that hides the owner's dialog, which it reads from owner.dialog each time it fires.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class HideDialogAction extends ALcdAction
{
  final SliderPopupHolder owner;

  HideDialogAction(SliderPopupHolder aOwner)
  {
    owner = aOwner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.dialog.setVisible(false);
  }
}
