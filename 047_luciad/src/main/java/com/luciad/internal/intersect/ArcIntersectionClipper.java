/*
 * Checks for and computes crossings between a straight edge of ring a, from vertex ea to ea+1, and
 * an arc edge eb of ring b. Both methods first ask the shared IntersectionCache whether the edges
 * can interact, then make one call to SegmentEllipseIntersection.intersectSegmentEllipse.
 * intersects passes true as the last flag and returns the call's boolean. getIntersections passes
 * false and reads the points the call adds to a fresh ShapeList.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.geometry.ShapeList;
import com.luciad.internal.f.intersect.SegmentEllipseIntersection;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.shape.operations.PlanarShapeOperations;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;

/**
 *
 * Intersection algorithm for clipping segments and ellipses.
 *
 */
public class ArcIntersectionClipper extends AbstractIntersectionTester{

  PlanarShapeOperations edgeModel;

  public ArcIntersectionClipper(PlanarShapeOperations edgeModel, IntersectionCache context) {
    super(context);
    this.edgeModel = edgeModel;
  }

  @Override
  public boolean intersects(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    if (!context.pointsInteract(0, ia, ea, 1, ib, eb)) return false;
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea+1).fPoint;
    // The cast requires edge eb of ring b to be an ILcdArc; any other edge type throws
    // ClassCastException.
    ILcdArc e = (ILcdArc) b.segmentLine(eb);
    ShapeList result = new ShapeList();
    boolean erly = true;
    return SegmentEllipseIntersection.intersectSegmentEllipse(a1, a2, e, result, erly);
  }

  @Override
  public ILcdPoint[] getIntersections(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    if (!context.pointsInteract(0, ia, ea, 1, ib, eb)) return null;
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea+1).fPoint;
    ILcdArc e = (ILcdArc) b.segmentLine(eb);
    ShapeList result = new ShapeList();
    boolean erly = false;
    SegmentEllipseIntersection.intersectSegmentEllipse(a1, a2, e, result, erly);
    // When the call adds no points, the method returns null rather than an empty array.
    return result.getPointCount() > 0 ? result.toArray() : null;
  }

}
