/*
 * Action that asks the owner's popup to show the owner's dialog, passing along the component given
 * at construction.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ALcdAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ShowDialogAction extends ALcdAction
{
  final Component component;
  final SliderPopupHolder owner;

  ShowDialogAction(SliderPopupHolder aOwner, Component aComponent)
  {
    owner = aOwner;
    component = aComponent;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Both owner fields are read when the action fires, not when it is built.
    owner.popup.showDialog(component, owner.dialog);
  }
}
