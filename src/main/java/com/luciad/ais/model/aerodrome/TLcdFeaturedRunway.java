/*
 * Adds a feature array to a runway; equality stays by identity from TLcdRunway, and toString shows
 * the first feature or else the runway's own text.
 */
package com.luciad.ais.model.aerodrome;

import com.luciad.ais.model.ILcdAISFeatured;

/**
 * A runway with the features of its model descriptor.
 */
public class TLcdFeaturedRunway extends TLcdRunway implements ILcdAISFeatured {

  private final Object[] fFeatures;

  /**
   * The width goes to TLcdRunway; the count fixes the array length.
   */
  public TLcdFeaturedRunway(double aWidth, int aFeatureCount) {
    super(aWidth);
    fFeatures = new Object[aFeatureCount];
  }

  @Override
  public Object[] getFeatures() {
    return fFeatures;
  }

  @Override
  public String toString() {
    return ILcdAISFeatured.displayName(this, super.toString());
  }
}
