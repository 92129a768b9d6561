package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This class provides ellipsoidal topology support for {@link ILcdPolyline polylines} and
 * {@link ILcdArc arcs}.
 */
class PolylineArcTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch points handed to the segment-arc helpers for every segment, so an instance is not safe
   * for concurrent use.
   */
  private TLcdLonLatPoint scratchPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint2 = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint3 = new TLcdLonLatPoint();

  /**
   * Creates a polyline arc topology on a specified ellipsoid.
   *
   * @param aEllipsoid    The ellipsoid for the topology.
   */
  public PolylineArcTopology(final ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Creates a Polyline arc topology on a specified ellipsoid.
   *
   * @param aEllipsoid    The ellipsoid for the topology.
   * @param aRelativeTolerance The relative tolerance.
   * @param aAbsoluteTolerance The absolute tolerance.
   */
  public PolylineArcTopology(final ILcdEllipsoid aEllipsoid, final double aRelativeTolerance, final double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }


  /**
   * Checks the specified topological relation between two shapes.
   *
   * @param aS1    The shape to use as the source of the relation
   * @param aS2    The shape to use as the target of the relation
   * @param aRel   An int constant that specifies the relation.
   *
   * @return <code>true</code> when aS1 relates to aS2 as specified in aRel.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel){
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    switch (aRel) {
      // An arc has no area, so overlap can only mean that the outlines cross.
      case 1: // overlap is treated as line intersection
        return checkTopology(aS1, aS2, 65);
      // Neither shape has area, so neither can contain the other.
      case 17:
        return false;
      case 33:
        return false;
      case 65: // line intersection
        return lineIntersectionSFCT(aS1, aS2, null, true);
    }
    return false;
  }

  /**
   * Calculates the intersection between the line segments of two shapes.
   * Will return all intersections when {@code aIntersectionTestOnly} is <code>false</code> and will stop searching for intersections immediately when
   * {@code aIntersectionTestOnly} is <code>true</code>. In the last case the resulting intersection list is not fully correct but the return value will be true when there is an intersection.
   *
   * @param aS1                   A 2D shape.
   * @param aS2                   Another 2D shape.
   * @param aPointList            The list in which the intersections will be stored. May be <code>null</code> when {@code aIntersectionTestOnly} is <code>true</code>.
   * @param aIntersectionTestOnly Indicates whether only the test for intersections should be performed and not the calculation of the intersection points.
   * @return <code>true</code> in case there is at least one intersection between the two shapes; <code>false</code> otherwise.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointList, boolean aIntersectionTestOnly) throws IllegalArgumentException {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdPolyline polyline = (ILcdPolyline) aS1;
    // The polyline's edge type picks the helper; the arc is handled the same way for both.
    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);
    ILcdArc arc = (ILcdArc) aS2;

    int n1 = polyline.getPointCount();
    // The polyline is open: n1 - 1 segments, and none when there are fewer than 2 points.
    for (int i = 0; i < n1 - 1; i++) {
      boolean is = isRhumbline
                   ? TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(polyline.getPoint(i), polyline.getPoint(i + 1), arc, getEllipsoid(),
                                                         getRelativeTolerance(), getAbsoluteTolerance(), scratchPoint1, scratchPoint2, aPointList,
                                                         aIntersectionTestOnly)
                   : TLinEBTLineSegmentWithArc.lineIntersectionSFCT(polyline.getPoint(i), polyline.getPoint(i + 1), arc, getEllipsoid(),
                                                         getRelativeTolerance(), getAbsoluteTolerance(), scratchPoint1, scratchPoint2, aPointList,
                                                         aIntersectionTestOnly);
      // In full mode the loop goes on so that every segment adds its points to aPointList.
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    return aPointList != null && aPointList.getPointCount() > 0;
  }
}
