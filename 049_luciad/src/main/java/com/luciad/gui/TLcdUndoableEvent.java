package com.luciad.gui;

import java.util.EventObject;

/**
 * Event that represents an undoable that has occurred.
 */
public class TLcdUndoableEvent extends EventObject {

  /** Undoable that will be stored. */
  private ILcdUndoable undoable;

  /**
   * Creates a new TLcdUndoableEvent with the given source and the given
   * undoable. It is unknown and irrelevant whether the source actually
   * implements <code>ILcdUndoable</code>
   * @param source    object on which the Event occurred
   * @param aUndoable the undoable that will be registered with this event
   */
  public TLcdUndoableEvent( Object source,
                            ILcdUndoable aUndoable ) {
    // EventObject rejects a null source with IllegalArgumentException.
    super( source );
    // Every listener of the event sees this same undoable instance.
    undoable = aUndoable;
    // Undoables aren't cloned, it doesn't make sense to do so here.
  }

  /**
   * Returns the undoable that has occurred.
   */
  public ILcdUndoable getUndoable() {
    return undoable;
  }

  public String toString() {
    // The undoable appears through its own toString.
    return "TLcdUndoableEvent{Undoable=" + undoable + '}';
  }

}
