package com.luciad.geometry.cartesian;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Defines a rotation of the Source coordinate system
 * to the Formatted Coordinate System Target (FCST).
 */
public class TLcdXYZRotation implements ILcdXYZRotation {

  /**
   * Angle around the X axis, in degrees.
   */
  private double alpha;

  /**
   * Angle around the Y axis, in degrees.
   */
  private double beta;

  /**
   * Angle around the Z axis, in degrees.
   */
  private double gamma;

  /**
   * Rotation matrix; if each Cartesian point, expressed in the source coordinate
   * system, is multiplied with this matrix, the result will be the corresponding
   * Cartesian point expressed in the destination (FCST) coordinate system.
   */
  private transient TLcd3DMatrix rotationMatrix;

  /**
   * Inverse of the rotation matrix. If each Cartesian point, expressed in
   * the destination (FCST) coordinate system, is multiplied with this matrix,
   * the result will be the corresponding Cartesian point expressed in
   * the source coordinate system.
   */
  private transient TLcd3DMatrix inverseMatrix;

  /**
   * Creates an identity XYZ rotation.
   */
  public TLcdXYZRotation() {
    alpha = 0.0;
    beta = 0.0;
    gamma = 0.0;
    // The identity matrix is the product for all-zero angles, so computeMatrices can be skipped
    // here.
    rotationMatrix = new TLcd3DMatrix(1.0, 0.0, 0.0,
                                      0.0, 1.0, 0.0,
                                      0.0, 0.0, 1.0);
    inverseMatrix = new TLcd3DMatrix(1.0, 0.0, 0.0,
                                     0.0, 1.0, 0.0,
                                     0.0, 0.0, 1.0);
  }

  /**
   * Creates an XYZ rotation with the specified angles.
   *
   * @param aAlpha rotation angle around the X axis, in degrees
   * @param aBeta  rotation angle around the Y axis, in degrees
   * @param aGamma rotation angle around the Z axis, in degrees
   */
  public TLcdXYZRotation(double aAlpha, double aBeta, double aGamma) {
    alpha = aAlpha;
    beta = aBeta;
    gamma = aGamma;
    // Both matrices must exist before computeMatrices, which fills them in place with setRow and
    // invert.
    rotationMatrix = new TLcd3DMatrix(1.0, 0.0, 0.0,
                                      0.0, 1.0, 0.0,
                                      0.0, 0.0, 1.0);
    inverseMatrix = new TLcd3DMatrix(1.0, 0.0, 0.0,
                                     0.0, 1.0, 0.0,
                                     0.0, 0.0, 1.0);
    computeMatrices();
  }

  /*
   * Override. See ILcdXYZRotation
   */

  @Override
  public double getAlpha() {
    return alpha;
  }

  /*
   * Override. See ILcdXYZRotation
   */

  @Override
  public double getBeta() {
    return beta;
  }

  /*
   * Override. See ILcdXYZRotation
   */

  @Override
  public double getGamma() {
    return gamma;
  }

  /**
   * Retrieves the rotation matrix that can be used to transform a point
   * expressed in the source coordinate system to its corresponding
   * point in FCST (destination) coordinate system.
   * @return the rotation matrix
   */
  private TLcd3DMatrix getMatrix() {
    // the transient matrices are not initialized when this object
    // was created without running a constructor (e.g. deserialization)

    if ( rotationMatrix == null) {
      // Reset first: computeMatrices writes into both matrices, and after deserialization both
      // transient fields are null.
      resetMatrices();
      computeMatrices();
    }

    return rotationMatrix;
  }

  /**
   * Reinitializes the rotation matrices that are used to perform
   * the rotation transformation and its inverse.
   */
  private void resetMatrices() {
    rotationMatrix = new TLcd3DMatrix(1.0, 0.0, 0.0,
                                      0.0, 1.0, 0.0,
                                      0.0, 0.0, 1.0);
    inverseMatrix = new TLcd3DMatrix(1.0, 0.0, 0.0,
                                     0.0, 1.0, 0.0,
                                     0.0, 0.0, 1.0);
  }

  /**
   * Computes the SFCT coordinates of the given cartesian XYZ input point and
   * stores them in the given destination point.
   * @param aXYZPoint the XYZ point expressed in the source coordinate system.
   * @param aXYZPointOut the resulting XYZ point in FCST
   * (destination) coordinate system.
   */
  public void rotateSFCT( ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZPointOut ) {
    // Goes through getMatrix rather than the field, so a deserialized instance rebuilds its
    // matrices on first use.
    TLcd3DMatrix matrix = getMatrix();
    double x = aXYZPoint.getX();
    double y = aXYZPoint.getY();
    double z = aXYZPoint.getZ();

    // All three inputs are read into locals first, so the output point may be the same object as
    // the input.
    double x1 = matrix.m00*x + matrix.m01*y + matrix.m02*z;
    double y1 = matrix.m10*x + matrix.m11*y + matrix.m12*z;
    double z1 = matrix.m20*x + matrix.m21*y + matrix.m22*z;

    aXYZPointOut.move3D( x1, y1, z1 );
  }

  /*
   * Override. See Object
   */

  @Override
  public boolean equals( Object aXYZRotation ) {
    // Compares against any ILcdXYZRotation by angle only; with ==, NaN never equals itself, and
    // 0.0 equals -0.0.
    if ( aXYZRotation instanceof ILcdXYZRotation ) {
      ILcdXYZRotation xyz_rot = (ILcdXYZRotation) aXYZRotation;
      return ( alpha == xyz_rot.getAlpha() ) &&
             ( beta == xyz_rot.getBeta() ) &&
             ( gamma == xyz_rot.getGamma() );
    }
    else {
      return false;
    }
  }

  /*
   * Override. See Object
   */

  @Override
  public int hashCode() {
    // XOR of per-angle hashes means swapped angles collide, e.g. (10, 20, 0) and (20, 10, 0).
    return hashDouble( alpha ) ^ hashDouble( beta ) ^ hashDouble( gamma );
  }

  private static int hashDouble( double aDouble ) {
    // Folding both halves of the bit pattern into an int matches Double.hashCode; note that 0.0
    // and -0.0 hash differently although equals treats them as equal.
    long bits = Double.doubleToLongBits( aDouble );
    return (int) ( bits ^ ( bits >>> 32 ) );
  }

  /**
   * Computes the combined rotation matrix corresponding with the predefined
   * angles that are established at instantiation of this rotation.  The
   * combined rotation matrix is computed by multiplying the matrices
   * corresponding with the angles in order Alpha, Beta, Gamma.
   */
  private void computeMatrices() {
    // The factor is pi/180, so 90 degrees becomes about 1.5708 radians.
    double cosAlpha = Math.cos( alpha*.017453292519943295 );
    double sinAlpha = Math.sin( alpha*.017453292519943295 );

    double cosBeta = Math.cos( beta*.017453292519943295 );
    double sinBeta = Math.sin( beta*.017453292519943295 );

    double cosGamma = Math.cos( gamma*.017453292519943295 );
    double sinGamma = Math.sin( gamma*.017453292519943295 );

    // calculate combined rotation matrix ( Malpha * Mbeta * Mgamma )

    double m00 = cosBeta*cosGamma;
    // Entries of Malpha * Mbeta * Mgamma; with only beta = 90, row 0 becomes (0, 0, 1), so x takes
    // the old z.
    double m01 = -cosBeta*sinGamma;
    double m02 = sinBeta;
    double m10 = cosAlpha*sinGamma + sinAlpha*sinBeta*cosGamma;
    double m11 = cosAlpha*cosGamma - sinAlpha*sinBeta*sinGamma;
    double m12 = -sinAlpha*cosBeta;
    double m20 = sinAlpha*sinGamma - cosAlpha*sinBeta*cosGamma;
    double m21 = sinAlpha*cosGamma + cosAlpha*sinBeta*sinGamma;
    double m22 = cosAlpha*cosBeta;

    // place the results in matrix structure

    rotationMatrix.setRow( 0, m00, m01, m02 );
    rotationMatrix.setRow( 1, m10, m11, m12 );
    rotationMatrix.setRow( 2, m20, m21, m22 );

    // compute the inverse of the rotation matrix

    inverseMatrix.invert( rotationMatrix );
  }
}
