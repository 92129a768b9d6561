/*
 * Tests the first shape against a four-corner polygon built from the second shape's bounds instead
 * of the second shape itself, and hands both relate and relateAndCollect to the wrapped
 * intersector. The corner points, vertex list and polygon are fields refilled on every call, so
 * one instance must not serve overlapping calls.
 */
package com.luciad.internal.f.intersect;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.VertexList;

class BoundsDecoratingRelation extends IntersectionOperator {
  /**
   * Four reusable corner points that boundsToCorners rewrites from shape2's bounds at the start of
   * each call.
   */
  private MutablePoint2D[] corners = {new MutablePoint2D(), new MutablePoint2D(), new MutablePoint2D(), new MutablePoint2D()};
  private VertexList cornerList = new VertexList(corners, false);
  private Polygon2D2 editablePoints = new Polygon2D2();

  private ShapePairIntersector delegate;

  public BoundsDecoratingRelation(ShapePairIntersector delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    AngleUtil.boundsToCorners(shape2.getBounds(), corners);
    // Done after the corners are filled, so the polygon handed on holds this call's box.
    editablePoints.set2DEditablePointList(cornerList);
    return delegate.relate(shape1, editablePoints, predicateMask);
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    AngleUtil.boundsToCorners(shape2.getBounds(), corners);
    editablePoints.set2DEditablePointList(cornerList);
    return delegate.relateAndCollect(shape1, editablePoints, result, stopFirst);
  }
}
