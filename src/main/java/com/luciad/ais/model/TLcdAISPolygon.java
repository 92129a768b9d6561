package com.luciad.ais.model;

import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.util.ILcdFeatured;

/**
 * An area object of the aeronautical model (an airspace, a border, ...): a lon-lat-height polygon
 * that carries the features that its model descriptor names, in the same order. Two objects are the
 * same only when they are the same instance.
 */
public class TLcdAISPolygon extends TLcdLonLatHeightPolygon implements ILcdFeatured {

  private final Object[] fFeatures;

  /**
   * @param aFeatureCount the number of features, that of the model descriptor
   */
  public TLcdAISPolygon(int aFeatureCount) {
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

  @Override
  public String toString() {
    return fFeatures.length > 0 && fFeatures[0] != null ? String.valueOf(fFeatures[0]) : super.toString();
  }
}
