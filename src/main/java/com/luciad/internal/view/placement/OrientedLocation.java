/*
 * Adds a rotation, pitch and roll, fixed at construction, to a scaled base point; pitch and roll
 * serve the Attitude overrides, and the rotation is read through getOrientation.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.Attitude;

/**
 * Stores location with orientation data.
 */
public final class OrientedLocation extends ScaledLocation implements Attitude {

  private double fRotation;
  private double pitch;
  private double roll;

  /**
   * The angles are stored as given, without range checks or unit conversion.
   */
  public OrientedLocation(float aScale, ILcdPoint aGeometry, double aRotation, double aPitch, double aRoll) {
    super(aScale, aGeometry);
    fRotation = aRotation;
    pitch = aPitch;
    roll = aRoll;
  }

  public double getOrientation() {
    return fRotation;
  }

  @Override
  public double getPitch() {
    return pitch;
  }

  @Override
  public double getRoll() {
    return roll;
  }


}
