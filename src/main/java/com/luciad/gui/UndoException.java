package com.luciad.gui;

/**
 * Thrown when an undo or redo operation is desired but the operation
 * could not be executed or the changes could no longer be undone or redone.
 */
public class UndoException extends RuntimeException {

  /**
   * Constructs an <code>UndoException</code> with "Could not be undone/redone" as its
   * exception message.
   */
  public UndoException() {
    // Default message for when no detail is available. As a RuntimeException, it needs no throws
    // clause on undo or redo methods.
    super("Could not be undone/redone");
  }

  /**
   * Constructs a <code>UndoException</code> with the specified exception
   * message.
   *
   * @param message the exception message
   */
  public UndoException(String message) {
    super(message);
  }

  /**
   * Constructs a <code>UndoException</code> with the specified exception
   * message and cause exception.
   *
   * @param message   the exception message
   * @param throwable the cause exception
   */
  public UndoException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
