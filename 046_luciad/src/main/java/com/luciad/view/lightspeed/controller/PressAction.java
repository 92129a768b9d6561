/*
 * Swing action bound to the press keystroke. It calls the owner's firePress only while the owner
 * is not yet marked pressed.
 */
package com.luciad.view.lightspeed.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PressAction extends AbstractAction {

  final KeyStrokeInteraction owner;

  PressAction(KeyStrokeInteraction interaction) {
    this.owner = interaction;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (!owner.pressed) {
      owner.firePress(aEvent);
    }
  }
}
