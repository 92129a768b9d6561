/*
 * Open 2D polyline built from a DGN line or line string element. It keeps the element's level and
 * colour index, both fixed at construction.
 */
package com.luciad.format.dgn;

import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * A line or line string of a DGN design file.
 */
public class DGNPolyline extends TLcdXYPolyline implements DGNElement {

  private final int fLevel;
  private final int fColorIndex;

  DGNPolyline(TLcd2DEditablePointList aPoints, int aLevel, int aColorIndex) {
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
