package com.luciad.lucy.map;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.view.map.CursorControl;

import java.awt.Cursor;
import java.awt.Point;

/**
 * This class is a view cursor control, which replaces the standard crosshair cursor
 * by a custom crosshair cursor.
 */
class CrosshairCursorTool extends CursorControl {
  /**
   * The image is loaded once and shared by all instances. Point (7, 7) is the hotspot within the
   * image.
   */
  private static final Cursor crosshairCursor =
      LucyUtil.createCursor(
          new TLcdImageIcon("images/CrosshairCursor.gif"),
          new Point(7, 7),
          "Crosshair cursor");

  CrosshairCursorTool(com.luciad.view.MapPane pMap) {
    super(pMap);
  }

  /** Sets the cursor. If a crosshair cursor is passed, it is replaced by the custom crosshair cursor. */
  @Override
  public void setCursor(Cursor pCursor) {
    // Only crosshair cursors are swapped. Null and every other cursor type pass through unchanged.
    if (pCursor != null && pCursor.getType() == Cursor.CROSSHAIR_CURSOR) {
      pCursor = crosshairCursor;
    }
    super.setCursor(pCursor);
  }
}
