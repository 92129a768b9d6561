/*
 * A cartesian 2D complex polygon with features, built as a copy of any ILcdComplexPolygon. The
 * constructor creates one new member polygon per source polygon through the createPolygon of
 * XYComplexPolygon, fills it with the x and y of each source point, and adds it at the same index.
 * Features are not stored in the shape: every feature call goes to the TLcdFeatureArray given to
 * the constructor, which other objects may share.
 */
package com.luciad.internal.lucy.shape.featured;

import com.luciad.internal.lucy.shape.XYComplexPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * <code>ILcdShape</code> and <code>ILcdFeatured</code> implementation that uses the
 * provided <code>TLcdFeatureArray</code> to store its features.
 */
public class FeaturedXYComplexPolygon extends XYComplexPolygon implements ILcdFeatured {

  /**
   * Holds the features of this shape. The array passed to the constructor is kept by reference, so
   * all features calls go to that shared array.
   */
  private TLcdFeatureArray featureArray;

  /**
   * Rebuilds every sub-polygon point by point, keeping the source order. A source with no polygons
   * gives an empty complex polygon.
   */
  public FeaturedXYComplexPolygon(ILcdComplexPolygon aComplexPolygon, TLcdFeatureArray aFeatureArray) {
    // The source is queried again on every pass, through getPolygonCount, getPolygon and
    // getPointCount, so it is read live during the copy.
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      // The casts assume that createPolygon returns an editable 2D point list that is also an
      // ILcdPolygon. Otherwise a ClassCastException is thrown.
      ILcd2DEditablePointList list = (ILcd2DEditablePointList) createPolygon();
      // Worked example: a source whose polygons have 4 and 3 points gives two new polygons of 4
      // and 3 points, at indices 0 and 1.
      for (int j = 0; j < aComplexPolygon.getPolygon(i).getPointCount(); j++) {
        ILcdPoint point = aComplexPolygon.getPolygon(i).getPoint(j);
        // Only X and Y are copied. Any Z value of the source points is dropped.
        list.insert2DPoint(j, point.getX(), point.getY());
      }
      // Indices rise from 0 in loop order, so each add lands after the previous one and the member
      // order matches the source.
      addPolygon(i, (ILcdPolygon) list);
    }
    // The array is stored as given, not copied, and only after all polygons are in place.
    featureArray = aFeatureArray;
  }

  /**
   * Replaces the features held in the shared array. Any other holder of the same array sees the
   * change.
   */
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
