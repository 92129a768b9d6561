package com.luciad.gui;

/**
 * Interface for all classes that can be listened to for ILcdUndoable actions.
 */
public interface ILcdUndoableSource {

  /**
   * Add the specified listener to the undoable listener list.
   */
  public void addUndoableListener( ILcdUndoableListener aUndoableListener );

  /**
   * Remove the specified listener from the undoable listener list.
   */
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener );

}
