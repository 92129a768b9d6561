/*
 * Bridges CursorAccessor to the static TextEditor.cursor field, so every CursorAdapter instance
 * reads and writes one shared cursor.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.samples.common.CursorAccessor;

import java.awt.Cursor;

class CursorAdapter implements CursorAccessor {

  @Override
  public void setCursor(Cursor cursor_) {
    TextEditor.cursor = cursor_;
  }

  @Override
  public Cursor getCursor() {
    return TextEditor.cursor;
  }
}
