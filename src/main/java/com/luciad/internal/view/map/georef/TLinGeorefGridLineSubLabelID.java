/*
 * An immutable key for a label on a single grid line, identified by level, line coordinate and
 * orientation. TLinGeorefGridLabelUtil turns the coordinate's fraction of a degree into minutes
 * digits, using the Y or X digit count according to the horizontal flag.
 */
package com.luciad.internal.view.map.georef;

/**
 * Used by ({@link com.luciad.internal.view.map.georef.TLinGeorefGridStyleProviderUtil}) to find labels related to grid lines.
 */
public class TLinGeorefGridLineSubLabelID {

  private final ELinGeorefLevel level;
  private final double lineCoordinate;
  private final boolean horizontal;

  public TLinGeorefGridLineSubLabelID(ELinGeorefLevel aLevel, double aLineCoordinate, boolean aHorizontal) {
    level = aLevel;
    lineCoordinate = aLineCoordinate;
    horizontal = aHorizontal;
  }

  public ELinGeorefLevel getLevel() {
    return level;
  }

  public double getLineCoordinate() {
    return lineCoordinate;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinGeorefGridLineSubLabelID that = (TLinGeorefGridLineSubLabelID) o;

    if (horizontal != that.horizontal) {
      return false;
    }
    // Double.compare keeps equals in step with the bit-based hash: NaN equals NaN, and 0.0 differs
    // from -0.0.
    if (Double.compare(that.lineCoordinate, lineCoordinate) != 0) {
      return false;
    }
    if (level != that.level) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The coordinate is folded in through its 64-bit pattern, so equal coordinates hash equally.
    int result = level != null ? level.toString().hashCode() : 0;
    long temp = Double.doubleToLongBits(lineCoordinate);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (horizontal ? 1 : 0);
    return result;
  }

}
