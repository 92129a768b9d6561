/*
 * Decides which edges would cross the cut of a conic projection, so that they can be dropped when
 * drawing. The update method reads the grid reference and, for a conic projection, rebuilds a cut
 * segment in world coordinates that runs from the pole point to a mirror point. Calling updateView
 * does the same and also maps that segment to view coordinates. The edge checks then reject any
 * segment that crosses the cut. Call validEdge after update and validViewEdge after updateView,
 * because each one reads the points that call fills in.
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

/**
 * ILinEdgeProjectionSupport for conic projections.
 */
public class TLinEdgeConicProjectionSupport implements ILinEdgeProjectionSupport {

  /**
   * End points of the cut segment in world coordinates, filled by updateFromConic.
   */
  private final TLcdXYZPoint worldPole = new TLcdXYZPoint();
  private final TLcdXYZPoint worldMirror = new TLcdXYZPoint();
  /**
   * The same cut end points in view coordinates, which only updateView fills in.
   */
  private final TLcdXYZPoint viewPole = new TLcdXYZPoint();
  private final TLcdXYZPoint viewMirror = new TLcdXYZPoint();

  /**
   * False turns both edge checks into "always valid".
   */
  private boolean clippingActive = false;

  /**
   * Clones of the last conic and datum that were handled, so an unchanged reference skips
   * recomputing the cut.
   */
  private ALcdConic cachedConic;
  private ILcdGeodeticDatum cachedDatum;

  @Override
  public void update(ILcdGeoReference aWorldReference) {
    // A grid reference with a non-conic projection turns clipping off, like any other non-conic
    // reference.
    if (aWorldReference instanceof ILcdGridReference) {
      ILcdGridReference gridReference = (ILcdGridReference) aWorldReference;
      ILcdProjection projection = gridReference.getProjection();

      if (projection instanceof ALcdConic) {
        updateFromConic((ALcdConic) projection, gridReference);
      } else {
        clippingActive = false;
        // Clearing the cached conic makes the next conic reference fail the cache check and
        // recompute the cut.
        cachedConic = null;
      }
    } else {
      clippingActive = false;
      cachedConic = null;
    }
  }

  @Override
  public void updateView(ILcdGeoReference aWorldReference, ILcdGXYViewXYWorldTransformation aV2W) {
    update(aWorldReference);
    if (clippingActive) {
      // The view points are refreshed on every call, even when the world cut comes from the cache,
      // because the view transformation may have changed.
      aV2W.worldPoint2viewXYPointSFCT(worldPole, viewPole);
      aV2W.worldPoint2viewXYPointSFCT(worldMirror, viewMirror);
    }
  }

  @Override
  public boolean validViewEdge(ILcdPoint aVPoint1, ILcdPoint aVPoint2) {
    return !clippingActive || !segmentsIntersect(aVPoint1.getX(), aVPoint1.getY(), aVPoint2.getX(), aVPoint2.getY(),
                                                 viewPole.getX(), viewPole.getY(), viewMirror.getX(), viewMirror.getY()
    );
  }

  @Override
  public boolean validEdge(ILcdPoint aWPoint1, ILcdPoint aWPoint2) {
    return !clippingActive || !segmentsIntersect(aWPoint1.getX(), aWPoint1.getY(), aWPoint2.getX(), aWPoint2.getY(),
                                                 worldPole.getX(), worldPole.getY(), worldMirror.getX(), worldMirror.getY()
    );
  }

  private void updateFromConic(ALcdConic aConic, ILcdGridReference aWorldReference) {
    ILcdGeodeticDatum datum = aWorldReference.getGeodeticDatum();
    // Only equal datum and conic return early, and clippingActive then keeps its earlier value,
    // including false after a failure.
    if (datum.equals(cachedDatum) && aConic.equals(cachedConic)) {
      return;
    }

    cachedDatum = (ILcdGeodeticDatum) datum.clone();
    cachedConic = (ALcdConic) aConic.clone();

    try {

      // The minimum latitude along the origin meridian and the longitude bounds along the origin
      // latitude give the two corners where the map's bottom edge meets the cut.
      double[][] boundaries = aConic.boundaryLats(aConic.getOriginLon());
      double minLat = boundaries[0][0];

      boundaries = aConic.boundaryLons(aConic.getOriginLat());
      double minLon = boundaries[0][0];
      double maxLon = boundaries[0][1];

      TLcdLonLatPoint pole = new TLcdLonLatPoint(aConic.getOriginLon(), 90);
      TLcdLonLatPoint v0 = new TLcdLonLatPoint(minLon, minLat);
      TLcdLonLatPoint v1 = new TLcdLonLatPoint(maxLon, minLat);

      TLcdGeodeticReference sourceRef = new TLcdGeodeticReference(aWorldReference.getGeodeticDatum());
      TLcdGeoReference2GeoReference transfo = new TLcdGeoReference2GeoReference(sourceRef, aWorldReference);

      TLcdXYZPoint worldV0 = new TLcdXYZPoint();
      TLcdXYZPoint worldV1 = new TLcdXYZPoint();
      transfo.sourcePoint2destinationSFCT(pole, worldPole);
      transfo.sourcePoint2destinationSFCT(v0, worldV0);
      transfo.sourcePoint2destinationSFCT(v1, worldV1);

      // Mirror equals v0 + v1 - pole, so the pole–mirror segment runs through the midpoint of v0
      // and v1. For example, pole (0,0), v0 (-5,-10) and v1 (5,-10) give mirror (0,-20). Corners
      // that lie closer than 1e-4 leave no gap, so clipping stays off.
      if (TLcdCartesian.distance2D(worldV0, worldV1) > 1.e-4) {
        worldMirror.move2D(worldV0.getX() + worldV1.getX() - worldPole.getX(),
                           worldV0.getY() + worldV1.getY() - worldPole.getY()
        );

        clippingActive = true;
      } else {
        clippingActive = false;
      }
    } catch (Exception e) {
      clippingActive = false;
    }
  }

  private static boolean segmentsIntersect(double aX1, double aY1,
                                           double aX2, double aY2,
                                           double aX3, double aY3,
                                           double aX4, double aY4) {
    // A segment of zero length never counts as intersecting.
    if (aX1 == aX2 && aY1 == aY2 || aX3 == aX4 && aY3 == aY4) {
      return false;
    }

    double ax = aX2 - aX1;
    double ay = aY2 - aY1;
    double bx = aX3 - aX4;
    double by = aY3 - aY4;
    double cx = aX1 - aX3;
    double cy = aY1 - aY3;

    // Alpha and beta are the parameters of the crossing point along each segment. Comparing
    // numerators with the denominator by sign keeps both within [0,1] without dividing. For
    // example, (0,0)-(2,0) against (1,-1)-(1,1) gives alpha = 2/4 and beta = 2/4, so the segments
    // cross.
    double alphaNumerator = by * cx - bx * cy;
    double commonDenominator = ay * bx - ax * by;
    if (commonDenominator > 0) {
      if (alphaNumerator < 0 || alphaNumerator > commonDenominator) {
        return false;
      }
    } else if (commonDenominator < 0) {
      if (alphaNumerator > 0 || alphaNumerator < commonDenominator) {
        return false;
      }
    }

    double betaNumerator = ax * cy - ay * cx;
    if (commonDenominator > 0) {
      if (betaNumerator < 0 || betaNumerator > commonDenominator) {
        return false;
      }
    } else if (commonDenominator < 0) {
      if (betaNumerator > 0 || betaNumerator < commonDenominator) {
        return false;
      }
    }

    // Parallel or collinear segments have a zero denominator and never count as intersecting.
    return commonDenominator != 0;
  }
}
