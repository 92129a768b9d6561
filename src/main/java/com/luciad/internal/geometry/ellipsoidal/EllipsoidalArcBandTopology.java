/*
 * Decides relations between two arc bands on the ellipsoid and finds where their outlines cross.
 * Each band's outline is rebuilt from its center, its inner and outer radii and its start and arc
 * angles. geodesicPointSFCT gives the four corners, the two straight radial edges are tested
 * against the other band through ArcBandLineTopologyUtil, and the two curved edges through
 * ArcBandWithArcTopology. checkTopology tests corners itself and hands its crossing checks to
 * lineIntersectionSFCT. Both methods write into the same scratch points on the instance, so calls
 * on one instance must not overlap.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * A class used for computing geodesic topological relations.  It can be used for topological computations regarding arc bands
 * on an ellipsoid.
 */
class EllipsoidalArcBandTopology
    extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Default constructor with default topological error values.
   *
   * @param aEllipsoid an ellipsoid
   */
  public EllipsoidalArcBandTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Constructor with specified topological error values.
   *
   * @param aEllipsoid          an ellipsoid
   * @param aRelativeTolerance  a relative tolerance used for certain computations
   * @param aAbsoluteTolerance  an absolute tolerance used for certain computations
   */
  public EllipsoidalArcBandTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * Scratch corner points that every corner computation overwrites. lineIntersectionSFCT reuses
   * startMinPoint and startMaxPoint for both radial edges and leaves the end fields unused.
   */
  private TLcdLonLatPoint startMinPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint startMaxPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint endMinPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint endMaxPoint = new TLcdLonLatPoint();
  /**
   * Six scratch points passed to the segment and arc intersection helpers as working storage.
   * Their contents are never read in this class.
   */
  private TLcdLonLatPoint[] arcPoints = new TLcdLonLatPoint[]{
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()};

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Shapes whose bounds don't interact return false for every relation code before the casts
    // run. Shapes that pass must be arc bands, or the casts throw ClassCastException.
    if(!ShapeCompatibility.boundsInteract(aS1, aS2)){
      return false;
    }
    ILcdArcBand arcband1 = (ILcdArcBand) aS1;
    ILcdArcBand arcband2 = (ILcdArcBand) aS2;
    double azim;
    boolean interact;
    switch (aRel) {
      // Code 17 needs every corner of arcband2 to lie in arcband1 and the outlines not to cross.
      // The azimuth is 90 minus the start angle, so a start angle of 30 gives 60, and with an arc
      // angle of 45 the end edge uses 90 - 30 - 45 = 15. The corner checks run before the
      // recursive code-65 check, which overwrites the scratch points.
      case 17:
        azim = 90.0 - arcband2.getStartAngle();
        getEllipsoid().geodesicPointSFCT(arcband2.getCenter(), arcband2.getMinRadius(), azim, startMinPoint);
        getEllipsoid().geodesicPointSFCT(arcband2.getCenter(), arcband2.getMaxRadius(), azim, startMaxPoint);

        azim = 90.0 - arcband2.getStartAngle() - arcband2.getArcAngle();
        getEllipsoid().geodesicPointSFCT(arcband2.getCenter(), arcband2.getMinRadius(), azim, endMinPoint);
        getEllipsoid().geodesicPointSFCT(arcband2.getCenter(), arcband2.getMaxRadius(), azim, endMaxPoint);

        //All 4 corners of the arc band must be contained in the other arc band
        return arcband1.contains2D(startMinPoint) && arcband1.contains2D(startMaxPoint) && arcband1.contains2D(endMinPoint) && arcband1.contains2D(endMaxPoint)
               && !checkTopology(aS1, aS2, 65);
      // Code 33 mirrors code 17 with the roles swapped: arcband1's corners must all lie in
      // arcband2, again with no crossing.
      case 33:
        azim = 90.0 - arcband1.getStartAngle();
        getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMinRadius(), azim, startMinPoint);
        getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMaxRadius(), azim, startMaxPoint);

        azim = 90.0 - arcband1.getStartAngle() - arcband1.getArcAngle();
        getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMinRadius(), azim, endMinPoint);
        getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMaxRadius(), azim, endMaxPoint);

        //All 4 corners of the arc band must be contained in the other arc band
        return arcband2.contains2D(startMinPoint) && arcband2.contains2D(startMaxPoint) && arcband2.contains2D(endMinPoint) && arcband2.contains2D(endMaxPoint)
               && !checkTopology(aS1, aS2, 65);

      // Code 1 is true if any corner of either band lies in the other, or if the outlines cross.
      // Band1's corners are tested first. Band2's corners then overwrite the same four points, and
      // the crossing test runs only when no corner is inside.
      case 1:
        interact = false;
        //One of the corner of the arc band is in the other arc band
        azim = 90.0 - arcband1.getStartAngle();
        getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMinRadius(), azim, startMinPoint);
        getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMaxRadius(), azim, startMaxPoint);

        azim = 90.0 - arcband1.getStartAngle() - arcband1.getArcAngle();
        getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMinRadius(), azim, endMinPoint);
        getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMaxRadius(), azim, endMaxPoint);

        interact = arcband2.contains2D(startMinPoint) || arcband2.contains2D(startMaxPoint) || arcband2.contains2D(endMinPoint) || arcband2.contains2D(endMaxPoint);

        if (interact) {
          return true;
        }

        azim = 90.0 - arcband2.getStartAngle();
        getEllipsoid().geodesicPointSFCT(arcband2.getCenter(), arcband2.getMinRadius(), azim, startMinPoint);
        getEllipsoid().geodesicPointSFCT(arcband2.getCenter(), arcband2.getMaxRadius(), azim, startMaxPoint);

        azim = 90.0 - arcband2.getStartAngle() - arcband2.getArcAngle();
        getEllipsoid().geodesicPointSFCT(arcband2.getCenter(), arcband2.getMinRadius(), azim, endMinPoint);
        getEllipsoid().geodesicPointSFCT(arcband2.getCenter(), arcband2.getMaxRadius(), azim, endMaxPoint);

        interact = arcband1.contains2D(startMinPoint) || arcband1.contains2D(startMaxPoint) || arcband1.contains2D(endMinPoint) || arcband1.contains2D(endMaxPoint);

        if (interact) {
          return true;
        }

        // Catches bands that meet only where their edges cross, with no corner of either band
        // inside the other.
        return checkTopology(aS1, aS2, 65);
      case 65:
        // Passing a null list in test-only mode makes lineIntersectionSFCT return true at the
        // first hit. If nothing crosses, its final check returns false.
        return lineIntersectionSFCT(aS1, aS2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    boolean is;
    if(!ShapeCompatibility.boundsInteract(aS1, aS2)){
      return false;
    }
    ILcdArcBand arcband1 = (ILcdArcBand) aS1;
    ILcdArcBand arcband2 = (ILcdArcBand) aS2;

    double azim;
    // Start radial edge of arcband1: the segment from the inner-radius corner to the outer-radius
    // corner at the start azimuth, tested against arcband2.
    azim = 90.0 - arcband1.getStartAngle();
    getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMinRadius(), azim, startMinPoint);
    getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMaxRadius(), azim, startMaxPoint);

    is = ArcBandLineTopologyUtil.intersectSegmentArcBand(startMinPoint, startMaxPoint, false, arcband2, getEllipsoid(),
                                                         getRelativeTolerance(), getAbsoluteTolerance(),
                                                         arcPoints, aPointListSFCT, aIntersectionTestOnly);

    // In test-only mode the first hit ends the search. When collecting, all four edges are tested
    // so every crossing point gets added.
    if (is && aIntersectionTestOnly) {
      return true;
    }

    // End radial edge, at azimuth 90 minus the start angle minus the arc angle. It reuses
    // startMinPoint and startMaxPoint, since the start-edge values are no longer needed.
    azim = 90.0 - arcband1.getStartAngle() - arcband1.getArcAngle();
    getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMinRadius(), azim, startMinPoint);
    getEllipsoid().geodesicPointSFCT(arcband1.getCenter(), arcband1.getMaxRadius(), azim, startMaxPoint);

    is = ArcBandLineTopologyUtil.intersectSegmentArcBand(startMinPoint, startMaxPoint, false, arcband2, getEllipsoid(),
                                                         getRelativeTolerance(), getAbsoluteTolerance(),
                                                         arcPoints, aPointListSFCT, aIntersectionTestOnly);

    // Next come arcband1's curved edges, outer then inner. Each passes its radius in both radius
    // slots, 0.0, and the band's own start and arc angles.
    if (is && aIntersectionTestOnly) {
      return true;
    }

    is = ArcBandWithArcTopology.intersectArcBandWithArc(arcband2, arcband1.getCenter(), arcband1.getMaxRadius(),
                                                        arcband1.getMaxRadius(), 0.0, arcband1.getStartAngle(),
                                                        arcband1.getArcAngle(),
                                                        getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                                        arcPoints, aPointListSFCT, aIntersectionTestOnly);

    if (is && aIntersectionTestOnly) {
      return true;
    }

    is = ArcBandWithArcTopology.intersectArcBandWithArc(arcband2, arcband1.getCenter(), arcband1.getMinRadius(),
                                                        arcband1.getMinRadius(), 0.0, arcband1.getStartAngle(),
                                                        arcband1.getArcAngle(),
                                                        getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                                        arcPoints, aPointListSFCT, aIntersectionTestOnly);

    if (is && aIntersectionTestOnly) {
      return true;
    }

    // When collecting, the result follows the list's total count, so points already in it before
    // this call also make it true.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
