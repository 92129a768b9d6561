package com.luciad.contour.isoline;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.Serializable;

/**
 * A rotation defined by three angles: the azimuth, the tilt and the roll.
 */
public interface RotationModel extends Serializable {
  /**
   * Sets the azimuth, expressed in degrees.
   *
   * @param aAzimuth the azimuth angle to set
   */
  public void setAzimuth(double aAzimuth);

  /**
   * Returns the azimuth, expressed in degrees.
   *
   * @return azimuth
   */
  public double getAzimuth();

  /**
   * Sets the tilt, expressed in degrees.
   *
   * @param aTilt the tilt angle to set
   */
  public void setTilt(double aTilt);

  /**
   * Returns the tilt, expressed in degrees.
   *
   * @return tilt
   */
  public double getTilt();

  /**
   * Sets the roll, expressed in degrees.
   *
   * @param aRoll the roll angle to set
   */
  public void setRoll(double aRoll);

  /**
   * Returns the roll, expressed in degrees.
   *
   * @return roll
   */
  public double getRoll();

  /**
   * Rotates the specified point, as defined by the model.
   *
   * @param aInput  the point to rotate
   * @param aResult the resulting point
   */
  public void rotate(ILcdPoint aInput, ILcd3DEditablePoint aResult);

  /**
   * Rotates the specified point, as defined by the model. This is the
   * inverse of {@link #rotate}.
   *
   * @param aInput  the point to rotate
   * @param aResult the resulting point
   * @see #rotate
   */
  public void inverseRotate(ILcdPoint aInput, ILcd3DEditablePoint aResult);

  /**
   * Checks whether this rotation model is equal to the given object.
   *
   * @param anObject the object to compare this rotation model with
   * @return true if they are equal, false otherwise.
   */
  @Override
  public boolean equals(Object anObject);
}
