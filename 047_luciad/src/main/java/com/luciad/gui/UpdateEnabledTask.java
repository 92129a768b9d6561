/*
 * Runnable that recomputes an undo action's enabled state from the last significant undoable when
 * run.
 */
package com.luciad.gui;

class UpdateEnabledTask implements Runnable {

  final UndoAction action;
  final UndoStateListener listener;

  UpdateEnabledTask(UndoStateListener aListener, UndoAction aAction) {
    listener = aListener;
    action = aAction;
  }

  @Override
  public void run() {
    action.updateEnabled();
  }
}
