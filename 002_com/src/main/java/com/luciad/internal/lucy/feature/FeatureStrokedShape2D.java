/*
 * Builds an aJ from the base shape and width of another aJ, then routes the five ILcdFeatured
 * methods to a TLcdFeatureArray.
 */
package com.luciad.internal.lucy.feature;

import com.luciad.shape.shape2D.aJ;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * A shape whose features are delegated to another object.
 */
public class FeatureStrokedShape2D extends aJ implements ILcdFeatured {

  /**
   * Null is not checked; the first feature call would then throw NullPointerException.
   */
  private TLcdFeatureArray delegate;

  public FeatureStrokedShape2D(aJ shape, TLcdFeatureArray delegate) {
    // Only the base shape and width of the argument feed super, and this class keeps no field for
    // the argument itself.
    super(shape.getBaseShape(), shape.getWidth());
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
