/*
 * A 3D polyline that also carries indexed feature values, all kept in and delegated to one
 * internal FeatureArray. SegmentLabelPainter reuses an instance as a two-point segment whose
 * feature 0 holds the distance and feature 1 the azimuth.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.geodesic.Polyline3D;
import com.luciad.util.FeatureArray;
import com.luciad.util.ILcdFeatured;

class FeaturePolyline extends Polyline3D implements ILcdFeatured {

  private FeatureArray features = new FeatureArray();

  public FeaturePolyline( PointList points ) {
    super( points );
  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  @Override
  public Object getFeature( int anIndex ) throws IndexOutOfBoundsException {
    return features.getFeature( anIndex );
  }

  @Override
  public void setFeature( int anIndex, Object anObject ) throws IllegalArgumentException {
    features.setFeature( anIndex, anObject );
  }

  @Override
  public boolean canSetFeature( int anIndex ) {
    return features.canSetFeature( anIndex );
  }
}
