/*
 * Builds a TLcdLonLatBounds from another one and makes it ILcdFeatured, with all feature storage
 * and lookups handled by a TLcdFeatureArray.
 */
package com.luciad.internal.lucy.feature;

import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * A shape whose features are delegated to another object.
 */
public class FeatureShape2DSeries extends TLcdLonLatBounds implements ILcdFeatured {

  private TLcdFeatureArray delegate;

  public FeatureShape2DSeries(TLcdLonLatBounds shape, TLcdFeatureArray delegate) {
    // super(shape) runs first, so delegate is still null while the TLcdLonLatBounds constructor
    // runs.
    super(shape);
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

  /**
   * The answer is the delegate's own; this class adds no rule.
   */
  @Override
  public boolean canSetFeature(int i) {
    return this.delegate.canSetFeature(i);
  }
}
