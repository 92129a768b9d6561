package com.luciad.gui;

import com.luciad.util.ILcdPropertyChangeSource;

/**
 * {@code ILcdUndoable} is an object associated with a single undo or redo command.
 *
 * Each undo or redo command which will be added to an application needs an associated
 * {@code ILcdUndoable}. Implementations should implement {@link ILcdUndoable#undo()} and
 * {@link ILcdUndoable#redo()} in order to be able to manage the application data back and forth.<p/>
 * Once {@link ILcdUndoable#die()} has been called, the undoable can no longer be undone or redone.
 *
 * <p/>
 *
 * For example:
 *
 * <pre>
 * public class MyUndoable extends ALcdUndoable {
 *
 *   public void undoImpl() {
 *     // particular undo
 *   }
 *
 *   public void redoImpl() {
 *     // particular redo
 *   }
 * }
 *
 * </pre>
 */
public interface ILcdUndoable extends ILcdPropertyChangeSource {

  /**
   * Performs the undo operation.
   * <code>undo()</code> will not be called when <code>canUndo()</code> returns <code>false</code>.
   * The implementation must be symmetrical with the implementation of {@code redo()}.
   *
   * @throws TLcdCannotUndoRedoException if the undo cannot be performed in the current state of
   *                                     the application.
   */
  public void undo() throws TLcdCannotUndoRedoException;

  /**
   * Performs the redo operation.
   * <code>redo()</code> will not be called when <code>canRedo()</code> returns <code>false</code>.
   * The implementation must be symmetrical with the implementation of {@code undo()}
   *
   * @throws TLcdCannotUndoRedoException if the application requests a redo before an undo was
   *                                     called first or the redo is out of sync with the expected internal state of the
   *                                     application.
   */
  public void redo() throws TLcdCannotUndoRedoException;

  /**
   * Indicates whether an undo command can be performed or not. This should always be false
   * when the undoable is dead.
   *
   * @return {@code true} if undo is allowed, otherwise {@code false}
   */
  public boolean canUndo();

  /**
   * Indicates whether a redo command can be performed or not. This should always be false
   * when the undoable is dead.
   *
   * @return {@code true} if redo is allowed, otherwise {@code false}
   */
  public boolean canRedo();

  /**
   * Name to be used for the undo or redo.
   *
   * @return the name of this undoable
   */
  public String getDisplayName();

  /**
   * Indicates whether this undoable is significant, i.e. whether it should be added
   * to the undo redo stack.
   *
   * @return {@code true} if it has to be added to the undo redo stack, {@code false} otherwise.
   */
  public boolean isSignificant();

  /**
   * Marks this undoable as dead; afterwards it can no longer be undone or redone.
   */
  public void die();

  /**
   * Adds an {@link ILcdUndoable} to this undoable such that both objects can be managed at
   * once.
   *
   * @param aUndoable the {@link ILcdUndoable} to add.
   * @return {@code true} if this undoable can contain the specified undoable
   */
  public boolean addUndoable( ILcdUndoable aUndoable );

  /**
   * Returns the name to show for the redo of this undoable, for example "Redo move".
   *
   * @return the name to show for the redo of this undoable.
   */
  public String getRedoDisplayName();

  /**
   * Returns the name to show for the undo of this undoable, for example "Undo move".
   *
   * @return the name to show for the undo of this undoable.
   */
  public String getUndoDisplayName();
}
