/*
 * A point feature with attributes that also carries a depth, which it reports as its measured
 * length. Equality and hashing extend the parent's versions with the depth.
 */
package com.luciad.format.s57;

import java.io.Serializable;

/**
 * Container for an S57 sounding, as well as the attributes that describe it (i.e., an object).
 *
 */
public class S57Sounding extends S57Point2 implements MeasuredFeature, Serializable {

  final static long serialVersionUID = -2413709605527760854L;

  private double depth;

  public S57Sounding( AttributeTable aAttributes, double aX, double aY, double aDepth ) {
    super( aAttributes, aX, aY );
    depth = aDepth;
  }

  @Override
  public double getLength() {
    return depth;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }

    S57Sounding that = ( S57Sounding ) o;

    // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==.
    if ( Double.compare( that.depth, depth ) != 0 ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Under ==, -0.0 equals +0.0, so both zeros map to 0 bits here, while equals still separates
    // them through Double.compare.
    long temp = ( depth != +0.0d ) ? Double.doubleToLongBits( depth ) : 0L;
    // Folds the 64 bits into 32 by XORing the high half onto the low half.
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    return result;
  }

  @Override
  public String toString() {
    // Shows the object class acronym when the geometry is an S57Object, otherwise a generic label
    // with the geometry text.
    if ( getGeometry() instanceof S57Object ) {
      return ( ( S57Object ) getGeometry() ).getObjectClass().getAcronym();
    } else {
      return "S-57 sounding point: " + getGeometry().toString();
    }
  }
}
