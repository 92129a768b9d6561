/*
 * Gives a lon-lat-height polygon a feature array of fixed length and compares by instance, so
 * polygons with the same vertices stay separate map keys; toString prefers the first feature over
 * the polygon's own text.
 */
package com.luciad.ais.model;

import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;

/**
 * An area object of the aeronautical model (an airspace, a border, ...): a lon-lat-height polygon
 * that carries the features that its model descriptor names, in the same order. Two objects are the
 * same only when they are the same instance.
 */
public class TLcdAISPolygon extends TLcdLonLatHeightPolygon implements ILcdAISFeatured {

  /**
   * Sized once from the descriptor's feature count; getFeatures returns this same array, so
   * feature writes land here.
   */
  private final Object[] fFeatures;

  /**
   * @param aFeatureCount the number of features, that of the model descriptor
   */
  public TLcdAISPolygon(int aFeatureCount) {
    fFeatures = new Object[aFeatureCount];
  }

  @Override
  public Object[] getFeatures() {
    return fFeatures;
  }

  @Override
  public boolean equals(Object aObject) {
    return this == aObject;
  }

  @Override
  public int hashCode() {
    // Consistent with the identity equals, so editing the vertices never changes the hash.
    return System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return ILcdAISFeatured.displayName(this, super.toString());
  }
}
