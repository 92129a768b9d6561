/*
 * Gives one fixed altitude for every point, whatever the point and its reference, together with
 * the mode that says what that altitude is measured from and the default altitude descriptor.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * Gives every point the same altitude, in a given altitude mode: for instance a shape that lies at
 * one height, or a height above the ground.
 */
public class TLcdFixedHeightAltitudeProvider implements ILcdAltitudeProvider {

  private final double fHeight;
  private final TLcdCoverageAltitudeMode fAltitudeMode;

  public TLcdFixedHeightAltitudeProvider(double aHeight, TLcdCoverageAltitudeMode aAltitudeMode) {
    fHeight = aHeight;
    fAltitudeMode = aAltitudeMode;
  }

  /**
   * The point and the reference are not used; every call returns the height given to the
   * constructor.
   */
  public double retrieveAltitudeAt(ILcdPoint aPoint, ILcdGeoReference aReference) {
    return fHeight;
  }

  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return fAltitudeMode;
  }

  public TLcdAltitudeDescriptor getAltitudeDescriptor() {
    return TLcdAltitudeDescriptor.getDefaultInstance();
  }
}
