/*
 * A featured polygon that also carries lower and upper limits; both start as NaN, meaning unknown,
 * until setLimits sets the two together.
 */
package com.luciad.ais.model.airspace;

import com.luciad.ais.model.TLcdAISPolygon;

/**
 * An airspace whose extent is a polygon, with the features of its model descriptor.
 */
public class TLcdFeaturedAirspace extends TLcdAISPolygon implements ILcdGenericAirspace {

  /**
   * NaN compares false with every value, itself included, so callers must test the limits with
   * Double.isNaN rather than with ==.
   */
  private double fLowerLimit = Double.NaN;
  private double fUpperLimit = Double.NaN;

  public TLcdFeaturedAirspace(int aFeatureCount) {
    super(aFeatureCount);
  }

  /**
   * @param aLowerLimit the height of its bottom in metres, NaN when unknown
   * @param aUpperLimit the height of its top in metres, NaN when unknown or unlimited
   */
  public void setLimits(double aLowerLimit, double aUpperLimit) {
    // Both limits are replaced together; to change one, pass the current value of the other.
    fLowerLimit = aLowerLimit;
    fUpperLimit = aUpperLimit;
  }

  @Override
  public double getLowerLimit() {
    return fLowerLimit;
  }

  @Override
  public double getUpperLimit() {
    return fUpperLimit;
  }
}
