package com.luciad.internal.samples.common.undo;

/**
 * Signals that the state of an undoable cannot be read or applied.
 */
public class UndoStateException extends Exception {

  /**
   * This is a checked exception. ModelStateEdit logs it and rethrows it unchecked, or as
   * TLcdCannotUndoRedoException.
   */
  public UndoStateException() {
    super();
  }

  public UndoStateException(Throwable aCause) {
    super(aCause);
  }

  public UndoStateException(String aMessage) {
    super(aMessage);
  }

  public UndoStateException(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }
}
