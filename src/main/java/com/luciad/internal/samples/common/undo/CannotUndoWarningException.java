/*
 * Marks an undo failure that is only a warning, as a subtype of TLcdCannotUndoRedoException that
 * callers can catch separately; it adds nothing beyond the message.
 */
package com.luciad.internal.samples.common.undo;

import com.luciad.gui.TLcdCannotUndoRedoException;

/**
 * Thrown by an undoable when its undo could not be done for a reason that is a warning to the
 * user rather than an error: the undo action shows its message in a warning dialog and does not
 * log it.
 */
public class CannotUndoWarningException extends TLcdCannotUndoRedoException {

  /**
   * @param aMessage the (untranslated) message shown to the user.
   */
  public CannotUndoWarningException(String aMessage) {
    super(aMessage);
  }
}
