/*
 * Rotates 3D points by a matrix built from azimuth, tilt and roll in degrees, and back by its
 * inverse. The angle setters only store the angle and drop the forward matrix; the next rotate or
 * inverseRotate call sees the null, recreates both matrices and fills them from the current
 * angles, so a run of setter calls costs one rebuild. equals and hashCode go by the three angles
 * alone.
 */
package com.luciad.contour.isoline;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;

/**
 * Default implementation of the {@link RotationModel} interface.
 */
public class DefaultRotation implements RotationModel {
  private double azimuth;
  private double tilt;
  private double roll;

  /**
   * Transient, so after Java deserialization both matrices are null and the first rotation
   * rebuilds them from the angles.
   */
  private transient Matrix3x3 forwardMatrix;
  private transient Matrix3x3 inverseMatrix;

  public DefaultRotation() {
    azimuth = 0.0;
    tilt = 0.0;
    roll = 0.0;
    forwardMatrix = new Matrix3x3(1.0, 0.0, 0.0,
                                  0.0, 1.0, 0.0,
                                  0.0, 0.0, 1.0);
    inverseMatrix = new Matrix3x3(1.0, 0.0, 0.0,
                                  0.0, 1.0, 0.0,
                                  0.0, 0.0, 1.0);
  }

  public DefaultRotation(double aAzimuth, double aTilt, double aRoll) {
    azimuth = aAzimuth;
    tilt = aTilt;
    roll = aRoll;
    forwardMatrix = new Matrix3x3(1.0, 0.0, 0.0,
                                  0.0, 1.0, 0.0,
                                  0.0, 0.0, 1.0);
    inverseMatrix = new Matrix3x3(1.0, 0.0, 0.0,
                                  0.0, 1.0, 0.0,
                                  0.0, 0.0, 1.0);

    updateMatrices();
  }

  @Override
  public void setAzimuth(double aAzimuth) {
    azimuth = aAzimuth;
    // Only forwardMatrix is cleared; a null forward matrix is the one signal both ensure methods
    // check, so the inverse is rebuilt along with it.
    forwardMatrix = null;
  }

  @Override
  public double getAzimuth() {
    return azimuth;
  }

  @Override
  public void setTilt(double aTilt) {
    tilt = aTilt;
    forwardMatrix = null;
  }

  @Override
  public double getTilt() {
    return tilt;
  }

  @Override
  public void setRoll(double aRoll) {
    roll = aRoll;
    forwardMatrix = null;
  }

  @Override
  public double getRoll() {
    return roll;
  }

  private Matrix3x3 ensureForward() {
    if (forwardMatrix == null) {
      // updateMatrices writes into existing matrices, so they are recreated first; this also
      // covers a null inverse after deserialization.
      resetMatrices();
      updateMatrices();
    }
    return forwardMatrix;
  }

  private void resetMatrices() {
    this.forwardMatrix = new Matrix3x3(1.0, 0.0, 0.0,
                                       0.0, 1.0, 0.0,
                                       0.0, 0.0, 1.0);
    this.inverseMatrix = new Matrix3x3(1.0, 0.0, 0.0,
                                       0.0, 1.0, 0.0,
                                       0.0, 0.0, 1.0);
  }

  private Matrix3x3 ensureInverse() {
    // Tests forwardMatrix, not inverseMatrix, since the two are always rebuilt together.
    if (forwardMatrix == null) {
      resetMatrices();
      updateMatrices();
    }
    return inverseMatrix;
  }

  @Override
  public void rotate(ILcdPoint aInput, ILcd3DEditablePoint aOutput) {
    Matrix3x3 a = ensureForward();
    double tx = aInput.getX(), ty = aInput.getY(), tz = aInput.getZ();

    aOutput.move3D(a.m00 * tx + a.m01 * ty + a.m02 * tz,
                   a.m10 * tx + a.m11 * ty + a.m12 * tz,
                   a.m20 * tx + a.m21 * ty + a.m22 * tz);
  }

  @Override
  public void inverseRotate(ILcdPoint aInput, ILcd3DEditablePoint aOutput) {
    Matrix3x3 a = ensureInverse();
    double ix = aInput.getX(), iy = aInput.getY(), iz = aInput.getZ();
    aOutput.move3D(a.m00 * ix + a.m01 * iy + a.m02 * iz,
                   a.m10 * ix + a.m11 * iy + a.m12 * iz,
                   a.m20 * ix + a.m21 * iy + a.m22 * iz);
  }

  @Override
  public boolean equals(Object anObject) {
    if (anObject instanceof RotationModel) {
      RotationModel anotherModel = (RotationModel) anObject;

      // Matches any RotationModel implementation whose three angles are == to these, whatever its
      // class.
      return (azimuth == anotherModel.getAzimuth() &&
              tilt == anotherModel.getTilt() &&
              roll == anotherModel.getRoll());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return hashDouble(azimuth) ^ hashDouble(tilt) ^ hashDouble(roll);
  }

  private static int hashDouble(double value) {
    // Folds the 64 bits of the double into 32 by XORing the high half into the low half.
    long bits = Double.doubleToLongBits(value);
    return (int) (bits ^ (bits >>> 32));
  }


  private void updateMatrices() {
    // DEG2RAD is pi/180, converting degrees to radians.
    double
        ca = Math.cos(azimuth * TLcdConstant.DEG2RAD),
        sa = Math.sin(azimuth * TLcdConstant.DEG2RAD);
    double
        ct = Math.cos(tilt * TLcdConstant.DEG2RAD),
        st = Math.sin(tilt * TLcdConstant.DEG2RAD);
    double
        cr = Math.cos(roll * TLcdConstant.DEG2RAD),
        sr = Math.sin(roll * TLcdConstant.DEG2RAD);

    double m00, m01, m02;
    double m10, m11, m12;
    double m20, m21, m22;

    // Worked case: azimuth 90 with tilt and roll 0 gives ca 0, sa 1, ct 1, cr 1, so the rows
    // become (1,0,0), (0,0,-1), (0,1,0) up to rounding, and rotate maps (0,1,0) to (0,0,1).
    m00 = ct * cr;
    m01 = -ct * sr;
    m02 = st;
    m10 = ca * sr + sa * st * cr;
    m11 = ca * cr - sa * st * sr;
    m12 = -sa * ct;
    m20 = sa * sr - ca * st * cr;
    m21 = sa * cr + ca * st * sr;
    m22 = ca * ct;

    forwardMatrix.setRow(0, m00, m01, m02);
    forwardMatrix.setRow(1, m10, m11, m12);
    forwardMatrix.setRow(2, m20, m21, m22);

    // Derived only after all three forward rows are set, so the inverse matches the current
    // angles.
    inverseMatrix.setInverseOf(forwardMatrix);
  }
}
