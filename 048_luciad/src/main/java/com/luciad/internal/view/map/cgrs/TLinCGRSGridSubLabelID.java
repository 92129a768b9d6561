/*
 * Identifies one labelled element of the CGRS grid by level, CGRS coordinate and an axis that may
 * be null, for use as an equality-based key.
 */
package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.shape.ILcdPoint;

/**
 * The sub label used to paint a CGRS grid element.
 */
public class TLinCGRSGridSubLabelID {
  private final ELinCGRSLevel level;
  private final ILcdPoint cgrsCoordinate;
  private final ELinGridAxis axis;

  public TLinCGRSGridSubLabelID(ELinCGRSLevel aLevel, ILcdPoint aCGRSCoordinate, ELinGridAxis aAxisOrNull) {
    level = aLevel;
    cgrsCoordinate = aCGRSCoordinate;
    axis = aAxisOrNull;
  }

  public ELinCGRSLevel getLevel() {
    return level;
  }

  public ILcdPoint getCGRSCoordinate() {
    return cgrsCoordinate;
  }

  public ELinGridAxis getAxis() {
    return axis;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // The exact class match keeps line and square sub labels apart even when their fields match.
    if (aO == null || getClass() != aO.getClass()) return false;

    TLinCGRSGridSubLabelID that = (TLinCGRSGridSubLabelID) aO;

    if (level != that.level) return false;
    if (!cgrsCoordinate.equals(that.cgrsCoordinate)) return false;
    return axis == that.axis;

  }

  @Override
  public int hashCode() {
    // The level and axis enter through their name strings, not identity hashes, and the point
    // through the bits of its X and Y.
    int result = level.toString().hashCode();
    long temp = Double.doubleToLongBits(cgrsCoordinate.getX());
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(cgrsCoordinate.getY());
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (axis != null ? axis.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + level + ", " + cgrsCoordinate + ", " + axis + "]";
  }

}
