package com.luciad.gui;

import java.util.EventListener;

/**
 * Interface for all classes that listen for ILcdUndoable actions.
 */
public interface ILcdUndoableListener extends EventListener {

  /**
   * Perform whatever action needs to be done when an undoable occurs on the GUI.
   */
  public void undoableHappened( TLcdUndoableEvent aLcdUndoableEvent );

}
