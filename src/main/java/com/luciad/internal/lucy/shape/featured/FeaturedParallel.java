/*
 * Adds ILcdFeatured behaviour to a parallel shape by pairing a shape built from an existing
 * parallel with a feature array, to which every feature call is delegated without change.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * Extends {@link ParallelShape} with {@link ILcdFeatured} functionality.
 */
public class FeaturedParallel extends ParallelShape implements ILcdFeatured {

  /**
   * Shared with the caller, not copied; index checks and whether a feature can be set are left
   * wholly to this array's own rules.
   */
  private TLcdFeatureArray features;

  public FeaturedParallel(ParallelShape aFeaturedParallel, TLcdFeatureArray aFeatureArray) {
    super(aFeaturedParallel);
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
