/*
 * Identifies a grid label tied to a line location. It adds a cardinal direction to the level and
 * CGRS coordinate kept by TLinCGRSGridSubLabelID, and that direction also counts in equality,
 * hashing and the string form.
 */
package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.shape.ILcdPoint;

/**
 * The identifier of a sublabel, representing a line grid location.
 *
 */
public class TLinCGRSGridCornerLineSubLabelID extends TLinCGRSGridSubLabelID {

  private final ELinCardinalDirection location;

  public TLinCGRSGridCornerLineSubLabelID(ELinCGRSLevel aLevel, ILcdPoint aCGRSCoordinate, ELinCardinalDirection aLocation) {
    super(aLevel, aCGRSCoordinate, null);
    location = aLocation;
  }

  public ELinCardinalDirection getLocation() {
    return location;
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) return false;

    // The cast is reached only after super.equals has accepted o.
    TLinCGRSGridCornerLineSubLabelID that = (TLinCGRSGridCornerLineSubLabelID) o;

    return location == that.location;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The direction's name is hashed instead of the enum constant, so the hash stays the same from
    // one run to the next.
    result = 31 * result + (location != null ? location.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return super.toString() + "[" + location + "]";
  }
}
