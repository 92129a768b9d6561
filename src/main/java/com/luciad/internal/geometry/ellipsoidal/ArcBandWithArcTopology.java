package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology tests between an arc band (first shape) and an arc (second shape) on an ellipsoid;
 * relation codes 1, 17, 33 and 65 are handled and any other code yields false.
 */
class ArcBandWithArcTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch point reused for each arc end point, so one instance must not run checkTopology from
   * two threads at once.
   */
  private TLcdLonLatPoint geodesicPoint = new TLcdLonLatPoint();
  /**
   * Six scratch points handed to intersectArcBandWithArc, which uses indices 0 to 3; the array
   * length must stay at least four.
   */
  private TLcdLonLatPoint[] tempPoints = new TLcdLonLatPoint[]
      {new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(),
       new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()};

  /**
   * Creates a new instance for the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid.
   */
  public ArcBandWithArcTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Creates a new instance with the given ellipsoid and two tolerances.
   *
   * @param aEllipsoid         the ellipsoid.
   * @param aRelativeTolerance the relative tolerance between the linear intersection
   *                           calculation and the topology result.
   * @param aAbsoluteTolerance the absolute tolerance between the linear intersection
   *                           calculation and the topology result.
   */
  public ArcBandWithArcTopology(ILcdEllipsoid aEllipsoid,
                                double aRelativeTolerance,
                                double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Incompatible shapes give false for every relation, before the casts below could throw.
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    // get the two extreme points of the arc
    double dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle());
    // Shape angles count counter-clockwise from east while geodesic azimuths count clockwise from
    // north, so 90 minus the angle converts; e.g. a start angle of 30 gives azimuth 60.
    double azim = 90.0 - arc.getStartAngle();
    getEllipsoid().geodesicPointSFCT(arc.getCenter(), dist, azim, geodesicPoint);
    boolean cp1 = arcband.contains2D(geodesicPoint);

    // Same conversion for the arc's end point at start angle plus arc angle, e.g. 30 + 90 = 120
    // gives azimuth -30.
    dist = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(),
                                              arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle());
    azim = 90.0 - (arc.getStartAngle() + arc.getArcAngle());
    getEllipsoid().geodesicPointSFCT(arc.getCenter(), dist, azim, geodesicPoint);
    // The shared scratch point is overwritten here, so cp1 must be computed before this second end
    // point is taken.
    boolean cp2 = arcband.contains2D(geodesicPoint);

    switch (aRel) {

      // intersects
      case 1:
        // An end point inside the band is enough; otherwise it falls back to relation 65, which
        // tests the boundaries.
        return (cp1 || cp2 || checkTopology(aS1, aS2, 65));
      case 17:
        // Both end points inside and no boundary crossing means the arc lies wholly in the band.
        return (cp1 && cp2 && !checkTopology(aS1, aS2, 65));
      // An arc has no area, so it can never hold the band.
      case 33:
        return false;
      case 65:
        // check if one end-point lies inside, the other outside
        if ((cp1 && !cp2) || (!cp1 && cp2)) {
          return true;
        }
        // Passing a null list with test-only true asks only for a yes or no, so no points are
        // collected.
        return lineIntersectionSFCT(arcband, arc, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdArcBand aArcBand = (ILcdArcBand) aS1;
    ILcdArc aArc = (ILcdArc) aS2;
    // The arc is split into its ellipse parameters so the static helper also serves callers
    // without an ILcdArc.
    return intersectArcBandWithArc(aArcBand,
                                   aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle(),
                                   getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                   tempPoints, aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * This generic helper method can be used to test whether or not an arc intersects an arcband shape.
   * @param aArcBand      the ILcdArcBand
   * @param aCenter       the center of the arc
   * @param aA            the first axis of the arc
   * @param aB            the second axis of the arc
   * @param aRotAngle     the ellipse rotation angle of the arc
   * @param aStartAngle   the start angle of the arc
   * @param aArcAngle     the angle of the arc
   * @param aEllipsoid    the reference ellipsoid
   * @param aRelativeError    the relative tolerance
   * @param aAbsoluteError    the absolute linear tolerance
   * @param aTempArray    a temporary array of at least four points
   * @param aIntersectionTestOnly if true the method only performs the intersection state check
   * @param aPointListSFCT a point list to which the intersection points are added, if <code>aIntersectionTestOnly</code> is false.
   * @return true if the arcband and arc intersect or touch each other
   *
   */
  static boolean intersectArcBandWithArc(ILcdArcBand aArcBand, ILcdPoint aCenter, double aA, double aB,
                                         double aRotAngle, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid,
                                         double aRelativeError, double aAbsoluteError,
                                         ILcd2DEditablePoint[] aTempArray,
                                         ILinPointList aPointListSFCT,
                                         boolean aIntersectionTestOnly) {
    // Slots 2 and 3 hold the ends of each radial band edge; slots 0 and 1 go to the sub-calls, so
    // they must not overlap.
    ILcd2DEditablePoint p1 = aTempArray[2];
    ILcd2DEditablePoint p2 = aTempArray[3];
    boolean is;

    // test start line against arc
    double azim = 90.0 - aArcBand.getStartAngle();
    aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMinRadius(), azim, p1);
    aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMaxRadius(), azim, p2);
    is = TLinEBTLineSegmentWithArc.lineIntersectionSFCT(p1, p2,
                                                        aCenter, aA, aB,
                                                        aRotAngle, aStartAngle, aArcAngle,
                                                        aEllipsoid, aRelativeError, aAbsoluteError,
                                                        aTempArray[0], aTempArray[1], aPointListSFCT,
                                                        aIntersectionTestOnly);
    // In test-only mode the first hit ends the search; otherwise all four edges are run so every
    // intersection point is gathered.
    if (is && aIntersectionTestOnly) {
      return true;
    }
    // test end line against arc
    azim = 90.0 - aArcBand.getStartAngle() - aArcBand.getArcAngle();
    aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMinRadius(), azim, p1);
    aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMaxRadius(), azim, p2);
    is = TLinEBTLineSegmentWithArc.lineIntersectionSFCT(p1, p2,
                                                        aCenter, aA, aB,
                                                        aRotAngle, aStartAngle, aArcAngle,
                                                        aEllipsoid, aRelativeError, aAbsoluteError,
                                                        aTempArray[0], aTempArray[1], aPointListSFCT,
                                                        aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }
    // test max arc
    ILcdPoint center = aArcBand.getCenter();
    double arc_angle = aArcBand.getArcAngle();
    double start_angle = aArcBand.getStartAngle();
    double max_radius = aArcBand.getMaxRadius();
    is = TLinEBTArcWithArc.computeIntersections(center, max_radius, max_radius, 0.0,
                                                start_angle, arc_angle,
                                                aCenter, aA, aB,
                                                aRotAngle, aStartAngle, aArcAngle,
                                                aEllipsoid, aRelativeError, aAbsoluteError,
                                                aTempArray[0], aPointListSFCT, aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }
    // test min arc
    double min_radius = aArcBand.getMinRadius();
    is = TLinEBTArcWithArc.computeIntersections(center, min_radius, min_radius, 0.0,
                                                start_angle, arc_angle,
                                                aCenter, aA, aB,
                                                aRotAngle, aStartAngle, aArcAngle,
                                                aEllipsoid, aRelativeError, aAbsoluteError,
                                                aTempArray[0], aPointListSFCT, aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }
    // In collecting mode the result is whether the list holds any points, which also counts points
    // already in the list before the call; with a null list it is false.
    return (aPointListSFCT == null) ? false : aPointListSFCT.getPointCount() > 0;
  }

}
