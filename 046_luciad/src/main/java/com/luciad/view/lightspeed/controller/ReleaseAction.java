/*
 * Swing action bound to the release keystroke. It forwards every event to fireRelease, which
 * clears the owner's pressed flag.
 */
package com.luciad.view.lightspeed.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReleaseAction extends AbstractAction {

  final KeyStrokeInteraction owner;

  ReleaseAction(KeyStrokeInteraction interaction) {
    this.owner = interaction;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    owner.fireRelease(aEvent);
  }
}
