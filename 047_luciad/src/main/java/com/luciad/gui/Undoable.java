package com.luciad.gui;

import com.luciad.util.ILcdPropertyChangeSource;

/**
 * Interface for the basic undo/redo operations. <code>Undoable</code> specifies
 * the following operations of undoing or redoing:
 * <UL>
 *   <LI>undo - reverse the operation</LI>
 *   <LI>canUndo - return <code>true</code> if the operation can be reversed meaningfully or
 *                 <code>false</code> otherwise.</LI>
 *   <LI>redo - redo the operation (in case it was undone before)</LI>
 *   <LI>canRedo - return <code>true</code> if the operation can be performed once more.</LI>
 * </UL>
 * <P>
 * Other <code>Undoable</code> instances can be merged into an <code>Undoable</code>
 * via <code>addUndoable</code>.
 */

public interface Undoable extends ILcdPropertyChangeSource {

  /**
   * Execute the undo, reverse the operation that was done.
   *
   * @throws UndoRedoException when the operation could not be reversed
   */
  public void undo() throws TLcdCannotUndoRedoException;

  /**
   * Execute the redo, reverse the undo that was done.
   *
   * @throws UndoRedoException when the operation could not be done again
   */
  public void redo() throws TLcdCannotUndoRedoException;

  /**
   * Ask whether an <code>Undoable</code> object can currently be reversed
   * @return <code>true</code> if the object can be undone, <code>false</code> if not.
   */
  public boolean canUndo();

  /**
   * Ask whether an <code>Undoable</code> object can currently be redone
   * @return <code>true</code> if the object can be redone, <code>false</code> if not.
   */
  public boolean canRedo();

  /**
   * A <code>String</code> describing the operation that this
   * <code>Undoable</code> represents
   * @return a <code>String</code> describing the operation that this
   * <code>Undoable</code> represents
   */
  public String  getDisplayName();

  /**
   * The <code>String</code> to use for this Undoable to describe the command to redo.
   *
   * @return a description of this undoable
   */
  public String getRedoDisplayName();

  /**
   * The <code>String</code> to use for this Undoable to describe the command to undo.
   *
   * @return a description of this undoable
   */
  public String getUndoDisplayName();


  /**
   * Specify, whether this undoable is significant.
   * @return <code>true</code> if this <code>Undoable</code> is significant, <code>false</code> otherwise.
   */
  public boolean isSignificant();

  /**
   * Frees the resources held by this object.
   */
  public void die();

  /**
   * Add another <code>Undoable</code> to this one.
   *
   * @param pUndoable an <code>Undoable</code> object to add to this one.
   * @return <code>true</code> if <code>pUndoable</code> was merged into this
   * <code>Undoable</code>, <code>false</code> otherwise.
   */

  public boolean addUndoable(Undoable pUndoable);

}
