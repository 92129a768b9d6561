/*
 * Runnable that re-evaluates a redo action's enabled state, run on the Swing thread by the redo
 * state listener.
 */
package com.luciad.gui;

class RedoUpdateTask implements Runnable {

  final RedoAction redoAction;
  final RedoStateListener listener;

  RedoUpdateTask(RedoStateListener aRedoStateListener, RedoAction aRedoAction) {
    listener = aRedoStateListener;
    redoAction = aRedoAction;
  }

  @Override
  public void run() {
    redoAction.updateEnabled();
  }

}
