/*
 * Sub-label ID for a line label, the only kind whose own axis selects its label style target.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.shape.ILcdPoint;

public class TLinGARSGridLineSubLabelID extends TLinGARSGridSubLabelID {

  public TLinGARSGridLineSubLabelID(ELinGARSLevel aLevel, ILcdPoint aLineCoordinate, ELinGridAxis aAxis) {
    super(aLevel, aLineCoordinate, aAxis);
  }
}
