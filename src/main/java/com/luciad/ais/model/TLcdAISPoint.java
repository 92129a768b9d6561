package com.luciad.ais.model;

import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdFeatured;

/**
 * A point object of the aeronautical model (a navaid, a waypoint, an aerodrome, ...): a lon-lat-height
 * point that carries the features that its model descriptor names, in the same order. Two objects are
 * the same only when they are the same instance, also when they stand at the same place.
 */
public class TLcdAISPoint extends TLcdLonLatHeightPoint implements ILcdFeatured {

  private final Object[] fFeatures;

  /**
   * @param aFeatureCount the number of features, that of the model descriptor
   */
  public TLcdAISPoint(int aFeatureCount) {
    fFeatures = new Object[aFeatureCount];
  }

  @Override
  public int getFeatureCount() {
    return fFeatures.length;
  }

  @Override
  public Object getFeature(int aIndex) {
    return fFeatures[aIndex];
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) {
    fFeatures[aIndex] = aFeature;
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return aIndex >= 0 && aIndex < fFeatures.length;
  }

  @Override
  public boolean equals(Object aObject) {
    return this == aObject;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  /**
   * @return the first feature (the identifier) when there is one, else the coordinates
   */
  @Override
  public String toString() {
    return fFeatures.length > 0 && fFeatures[0] != null ? String.valueOf(fFeatures[0]) : super.toString();
  }
}
