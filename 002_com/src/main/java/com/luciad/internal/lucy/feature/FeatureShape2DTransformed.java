/*
 * Builds an L from a new ag made from the given L's gcu result, together with that L's gcs result,
 * and lets a TLcdFeatureArray answer all feature calls.
 */
package com.luciad.internal.lucy.feature;

import com.luciad.shape.shape2D.L;
import com.luciad.shape.shape2D.ag;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * A shape whose features are delegated to another object.
 */
public class FeatureShape2DTransformed extends L implements ILcdFeatured {

  private TLcdFeatureArray delegate;

  public FeatureShape2DTransformed(L shape, TLcdFeatureArray delegate) {
    // The argument L itself is not passed to super; only what gcu and gcs return reaches the new
    // object, gcu's value through a fresh ag.
    super(new ag(shape.gcu()), shape.gcs());
    this.delegate = delegate;
  }


  public void setFeatures(Object[] features) {
    this.delegate.setFeatures(features);
  }

  @Override
  public int getFeatureCount() {
    return this.delegate.getFeatureCount();
  }

  @Override
  public Object getFeature(int i) throws IndexOutOfBoundsException {
    return this.delegate.getFeature(i);
  }

  @Override
  public void setFeature(int i, Object feature) {
    this.delegate.setFeature(i, feature);
  }

  @Override
  public boolean canSetFeature(int i) {
    return this.delegate.canSetFeature(i);
  }
}
