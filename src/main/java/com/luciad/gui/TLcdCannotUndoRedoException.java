package com.luciad.gui;

/**
 * An ILcdUndoable's undo() or redo() method can throw this exception to indicate that,
 * for some reason, the undo or redo operation could not be executed.
 */
public class TLcdCannotUndoRedoException extends RuntimeException {

  /**
   * Constructs a <code>TLcdCannotUndoRedoException</code> with a detail
   * message of "Could not be undone/redone".
   */
  public TLcdCannotUndoRedoException() {
    // Default message for callers with nothing more specific to report.
    super("Could not be undone/redone");
  }

  /**
   * Constructs a <code>TLcdCannotUndoRedoException</code> with the specified
   * detail message.
   *
   * @param aMessage The detail message.
   */
  public TLcdCannotUndoRedoException(String aMessage) {
    super(aMessage);
  }

  /**
   * Constructs a <code>TLcdCannotUndoRedoException</code> with the specified
   * detail message and root cause.
   *
   * @param aMessage The detail message.
   * @param aCause   the underlying cause of the exception.
   */
  public TLcdCannotUndoRedoException(String aMessage, Throwable aCause) {
    // Keeps the cause so the failure of the underlying operation stays in the stack trace.
    super(aMessage, aCause);
  }

}
