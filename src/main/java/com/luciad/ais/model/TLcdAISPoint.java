/*
 * Adds a fixed-size feature array to a lon-lat-height point and bases equality on identity, so two
 * points with equal coordinates and features stay apart in hash sets and maps. toString shows the
 * first feature through displayName and falls back to the point's own text.
 */
package com.luciad.ais.model;

import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * A point object of the aeronautical model (a navaid, a waypoint, an aerodrome, ...): a lon-lat-height
 * point that carries the features that its model descriptor names, in the same order. Two objects are
 * the same only when they are the same instance, also when they stand at the same place.
 */
public class TLcdAISPoint extends TLcdLonLatHeightPoint implements ILcdAISFeatured {

  /**
   * Final and handed out directly by getFeatures, so setFeature writes into this array; its length
   * never changes.
   */
  private final Object[] fFeatures;

  /**
   * @param aFeatureCount the number of features, that of the model descriptor
   */
  public TLcdAISPoint(int aFeatureCount) {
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
    // The identity hash matches the identity equals, so moving the point never changes where it
    // sits in a hash set.
    return System.identityHashCode(this);
  }

  /**
   * @return the first feature (the identifier) when there is one, else the coordinates
   */
  @Override
  public String toString() {
    return ILcdAISFeatured.displayName(this, super.toString());
  }
}
