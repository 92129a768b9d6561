/*
 * Sub-label ID for a grid square; it passes no axis, so its axis is always null.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.shape.ILcdPoint;

public class TLinGARSGridSquareSubLabelID extends TLinGARSGridSubLabelID {

  public TLinGARSGridSquareSubLabelID(ELinGARSLevel aLevel, ILcdPoint aGARSCoordinate) {
    super(aLevel, aGARSCoordinate, null);
  }
}
