/*
 * Combines a longitude-latitude ellipse, set up from a given ellipse, with a feature array that
 * answers every feature call. Each feature method forwards straight to that array, which stays
 * shared with the caller.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * <code>ILcdShape</code> and <code>ILcdFeatured</code> implementation that uses the
 * provided <code>TLcdFeatureArray</code> to store its features.
 */
public class FeaturedLonLatEllipse extends TLcdLonLatEllipse implements ILcdFeatured {

  /**
   * Held by reference, so feature edits made here and in the caller's array are seen by both; a
   * null array makes each feature method throw NullPointerException.
   */
  private TLcdFeatureArray featureArray;

  public FeaturedLonLatEllipse(TLcdLonLatEllipse aTLcdLonLatEllipse, TLcdFeatureArray aFeatureArray) {
    super(aTLcdLonLatEllipse);
    featureArray = aFeatureArray;
  }

  public void setFeatures(Object[] aObjects) {
    featureArray.setFeatures(aObjects);
  }

  @Override
  public int getFeatureCount() {
    return featureArray.getFeatureCount();
  }

  /**
   * Valid indices run from 0 to getFeatureCount() minus 1; what happens outside that range is
   * decided by the array.
   */
  @Override
  public Object getFeature(int i) throws IndexOutOfBoundsException {
    return featureArray.getFeature(i);
  }

  @Override
  public void setFeature(int index, Object value) {
    featureArray.setFeature(index, value);
  }

  @Override
  public boolean canSetFeature(int index) {
    return featureArray.canSetFeature(index);
  }

}
