/*
 * Creates a P with its no-argument constructor, sets its position and radius from another P, and
 * forwards every feature call to a TLcdFeatureArray.
 */
package com.luciad.internal.lucy.feature;

import com.luciad.shape.b.P;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * A shape whose features are delegated to another object.
 */
public class FeatureSphere3D extends P implements ILcdFeatured {

  private TLcdFeatureArray delegate;

  public FeatureSphere3D(P shape, TLcdFeatureArray delegate) {
    // Position comes from the source's center x and y and from getAltitude, not from the center's
    // z; a source centered at (4, 51) with altitude 100 and radius 500 gives move3D(4, 51, 100),
    // then setRadius(500).
    this.move3D(shape.getCenter().getX(), shape.getCenter().getY(), shape.getAltitude());
    this.setRadius(shape.getRadius());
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
