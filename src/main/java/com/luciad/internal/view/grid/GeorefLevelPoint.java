/*
 * A two-dimensional point tagged with the GridLevel it belongs to, as created by GeorefLevelStyle.
 */
package com.luciad.internal.view.grid;

import com.luciad.shape.shape2D.MutablePoint2D;

public class GeorefLevelPoint extends MutablePoint2D {
  private final GridLevel level;

  public GeorefLevelPoint( double x, double y, GridLevel level ) {
    super(x, y);
    this.level = level;
  }

  public GridLevel getLevel() {
    return level;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    // Two points are equal only when the inherited point equality holds and their levels are the
    // same.
    if ( !super.equals( o ) ) return false;

    GeorefLevelPoint that = (GeorefLevelPoint) o;

    if ( level != that.level ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + level.hashCode();
    return result;
  }
}
