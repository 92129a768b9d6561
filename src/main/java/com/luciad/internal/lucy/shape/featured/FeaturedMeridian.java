/*
 * Makes a meridian shape featured: the constructor builds the shape from an existing meridian and
 * keeps the given feature array, and each feature method simply delegates to that array.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * Extends {@link MeridianShape} with {@link ILcdFeatured} functionality.
 */
public class FeaturedMeridian extends MeridianShape implements ILcdFeatured {

  /**
   * Not copied, so the array may be shared with other shapes or code, and all of them see feature
   * changes made through this shape.
   */
  private TLcdFeatureArray features;

  public FeaturedMeridian(MeridianShape aMeridian, TLcdFeatureArray aFeatureArray) {
    super(aMeridian);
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
