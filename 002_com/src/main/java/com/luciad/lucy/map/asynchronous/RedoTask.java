/*
 * Runnable that calls redo() on its UndoableWrapper owner's wrapped undoable when run.
 */
package com.luciad.lucy.map.asynchronous;

/**
 * Redo task.
 *
 */
class RedoTask implements Runnable {

  UndoableWrapper owner;

  RedoTask(UndoableWrapper undoable) {
    super();
    this.owner = undoable;
  }

  public void run() {
    // redo
    owner.undoable.redo();
  }
}
