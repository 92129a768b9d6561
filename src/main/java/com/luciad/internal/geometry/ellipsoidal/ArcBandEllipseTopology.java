/*
 * Decides spatial relations between an arc band and an ellipse on an ellipsoid, and computes where
 * their boundaries intersect. checkTopology builds the band's four corner points and tests which
 * of them lie in the ellipse. It answers relation 65 by checking the band's two radial edges and
 * two arcs against the ellipse, and the other relation codes combine these results with a
 * recursive relation-65 check. lineIntersectionSFCT passes the ellipse as a full 360-degree arc to
 * ArcBandWithArcTopology.intersectArcBandWithArc. Each call first rejects pairs whose bounds don't
 * interact and overwrites the scratch points kept in instance fields.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class ArcBandEllipseTopology extends ALin2DEllipsoidalBinaryTopology {
  public ArcBandEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public ArcBandEllipseTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  private TLcdLonLatPoint intersectionTempPoint = new TLcdLonLatPoint();
  /**
   * Band corners: min and max radius at the start azimuth, then at the end azimuth.
   */
  private TLcdLonLatPoint minRadiusStartPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint maxRadiusStartPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint minRadiusEndPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint maxRadiusEndPoint = new TLcdLonLatPoint();
  /**
   * Four-slot scratch array for the arc-with-arc helpers.
   */
  private TLcdLonLatPoint[] tempPoints = new TLcdLonLatPoint[]{
          new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()
  };

  @Override
  public boolean checkTopology(ILcdShape a_s1, ILcdShape a_s2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(a_s1, a_s2)) {
      return false;
    }
    ILcdArcBand arcband = (ILcdArcBand) a_s1;
    ILcdEllipse ellipse = (ILcdEllipse) a_s2;

    // The azimuth is 90 minus the band angle, so start 30 and arc 60 yield azimuths 60 for the
    // start edge and 0 for the end edge.
    double azim = 90 - arcband.getStartAngle();
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMinRadius(), azim, minRadiusStartPoint);
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMaxRadius(), azim, maxRadiusStartPoint);
    azim = 90 - arcband.getStartAngle() - arcband.getArcAngle();
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMinRadius(), azim, minRadiusEndPoint);
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMaxRadius(), azim, maxRadiusEndPoint);

    boolean cp1 = ellipse.contains2D(minRadiusStartPoint);
    boolean cp2 = ellipse.contains2D(maxRadiusStartPoint);
    boolean cp3 = ellipse.contains2D(minRadiusEndPoint);
    boolean cp4 = ellipse.contains2D(maxRadiusEndPoint);

    // cp_and means every corner is inside the ellipse, and cp_or that at least one corner is.
    boolean cp_and = cp1 && cp2 && cp3 && cp4;
    boolean cp_or = cp1 || cp2 || cp3 || cp4;

    switch (aRel) {
    case 33:
      // Holds only with all four corners inside the ellipse and no relation-65 contact.
      return cp_and && !checkTopology(a_s1, a_s2, 65);
    case 17:
      // Requires the ellipse center in the band, some corner outside the ellipse, and no
      // relation-65 contact.
      return arcband.contains2D(ellipse.getCenter()) && !cp_and && !checkTopology(a_s1, a_s2, 65);
    case 65:
      // Mixed inside and outside corners force a boundary crossing, so true is returned. When all
      // or none are inside, each band edge is tested against the ellipse.
      if (cp_and || !cp_or) {
        if (!EllipseSegmentIntersector.intersectsEllipse(minRadiusStartPoint, maxRadiusStartPoint, ellipse, getEllipsoid(), 65, getRelativeTolerance(), getAbsoluteTolerance(), intersectionTempPoint)) {
          if (!EllipseSegmentIntersector.intersectsEllipse(minRadiusEndPoint, maxRadiusEndPoint, ellipse, getEllipsoid(), 65, getRelativeTolerance(), getAbsoluteTolerance(), intersectionTempPoint)) {
            // Outer arc, then inner arc, against the ellipse, passed with axes getA and getB and
            // its rotation as an arc starting at 0 and spanning 360 degrees.
            if (!TLinEBTArcWithArc.intersectsSegmented(arcband.getCenter(), arcband.getMaxRadius(), arcband.getMaxRadius(), 0, arcband.getStartAngle(), arcband.getArcAngle(), ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0, 360, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoints)) {
              if (!TLinEBTArcWithArc.intersectsSegmented(arcband.getCenter(), arcband.getMinRadius(), arcband.getMinRadius(), 0, arcband.getStartAngle(), arcband.getArcAngle(), ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0, 360, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoints)) {
                return false;
              }
            }
          }
        }
        return true;
      }
      return true;
    case 1:
      // True if any corner is in the ellipse, the ellipse center is in the band, or relation 65
      // holds.
      return cp_or || arcband.contains2D(ellipse.getCenter()) || checkTopology(a_s1, a_s2, 65);
    default:
      // Unknown relation codes give false.
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;
    // The delegate fills aPointListSFCT, or only reports a hit when aIntersectionTestOnly is set.
    return ArcBandWithArcTopology.intersectArcBandWithArc(arcband, ellipse.getCenter(),
                                                          ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                          0, 360,
                                                          getEllipsoid(),
                                                          getRelativeTolerance(), getAbsoluteTolerance(),
                                                          tempPoints,
                                                          aPointListSFCT, aIntersectionTestOnly);
  }
}
