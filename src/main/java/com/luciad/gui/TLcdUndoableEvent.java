package com.luciad.gui;

import java.util.EventObject;

/**
 * <code>TLcdUndoableEvent</code> models a <code>ILcdUndoableListener</code> event.  An undoable
 * event encapsulates a <code>ILcdUndoable</code> object, the building block of an undo/redo
 * mechanism.  <code>TLcdUndoableEvent</code>s are instances of <code>java.util.EventObject</code>,
 * allowing the Java event notification mechanism to be used for undoable event notification.
 * <p/>
 * A <code>ILcdUndoableListener</code> can define an undoable collection and filter policy and use it
 * to decide what should be done with a newly received undoable, e.g.  immediate disposal or adding it
 * to the collection.</p>
 *
 * @see ILcdUndoable
 * @see ILcdUndoableListener
 * @see TLcdUndoableEvent
 */
public class TLcdUndoableEvent extends EventObject {
  /**
   * Stored as given, without a null check.
   */
  private ILcdUndoable undoable;

  /**
   * Constructs a <code>TLcdUndoableEvent</code> for the <code>Object</code> source.
   *
   * @param aUndoable undoable associated with the undoable event.
   */
  public TLcdUndoableEvent(Object source, ILcdUndoable aUndoable) {
    // EventObject rejects a null source with IllegalArgumentException.
    super(source);
    undoable = aUndoable;
  }

  /**
   * Returns the undoable contained in the <code>TLcdUndoableEvent</code>.
   *
   * @return undoable contained in the <code>TLcdUndoableEvent</code>.
   */
  public ILcdUndoable getUndoable() {
    return undoable;
  }

  @Override
  public String toString() {
    return "TLcdUndoableEvent{" +
           "Undoable=" + undoable +
           '}';
  }

}
