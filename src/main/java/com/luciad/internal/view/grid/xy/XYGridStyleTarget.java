/*
 * Immutable key that combines a spacing scale, a shape part and an axis to identify one style
 * level of grid lines. Equality and hashing cover all three fields, so instances work as map keys,
 * as the style maps passed to the tick table's buildSpacings require.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.PartAxisSource;
import com.luciad.internal.view.grid.cache.ShapePart;

/**
 * A style target, representing one level of a grid line style.
 */
public class XYGridStyleTarget implements PartAxisSource {

  private final double scale;
  private final ShapePart placement;
  private final Axis gridKind;

  XYGridStyleTarget( double aScale, ShapePart aPlacement, Axis aGridKind ) {
    scale = aScale;
    placement = aPlacement;
    gridKind = aGridKind;
  }

  public double getScale() {
    return scale;
  }

  @Override
  public ShapePart getPart() {
    return placement;
  }

  @Override
  public Axis getAxis() {
    return gridKind;
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) return true;
    if ( aO == null || getClass() != aO.getClass() ) return false;

    XYGridStyleTarget that = (XYGridStyleTarget) aO;

    // Double.compare rather than == treats NaN as equal to itself and tells 0.0 from -0.0, which
    // matches the doubleToLongBits hash below.
    if ( Double.compare( that.scale, scale ) != 0 ) return false;
    if ( placement != that.placement ) return false;
    return gridKind == that.gridKind;

  }

  @Override
  public int hashCode() {
    long temp;
    temp = Double.doubleToLongBits( scale );
    int result = (int) ( temp ^ ( temp >>> 32 ) );
    // Hashing the names gives equal hash codes to part and axis values that equals compares by
    // identity.
    result = 31 * result + ( placement.toString().hashCode() );
    result = 31 * result + ( gridKind.toString().hashCode() );
    return result;
  }

  @Override
  public String toString() {
    return "GridStyleTarget( " + scale + " | " + placement + " | " + gridKind + " )";
  }

}
