/*
 * A polyline that also records the grid level, axis and coordinate value of a grid line. It is
 * created by GeorefLevelStyle.createLevelLine and exposes axis and value through AxisValued.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.AxisValued;
import com.luciad.shape.shape2D.Polyline2D2;

public class LevelPointLabel extends Polyline2D2 implements AxisValued {
  private final GridLevel level;
  private final Axis axis;
  private final double value;

  public LevelPointLabel( GridLevel level, Axis axis, double value ) {
    super();
    this.level = level;
    this.axis = axis;
    this.value = value;
  }

  public GridLevel getLevel() {
    return level;
  }

  @Override
  public Axis getAxis() {
    return axis;
  }

  @Override
  public double getValue() {
    return value;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    // Equality requires the inherited polyline equality plus equal axis, value and level;
    // Double.compare makes NaN values compare equal.
    if ( !super.equals( o ) ) return false;

    LevelPointLabel that = (LevelPointLabel) o;

    if ( axis != that.axis ) return false;
    if ( Double.compare( that.value, value ) != 0 ) return false;
    if ( level != that.level ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the superclass hash with the same fields that equals compares, so equal labels hash
    // alike.
    int result = super.hashCode();
    result = 31 * result + ( level != null ? level.hashCode() : 0 );
    result = 31 * result + axis.hashCode();
    long temp = Double.doubleToLongBits( value );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    return result;
  }
}
