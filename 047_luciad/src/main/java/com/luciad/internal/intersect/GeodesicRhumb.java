/*
 * Checks for and computes crossings between two edges by passing their endpoint pairs to
 * GeodesicIntersector on the edge model's ellipsoid. intersects first rejects pairs whose segment
 * bounding boxes do not interact. getIntersections calls GeodesicIntersector.intersections
 * directly with three preallocated GeodesicPoint slots. It then copies out as many points as the
 * returned count.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicIntersector;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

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
    if (!a.segmentBoundsAt(ea).interacts2D(b.segmentBoundsAt(eb))) return false;
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea+1).fPoint;
    ILcdPoint b1 = b.flatVertexAt(eb).fPoint;
    ILcdPoint b2 = b.flatVertexAt(eb+1).fPoint;
    return GeodesicIntersector.intersects(ellipsoid, a1, a2, b1, b2);
  }

  @Override
  public ILcdPoint[] getIntersections(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea+1).fPoint;
    ILcdPoint b1 = b.flatVertexAt(eb).fPoint;
    ILcdPoint b2 = b.flatVertexAt(eb+1).fPoint;
    // These are the output slots the call fills; only the first count of them hold results, which
    // is why the array is copied into one of exact size below.
    ILcd2DEditablePoint[] list = new ILcd2DEditablePoint[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
    int count = GeodesicIntersector.intersections(a1, a2, b1, b2, ellipsoid, list);
    // A zero or negative count gives null rather than an empty array.
    if (count <= 0) {
      return null;
    }
    ILcdPoint[] result = new ILcdPoint[count];
    for (int i = 0; i < count; i++) {
      result[i] = list[i];
    }
    return result;
  }
}
