/*
 * Forwards log buffer changes to a ClearLogAction by queuing an UpdateActionTask on the event
 * dispatch thread. Records can be added from any logging thread, but Swing state must be changed
 * on that thread.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

import java.awt.EventQueue;

class LogChangeListener implements ILcdChangeListener {

  final ClearLogAction action;

  LogChangeListener(ClearLogAction aAction) {
    action = aAction;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    // Update the action on the event dispatch thread
    EventQueue.invokeLater(new UpdateActionTask(this));
  }
}
