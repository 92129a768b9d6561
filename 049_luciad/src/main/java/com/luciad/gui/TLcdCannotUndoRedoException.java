package com.luciad.gui;

/**
 * An <code>ILcdUndoRedo</code> object throws a
 * TLcdCannotUndoRedoException when a request to undo or redo
 * an <code>ILcdUndoableRedoable</code> cannot be carried out.
 */
public class TLcdCannotUndoRedoException
    extends RuntimeException {

  /**
   * Default message used when no reason is given.
   */
  public TLcdCannotUndoRedoException() {
    super("Could not be undone/redone");//NOI18N
  }

  public TLcdCannotUndoRedoException(String aMessage) {
    super(aMessage);
  }

}
