/*
 * Rebuilds a source complex polygon ring by ring as a longitude-latitude-height complex polygon
 * and attaches a feature array to it. The points are copied once, in the constructor, with their Z
 * values, and every feature method then forwards to the array.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.internal.lucy.shape.LonLatHeightComplexPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * <code>ILcdShape</code> and <code>ILcdFeatured</code> implementation that uses the
 * provided <code>TLcdFeatureArray</code> to store its features.
 */
public class FeaturedComplexPolygon3D extends LonLatHeightComplexPolygon implements ILcdFeatured {

  /**
   * Kept by reference, so feature edits made here and in the caller's array are seen by both; a
   * null array makes each feature method throw NullPointerException.
   */
  private TLcdFeatureArray featureArray;

  public FeaturedComplexPolygon3D(ILcdComplexPolygon aComplexPolygon, TLcdFeatureArray aFeatureArray) {
    // Ring i of the source becomes ring i here, and a source with zero rings leaves this complex
    // polygon empty.
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      // The cast requires createPolygon to return an editable 3D point list, or construction stops
      // with a ClassCastException.
      ILcd3DEditablePointList list = (ILcd3DEditablePointList) createPolygon();
      for (int j = 0; j < aComplexPolygon.getPolygon(i).getPointCount(); j++) {
        ILcdPoint point = aComplexPolygon.getPolygon(i).getPoint(j);
        // Inserting at j keeps source order, e.g. a 4-point ring fills positions 0 to 3, each with
        // its X, Y and Z.
        list.insert3DPoint(j, point.getX(), point.getY(), point.getZ());
      }
      addPolygon(i, (ILcdPolygon) list);
    }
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
