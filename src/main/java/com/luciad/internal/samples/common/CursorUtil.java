/*
 * Gives every painter and editor that moves objects the same standard AWT move cursor.
 */
package com.luciad.internal.samples.common;

import java.awt.Cursor;

/**
 * Cursors shared by the painters and editors that let the user move objects.
 */
public final class CursorUtil {

  /**
   * Only static access is offered.
   */
  private CursorUtil() {
  }

  /**
   * Returns the cursor shown while an object can be moved, or is being moved.
   *
   * @return the move cursor.
   */
  public static Cursor getMoveCursor() {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  }
}
