package com.luciad.gui;

import com.luciad.util.ILcdStringTranslator;

import java.text.Format;
import java.util.Stack;

/**
 * An UndoableBase which can contain other Undoables.
 *
 */
public class UndoableAction extends UndoableBase {

  private Stack<ILcdUndoable> undoStack = new Stack<ILcdUndoable>();
  private Stack<ILcdUndoable> redoStack = new Stack<ILcdUndoable>();
  private boolean significant = false;

  private boolean finished = false;

  private boolean useChildNames = true;

  /**
   * Every undoable reported to this listener becomes a child. After finish() the children are
   * refused.
   */
  private final ILcdUndoableListener undoableListener = event -> addUndoable(event.getUndoable());

  public UndoableAction(String name) {
    super(name);
  }

  public UndoableAction(String name, Format setterFormat, Format getterFormat) {
    super(name, setterFormat, getterFormat);
  }

  public UndoableAction(String name, final ILcdStringTranslator activityLogTranslator) {
    super(name, activityLogTranslator);
  }

  /**
   * Enables the use of child undoable's names instead of the generic Undo/Redo <name>
   * name's.
   *
   * @param useChildNames whether to use child undoable's names
   */
  public void setUseChildNames(boolean useChildNames) {
    this.useChildNames = useChildNames;
  }

  /**
   * Returns whether to use child undoable's names instead of the generic Undo/Redo <name> names.
   *
   * @return whether to use child undoable's names
   */
  public boolean isUseChildNames() {
    return useChildNames;
  }

  @Override
  public String getDisplayName() {
    // With a single child undoable on the relevant stack, its name is used instead of our own.
    if (useChildNames) {
      if (canUndo() && undoStack.size() == 1) {
        return undoStack.peek().getDisplayName();
      } else if (canRedo() && redoStack.size() == 1) {
        return redoStack.peek().getDisplayName();
      }
    }
    return super.getDisplayName();
  }

  @Override
  public String getUndoDisplayName() {
    // A child's undo name is only used when exactly one child is on the undo stack.
    if (!useChildNames || undoStack.size() != 1) {
      return super.getUndoDisplayName();
    }
    return undoStack.peek().getUndoDisplayName();
  }

  @Override
  public String getRedoDisplayName() {
    if (!useChildNames || redoStack.size() != 1) {
      return super.getRedoDisplayName();
    }
    return redoStack.peek().getRedoDisplayName();
  }

  // Implementations for the Undoable interface

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    // Children are undone newest first and moved to the redo stack. Redo then replays them oldest
    // first, restoring the original order on the undo stack.
    while (!undoStack.empty()) {
      ILcdUndoable undoable = undoStack.pop();
      undoable.undo();
      redoStack.push(undoable);
    }
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    while (!redoStack.empty()) {
      ILcdUndoable undoable = redoStack.pop();
      undoable.redo();
      undoStack.push(undoable);
    }
  }

  // Adding child undoables

  @Override
  public boolean addUndoable(ILcdUndoable undoable) {
    // Returns false once finish() has been called, so the caller knows the undoable was not taken.
    if (!finished) {
      undoStack.push(undoable);
      // The action counts as significant as soon as any child is significant.
      significant = significant || undoable.isSignificant();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Signals this action that no more actions need to be added.
   */
  public void finish() {
    finished = true;
  }

  // Implementations for the UndoableBase interface

  @Override
  public void dieImpl() {
    // Both stacks are ended, since children may sit on either one depending on the last undo or
    // redo.
    ListUtil.dieAll(redoStack);
    ListUtil.dieAll(undoStack);
  }

  @Override
  public boolean isSignificant() {
    return significant;
  }

  @Override
  public boolean canRedoImpl() {
    // Redo and undo stay unavailable until finish() is called, and then depend on the topmost
    // child.
    return finished && !redoStack.empty() && redoStack.peek().canRedo();
  }

  @Override
  public boolean canUndoImpl() {
    return finished && !undoStack.empty() && undoStack.peek().canUndo();
  }

  // getters

  public final ILcdUndoableListener getUndoableListener() {
    return undoableListener;
  }
}
