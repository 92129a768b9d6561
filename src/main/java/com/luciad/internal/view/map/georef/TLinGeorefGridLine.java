/*
 * A Georef grid polyline that also records its level, its orientation and the single coordinate it
 * lies on. TLinGeorefGridData creates these through createLine. equals and hashCode build on the
 * superclass versions, so two lines are equal only if the superclass comparison also holds.
 */
package com.luciad.internal.view.map.georef;

import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * A line segment in the Georef grid between two grid points.
 */
public class TLinGeorefGridLine extends TLcdXYPolyline {

  private final ELinGeorefLevel level;
  private final boolean horizontal;
  private final double lineCoordinate;

  public TLinGeorefGridLine(ELinGeorefLevel aLevel, boolean aHorizontal, double aLineCoordinate) {
    level = aLevel;
    horizontal = aHorizontal;
    lineCoordinate = aLineCoordinate;
  }

  public ELinGeorefLevel getLevel() {
    return level;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public double getLineCoordinate() {
    return lineCoordinate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLinGeorefGridLine that = (TLinGeorefGridLine) o;

    if (horizontal != that.horizontal) {
      return false;
    }
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees with
    // the doubleToLongBits hash below.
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
    int result = super.hashCode();
    // Here the level's own hashCode is used, whereas the sub label IDs hash the enum's string
    // form.
    result = 31 * result + (level != null ? level.hashCode() : 0);
    result = 31 * result + (horizontal ? 1 : 0);
    long temp = Double.doubleToLongBits(lineCoordinate);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
