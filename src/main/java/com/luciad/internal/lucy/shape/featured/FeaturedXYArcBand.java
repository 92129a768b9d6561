/*
 * Adds ILcdFeatured support to an XY arc band built from an existing band, delegating feature
 * count, reads, writes and write checks to a supplied feature array.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.shape.shape2D.TLcdXYArcBand;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * Extends {@link TLcdXYArcBand} with {@link ILcdFeatured} functionality.
 */
public class FeaturedXYArcBand extends TLcdXYArcBand implements ILcdFeatured {

  /**
   * Held by reference and not reassigned after construction; a null array causes
   * NullPointerException on the first feature call.
   */
  private TLcdFeatureArray features;

  public FeaturedXYArcBand(TLcdXYArcBand aArcBand, TLcdFeatureArray aFeatureArray) {
    super(aArcBand);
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
