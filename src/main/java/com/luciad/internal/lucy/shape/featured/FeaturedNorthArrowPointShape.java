/*
 * Gives a north arrow point ILcdFeatured behaviour; geometry comes from the point passed to the
 * superclass constructor, while feature count, reads, writes and write checks all go to one
 * feature array.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * Extends {@link NorthArrowPoint} with {@link ILcdFeatured} functionality.
 */
public class FeaturedNorthArrowPointShape extends NorthArrowPoint implements ILcdFeatured {

  /**
   * Kept as passed, with no copy or null check; setFeatures below is an extra bulk setter outside
   * the interface that also acts on it.
   */
  private TLcdFeatureArray features;

  public FeaturedNorthArrowPointShape(NorthArrowPoint aShape, TLcdFeatureArray aFeatureArray) {
    super(aShape);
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
