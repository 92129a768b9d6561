/*
 * Immutable key for one coordinate label: a grid level, a coordinate value and the axis it runs
 * along. GeorefLabels uses the axis to pick a style and formats the value's fractional digits.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.view.grid.cache.Axis;

public class CoordinateLabel {
  private final GridLevel level;
  private final double value;
  private final Axis axis;

  public CoordinateLabel( GridLevel level, double value, Axis axis ) {
    this.level = level;
    this.value = value;
    this.axis = axis;
  }

  public GridLevel getLevel() {
    return level;
  }

  public double getValue() {
    return value;
  }

  public Axis getAxis() {
    return axis;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    CoordinateLabel that = ( CoordinateLabel ) o;

    if ( axis != that.axis ) return false;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the
    // doubleToLongBits hash.
    if ( Double.compare( that.value, value ) != 0 ) return false;
    if ( level != that.level ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Enum names are hashed through toString, so the hash does not depend on identity hash codes.
    result = level != null ? level.toString().hashCode() : 0;
    temp = Double.doubleToLongBits( value );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + axis.toString().hashCode();
    return result;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName()+"[" + level + ", " + value + ", " + axis + "]";
  }
}
