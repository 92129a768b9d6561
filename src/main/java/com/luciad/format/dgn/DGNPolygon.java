/*
 * Closed 2D polygon built from a DGN shape element. It keeps the element's level and colour index,
 * both fixed at construction.
 */
package com.luciad.format.dgn;

import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolygon;

/**
 * A shape (closed polygon) of a DGN design file.
 */
public class DGNPolygon extends TLcdXYPolygon implements DGNElement {

  private final int fLevel;
  private final int fColorIndex;

  DGNPolygon(TLcd2DEditablePointList aPoints, int aLevel, int aColorIndex) {
    super(aPoints);
    fLevel = aLevel;
    fColorIndex = aColorIndex;
  }

  @Override
  public int getLevel() {
    return fLevel;
  }

  @Override
  public int getColorIndex() {
    return fColorIndex;
  }
}
