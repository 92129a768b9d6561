/*
 * Combines a Cartesian XYZ polyline, set up from a given polyline, with a feature array that
 * answers every feature call. Each feature method forwards straight to that array, which stays
 * shared with the caller.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * <code>ILcdXYZShape</code> and <code>ILcdFeatured</code> implementation that uses the
 * provided <code>TLcdFeatureArray</code> to store its features.
 */
public class FeaturedXYZPolyline extends TLcdXYZPolyline implements ILcdFeatured {

  /**
   * Held by reference, so feature edits made here and in the caller's array are seen by both; a
   * null array makes each feature method throw NullPointerException.
   */
  private TLcdFeatureArray featureArray;

  public FeaturedXYZPolyline(TLcdXYZPolyline aTLcdXYZPolyline, TLcdFeatureArray aFeatureArray) {
    super(aTLcdXYZPolyline);
    featureArray = aFeatureArray;
  }

  public void setFeatures(Object[] aObjects) {
    featureArray.setFeatures(aObjects);
  }

  @Override
  public int getFeatureCount() {
    return featureArray.getFeatureCount();
  }

  @Override
  public Object getFeature(int i) throws IndexOutOfBoundsException {
    return featureArray.getFeature(i);
  }

  @Override
  public void setFeature(int i, Object aObject) {
    featureArray.setFeature(i, aObject);
  }

  /**
   * The answer comes from the array alone; this polyline adds no limit of its own on which indices
   * may be set.
   */
  @Override
  public boolean canSetFeature(int i) {
    return featureArray.canSetFeature(i);
  }
}
