package com.luciad.gui;

import java.text.Format;
import java.util.Stack;

/**
 * <p> Composite implementation of the <code>ILcdUndoable</code> interface.
 * The composite consists of a set of other undoables that are executed when
 * the composite is undone or redone. This provides support for undoing and
 * redoing multiple combined undoables as if it was one undoable.
 */
public class TLcdCompositeUndoable extends ALcdUndoable {

  /**
   * Stack for undo support. The stack contains zero or more objects of type <code>ILcdUndoable</code>
   */
  private Stack<ILcdUndoable> undoStack;
  /**
   * Stack for redo support. The stack contains zero or more objects of type <code>ILcdUndoable</code>
   */
  private Stack<ILcdUndoable> redoStack;
  /**
   * True if the composite is marked as significant, false if not. By default,
   * an empty composite is marked as non-significant. As soon as a significant
   * instance is added, the composite becomes marked as being significant.
   */
  private boolean significant;
  /**
   * True if the composite has been finished, false if not. A finished composite
   * does not accept new elements, i.e. when an element is added via the <em>addUndoable()</em>
   * method it will be ignored and the <em>addUndoable()</em> method will return
   * <code>false</code> instead of <code>true</code>.
   *
   */
  private boolean finished;
  /**
   * Flag indicating whether the display names of undoable and redoable should be
   * retrieved from the single undoable when this composite undoable wraps only one
   * contained undoable. Setting this flag to <code>true</code> (default implementation)
   * makes this composite behave exactly as wrapped undoable. To achieve this composite
   * display name, undoable display name and redoable display name of undoable must
   * be set during their creation, when this flag is <code>true</code>.
   */
  private boolean useWrappedDisplayName = true;

  /**
   * Create a new composite Undoable. The finished flag of
   * the newly created instance is initially <code>false</code>.
   * @param aDisplayName the display name of this command, e.g. "Add item"
   */
  public TLcdCompositeUndoable(String aDisplayName) {
    super(aDisplayName);
    undoStack = new Stack<ILcdUndoable>();
    redoStack = new Stack<ILcdUndoable>();
    significant = false;
    finished = false;
  }

  /**
   * Create a new composite Undoable. The finished flag of
   * the newly created instance is initially <code>false</code>.
   * @param aDisplayName the display name of this command, e.g. "Add item"
   * @param aUndoFormat the format to be used in {@link #getUndoDisplayName()}
   * @param aRedoFormat the format to be used in {@link #getRedoDisplayName()}
   */
  public TLcdCompositeUndoable(String aDisplayName, Format aUndoFormat, Format aRedoFormat) {
    super(aDisplayName, aUndoFormat, aRedoFormat);
    undoStack = new Stack<ILcdUndoable>();
    redoStack = new Stack<ILcdUndoable>();
    significant = false;
    finished = false;
  }

  /**
   * Sets a flag indicating whether this composite undoable should delegate to the display names
   * of wrapped undoable, assuming it wraps exactly one undoable. When set to true, this composite
   * is recommended to provide display names for wrapped undoable explicitly (during their creation).
   * If disabled,a generic display name that consists of a single composite display name is returned,
   * so no details about what is wrapped, are included.
   * @param aUseWrappedDisplayName <code>true</code> to set this composite undoable to behave like
   *                               wrapped undoable if it wraps exactly one undoable,
   *                               <code>false</code> to always construct a generic display name.
   */
  public void setUseWrappedDisplayName(boolean aUseWrappedDisplayName) {
    useWrappedDisplayName = aUseWrappedDisplayName;
  }

  /**
   * Returns a flag indicating whether this composite undoable should delegate to the display names
   * of wrapped undoable, assuming it wraps exactly one undoable. When set to true, this composite
   * is recommended to provide display names for wrapped undoable explicitly (during their creation).
   * If disabled,a generic display name that consists of a single composite display name is returned,
   * so no details about what is wrapped, are included.
   * @return  <code>true</code> if this composite undoable behaves like
   *                               wrapped undoable if it wraps exactly one undoable,
   *                               <code>false</code> if it always constructs a generic display name.
   */
  public boolean isUseWrappedDisplayName() {
    return useWrappedDisplayName;
  }

  @Override
  public String getDisplayName() {
    if (useWrappedDisplayName) {
      // Delegation happens only with exactly one child, taken from whichever stack holds it in the
      // current undo or redo state.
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
    if (useWrappedDisplayName && undoStack.size() == 1) {
      return undoStack.peek().getUndoDisplayName();
    }
    return super.getUndoDisplayName();
  }

  @Override
  public String getRedoDisplayName() {
    if (useWrappedDisplayName && redoStack.size() == 1) {
      return redoStack.peek().getRedoDisplayName();
    }
    return super.getRedoDisplayName();
  }

  /**
   * Undo all undoables in the composite, in reverse order of addition,
   * by calling their undo() method.
   */
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    while (!undoStack.empty()) {
      ILcdUndoable undoable = undoStack.pop();
      undoable.undo();
      redoStack.push(undoable);
    }
  }

  /**
   * Redo all undoables in the composite by calling their redo() method.
   */
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    while (!redoStack.empty()) {
      ILcdUndoable redoable = redoStack.pop();
      redoable.redo();
      undoStack.push(redoable);
    }
  }

  /**
   * <p>Add an undoable to the composite. This is possible only if
   * the composite has not yet been marked as "finished".</p>
   * @param aUndoable the undoable to add to the composite
   * @return <code>true</code> if the undoable was added
   */
  public boolean addUndoable(ILcdUndoable aUndoable) {
    boolean result = false;

    if (!finished) {
      // Once finish has been called, adds are refused and the method returns false.
      undoStack.push(aUndoable);
      // The composite becomes significant as soon as any child is; it never goes back.
      significant = significant || aUndoable.isSignificant();
      result = true;
    }
    return result;
  }

  /**
   * Finish the composite undoable.
   */
  public void finish() {
    finished = true;
  }

  /**
   * Disposed the composite. All undoables in the composite are disposed.
   */
  public void dieImpl() {
    UndoableDisposer.disposeAll(redoStack);
    UndoableDisposer.disposeAll(undoStack);
  }

  /**
   * Returns true if the composite is marked as significant.
   */
  public boolean isSignificant() {
    return significant;
  }

  /**
   * Return a boolean indicating whether the composite can be redone: the
   * composite must be finished and the undoable on top of the redo stack
   * must be able to be redone.
   */
  public boolean canRedoImpl() {
    // Undo and redo are refused until finish is called, and only the top element's state is
    // checked.
    return finished && (!redoStack.empty()) && (redoStack.peek().canRedo());
  }

  /**
   * Return a boolean indicating whether the composite can be undone: the
   * composite must be finished and the undoable on top of the undo stack
   * must be able to be undone.
   */
  public boolean canUndoImpl() {
    return finished && (!undoStack.empty()) && (undoStack.peek().canUndo());
  }

}
