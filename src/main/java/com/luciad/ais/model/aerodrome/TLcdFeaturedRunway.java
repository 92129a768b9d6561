package com.luciad.ais.model.aerodrome;

import com.luciad.util.ILcdFeatured;

/**
 * A runway with the features of its model descriptor.
 */
public class TLcdFeaturedRunway extends TLcdRunway implements ILcdFeatured {

  private final Object[] fFeatures;

  public TLcdFeaturedRunway(double aWidth, int aFeatureCount) {
    super(aWidth);
    fFeatures = new Object[aFeatureCount];
  }

  @Override
  public int getFeatureCount() {
    return fFeatures.length;
  }

  @Override
  public Object getFeature(int aIndex) {
    return fFeatures[aIndex];
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) {
    fFeatures[aIndex] = aFeature;
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return aIndex >= 0 && aIndex < fFeatures.length;
  }

  @Override
  public String toString() {
    return fFeatures.length > 0 && fFeatures[0] != null ? String.valueOf(fFeatures[0]) : super.toString();
  }
}
