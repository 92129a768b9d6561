package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicIntersector;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D2;

public class GeodesicRhumb extends AbstractIntersectionTester{

  GeodesicShapeOperations edgeModel;
  Ellipsoid ellipsoid;

  public GeodesicRhumb(GeodesicShapeOperations edgeModel, IntersectionCache context) {
    super(context);
    this.edgeModel = edgeModel;
    this.ellipsoid = edgeModel.getEllipsoid();
  }

  @Override
  public boolean intersects(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    // The box test runs first so that the intersector is skipped for segments whose boxes do not
    // touch. getIntersections has no such filter.
    if (!a.segmentBoundsAt(ea).interacts2D(b.segmentBoundsAt(eb))) return false;
    Point2 a1 = a.flatVertexAt(ea).fPoint;
    Point2 a2 = a.flatVertexAt(ea+1).fPoint;
    Point2 b1 = b.flatVertexAt(eb).fPoint;
    Point2 b2 = b.flatVertexAt(eb+1).fPoint;
    return GeodesicIntersector.intersects(ellipsoid, a1, a2, b1, b2);
  }

  @Override
  public Point2[] getIntersections(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    Point2 a1 = a.flatVertexAt(ea).fPoint;
    Point2 a2 = a.flatVertexAt(ea+1).fPoint;
    Point2 b1 = b.flatVertexAt(eb).fPoint;
    Point2 b2 = b.flatVertexAt(eb+1).fPoint;
    // Three output slots are allocated in advance and filled by the intersector.
    MutablePoint2D2[] list = new MutablePoint2D2[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
    int count = GeodesicIntersector.intersections(a1, a2, b1, b2, ellipsoid, list);
    // A count of zero or less returns null rather than an empty array.
    if (count <= 0) {
      return null;
    }
    Point2[] result = new Point2[count];
    for (int i = 0; i < count; i++) {
      // The returned array holds the same point objects as list.
      result[i] = list[i];
    }
    return result;
  }
}
