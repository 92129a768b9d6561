/*
 * Tracks a straight cut line for a world reference whose grid projection is conic, keeping one
 * copy in world coordinates and one in view coordinates, and rejects any edge segment that crosses
 * that line. update derives the line from the conic's boundary latitudes and longitudes. It caches
 * the datum and projection, so a repeat call with equal values changes nothing. updateView runs
 * update and then maps both ends of the line into view coordinates, which validViewEdge depends
 * on. While no line is set, both validity checks accept every segment.
 */
package com.luciad.internal.reference.edge;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.projection.ALcdConic;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

public class TLinEdgeConicProjectionSupport implements ILinEdgeProjectionSupport {

  /**
   * The pole (origin longitude, latitude 90) expressed in the world reference; it is one end of
   * the cut line.
   */
  private final TLcdXYZPoint worldPole = new TLcdXYZPoint();
  /**
   * The other end of the cut line: the pole reflected through the midpoint of the two boundary
   * corners vWorld0 and vWorld1.
   */
  private final TLcdXYZPoint worldPoleMirror = new TLcdXYZPoint();
  /**
   * View-space copies of the two ends, refreshed only by updateView.
   */
  private final TLcdXYZPoint viewPole = new TLcdXYZPoint();
  private final TLcdXYZPoint viewPoleMirror = new TLcdXYZPoint();

  /**
   * Minimum world distance between the two boundary corners for a cut line to be kept.
   */
  private static final double EPSILON = 1e-4;
  /**
   * While false, validEdge and validViewEdge return true for any segment.
   */
  private boolean hasEdgeBoundary = false;

  /**
   * Copies of the last conic and datum, compared in updateConicBoundary to skip recomputation.
   */
  private ALcdConic conic;
  private ILcdGeodeticDatum datum;

  @Override
  public void update(ILcdGeoReference aWorldReference) {
    // compute boundary
    if (aWorldReference instanceof ILcdGridReference) {
      ILcdGridReference gridRef = (ILcdGridReference) aWorldReference;
      ILcdProjection proj = gridRef.getProjection();
      // Only a conic projection yields a cut line. Any other projection, or a reference that is
      // not a grid reference, clears the line and drops the cached conic, so a later conic
      // reference is recomputed.
      if (proj instanceof ALcdConic) {
        updateConicBoundary((ALcdConic) proj, gridRef);
      } else {
        hasEdgeBoundary = false;
        conic = null;
      }
    } else {
      hasEdgeBoundary = false;
      conic = null;
    }
  }

  @Override
  public void updateView(ILcdGeoReference aWorldReference, ILcdGXYViewXYWorldTransformation aV2W) {
    update(aWorldReference);
    // When no line exists, the view points keep stale values, and validViewEdge ignores them.
    if (hasEdgeBoundary) {
      aV2W.worldPoint2viewXYPointSFCT(worldPole, viewPole);
      aV2W.worldPoint2viewXYPointSFCT(worldPoleMirror, viewPoleMirror);
    }
  }

  @Override
  public boolean validViewEdge(ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    return
        !hasEdgeBoundary ||
        !segmentsIntersect(
        aStartPoint.getX(), aStartPoint.getY(),
        aEndPoint.getX(), aEndPoint.getY(),
        viewPole.getX(), viewPole.getY(),
        viewPoleMirror.getX(), viewPoleMirror.getY()
    );
  }

  @Override
  public boolean validEdge(ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    return
        !hasEdgeBoundary ||
        !segmentsIntersect(
        aStartPoint.getX(), aStartPoint.getY(),
        aEndPoint.getX(), aEndPoint.getY(),
        worldPole.getX(), worldPole.getY(),
        worldPoleMirror.getX(), worldPoleMirror.getY()
    );
  }

  private void updateConicBoundary(ALcdConic aConic, ILcdGridReference aWorldReference) {
    ILcdGeodeticDatum datum = aWorldReference.getGeodeticDatum();
    // Equal datum and projection leave the earlier result in place, including a false from a
    // failed computation.
    if (datum.equals(this.datum) && aConic.equals(conic)) {
      return;
    }
    // The clones, not the caller's instances, serve as the cache for the next equality check.
    this.datum = (ILcdGeodeticDatum) datum.clone();
    this.conic = (ALcdConic) aConic.clone();

    try {
      // The first boundary latitude along the origin meridian and the first longitude pair along
      // the origin parallel give two corners, v0 and v1, at the same latitude; an empty array
      // throws and lands in the catch.
      double[][] bounds = aConic.boundaryLats(aConic.getOriginLon());
      double lat1 = bounds[0][0];
      bounds = aConic.boundaryLons(aConic.getOriginLat());
      double lon1 = bounds[0][0];
      double lon2 = bounds[0][1];

      TLcdLonLatPoint p0 = new TLcdLonLatPoint(aConic.getOriginLon(), 90);
      TLcdLonLatPoint v0 = new TLcdLonLatPoint(lon1, lat1);
      TLcdLonLatPoint v1 = new TLcdLonLatPoint(lon2, lat1);
      TLcdGeodeticReference geoRef1 = new TLcdGeodeticReference(aWorldReference.getGeodeticDatum());
      TLcdGeoReference2GeoReference geo2geo = new TLcdGeoReference2GeoReference(geoRef1, aWorldReference);
      TLcdXYZPoint vWorld0 = new TLcdXYZPoint();
      TLcdXYZPoint vWorld1 = new TLcdXYZPoint();
      // The pole and both corners are converted from geodetic coordinates on the same datum into
      // the grid reference; a point that cannot be projected throws.
      geo2geo.sourcePoint2destinationSFCT(p0, worldPole);
      geo2geo.sourcePoint2destinationSFCT(v0, vWorld0);
      geo2geo.sourcePoint2destinationSFCT(v1, vWorld1);

      if (TLcdCartesian.distance2D(vWorld0, vWorld1) > EPSILON) {
        // Reflects the pole through the corners' midpoint: pole (0,10) with corners (-5,0) and
        // (5,0) gives mirror (-5+5-0, 0+0-10) = (0,-10).
        worldPoleMirror.move2D(
            vWorld0.getX() + vWorld1.getX() - worldPole.getX(),
            vWorld0.getY() + vWorld1.getY() - worldPole.getY()
        );
        hasEdgeBoundary = true;
      } else {
        hasEdgeBoundary = false;
      }
    } catch (Exception e) {
      // Any failure leaves no cut line, so edges are not filtered.
      hasEdgeBoundary = false;
    }
  }

  // Computes if segment (aX1, aY1)-(aX2, aY2) intersects with segment (aX3, aY3)-(aX4, aY4)
  private static boolean segmentsIntersect(
      double aX1, double aY1, double aX2, double aY2,
      double aX3, double aY3, double aX4, double aY4
  ) {
    // A segment of zero length never counts as intersecting.
    if ((aX1 == aX2 && aY1 == aY2) || (aX3 == aX4 && aY3 == aY4)) {
      return false;
    }

    double BAx = aX2 - aX1;
    double BAy = aY2 - aY1;
    double DCx = aX3 - aX4;
    double DCy = aY3 - aY4;
    double ACx = aX1 - aX3;
    double ACy = aY1 - aY3;

    // d is the cross product of the two directions, and s and t are the intersection parameters
    // scaled by d; both must lie between 0 and d. Example: (0,0)-(2,0) against (1,-1)-(1,1) gives
    // d=4, s=2, t=2, so the segments cross at the middle of each.
    double d = BAy * DCx - BAx * DCy;
    double s = DCy * ACx - DCx * ACy;
    if (d > 0) {
      if (s < 0 || s > d) {
        return false;
      }
    } else if (d < 0) {
      if (s > 0 || s < d) {
        return false;
      }
    }

    double t = BAx * ACy - BAy * ACx;
    if (d > 0) {
      if (t < 0 || t > d) {
        return false;
      }
    } else if (d < 0) {
      if (t > 0 || t < d) {
        return false;
      }
    }

    // Parallel or collinear segments (d=0) pass both checks but still return false; touching at an
    // endpoint (s or t equal to 0 or d) counts as crossing.
    return d != 0;
  }

}
