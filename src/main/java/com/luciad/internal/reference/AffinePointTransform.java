/*
 * Wraps a java.awt AffineTransform as a PointTransform. Points are mapped by the matrix, and the
 * inverse is a new wrapper around the inverted matrix. The six matrix entries can be saved to and
 * restored from Properties under a key prefix.
 */
package com.luciad.internal.reference;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Properties;

/**
 * An affine point transform.
 */
public final class AffinePointTransform implements PointTransform {

  private AffineTransform matrix;

  public AffinePointTransform( AffineTransform aTransform ) {
    // The given transform is copied, so later changes to the caller's object do not reach this
    // one.
    this.matrix = new AffineTransform( aTransform );
  }

  @Override
  public PointTransform inverse() {
    try {
      // A singular matrix has no inverse, and the checked exception is rethrown as a
      // RuntimeException.
      return new AffinePointTransform( matrix.createInverse() );
    } catch ( NoninvertibleTransformException ex ) {
      throw new RuntimeException( ex );
    }
  }

  @Override
  public void transform( Point2D aPtSrc, Point2D aPtDst ) {
    matrix.transform( aPtSrc, aPtDst );
  }

  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) {
    // The arguments follow the constructor's column order: m00, m10, m01, m11, m02, m12. A missing
    // key yields null, and Double.parseDouble then throws NullPointerException.
    matrix = new AffineTransform(
        Double.parseDouble( aProperties.getProperty( aPrefix + "m00" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m10" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m01" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m11" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m02" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m12" ) ) );
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) {
    double[] coords = new double[ 6 ];
    // getMatrix fills the same column order the loader reads back, so writing and then loading
    // restores the same matrix. Double.toString keeps full double precision.
    matrix.getMatrix( coords );
    aProperties.setProperty( aPrefix + "m00", Double.toString( coords[ 0 ] ) );
    aProperties.setProperty( aPrefix + "m10", Double.toString( coords[ 1 ] ) );
    aProperties.setProperty( aPrefix + "m01", Double.toString( coords[ 2 ] ) );
    aProperties.setProperty( aPrefix + "m11", Double.toString( coords[ 3 ] ) );
    aProperties.setProperty( aPrefix + "m02", Double.toString( coords[ 4 ] ) );
    aProperties.setProperty( aPrefix + "m12", Double.toString( coords[ 5 ] ) );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    AffinePointTransform that = ( AffinePointTransform ) o;
    // Equality and the hash come from the matrix values alone.
    return matrix.equals( that.matrix );
  }

  @Override
  public int hashCode() {
    return matrix.hashCode();
  }
}
