package com.luciad.internal.samples.common;

import java.awt.Cursor;

/**
 * Something that shows a cursor: a view, an edit handle or a shared cursor field. The move cursor
 * support sets the cursor on it and later reads it back, to replace the cursor it applied with the
 * custom one once that has loaded.
 */
public interface CursorHolder {

  /**
   * Sets the cursor to show.
   *
   * @param aCursor the cursor
   */
  void setCursor(Cursor aCursor);

  /**
   * Returns the cursor that is shown now.
   *
   * @return the cursor
   */
  Cursor getCursor();
}
