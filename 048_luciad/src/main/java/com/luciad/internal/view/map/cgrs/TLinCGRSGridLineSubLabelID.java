package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.shape.ILcdPoint;

/**
 * Sub label used to paint a CGRS grid Line.
 */
public class TLinCGRSGridLineSubLabelID extends TLinCGRSGridSubLabelID {
  /**
   * The point carries the line coordinate and the axis tells which line family the label belongs
   * to.
   */
  public TLinCGRSGridLineSubLabelID(ELinCGRSLevel aLevel,
                                    ILcdPoint aLineCoordinate,
                                    ELinGridAxis aAxis) {
    super(aLevel, aLineCoordinate, aAxis);
  }
}
