package com.luciad.gui;

import com.luciad.util.ILcdPropertyChangeSource;

/**
 * Interface for undoable actions. Use a new ILcdUndoable instance every time
 * a GUI property change must be undone.
 */
public interface ILcdUndoable extends ILcdPropertyChangeSource {

  /**
   * Undo the operations performed by the undoable.
   *
   * @throws TLcdCannotUndoRedoException if this operation is not undoable, use {@link #canUndo canUndo()}
   */
  public void undo()
      throws TLcdCannotUndoRedoException;

  /**
   * Redo the operations performed by the undoable.
   *
   * @throws TLcdCannotUndoRedoException if this operation is not redoable, use {@link #canRedo canRedo()}
   */
  public void redo()
      throws TLcdCannotUndoRedoException;

  /**
   * Check to see if undoable.
   *
   * @return true if the operation can currently be undone.
   */
  public boolean canUndo();

  /**
   * Check to see if redoable.
   *
   * @return true if the operation can currently be redone.
   */
  public boolean canRedo();

  /**
   * Returns the name of this undoable, possibly <code>null</code>.
   */
  public String getDisplayName();

  /**
   * Returns the "Redo &lt;name of this undoable&gt;", possibly <code>null</code>.
   */
  public String getRedoDisplayName();

  /**
   * Returns the "Undo &lt;name of this undoable&gt;", possibly <code>null</code>.
   */
  public String getUndoDisplayName();

  /**
   * Return true if this Undoable is significant.
   * Used when composing undoable series.
   */
  public boolean isSignificant();

  /**
   * Tells this undoable that it should no longer respond to incoming events,
   * so that it can no longer be undone or redone.
   */
  public void die();

  /**
   * Compound another Undoable with this one. After this operation, the GUI must act as if only
   * one property change has occurred.
   *
   * @return true If the compound action was successful and aUndoable was absorbed.
   *         false if they could not be compounded and need to be added to the undo manager individually.
   */
  public boolean addUndoable( ILcdUndoable aUndoable );
}
