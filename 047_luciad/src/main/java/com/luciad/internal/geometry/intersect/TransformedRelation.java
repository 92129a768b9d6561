/*
 * Replaces the bounds op2 with a polyline through its four corners and hands it to the delegate
 * with the same op1, code and buffer. The corner array, the vertex list built on it and the
 * polyline are fields reused by every call, so each call overwrites the corners of the previous
 * one.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.VertexList;

/**
 * Relates op1 to the bounds op2 by handing the corners of the bounds, as a polyline, to the delegate.
 */
class TransformedRelation extends IntersectionOperator {

  private SphericalRelate delegate;
  /**
   * Filled in place by computeCorners on each call, before cornerList is handed to the polyline.
   */
  private GeodesicPoint[] corners = new GeodesicPoint[]{
      new GeodesicPoint(),
      new GeodesicPoint(),
      new GeodesicPoint(),
      new GeodesicPoint()
  };
  private VertexList cornerList = new VertexList(corners, false);
  private GeodesicPolyline2 editablePoints = new GeodesicPolyline2();

  public TransformedRelation(SphericalRelate delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean relate(ILcdShape op1, ILcdShape op2, int relate) {
    GeodesyUtil.computeCorners((ILcdBounds) op2, corners);
    // The list is set again after the corners are computed and before the delegate reads the
    // polyline.
    editablePoints.set2DEditablePointList(cornerList);
    return delegate.relate(op1, editablePoints, relate);
  }

  @Override
  public boolean relateAndCollect(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    GeodesyUtil.computeCorners((ILcdBounds) op2, corners);
    editablePoints.set2DEditablePointList(cornerList);
    return delegate.relateAndCollect(op1, editablePoints, intersectionPointBuffer, returnFirstOnly);
  }
}
