package com.luciad.gui;

import java.util.EventListener;

/**
 * Interface for classes that wish to be notified of any
 * undoable actions that occurred on the components that
 * they listen to.
 * <P>
 * The listener is given an <code>UndoableEvent</code>.
 * <P>
 *
 * @see UndoableEvent
 * @see UndoableSource
 *
 */
public interface UndoableListener extends EventListener {

  /**
   * An undoable action occurred.
   *
   * @param pUndoableEvent an <code>UndoableEvent</code> describing the undoable action.
   */
  public void undoableHappened(TLcdUndoableEvent pUndoableEvent);
}
