package com.luciad.gui;

/**
 * Interface for all classes that can be the source of undo-able events.
 *
 * @see com.luciad.gui.Undoable
 * @see com.luciad.gui.UndoableListener
 * @see com.luciad.gui.UndoableEvent
 *
 */

public interface UndoableSource {

  /**
   * Add an <code>UndoableListener</code> that will listen to any undoable
   * event that occurs on this object.
   *
   * @param pUndoableListener an <code>UndoableListener</code> that will listen to any undoable
   * event that occurs on this object.
   *
   */
  public void addUndoableListener(ILcdUndoableListener pUndoableListener);

  /**
   * Remove an <code>UndoableListener</code> from this object.
   *
   * @param pUndoableListener an <code>UndoableListener</code> to remove
   */
  public void removeUndoableListener(ILcdUndoableListener pUndoableListener);

}
