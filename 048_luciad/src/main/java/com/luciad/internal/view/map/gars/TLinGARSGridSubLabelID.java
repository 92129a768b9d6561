/*
 * Value identifying one GARS label: the level, the GARS coordinate to format, and an optional
 * axis. Equality and hashing cover all three fields, so two IDs built from equal values behave as
 * the same key.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.shape.ILcdPoint;

public class TLinGARSGridSubLabelID {

  private final ELinGARSLevel level;
  private final ILcdPoint garsCoordinate;
  private final ELinGridAxis axis;

  public TLinGARSGridSubLabelID(ELinGARSLevel aLevel, ILcdPoint aGARSCoordinate, ELinGridAxis aAxisOrNull) {
    level = aLevel;
    garsCoordinate = aGARSCoordinate;
    axis = aAxisOrNull;
  }

  public ELinGARSLevel getLevel() {
    return level;
  }

  public ILcdPoint getGARSCoordinate() {
    return garsCoordinate;
  }

  public ELinGridAxis getAxis() {
    return axis;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    TLinGARSGridSubLabelID that = (TLinGARSGridSubLabelID) aO;

    if (level != that.level) return false;
    // garsCoordinate must be non-null; equality is decided by the point's own equals.
    if (!garsCoordinate.equals(that.garsCoordinate)) return false;
    return axis == that.axis;

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // level must be non-null here, even though equals tolerates a null level; only the point's X
    // and Y enter the hash, so equal IDs need points with equal X and Y.
    result = level.toString().hashCode();
    temp = Double.doubleToLongBits(garsCoordinate.getX());
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(garsCoordinate.getY());
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (axis != null ? axis.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + level + ", " + garsCoordinate + ", " + axis + "]";
  }
}
