package com.luciad.internal.view.map.cgrs;

import com.luciad.shape.ILcdPoint;

/**
 * CGRS sub label, with the axis set to null, used to paint a CGRS grid square.
 */
public class TLinCGRSGridSquareSubLabelID extends TLinCGRSGridSubLabelID {
  public TLinCGRSGridSquareSubLabelID(ELinCGRSLevel aLevel,
                                      ILcdPoint aCGRSCoordinate) {
    // A square label has no axis, so the base class receives null.
    super(aLevel, aCGRSCoordinate, null);
  }
}
