package com.luciad.gui;

import com.luciad.util.ILcdStringTranslator;

import java.text.Format;
import java.util.Stack;

/**
 * This class is used to make a sequence of actions appear as one.<br>
 * Create an ILcdUndoable for each of the actions in the sequence and add
 * them to the TLcdCompositeUndoable with addUndoable(). When all ILcdUndoables
 * are added, call the finish() method.
 * The above sequence could be e.g. :
 * <code><pre>
 *    ILcdUndoable undoable1 = ...
 *    ILcdUndoable undoable2 = ...
 *    ILcdUndoable undoable3 = ...
 *
 *    TLcdCompositeUndoable undoable = new TLcdCompositeUndoable( "Sequence" );
 *    // undoable is not yet up to date
 *    undoable1.redo();
 *    undoableManager.registerUndoable( undoable1 );
 *
 *    // undoable is not yet up to date
 *    undoable2.redo();
 *    undoableManager.registerUndoable( undoable2 );
 *
 *    // add undoable 1 and 2 as single steps to the composite undoable
 *    undoable.addUndoable( undoable1 );
 *    undoable.addUndoable( undoable2 );
 *
 *    // undoable is not yet up to date
 *    undoable3.redo();
 *    undoableManager.registerUndoable( undoable3 );
 *
 *    // add undoable 3 as single step to the composite undoable
 *    undoable.addUndoable( undoable3 );
 *
 *    // We are done with this sequence
 *    undoable.finish();
 *
 *    // Register the entire sequence as one undoable
 *    undoableManager.registerUndoable( undoable );
 *    // undoable is now up to date
 * </pre></code>
 */
public class TLcdCompositeUndoable extends ALcdUndoable {

  /**
   * Undo pops the newest entry first and moves each to redoStack; redo moves them back, so the two
   * passes run in opposite order.
   */
  private Stack<ILcdUndoable> undoStack = new Stack<ILcdUndoable>();
  private Stack<ILcdUndoable> redoStack = new Stack<ILcdUndoable>();

  /**
   * Starts false, so a composite stays insignificant until a significant undoable is added.
   */
  private boolean significant = false;
  private boolean finished = false;
  private boolean useWrappedDisplayName = true;

  /**
   * Listener that adds the undoable of each received event to this composite undoable.
   */
  private final ILcdUndoableListener undoableListener = aEvent -> addUndoable(aEvent.getUndoable());

  /**
   * Construct a TLcdCompositeUndoable with a given name.
   *
   * @param aDisplayName The name under which this TLcdCompositeUndoable is known.
   */
  public TLcdCompositeUndoable(String aDisplayName) {
    super(aDisplayName);
  }

  /**
   * Construct a TLcdCompositeUndoable with a given name and
   * formats for the UNDO and REDO messages.
   *
   * @param aDisplayName The name under which this TLcdCompositeUndoable is known.
   * @param aUndoFormat  the format for the undo message
   * @param aRedoFormat  the format for the redo message
   * @see java.text.MessageFormat
   * @see ALcdUndoable#ALcdUndoable(String, Format, Format)
   */
  public TLcdCompositeUndoable(String aDisplayName, Format aUndoFormat, Format aRedoFormat) {
    super(aDisplayName, aUndoFormat, aRedoFormat);
  }

  /**
   * Construct a TLcdCompositeUndoable with a given name, whose undo and redo messages are
   * translated with the given string translator.
   *
   * @param aDisplayName      The name under which this TLcdCompositeUndoable is known.
   * @param aStringTranslator the translator for the undo and redo messages
   * @see ALcdUndoable#ALcdUndoable(String, ILcdStringTranslator)
   */
  public TLcdCompositeUndoable(String aDisplayName, ILcdStringTranslator aStringTranslator) {
    super(aDisplayName, aStringTranslator);
  }

  /**
   * Returns a listener that adds the undoable of each event it receives to this composite
   * undoable. Always the same listener, so that it can be removed again.
   *
   * @return a listener that adds the undoables of its events to this composite undoable.
   */
  public ILcdUndoableListener asListener() {
    return undoableListener;
  }

  /**
   * Method allowing to specify whether the display name of the wrapped undoable should be used
   * when this composite contains exactly one undoable.
   * @param aUseWrappedDisplayName if true, the display name will be the name of the single
   * wrapped undoable as opposed to the name of the {@link TLcdCompositeUndoable}
   */
  public void setUseWrappedDisplayName(boolean aUseWrappedDisplayName) {
    useWrappedDisplayName = aUseWrappedDisplayName;
  }

  @Override
  public String getDisplayName() {
    if (useWrappedDisplayName) {
      // With exactly one wrapped undoable, its name is shown instead of this composite's name.
      if (canUndo() && undoStack.size() == 1) {
        return undoStack.peek().getDisplayName();
      } else if (canRedo() && redoStack.size() == 1) {
        return redoStack.peek().getDisplayName();
      }
    }
    return super.getDisplayName();
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    while (!undoStack.empty()) {
      ILcdUndoable undoable = undoStack.pop();
      // If this throws, the undoables popped before it are already on redoStack.
      undoable.undo();
      redoStack.push(undoable);
    }
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    while (!redoStack.empty()) {
      ILcdUndoable redoable = redoStack.pop();
      redoable.redo();
      undoStack.push(redoable);
    }
  }

  /**
   * Adds the given undoable to this composite undoable, unless {@link #finish()} has been called.
   *
   * @param aUndoable the undoable to add
   * @return true if the undoable was added, false if this composite undoable is already finished
   */
  @Override
  public boolean addUndoable(ILcdUndoable aUndoable) {
    // After finish() nothing more is added, including undoables arriving through the listener
    // above.
    if (!finished) {
      undoStack.push(aUndoable);
      // Remember whether any of the added undoables is significant
      significant = significant || aUndoable.isSignificant();
      return true;
    }
    return false;
  }

  /**
   * No more operations will be added to this composite undoable.
   */
  public void finish() {
    finished = true;
  }

  @Override
  public void dieImpl() {
    // Every added undoable sits on one of the two stacks, so disposing both reaches them all.
    UndoableUtil.disposeAll(redoStack);
    UndoableUtil.disposeAll(undoStack);
  }

  @Override
  public boolean isSignificant() {
    return significant;
  }

  @Override
  public boolean canRedoImpl() {
    // Nothing can be undone or redone before finish(); only the top undoable of each stack is
    // asked whether it is ready.
    return finished && !redoStack.empty() && redoStack.peek().canRedo();
  }

  @Override
  public boolean canUndoImpl() {
    return finished && !undoStack.empty() && undoStack.peek().canUndo();
  }
}
