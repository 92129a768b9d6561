/*
 * Builds a lon-lat polyline from an existing one and gives it ILcdFeatured behaviour by forwarding
 * each feature call, including the extra bulk setter, to a feature array supplied at construction.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * Extends {@link TLcdLonLatPolyline} with {@link ILcdFeatured} functionality.
 */
public class FeaturedLonLatPolyline extends TLcdLonLatPolyline implements ILcdFeatured {

  /**
   * Stored by reference, so writes through this shape change the caller's array, and a null array
   * makes every feature method throw NullPointerException.
   */
  private TLcdFeatureArray features;

  public FeaturedLonLatPolyline(TLcdLonLatPolyline aPolyline, TLcdFeatureArray aFeatureArray) {
    super(aPolyline, true);
    features = aFeatureArray;
  }

  public void setFeatures(Object[] aObjects) {
    features.setFeatures(aObjects);
  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  @Override
  public Object getFeature(int aFeatureIndex) throws IndexOutOfBoundsException {
    return features.getFeature(aFeatureIndex);
  }

  @Override
  public void setFeature(int aFeatureIndex, Object aFeature) {
    features.setFeature(aFeatureIndex, aFeature);
  }

  @Override
  public boolean canSetFeature(int aFeatureIndex) {
    return features.canSetFeature(aFeatureIndex);
  }
}
