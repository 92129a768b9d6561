package com.luciad.lucy.addons.errorlog;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

import java.awt.EventQueue;

/**
 * Buffer events can arrive on any logging thread while the buffer's lock is held, so the update is
 * deferred.
 */
class LogChangeListener implements StateChangeListener {

  final ClearLogAction action;

  LogChangeListener(ClearLogAction aAction) {
    action = aAction;
  }

  @Override
  public void stateChanged(StateChangeEvent aEvent) {
    // Update the action on the event dispatch thread
    EventQueue.invokeLater(new UpdateActionTask(this));
  }
}
