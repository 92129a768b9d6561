/*
 * Decides topological relations between a polygon and a buffer shape built around a polyline axis
 * on an ellipsoid, and finds where polygon edges meet the buffer outline. A
 * PolygonPolylineTopology for the buffer's axis is kept in step with this object: the overridden
 * setters forward the ellipsoid and tolerances to it. That helper handles every relation when the
 * buffer has no positive width. Otherwise checkTopology prefilters with per-segment bounds of the
 * buffer, then combines axis-point-in-polygon and polygon-vertex-in-buffer tests with a crossing
 * test. The crossing test is lineIntersectionSFCT in test-only mode, using a segment intersector
 * held in a field.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class PolygonBufferTopology
  extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Must exist before any setter runs, because the overridden setters dereference it.
   */
  private PolygonPolylineTopology axisTopology;
  private SegmentIntersector segmentIntersector = new SegmentIntersector();
  /**
   * Reused work point for the point-in-buffer tests, so the vertex loops allocate no points.
   */
  private TLcdLonLatPoint[] scratchPoints = new TLcdLonLatPoint[]{new TLcdLonLatPoint(),
                                                          new TLcdLonLatPoint(),
                                                          new TLcdLonLatPoint()};

  /**
   * Constructs an PolygonBufferTopology with default relative tolerance and absolute tolerance.
   * @param aEllipsoid the ellipsoid used to approximate the handled shapes.
   */
  public PolygonBufferTopology(ILcdEllipsoid aEllipsoid) {
    // Must come before setEllipsoid below, since the override forwards to axisTopology.
    axisTopology = new PolygonPolylineTopology(aEllipsoid);
    setEllipsoid(aEllipsoid);
  }

  /**
   * Constructs an PolygonBufferTopology given the specified relative tolerance and absolute
   * tolerance.
   * @param aEllipsoid         the ellipsoid used to approximate the handled shapes.
   * @param aRelativeTolerance the relative tolerance to use for all shape operations.
   * @param aAbsoluteTolerance the absolute tolerance to use for all shape operations.
   */
  public PolygonBufferTopology(ILcdEllipsoid aEllipsoid,
                                     double aRelativeTolerance,
                                     double aAbsoluteTolerance) {
    // Delegating to the one-argument constructor builds axisTopology before the tolerance setters,
    // which forward to it.
    this(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    // Keeps the axis topology on the same ellipsoid as this object, so zero-width buffers are
    // judged with the same settings.
    axisTopology.setEllipsoid(aEllipsoid);
    super.setEllipsoid(aEllipsoid);
  }

  @Override
  public void setAbsoluteTolerance(double aAbsoluteTolerance) {
    axisTopology.setAbsoluteTolerance(aAbsoluteTolerance);
    super.setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public void setRelativeTolerance(double aRelativeTolerance) {
    axisTopology.setRelativeTolerance(aRelativeTolerance);
    super.setRelativeTolerance(aRelativeTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdShape buffer = aS2;
    // The axis is derived from the buffer and ellipsoid again on each call.
    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis(buffer, getEllipsoid());
    int npoints1 = polygon.getPointCount();
    int npoints2 = bufferAxis.getPointCount();

    ILcdBounds[] buf_bounds = EllipsoidalShapeUtil.computeBufferSegmentBounds(buffer, getEllipsoid());
    // A finer filter than the overall bounds: the polygon must touch the bounds of at least one
    // buffer segment. A polygon sitting in the inner corner of an L-shaped buffer passes the
    // overall test but is rejected here.
    if (!EllipsoidalShapeUtil.boundsInteractAny(polygon.getBounds(), buf_bounds)) {
      return false;
    }

    // a buffer without width is handled as its axis
    if (!EllipsoidalShapeUtil.hasPositiveWidth(buffer)) {
      // The relation code is passed on unchanged, so the answer is that of the polygon against the
      // axis polyline.
      return axisTopology.checkTopology(aS1, bufferAxis, aRel);
    }

    switch(aRel) {
    case 1: { // intersects
      boolean interact = false;
      // Three stages, each run only if the earlier ones found nothing: any axis vertex inside the
      // polygon, then any polygon vertex inside the buffer, then any edge crossing.
      for (int i = 0; !interact && i < npoints2; i++) {
	interact = polygon.contains2D(bufferAxis.getPoint(i));
      }
      for (int i = 0; !interact && i < npoints1; i++) {
	interact = EllipsoidalShapeUtil.isPointInBuffer
          (polygon.getPoint(i), buffer,
	   getEllipsoid(),
           getRelativeTolerance(),
	   getAbsoluteTolerance(),
	   scratchPoints[0]);
      }
      interact = interact || checkTopology(aS1, aS2, 65);
      return interact;
    }
    case 33: { // contained by
      boolean contains_polygon_points = true;
      // Every polygon vertex must lie in the buffer; with no edge crossing the outline, the whole
      // polygon is then inside.
      for (int i = 0; contains_polygon_points && i < npoints1; i++) {
	contains_polygon_points = EllipsoidalShapeUtil.isPointInBuffer
          (polygon.getPoint(i),
           buffer,
           getEllipsoid(),
           getRelativeTolerance(),
           getAbsoluteTolerance(),
           scratchPoints[0]);
      }
      return contains_polygon_points && !checkTopology(aS1, aS2, 65);
    }
    case 17: { // contains
      boolean contains_buffer_axis = true;
      // Only axis vertices are checked for containment; the crossing test then rules out the
      // buffer outline leaving the polygon.
      for (int i = 0; contains_buffer_axis && i < npoints2; i++) {
	contains_buffer_axis = polygon.contains2D(bufferAxis.getPoint(i));
      }
      return contains_buffer_axis && !checkTopology(aS1, aS2, 65);
    }
    case 65: { // crosses
      return lineIntersectionSFCT(aS1, aS2, null, true);
    }
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
				      ILinPointList aPointListSFCT,
				      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;

    // The polygon's line type decides how each edge is intersected with the buffer.
    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);
    int point_count = polygon.getPointCount();

    for (int i = 0; i < point_count; i++) {
      boolean is = segmentIntersector.collectIntersections(polygon.getPoint(i),
                                             polygon.getPoint((i + 1) % point_count),
                                             isRhumbline,
                                             aS2,
                                             getEllipsoid(),
                                             getRelativeTolerance(),
                                             getAbsoluteTolerance(),
                                             aPointListSFCT,
                                             aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
	return true;
      }
    }
    // When collecting, the result is whether the list holds any point, including points that were
    // already in it.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
