package com.luciad.view.gxy.editor;

import com.luciad.internal.samples.common.CursorHolder;

import java.awt.Cursor;

/**
 * Gives access to the shared move cursor of <code>ArcBandPainter</code>.
 */
class CursorProvider implements CursorHolder {

  @Override
  public void setCursor(Cursor aCursor) {
    // Writes the static field, so every ArcBandPainter sees the new cursor.
    ArcBandPainter.MOVE_CURSOR = aCursor;
  }

  @Override
  public Cursor getCursor() {
    return ArcBandPainter.MOVE_CURSOR;
  }

}
