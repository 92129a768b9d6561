/*
 * Keys a label at a GARS line corner by level, GARS coordinate and a cardinal direction; the axis
 * passed to the superclass is always null.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.shape.ILcdPoint;

/**
 * Corner sub label to index line coordinates
 */
public class TLinGARSGridCornerLineSubLabelID extends TLinGARSGridSubLabelID {

  private final ELinCardinalDirection location;

  public TLinGARSGridCornerLineSubLabelID(ELinGARSLevel aLevel,
                                          ILcdPoint aGARSCoordinate,
                                          ELinCardinalDirection aLocation) {
    super(aLevel, aGARSCoordinate, null);
    location = aLocation;
  }

  public ELinCardinalDirection getLocation() {
    return location;
  }

  @Override
  public boolean equals(Object o) {
    // The superclass check runs first and must pass before the location is compared.
    if (!super.equals(o)) return false;

    TLinGARSGridCornerLineSubLabelID that = (TLinGARSGridCornerLineSubLabelID) o;

    return location == that.location;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A null location adds 0; otherwise its name string is hashed, so the value does not depend on
    // enum identity hashes.
    result = 31 * result + (location != null ? location.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return super.toString() + "[" + location + "]";
  }
}
