/*
 * Keys a label at a GARS grid intersection by level, GARS coordinate and an intercardinal
 * direction naming the corner; the axis passed to the superclass is always null.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.shape.ILcdPoint;

/**
 * Corner sub label to index intersections.
 */
public class TLinGARSGridCornerPointSubLabelID extends TLinGARSGridSubLabelID {
  private final ELinInterCardinalDirection location;

  public TLinGARSGridCornerPointSubLabelID(ELinGARSLevel aLevel,
                                           ILcdPoint aGARSCoordinate,
                                           ELinInterCardinalDirection aLocation) {
    super(aLevel, aGARSCoordinate, null);
    location = aLocation;
  }

  public ELinInterCardinalDirection getLocation() {
    return location;
  }

  @Override
  public boolean equals(Object o) {
    // Equal only when the superclass test passes and both locations are the same constant.
    if (!super.equals(o)) return false;

    TLinGARSGridCornerPointSubLabelID that = (TLinGARSGridCornerPointSubLabelID) o;

    return location == that.location;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A null location adds 0; otherwise its name string hash is folded in, giving a value that is
    // stable across runs.
    result = 31 * result + (location != null ? location.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return super.toString() + "[" + location + "]";
  }
}
