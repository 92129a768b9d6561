/*
 * Rebuilds each polygon of an ILcdComplexPolygon as a child of a MultiShape3D, keeping the x, y
 * and z of every point, and lets a TLcdFeatureArray answer all feature calls. Children are added
 * at the same index as their source polygon, so child 2 holds the points of polygon 2.
 */
package com.luciad.internal.lucy.feature;

import com.luciad.internal.lucy.shape.MultiShape3D;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.b.y;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * A shape whose features are delegated to another object.
 */
public class FeatureMultiShape3D extends MultiShape3D implements ILcdFeatured {

  private TLcdFeatureArray delegate;

  public FeatureMultiShape3D(ILcdComplexPolygon cshape, TLcdFeatureArray delegate) {
    for ( int i = 0; i < cshape.getPolygonCount(); i++){
      // The list from createPointList is cast to y for insert3DPoint and later to ILcdPolygon, so
      // it must be of both types or a ClassCastException ends construction.
      y shape = (y) createPointList();
      for ( int j = 0; j < cshape.getPolygon(i).getPointCount(); j++){
        com.luciad.shape.ILcdPoint ip = cshape.getPolygon(i).getPoint(j);
        shape.insert3DPoint(j, ip.getX(), ip.getY(), ip.getZ());
      }
      this.addShape(i, (ILcdPolygon) shape);
    }
    this.delegate = delegate;
  }


  public void setFeatures(Object[] features) {
    this.delegate.setFeatures(features);
  }

  @Override
  public int getFeatureCount() {
    return this.delegate.getFeatureCount();
  }

  @Override
  public Object getFeature(int i) throws IndexOutOfBoundsException {
    return this.delegate.getFeature(i);
  }

  @Override
  public void setFeature(int i, Object feature) {
    this.delegate.setFeature(i, feature);
  }

  @Override
  public boolean canSetFeature(int i) {
    return this.delegate.canSetFeature(i);
  }
}
