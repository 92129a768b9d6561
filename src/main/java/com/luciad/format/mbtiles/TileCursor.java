package com.luciad.format.mbtiles;

/**
 * Keeps track of a cursor that indicates where the next feature needs to be added to.
 */
class TileCursor {

  /**
   * Positions are in tile units, relative to the tile origin.
   */
  int cursorX = 0;
  int cursorY = 0;

  /**
   * Moves the cursor by the given offset.
   */
  public void moveBy(int aX, int aY) {
    cursorX += aX;
    cursorY += aY;
  }

  /**
   * Same offset as moveBy; only the caller treats it as drawing a segment.
   */
  public void lineBy(int aX, int aY) {
    cursorX += aX;
    cursorY += aY;
  }
}
