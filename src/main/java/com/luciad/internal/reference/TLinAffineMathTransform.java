package com.luciad.internal.reference;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Properties;

/**
 * A math transform that is based on an {@link AffineTransform}
 * <p/>
 */

public final class TLinAffineMathTransform implements ILinMathTransform {
  /**
   * Never null once constructed, since both the constructor and loadProperties assign a new
   * AffineTransform.
   */
  private AffineTransform affineTransform;

  /**
   * Creates a new TLinAffineMathTransform.
   *
   * @param aTransform the internal {@link AffineTransform}.
   */
  public TLinAffineMathTransform( AffineTransform aTransform ) {
    // The given transform is copied, so later changes by the caller do not alter this math
    // transform.
    affineTransform = new AffineTransform( aTransform );
  }

  /**
   * Returns the inverse transform of this transform.
   *
   * @return the inverse transform of this transform.
   */
  public ILinMathTransform createInverse() {
    try {
      return new TLinAffineMathTransform( affineTransform.createInverse() );
    } catch ( NoninvertibleTransformException e ) {
      // A matrix with determinant zero cannot be inverted. The checked exception is rethrown
      // unchecked because the interface method declares none.
      throw new RuntimeException( e );
    }
  }

  /**
   * Transforms the given source point coordinates and stores them in the target point coordinates.
   *
   * @param aIn  a point in the source coordinate system.
   * @param aOut is used to store the computed point result of the transformation.
   */
  public void transform( Point2D aIn, Point2D aOut ) {
    affineTransform.transform( aIn, aOut );
  }

  /**
   * Loads state information from a properties object. The properties object should contain
   * the six matrix entries of the affine transform.
   *
   * @param aPrefix the prefix for the properties.
   */
  public void loadProperties( String aPrefix, Properties aProperties ) {
    // Arguments are in getMatrix order (m00, m10, m01, m11, m02, m12), so this reads back what
    // writePropertiesSFCT stores. A missing key gives a null to parseDouble and throws. Malformed
    // text throws NumberFormatException. The old transform is replaced only if all six values
    // parse.
    affineTransform = new AffineTransform(
        Double.parseDouble( aProperties.getProperty( aPrefix + "m00" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m10" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m01" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m11" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m02" ) ),
        Double.parseDouble( aProperties.getProperty( aPrefix + "m12" ) )
    );
  }

  /**
   * Writes state information to a properties object. The properties object will contain
   * the six matrix entries of the affine transform.
   *
   * @param aPrefix         the prefix for the properties.
   * @param aPropertiesSFCT an object that must be modified to contain the state information.
   */

  public void writePropertiesSFCT( String aPrefix, Properties aPropertiesSFCT ) {
    // getMatrix fills the array as m00, m10, m01, m11, m02, m12. For example, a pure translation
    // by (5, 7) writes m02=5.0 and m12=7.0, and identity values elsewhere.
    double[] matrix = new double[6];
    affineTransform.getMatrix( matrix );
    aPropertiesSFCT.setProperty( aPrefix + "m00", Double.toString( matrix[0] ) );
    aPropertiesSFCT.setProperty( aPrefix + "m10", Double.toString( matrix[1] ) );
    aPropertiesSFCT.setProperty( aPrefix + "m01", Double.toString( matrix[2] ) );
    aPropertiesSFCT.setProperty( aPrefix + "m11", Double.toString( matrix[3] ) );
    aPropertiesSFCT.setProperty( aPrefix + "m02", Double.toString( matrix[4] ) );
    aPropertiesSFCT.setProperty( aPrefix + "m12", Double.toString( matrix[5] ) );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) { return true; }
    if ( o == null || getClass() != o.getClass() ) { return false; }

    TLinAffineMathTransform that = (TLinAffineMathTransform) o;

    // Equality and hashCode both rest only on the wrapped AffineTransform, so two instances with
    // the same six entries are equal.
    if ( !affineTransform.equals( that.affineTransform ) ) { return false; }

    return true;
  }

  @Override
  public int hashCode() {
    return affineTransform.hashCode();
  }
}
