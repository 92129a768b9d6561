/*
 * Gives a lon-lat-height polyline a feature array of fixed length and compares by instance, so two
 * lines with the same points are still distinct in sets and maps; toString prefers the first
 * feature over the polyline's own text.
 */
package com.luciad.ais.model;

import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;

/**
 * A line object of the aeronautical model (a route, a runway, a procedure path, ...): a
 * lon-lat-height polyline that carries the features that its model descriptor names, in the same
 * order. Two objects are the same only when they are the same instance.
 */
public class TLcdAISPolyline extends TLcdLonLatHeightPolyline implements ILcdAISFeatured {

  /**
   * Sized once from the descriptor's feature count; getFeatures returns this same array, so
   * setFeature writes into it.
   */
  private final Object[] fFeatures;

  /**
   * @param aFeatureCount the number of features, that of the model descriptor
   */
  public TLcdAISPolyline(int aFeatureCount) {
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
    // Matches the identity equals, so changing the points never changes the hash.
    return System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return ILcdAISFeatured.displayName(this, super.toString());
  }
}
