/*
 * Exposes the static CircleEditor.moveCursor through CursorHolder, so any set or get here reads or
 * replaces one value shared by every CircleEditor.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.samples.common.CursorHolder;

import java.awt.Cursor;

class CursorInitializer implements CursorHolder {
  @Override
  public void setCursor(Cursor cursor) {
    CircleEditor.moveCursor = cursor;
  }

  @Override
  public Cursor getCursor() {
    return CircleEditor.moveCursor;
  }
}
