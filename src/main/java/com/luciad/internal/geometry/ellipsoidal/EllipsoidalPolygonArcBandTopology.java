/*
 * Decides relations between a polygon (first shape) and an arc band (second shape) on an
 * ellipsoid, and finds where the polygon's edges cross the band. checkTopology first rejects
 * shapes whose bounds do not interact. It then tests which of the band's four corners lie in the
 * polygon. Relations 1, 17 and 33 each call it again with 65, and 65 falls back to
 * lineIntersectionSFCT, which sends every polygon edge to ArcBandLineTopologyUtil. The point
 * fields are overwritten by every call, so calls on one instance share them.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Ellipsoidal topology tests between a polygon and an arc band.
 */
class EllipsoidalPolygonArcBandTopology extends ALin2DEllipsoidalBinaryTopology {

  private TLcdXYPoint tempPoint = new TLcdXYPoint(); // used as a temporary point, that can be overwritten.
  /**
   * Working storage passed to intersectSegmentArcBand for every edge; its contents change with
   * each call.
   */
  private TLcdLonLatPoint[] resultPoints = new TLcdLonLatPoint[]{new TLcdLonLatPoint(), new TLcdLonLatPoint(),
                                                        new TLcdLonLatPoint(), new TLcdLonLatPoint()};  // result points

  public EllipsoidalPolygonArcBandTopology(ILcdEllipsoid aEllipsoid) {
    this.setEllipsoid(aEllipsoid);
  }

  public EllipsoidalPolygonArcBandTopology(ILcdEllipsoid aEllipsoid,
                                           double aRelativeTolerance, double aAbsoluteTolerance) {
    this.setEllipsoid(aEllipsoid);
    this.setRelativeTolerance(aRelativeTolerance);
    this.setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArcBand arcband = (ILcdArcBand) aS2;

    int npoints = polygon.getPointCount();
    // Check which of the four corners of the band lie inside the polygon.
    arcband.corner2DEditablePointSFCT(3, this.tempPoint);
    // Band angles are converted to a north-based azimuth as 90 minus the angle, so a start angle
    // of 30 gives azimuth 60.
    double azim = 90. - arcband.getStartAngle();
    this.getEllipsoid().geodesicPointSFCT(arcband.getCenter(),
                                          arcband.getMinRadius(), azim, this.tempPoint);
    boolean cp1 = polygon.contains2D(this.tempPoint);
    this.getEllipsoid().geodesicPointSFCT(arcband.getCenter(),
                                          arcband.getMaxRadius(), azim, this.tempPoint);
    boolean cp2 = polygon.contains2D(this.tempPoint);
    // Direction of the band's end side: a start of 30 and an arc angle of 45 give azimuth 90 - 30
    // - 45 = 15.
    azim = 90. - arcband.getStartAngle() - arcband.getArcAngle();
    this.getEllipsoid().geodesicPointSFCT(arcband.getCenter(),
                                          arcband.getMinRadius(), azim, this.tempPoint);
    boolean cp3 = polygon.contains2D(this.tempPoint);
    this.getEllipsoid().geodesicPointSFCT(arcband.getCenter(),
                                          arcband.getMaxRadius(), azim, this.tempPoint);
    boolean cp4 = polygon.contains2D(this.tempPoint);

    boolean cp_and = cp1 && cp2 && cp3 && cp4;
    boolean cp_or = cp1 || cp2 || cp3 || cp4;

    switch (aRel) {
      case 1:
        // Any band corner inside the polygon, or any polygon point inside the band.
        boolean interact = cp_or;
        // The update clause tests point i before incrementing, so the loop stops right after the
        // first polygon point inside the band; if a corner already matched, it does not run.
        for (int i = 0; i < npoints && !interact; interact = arcband.contains2D(polygon.getPoint(i)), i++) {
          ;
        }
        return interact ||
               this.checkTopology(aS1, aS2, 65);
      case 17:
        // All band corners inside the polygon and no crossing.
        return cp_and &&
               !this.checkTopology(aS1, aS2, 65);
      case 65:
        // Some, but not all, band corners inside the polygon means a crossing.
        boolean intersects = !cp_and && cp_or;
        return intersects ||
               this.lineIntersectionSFCT(aS1, aS2, null, true);
      case 33:
        // All polygon points inside the band and no crossing.
        boolean containby = true;
        // Stops at the first polygon point outside the band; with no polygon points, containby
        // stays true.
        for (int i = 0; i < npoints && containby; containby = arcband.contains2D(polygon.getPoint(i)), i++) {
          ;
        }
        return containby && !this.checkTopology(aS1, aS2, 65);
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArcBand arc_band = (ILcdArcBand) aS2;

    int point_count = polygon.getPointCount();
    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);
    // check each segment of the polygon
    for (int i = 0; i < point_count; ++i) {
      // Wraps to 0 after the last point so the closing edge is tested too: with 4 points the edges
      // are 0-1, 1-2, 2-3 and 3-0.
      int j = (i + 1) % point_count;
      boolean is = ArcBandLineTopologyUtil.intersectSegmentArcBand(polygon.getPoint(i), polygon.getPoint(j), isRhumbline, arc_band, this.getEllipsoid(), this.getRelativeTolerance(), this.getAbsoluteTolerance(), resultPoints, aPointListSFCT, aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // Reached when the test-only mode is off or no edge crossed; true only if points were gathered
    // into a non-null list.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }
}
