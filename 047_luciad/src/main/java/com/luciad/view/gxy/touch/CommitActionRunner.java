/*
 * Holds the after-commit user action and its event, so the edit delegate can fire that action
 * later on the Swing thread once the commit has finished.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.UserAction;

import java.awt.event.ActionEvent;

class CommitActionRunner implements Runnable {

  final UserAction action;
  final ActionEvent event;
  final TouchEditDelegate owner;

  CommitActionRunner(TouchEditDelegate aOwner, UserAction aAction, ActionEvent aEvent) {
    owner = aOwner;
    action = aAction;
    event = aEvent;
  }

  @Override
  public void run() {
    action.actionPerformed(event);
  }
}
