/*
 * Tests spatial relations between an ellipsoidal arc band (the first shape) and a buffer (the
 * second shape), and collects the points where their outlines cross. Both public methods first
 * compute the band's four corner points on the ellipsoid. They then test the two radial edges with
 * a segment intersector and the inner and outer arcs with an ellipse topology. A buffer without
 * positive width is handed to a polyline-versus-arc-band topology instead. The setters push the
 * ellipsoid and tolerances into the sub-topologies, and the corner points live in instance fields
 * that every call reuses.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Binary topology calculator for ellipsoidal arc bands.
 */
class ArcBandBinaryTopology extends ALin2DEllipsoidalBinaryTopology {

  // Sub-topologies used to calculate the topology

  private GeodesicEllipseTopology circleTopology;
  /**
   * Gets no ellipsoid or tolerance from the setters; both are passed as arguments on each call
   * instead.
   */
  private SegmentIntersector segmentTopology;
  private PolylineArcBandTopology polylineTopology;

  /**
   * The sub-topologies are created before setEllipsoid is called because the overridden setter
   * forwards to them and would dereference null fields otherwise.
   */
  public ArcBandBinaryTopology(ILcdEllipsoid aEllipsoid) {
    circleTopology = new GeodesicEllipseTopology(aEllipsoid);
    segmentTopology = new SegmentIntersector();
    polylineTopology = new PolylineArcBandTopology(aEllipsoid);

    setEllipsoid(aEllipsoid);
  }

  public ArcBandBinaryTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    // Delegating first ensures the sub-topologies exist before the tolerance setters forward to
    // them.
    this(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    // The polyline delegate and the arc contour intersection read the ellipsoid from their own
    // state, so it must be kept equal to this topology's ellipsoid.
    circleTopology.setEllipsoid(aEllipsoid);
    polylineTopology.setEllipsoid(aEllipsoid);
    super.setEllipsoid(aEllipsoid);
  }

  @Override
  public void setAbsoluteTolerance(double aAbsoluteTolerance) {
    // intersectArcWithBufferContour takes no tolerance argument, so it relies on the values
    // forwarded here.
    circleTopology.setAbsoluteTolerance(aAbsoluteTolerance);
    polylineTopology.setAbsoluteTolerance(aAbsoluteTolerance);
    super.setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public void setRelativeTolerance(double aRelativeTolerance) {
    circleTopology.setRelativeTolerance(aRelativeTolerance);
    polylineTopology.setRelativeTolerance(aRelativeTolerance);
    super.setRelativeTolerance(aRelativeTolerance);
  }

  // Pre-allocated temporaries
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();
  /**
   * Corner points of the band, recomputed on every call and overwritten again by the recursive
   * check with relation 65; lineIntersectionSFCT reuses innerStart and outerStart for both radial
   * edges.
   */
  private TLcdLonLatPoint innerStart = new TLcdLonLatPoint();
  private TLcdLonLatPoint outerStart = new TLcdLonLatPoint();
  private TLcdLonLatPoint innerEnd = new TLcdLonLatPoint();
  private TLcdLonLatPoint outerEnd = new TLcdLonLatPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Bounding-box rejection: when the bounds do not interact, no relation holds.
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    // The cast requires the first shape to be an arc band; the second is treated as a buffer
    // around its axis polyline.
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdShape buffer = aS2;
    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis(aS2, getEllipsoid());
    if (!EllipsoidalShapeUtil.hasPositiveWidth(aS2)) {
      // A zero-width buffer reduces to its axis polyline; the shapes swap places, so the relation
      // goes through symRel to match the new order.
      return polylineTopology.checkTopology(bufferAxis, arcband, symRel(aRel));
    }

    // Angles become azimuths as 90 minus the angle: a start angle of 30 and an arc angle of 60
    // give azimuth 60 for the start edge and 0 for the end edge.
    double azim = 90 - arcband.getStartAngle();
    // Each edge has an inner corner at the minimum radius and an outer corner at the maximum
    // radius, along the same azimuth from the center.
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMinRadius(), azim, innerStart);
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMaxRadius(), azim, outerStart);

    azim = 90 - arcband.getStartAngle() - arcband.getArcAngle();
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMinRadius(), azim, innerEnd);
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMaxRadius(), azim, outerEnd);

    // scratchPoint is passed to each of the four tests as working storage.
    boolean cp1 = EllipsoidalShapeUtil.isPointInBuffer(innerStart,
                                                            buffer,
                                                            getEllipsoid(),
                                                            getRelativeTolerance(),
                                                            getAbsoluteTolerance(),
                                                            scratchPoint);
    boolean cp2 = EllipsoidalShapeUtil.isPointInBuffer(outerStart,
                                                            buffer,
                                                            getEllipsoid(),
                                                            getRelativeTolerance(),
                                                            getAbsoluteTolerance(),
                                                            scratchPoint);
    boolean cp3 = EllipsoidalShapeUtil.isPointInBuffer(innerEnd,
                                                            buffer,
                                                            getEllipsoid(),
                                                            getRelativeTolerance(),
                                                            getAbsoluteTolerance(),
                                                            scratchPoint);
    boolean cp4 = EllipsoidalShapeUtil.isPointInBuffer(outerEnd,
                                                            buffer,
                                                            getEllipsoid(),
                                                            getRelativeTolerance(),
                                                            getAbsoluteTolerance(),
                                                            scratchPoint);

    // cp_and holds when every corner is in the buffer, cp_or when at least one is.
    boolean cp_and = cp1 && cp2 && cp3 && cp4;
    boolean cp_or = cp1 || cp2 || cp3 || cp4;

    switch (aRel) {
      case 1: {
        // One corner inside the buffer is enough for this relation.
        if (cp_or) {
          return true;
        }
        boolean interact = false;

        // none of the corner points lies in the buffer,
        // so check whether any point of the buffer axis lies in the arc band
        for (int i = 0; !interact && i < bufferAxis.getPointCount(); i++) {
          interact = arcband.contains2D(bufferAxis.getPoint(i));
        }

        // With no corner in the buffer and no axis point in the band, the outlines can still
        // cross, and the boundary check with relation 65 detects that.
        return interact || checkTopology(aS1, aS2, 65);
      }
      case 17: {
        // check whether any point of the buffer axis lies in the arc band,
        // without the boundaries touching
        boolean contains_buffer_axis_points = false;
        for (int i = 0; !contains_buffer_axis_points && i < bufferAxis.getPointCount(); i++) {
          contains_buffer_axis_points = arcband.contains2D(bufferAxis.getPoint(i));
        }
        // Needs at least one axis point inside the band and no boundary interaction; an axis
        // without points gives false.
        return contains_buffer_axis_points && !checkTopology(aS1, aS2, 65);
      }
      case 33: {
        // all corner points of the arc band must lie in the buffer,
        // without the boundaries touching
        return cp_and && !checkTopology(aS1, aS2, 65);
      }
      // Tests the edges in turn and stops at the first hit: the start and end radial segments,
      // then the outer arc and the inner arc, each passed as an ellipse with equal semi-axes and
      // zero rotation.
      case 65: {
        // When some corners are inside the buffer and others are not, the band outline must cross
        // the buffer outline between them, so no edge tests are needed.
        if (!cp_and && cp_or) {
          return true;
        }

        // otherwise check whether any of the arc band's boundary lines touches the buffer
        if (segmentTopology.intersects(innerStart,
                                           outerStart,
                                           buffer,
                                           getEllipsoid(),
                                           getRelativeTolerance(),
                                           getAbsoluteTolerance()
        ) ||
            segmentTopology.intersects(innerEnd,
                                           outerEnd,
                                           buffer,
                                           getEllipsoid(),
                                           getRelativeTolerance(),
                                           getAbsoluteTolerance()
            ) ||
            circleTopology.splitArcIntersectsBuffer(arcband.getCenter(),
                                            arcband.getMaxRadius(),
                                            arcband.getMaxRadius(),
                                            0,
                                            arcband.getStartAngle(),
                                            arcband.getArcAngle(),
                                            buffer,
                                            getEllipsoid(),
                                            getRelativeTolerance(),
                                            getAbsoluteTolerance()
            ) ||
            circleTopology.splitArcIntersectsBuffer(arcband.getCenter(),
                                            arcband.getMinRadius(),
                                            arcband.getMinRadius(),
                                            0,
                                            arcband.getStartAngle(),
                                            arcband.getArcAngle(),
                                            buffer,
                                            getEllipsoid(),
                                            getRelativeTolerance(),
                                            getAbsoluteTolerance()
            )) {
          return true;
        } else {
          return false;
        }
      }
      // Unrecognised relation codes yield false.
      default: {
        return false;
      }
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    // Disjoint bounds mean no intersection points can exist.
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdShape buffer = aS2;
    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis(aS2, getEllipsoid());
    if (!EllipsoidalShapeUtil.hasPositiveWidth(aS2)) {
      // A zero-width buffer: the polyline topology collects the intersections of the axis with the
      // band instead.
      return polylineTopology.lineIntersectionSFCT(bufferAxis, arcband, aPointListSFCT, aIntersectionTestOnly);
    }

    double azim = 90 - arcband.getStartAngle();
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMinRadius(), azim, innerStart);
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMaxRadius(), azim, outerStart);

    // Start radial edge, from inner to outer corner. With aIntersectionTestOnly, each edge test
    // returns at its first hit; otherwise all four edges add their points to the list.
    boolean is = segmentTopology.collectIntersections(innerStart,
                                                outerStart,
                                                false,
                                                buffer,
                                                getEllipsoid(),
                                                getAbsoluteTolerance(),
                                                getRelativeTolerance(),
                                                aPointListSFCT,
                                                aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }

    azim = 90 - arcband.getStartAngle() - arcband.getArcAngle();
    // innerStart and outerStart are overwritten with the end-edge corners, because the start edge
    // has already been processed.
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMinRadius(), azim, innerStart);
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMaxRadius(), azim, outerStart);
    is = segmentTopology.collectIntersections(innerStart,
                                        outerStart,
                                        false,
                                        buffer,
                                        getEllipsoid(),
                                        getAbsoluteTolerance(),
                                        getRelativeTolerance(),
                                        aPointListSFCT,
                                        aIntersectionTestOnly);
    // The outer and inner arcs follow; their contour intersection takes its tolerances and
    // ellipsoid from circleTopology's own state, not from arguments.
    if (is && aIntersectionTestOnly) {
      return true;
    }
    
    is = circleTopology.intersectArcWithBufferContour(arcband.getCenter(),
                                         arcband.getMaxRadius(),
                                         arcband.getMaxRadius(),
                                         0,
                                         arcband.getStartAngle(),
                                         arcband.getArcAngle(),
                                         buffer,
                                         aPointListSFCT,
                                         aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }

    is = circleTopology.intersectArcWithBufferContour(arcband.getCenter(),
                                         arcband.getMinRadius(),
                                         arcband.getMinRadius(),
                                         0,
                                         arcband.getStartAngle(),
                                         arcband.getArcAngle(),
                                         buffer,
                                         aPointListSFCT,
                                         aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }

    // Reached when no early return fired. The result is true only for a non-null list holding
    // points, which includes any points it held before this call; a null list gives false.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }


}
