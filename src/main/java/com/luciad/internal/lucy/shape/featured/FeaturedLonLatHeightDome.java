/*
 * Combines a longitude-latitude-height dome, rebuilt from a source dome's center, altitude and
 * radius, with a feature array that answers every feature call. Each feature method forwards
 * straight to that array, which stays shared with the caller.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * <code>ILcdShape</code> and <code>ILcdFeatured</code> implementation that uses the
 * provided <code>TLcdFeatureArray</code> to store its features.
 */
public class FeaturedLonLatHeightDome extends TLcdLonLatHeightDome implements ILcdFeatured {

  /**
   * Held by reference, so feature edits made here and in the caller's array are seen by both; a
   * null array makes each feature method throw NullPointerException.
   */
  private TLcdFeatureArray featureArray;

  public FeaturedLonLatHeightDome(TLcdLonLatHeightDome aDome, TLcdFeatureArray aFeatureArray) {
    // The dome starts from the no-argument superclass constructor, then takes the center's X and
    // Y, the altitude and the radius from the source; nothing else of the source is read.
    move3D(aDome.getCenter().getX(), aDome.getCenter().getY(), aDome.getAltitude());
    setRadius(aDome.getRadius());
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
  public void setFeature(int index, Object value) {
    featureArray.setFeature(index, value);
  }

  @Override
  public boolean canSetFeature(int index) {
    return featureArray.canSetFeature(index);
  }
}
