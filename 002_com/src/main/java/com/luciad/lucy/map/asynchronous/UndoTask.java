/*
 * Runnable that calls undo() on its UndoableWrapper owner's wrapped undoable when run.
 */
package com.luciad.lucy.map.asynchronous;

/**
 * Undo task.
 *
 */
class UndoTask implements Runnable {

  UndoableWrapper owner;

  UndoTask(UndoableWrapper undoable) {
    super();
    owner = undoable;
  }

  public void run() {
    // undo
    owner.undoable.undo();
  }
}
