/*
 * Adds features to an XY arc: the arc is built from an existing one, and feature queries and
 * updates all pass straight to a feature array given at construction.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * Extends {@link TLcdXYArc} with {@link ILcdFeatured} functionality.
 */
public class FeaturedXYArc extends TLcdXYArc implements ILcdFeatured {

  /**
   * Referenced, not copied; setFeatures hands a whole array of values to it at once, while
   * setFeature changes a single index.
   */
  private TLcdFeatureArray features;

  public FeaturedXYArc(TLcdXYArc aArc, TLcdFeatureArray aFeatureArray) {
    super(aArc);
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
