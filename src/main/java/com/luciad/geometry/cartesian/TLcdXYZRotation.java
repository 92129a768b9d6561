package com.luciad.geometry.cartesian;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;

/**
 * Default implementation of a rotation class for a three-dimensional space.
 *
 */
public class TLcdXYZRotation implements ILcdXYZRotation {
  /**
   * Angles are in degrees; updateMatrices converts them to radians.
   */
  private double alpha;
  private double beta;
  private double gamma;

  // transient matrices, rebuilt on demand after an angle has changed
  private transient TLcd3DMatrix rotationMatrix;
  /**
   * A null rotationMatrix marks both matrices as stale. Transient fields are also null after
   * deserialization, and the getters handle that case the same way.
   */
  private transient TLcd3DMatrix inverseRotationMatrix;

  /**
   * Constructs a rotation with an Alpha, Beta and Gamma angle set to 0.
   */
  public TLcdXYZRotation() {
    alpha = 0.0;
    beta = 0.0;
    gamma = 0.0;
    // Identity matrices match the all-zero angles, so no update is needed here.
    rotationMatrix = new TLcd3DMatrix( 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 );
    inverseRotationMatrix = new TLcd3DMatrix( 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 );
  }

  /**
   * Constructs a rotation with the given angles.
   * @param aAlpha the rotation around the X-axis.
   * @param aBeta the rotation around the Y-axis.
   * @param aGamma the rotation around the Z-axis.
   */
  public TLcdXYZRotation( double aAlpha, double aBeta, double aGamma ) {
    super();
    alpha = aAlpha;
    beta = aBeta;
    gamma = aGamma;

    // Allocated before updateMatrices, which writes into existing instances and cannot run on
    // nulls.
    rotationMatrix = new TLcd3DMatrix( 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 );
    inverseRotationMatrix = new TLcd3DMatrix( 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 );
    updateMatrices();
  }

  /**
   * Sets the rotation around the X-axis.
   * @param aAlpha the rotation around the X-axis.
   */
  @Override
  public void setAlpha( double aAlpha ) {
    alpha = aAlpha;
    // invalidate the matrices, as their values are now stale
    rotationMatrix = null;
  }

  /**
   * Gets the rotation around the X-axis.
   * @return the rotation around the X-axis.
   */
  @Override
  public double getAlpha() {
    return alpha;
  }

  /**
   * Sets the rotation around the Y-axis.
   * @param aBeta the rotation around the Y-axis.
   */
  @Override
  public void setBeta( double aBeta ) {
    beta = aBeta;
    // invalidate the matrices, as their values are now stale
    rotationMatrix = null;
  }

  /**
   * Gets the rotation around the Y-axis.
   * @return the rotation around the Y-axis.
   */
  @Override
  public double getBeta() {
    return beta;
  }

  /**
   * Sets the rotation around the Z-axis.
   * @param aGamma the rotation around the Z-axis.
   */
  @Override
  public void setGamma( double aGamma ) {
    gamma = aGamma;
    // invalidate the matrices, as their values are now stale
    rotationMatrix = null;
  }

  /**
   * Gets the rotation around the Z-axis.
   * @return the rotation around the Z-axis.
   */
  @Override
  public double getGamma() {
    return gamma;
  }

  /**
   * Gives a reference to the rotation matrix associated with this <code>TLcdXYZRotation</code>.
   *
   * @return a reference to the associated rotation matrix.
   */
  private TLcd3DMatrix getRotationMatrix() {
    // initMatrices must come first, because updateMatrices fills the matrices in place instead of
    // creating them.
    if ( rotationMatrix == null ) {
      initMatrices();
      updateMatrices();
    }
    return rotationMatrix;
  }

  private void initMatrices() {
    rotationMatrix = new TLcd3DMatrix( 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 );
    inverseRotationMatrix = new TLcd3DMatrix( 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 );
  }

  /**
   * Gives a reference to the inverse rotation matrix associated with this <code>TLcdXYZRotation</code>.
   *
   * @return a reference to the associated inverse rotation matrix.
   */
  private TLcd3DMatrix getInverseRotationMatrix() {
    // Tests rotationMatrix, not the inverse, because the setters null only rotationMatrix; that
    // one field covers both matrices.
    if ( rotationMatrix == null ) {
      initMatrices();
      updateMatrices();
    }
    return inverseRotationMatrix;
  }

  /**
   * Performs a standard forward rotation on a 3D point using the rotation values held in this ILcdXYZRotation.
   * The input point is rotated using the rotation matrix obtained from the <code>getRotationMatrix</code> method.
   *
   * @param aXYZPoint    the point to be rotated.
   * @param aXYZPointOut stores the result of the rotation (can also be identical to aXYZPoint).
   */
  @Override
  public void rotateSFCT( ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZPointOut ) {
    TLcd3DMatrix matrix = getRotationMatrix();
    // Coordinates are read into locals before move3D, so the output point may be the input point
    // itself.
    double x = aXYZPoint.getX();
    double y = aXYZPoint.getY();
    double z = aXYZPoint.getZ();
    double x1 = matrix.m00 * x + matrix.m01 * y + matrix.m02 * z;
    double y1 = matrix.m10 * x + matrix.m11 * y + matrix.m12 * z;
    double z1 = matrix.m20 * x + matrix.m21 * y + matrix.m22 * z;
    aXYZPointOut.move3D( x1, y1, z1 );
  }

  /**
   * Performs the inverse rotation on a 3D point using the rotation values held in this ILcdXYZRotation.
   * The input point is rotated using the inverse rotation matrix obtained from the <code>getInverseRotationMatrix</code> method.
   *
   * @param aXYZPoint    the point to be rotated.
   * @param aXYZPointOut stores the result of the rotation (can also be identical to aXYZPoint).
   */
  @Override
  public void inverseRotateSFCT( ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZPointOut ) {
    TLcd3DMatrix matrix = getInverseRotationMatrix();
    // Read into locals for the same reason, so input and output may be one point.
    double x = aXYZPoint.getX();
    double y = aXYZPoint.getY();
    double z = aXYZPoint.getZ();
    double x1 = matrix.m00 * x + matrix.m01 * y + matrix.m02 * z;
    double y1 = matrix.m10 * x + matrix.m11 * y + matrix.m12 * z;
    double z1 = matrix.m20 * x + matrix.m21 * y + matrix.m22 * z;
    aXYZPointOut.move3D( x1, y1, z1 );
  }

  // Implementations for Object.

  @Override
  public boolean equals( Object aXYZRotation ) {
    // Exact comparison of the three angles against any ILcdXYZRotation implementation. There is no
    // tolerance, so 90.0 and 90.0000001 differ.
    if ( aXYZRotation instanceof ILcdXYZRotation ) {
      ILcdXYZRotation xyz_rot = (ILcdXYZRotation) aXYZRotation;
      return alpha == xyz_rot.getAlpha() && beta == xyz_rot.getBeta() && gamma == xyz_rot.getGamma();
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // XOR ignores which angle holds which value, so (10, 20, 30) and (30, 20, 10) hash alike.
    return hashDouble( alpha ) ^ hashDouble( beta ) ^ hashDouble( gamma );
  }

  /**
   * Same bit folding as Double.hashCode.
   */
  private static int hashDouble( double aDouble ) {
    long bits = Double.doubleToLongBits( aDouble );
    return (int) ( bits ^ ( bits >>> 32 ) );
  }

  private void updateMatrices() {
    // angles are in degrees
    double cosAlpha = Math.cos( alpha * TLcdConstant.DEG2RAD );
    double sinAlpha = Math.sin( alpha * TLcdConstant.DEG2RAD );
    double cosBeta = Math.cos( beta * TLcdConstant.DEG2RAD );
    double sinBeta = Math.sin( beta * TLcdConstant.DEG2RAD );
    double cosGamma = Math.cos( gamma * TLcdConstant.DEG2RAD );
    double sinGamma = Math.sin( gamma * TLcdConstant.DEG2RAD );

    // The matrix equals Rx(alpha)·Ry(beta)·Rz(gamma), so a point is turned around Z first, then Y,
    // then X. Example: gamma 90 alone maps (1, 0, 0) to (0, 1, 0).
    double m00 = cosBeta * cosGamma;
    double m01 = -cosBeta * sinGamma;
    double m02 = sinBeta;
    double m10 = cosAlpha * sinGamma + sinAlpha * sinBeta * cosGamma;
    double m11 = cosAlpha * cosGamma - sinAlpha * sinBeta * sinGamma;
    double m12 = -sinAlpha * cosBeta;
    double m20 = sinAlpha * sinGamma - cosAlpha * sinBeta * cosGamma;
    double m21 = sinAlpha * cosGamma + cosAlpha * sinBeta * sinGamma;
    double m22 = cosAlpha * cosBeta;

    rotationMatrix.setRow( 0, m00, m01, m02 );
    rotationMatrix.setRow( 1, m10, m11, m12 );
    rotationMatrix.setRow( 2, m20, m21, m22 );

    // The inverse is rebuilt together with the forward matrix, so both describe the same angles.
    inverseRotationMatrix.invert( rotationMatrix );
  }
}
