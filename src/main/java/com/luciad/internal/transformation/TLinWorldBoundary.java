package com.luciad.internal.transformation;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.util.shape.TLinXYBoundsUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ALcdObliqueCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdCassiniSoldner;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class that provides information about the world boundary in geodetic coordinates
 * and the gridded representation. The world boundary is a polygon that indicates the
 * geographical limits of a projection.
 */
public class TLinWorldBoundary {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinWorldBoundary.class.getName());

  // The boundary point lie on a grid. The model (or geodetic) coordinates will have a reference
  // of TLcdGeodeticReference. The world (or grid) coordinates will have a reference of TLcdGridReference.
  private final KdTree spatialIndex;
  private final ArrayList<WorldBoundaryPoint> boundaryPoints;
  private final ILcdModelReference modelReference;

  private TLinWorldBoundary(ArrayList<WorldBoundaryPoint> aBoundary, ILcdModelReference aGeodeticReference) {
    boundaryPoints = aBoundary;
    modelReference = aGeodeticReference;
    // KdTree sorts the lists it is given in place, so it gets its own copy. Sorting boundaryPoints
    // directly would scramble the order that getBoundary returns and that the indices describe.
    spatialIndex = new KdTree(new ArrayList<WorldBoundaryPoint>(boundaryPoints), 10);
  }

  /**
   * Builds a TLinWorldBoundary for the given geodetic reference.
   * @param aWorldReference a grid reference
   * @return a TLinWorldBoundary if the geodetic reference is a grid reference and a world boundary
   * could be determined. Returns null if the geodetic reference is not a grid reference or
   * if a world boundary has no sensible definition / could not be determined.
   */
  public static TLinWorldBoundary buildBoundary(ILcdGeoReference aWorldReference) {
    // A fresh builder per call, because the builder keeps per-build state in fields: the
    // transformation, the center point, the scratch point and the boundary list.
    return new BoundaryBuilder().build(aWorldReference);
  }

  /**
   * Returns the list of boundary points for this world boundary.
   * @return the boundary points
   */
  public List<WorldBoundaryPoint> getBoundary() {
    // The returned list is the one held here. The spatial index keeps its own copy, so changes to
    // this list are not seen by getClosestBoundaryPoint.
    return boundaryPoints;
  }

  /**
   * The closest point on this boundary. The given point can have a model or a world reference.
   * @param aPoint a point.
   * @return the boundary point closest to the given point.
   */
  public WorldBoundaryPoint getClosestBoundaryPoint(ILcdPoint aPoint) {
    // Distance is the squared 2D distance to each point's world coordinates. Returns null when the
    // boundary has no points.
    return spatialIndex.nearestBoundaryPoint(aPoint);
  }

  /**
   * The geodetic reference of the boundary point.
   * @return the geodetic reference of the model points.
   */
  public ILcdGeoReference getGeoReference() {
    // modelReference is the model reference of the geodetic-to-grid transformation that built the
    // boundary.
    return (ILcdGeoReference) modelReference;
  }

  /**
   * Represents a point on the TLinWorldBoundary.
   */
  public static class WorldBoundaryPoint {

    /**
     * Every builder assigns indices 0, 1, 2, ... in list order and counts only the points that
     * were kept, so an index equals the position in getBoundary.
     */
    private final int fIndex;
    private final ILcdPoint worldPoint;
    private final ILcdPoint lonLatPoint;

    private WorldBoundaryPoint(int aIndex, ILcdPoint aWorldPoint, ILcdPoint aLonLatPoint) {
      fIndex = aIndex;
      worldPoint = aWorldPoint;
      lonLatPoint = aLonLatPoint;
    }

    /**
     * The world coordinates of this point.
     * @return the world coordinates of this point.
     */
    public ILcdPoint getWorldPoint() {
      return worldPoint;
    }

    /**
     * The geodetic coordinates of this point.
     * @return the geodetic coordinates of this point.
     */
    public ILcdPoint getLonLatPoint() {
      return lonLatPoint;
    }

    /**
     * The index of this point on the boundary.
     * @return the index of this point on the boundary.
     */
    public int getIndex() {
      return fIndex;
    }
  }

  private static class BoundaryBuilder {

    // every interval of the polygon contains this number of points
    private int segmentSamples = 200;
    private ArrayList<WorldBoundaryPoint> boundaryPoints;

    // convenience object to serve as "out" parameter for worldPoint2modelSFCT
    private ILcd3DEditablePoint scratchModelPoint = new TLcdLonLatHeightPoint();

    // transformation from L(on)L(at) points to world (grid) coordinates
    private TLcdGeodetic2Grid geodeticToGrid;

    // center of the grid bounds. used to push boundary points into the grid
    private ILcd2DEditablePoint centerPoint;


    private TLinWorldBoundary build(ILcdGeoReference worldRef) {
      long time0 = System.currentTimeMillis();
      // This implementation works only for TLcdGridReference and their derivatives.
      if (!(worldRef instanceof TLcdGridReference)) {
        return null;
      }

      TLcdGridReference gridRef = (TLcdGridReference) worldRef;
      ILcdProjection projection = gridRef.getProjection();

      // The model side uses the grid's own datum, so the lon/lat and grid coordinates of each
      // boundary point refer to the same datum.
      geodeticToGrid = new TLcdGeodetic2Grid(new TLcdGeodeticReference(gridRef.getGeodeticDatum()), gridRef);

      // special case: polyconic -> the meridians at 180 degrees from the origin constitute the world boundary
      if (projection instanceof TLcdPolyconic) {
        boundaryPoints = polyconicBoundary(projection.getOrigin().getX());
      }
        // special case: cassini -> samples along the world bounds constitute the world boundary
        // TLcdCassiniSoldner (a cassini projection) is handled by the generic code path
      else if (projection instanceof TLcdCassini && !(projection instanceof TLcdCassiniSoldner)) {
        boundaryPoints = cassiniBoundary(projection.getOrigin().getX());
      }
        // special case: axis-oblique cylindrical projections
        // TLcdObliqueMercator (an oblique cylindrical projection) is handled by the generic
        // code path
      else if (projection instanceof ALcdObliqueCylindrical && !(projection instanceof TLcdObliqueMercator)) {
        // A non-zero azimuth leaves boundaryPoints null, so build returns null.
        if (((ALcdObliqueCylindrical) projection).getAzimuth() != 0.0) {
          // oblique cylindrical projections with a non-zero azimuth get no boundary
          boundaryPoints = null;
        } else {
          boundaryPoints = obliqueCylindricalBoundary(projection.getOrigin().getX());
        }
      }
        // special case: albers equal area conic projection
      else if (projection instanceof TLcdAlbersEqualAreaConic) {
        boundaryPoints = albersBoundary(((TLcdAlbersEqualAreaConic) projection).getOriginLon());
      }
        // special case: lambert conformal projection
      else if (projection instanceof TLcdLambertConformal) {
        boundaryPoints = lambertBoundary((TLcdLambertConformal) projection);
      }
        // generic situation: sample along the grid bounds -- but move points onto the boundary
        // if they are outside. "Onto the boundary" means "towards the center of the grid"
      else {
        ILcdBounds bounds = gridRef.get2DEditableBounds();
        bounds = expandBounds(bounds, projection.getOrigin().getX(), projection.getOrigin().getY());
        // center of the expanded bounds, used to push sample points inwards
        centerPoint = bounds.getLocation().cloneAs2DEditablePoint();
        // Center of the expanded bounds. Example: location (-10, -5), width 20, height 10 gives
        // (0, 0).
        centerPoint.translate2D(bounds.getWidth() / 2, bounds.getHeight() / 2);

        // cylindrical-like projections and the geodetic projection are not shrunk
        boolean shrinkToBoundary = true;
        if (projection instanceof TLcdEquidistantCylindrical ||
            projection instanceof TLcdEllipsoidalEquidistantCylindrical ||
            projection instanceof TLcdMercator ||
            projection instanceof TLcdMillerCylindrical ||
            projection instanceof TLcdGeodetic) {
          shrinkToBoundary = false;
        }

        // With shrinking, each of the 800 samples is bisected toward the center until it maps back
        // to lon/lat. Without it the samples stay on the rectangle, and unmappable ones are
        // dropped below.
        ArrayList<ILcd2DEditablePoint> worldPoints = sampleBoundsEdges(bounds, shrinkToBoundary);

        boundaryPoints = new ArrayList<WorldBoundaryPoint>(worldPoints.size());
        int index = 0;
        for (ILcdPoint worldPoint : worldPoints) {
          // A new point per sample because it is stored in the boundary.
          TLcdLonLatHeightPoint geodeticPoint = new TLcdLonLatHeightPoint();
          try {
            geodeticToGrid.worldPoint2modelSFCT(worldPoint, geodeticPoint);
            // index grows only on success, so indices stay consecutive when samples are dropped;
            // the trace message reports this count.
            boundaryPoints.add(new WorldBoundaryPoint(index++, worldPoint, geodeticPoint));
          }
          catch (TLcdOutOfBoundsException e) {
            // points that cannot be mapped are skipped
          }
        }

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Mapped " + worldPoints.size() + " world boundary points to " + index + " model points.");
        }
      }

      // An empty list still yields a boundary object; only a null list gives null.
      TLinWorldBoundary result = boundaryPoints == null ? null : new TLinWorldBoundary(boundaryPoints, geodeticToGrid.getModelReference());
      long time1 = System.currentTimeMillis();
      sLogger.debug("Constructing the world boundary took: " + (time1 - time0) + " ms");
      return result;
    }


    private ArrayList<WorldBoundaryPoint> polyconicBoundary(double aOriginLon) {
      ArrayList<WorldBoundaryPoint> boundary = new ArrayList<WorldBoundaryPoint>();
      TLcdXYPoint mp = new TLcdXYPoint();
      TLcdXYZPoint wp = new TLcdXYZPoint();
      int index = 0;
      // 91 samples per meridian, 2 degrees apart. The west meridian runs north to south, then the
      // east one south to north, so the list forms a ring of up to 182 points.
      for (double lat = 90.0; lat >= -90.0; lat -= 2) {
        mp.move2D(aOriginLon - 180, lat);
        try {
          geodeticToGrid.modelPoint2worldSFCT(mp, wp);
          // mp and wp are reused for every sample, so the stored points must be clones.
          boundary.add(new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint()));
        }
        catch (TLcdOutOfBoundsException consider) {
          // points that cannot be mapped are skipped
        }
      }
      for (double lat = -90; lat <= 90; lat += 2) {
        mp.move2D(aOriginLon + 180, lat);
        try {
          geodeticToGrid.modelPoint2worldSFCT(mp, wp);
          boundary.add(new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint()));
        }
        catch (TLcdOutOfBoundsException consider) {
          // points that cannot be mapped are skipped
        }
      }
      return boundary;
    }

    private ArrayList<WorldBoundaryPoint> lambertBoundary(TLcdLambertConformal aProjection) {
      // A side is considered limited when the boundary latitude of the origin longitude
      // is within 0.1 degrees of the corresponding latitude limit.
      ArrayList<WorldBoundaryPoint> boundary = new ArrayList<WorldBoundaryPoint>();
      double originLon = aProjection.getOriginLon();
      double[][] boundaryLats = aProjection.boundaryLats(originLon);

      // northCentric means the boundary at the origin longitude reaches the south limit, so that
      // parallel closes the ring. southCentric does the same for the north limit.
      boolean northCentric = Math.abs(boundaryLats[0][0] - aProjection.getSouthLatitudeLimit()) < 0.1;
      boolean southCentric = Math.abs(boundaryLats[0][1] - aProjection.getNorthLatitudeLimit()) < 0.1;
      // the latitude limits that we use; without a limit, +/-90 degrees is used.
      double latitudeLimitSouth = (northCentric) ? aProjection.getSouthLatitudeLimit() : -90;
      double latitudeLimitNorth = (southCentric) ? aProjection.getNorthLatitudeLimit() : 90;
      // tiny number
      double epsilon = 1e-12;
      // the longitude of the boundary line
      double splitLon = TLcdLonLatCoord.normalizeLon(originLon + 180);
      // the boundary line at epsilon to the right and left
      double splitLonRight = TLcdLonLatCoord.normalizeLon(splitLon - epsilon);
      double splitLonLeft = TLcdLonLatCoord.normalizeLon(splitLon + epsilon);

      // reuse model and world point in the following code to avoid unnecessary allocations
      TLcdXYPoint mp = new TLcdXYPoint(); // remember these are in degrees, not radians...
      TLcdXYZPoint wp = new TLcdXYZPoint();
      // index of the next point of the boundary
      int[] index = new int[]{0};

      // Cap order: left meridian north to south, south parallel, right meridian south to north.
      if (northCentric) {
        // The boundary polygon resembles a small cap
        leftMeridianSegment(latitudeLimitSouth, latitudeLimitNorth, splitLonLeft, mp, wp, index, boundary);
        // close the cap by means of the southern parallel
        parallelArc(latitudeLimitSouth, splitLon, mp, wp, index, boundary);
        rightMeridianSegment(latitudeLimitSouth, latitudeLimitNorth, splitLonRight, mp, wp, index, boundary);
      } else {
        // Here the ring runs left meridian south to north, then the north parallel, then the right
        // meridian north to south. An unmappable sample in any of these helpers raises
        // IllegalArgumentException out of buildBoundary instead of being skipped.
        ArrayList<WorldBoundaryPoint> tempList = new ArrayList<WorldBoundaryPoint>();
        // the meridian segments next to the split longitude are added in reversed order,
        // connected by the northern parallel.
        leftMeridianSegment(latitudeLimitSouth, latitudeLimitNorth, splitLonLeft, mp, wp, index, tempList);
        appendReversed(boundary, tempList);

        parallelArc(latitudeLimitNorth, splitLon, mp, wp, index, boundary);
        tempList.clear();
        rightMeridianSegment(latitudeLimitSouth, latitudeLimitNorth, splitLonRight, mp, wp, index, tempList);
        appendReversed(boundary, tempList);
      }
      return boundary;
    }

    private void appendReversed(ArrayList<WorldBoundaryPoint> aBoundary, ArrayList<WorldBoundaryPoint> aTempList) {
      for (int i = 0; i < aTempList.size(); ++i) {
        WorldBoundaryPoint boundaryPoint = aTempList.get(aTempList.size() - i - 1);
        // Indices are reassigned from aBoundary.size() because the temporary indices were handed
        // out in reversed order. This keeps each index equal to its list position.
        aBoundary.add(new WorldBoundaryPoint(aBoundary.size(), boundaryPoint.getWorldPoint(), boundaryPoint.getLonLatPoint()));
      }
    }

    private void parallelArc(double aLatitude, double aSplitLon, TLcdXYPoint aMp, TLcdXYZPoint aWp, int[] aIndex, ArrayList<WorldBoundaryPoint> aBoundary) {
      // Offsets 1 to 359 skip the split meridian itself, which the meridian segments cover; this
      // gives 359 points one degree apart.
      for (int lonOffset = 1; lonOffset <= 359; ++lonOffset) {
        double lon = TLcdLonLatCoord.normalizeLon(aSplitLon + lonOffset);
        aMp.move2D(lon, aLatitude);
        try {
          geodeticToGrid.modelPoint2worldSFCT(aMp, aWp);
          aBoundary.add(new WorldBoundaryPoint(aIndex[0]++, aWp.cloneAs2DEditablePoint(), aMp.cloneAs2DEditablePoint()));
        } catch (TLcdOutOfBoundsException e) {
          throw new IllegalArgumentException(e);
        }
      }
    }

    private void rightMeridianSegment(double aLatitudeLimitSouth, double aLatitudeLimitNorth, double aSplitLonRight, TLcdXYPoint aMp, TLcdXYZPoint aWp, int[] aIndex, ArrayList<WorldBoundaryPoint> aBoundary) {
      // One-degree steps from the south limit; a non-integer range ends below the north limit.
      // Limits -90 and 90 give 181 points.
      for (double lat = aLatitudeLimitSouth; lat <= aLatitudeLimitNorth; ++lat) {
        aMp.move2D(aSplitLonRight, lat);
        try {
          geodeticToGrid.modelPoint2worldSFCT(aMp, aWp);
          aBoundary.add(new WorldBoundaryPoint(aIndex[0]++, aWp.cloneAs2DEditablePoint(), aMp.cloneAs2DEditablePoint()));
        } catch (TLcdOutOfBoundsException e) {
          throw new IllegalArgumentException(e);
        }
      }
    }

    private void leftMeridianSegment(double aLatitudeLimitSouth, double aLatitudeLimitNorth, double aSplitLonLeft, TLcdXYPoint aMp, TLcdXYZPoint aWp, int[] aIndex, ArrayList<WorldBoundaryPoint> aResult) {
      for (double lat = aLatitudeLimitNorth; lat >= aLatitudeLimitSouth; --lat) {
        aMp.move2D(aSplitLonLeft, lat);
        try {
          geodeticToGrid.modelPoint2worldSFCT(aMp, aWp);
          aResult.add(new WorldBoundaryPoint(aIndex[0]++, aWp.cloneAs2DEditablePoint(), aMp.cloneAs2DEditablePoint()));
        } catch (TLcdOutOfBoundsException e) {
          throw new IllegalArgumentException(e);
        }
      }
    }

    private ArrayList<WorldBoundaryPoint> albersBoundary(double aOriginLon) {
      // the boundary is walked as a rectangle in lon/lat, slightly inside the +/-180 degree meridians
      final double EPSILON = 0.0000025;
      ArrayList<WorldBoundaryPoint> boundary = new ArrayList<WorldBoundaryPoint>();
      TLcdXYPoint mp = new TLcdXYPoint();
      TLcdXYZPoint wp = new TLcdXYZPoint();
      int index = 0;
      // Ring order: west side north to south, south side west to east, east side south to north,
      // north side east to west. Latitudes of plus or minus 89 keep the sides off the poles. Up to
      // 90 + 181 + 90 + 181 = 542 points.
      for (double lat = 89; lat >= -89; lat -= 2) {
        mp.move2D(aOriginLon - 180 + EPSILON, lat);
        try {
          geodeticToGrid.modelPoint2worldSFCT(mp, wp);
          boundary.add(new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint()));
        }
        catch (TLcdOutOfBoundsException consider) {
          // points that cannot be mapped are skipped
        }
      }
      // south side
      for (int lon = -180; lon <= 180; lon += 2) {
        // Only the end longitudes are nudged inward, by the same EPSILON as the side meridians, so
        // the corners meet.
        double epsilon = (lon == -180) ? EPSILON : (lon == 180) ? -EPSILON : 0;
        mp.move2D(aOriginLon + lon + epsilon, -89);
        try {
          geodeticToGrid.modelPoint2worldSFCT(mp, wp);
          boundary.add(new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint()));
        }
        catch (TLcdOutOfBoundsException consider) {
          // points that cannot be mapped are skipped
        }
      }
      // east side backwards
      for (double lat = -89; lat <= 89; lat += 2) {
        mp.move2D(aOriginLon + 180 - EPSILON, lat);
        try {
          geodeticToGrid.modelPoint2worldSFCT(mp, wp);
          boundary.add(new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint()));
        }
        catch (TLcdOutOfBoundsException consider) {
          // points that cannot be mapped are skipped
        }
      }
      // north side backwards
      for (int lon = 180; lon >= -180; lon -= 2) {
        double epsilon = (lon == -180) ? EPSILON : (lon == 180) ? -EPSILON : 0;
        mp.move2D(aOriginLon + lon + epsilon, 89);
        try {
          geodeticToGrid.modelPoint2worldSFCT(mp, wp);
          boundary.add(new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint()));
        }
        catch (TLcdOutOfBoundsException consider) {
          // points that cannot be mapped are skipped
        }
      }
      return boundary;
    }


    /**
     * Helper function to find the boundary point for a given longitude by bisecting between two latitudes.
     *
     * @param lon longitude of the point to be found
     * @param lat0 latitude of the first bound
     * @param lat1 latitude of the second bound
     * @param mp0 temp point holding the model point of the first bound; holds the result afterwards
     * @param mp1 temp point holding the model point of the second bound
     * @param mid temp point to find the middle point
     * @param wp0 temp point holding the world point of the first bound; holds the result afterwards
     * @param wp1 temp point holding the world point of the second bound
     * @param wp_mid temp point to find the world coordinates of the middle point
     * @return whether a value has been found
     */
    private boolean findBoundaryPoint(double lon, double lat0, double lat1, TLcdXYPoint mp0, TLcdXYPoint mp1, TLcdXYPoint mid, TLcdXYPoint wp0, TLcdXYPoint wp1, TLcdXYPoint wp_mid) {
      mp0.move2D(lon, lat0);
      mp1.move2D(lon, lat1);

      boolean mp0_valid = false;
      try {
        geodeticToGrid.modelPoint2worldSFCT(mp0, wp0);
        mp0_valid = true;
      } catch (TLcdOutOfBoundsException tolerated) {
        // not valid
      }

      try {
        geodeticToGrid.modelPoint2worldSFCT(mp1, wp1);
        // we return this point if the first point is off world or the world points are close together
        if (!mp0_valid || !(TLcdCartesian.distance2D(wp0, wp1) > 1e7)) {
          mp0.move2D(mp1);
          wp0.move2D(wp1);
          return true;
        }
      } catch (TLcdOutOfBoundsException tolerated) {
        // not valid, fall through to the bisection
      }

      // Ten halvings narrow the latitude interval. From 1 to 0.00001 it ends about 0.001 degrees
      // wide (0.99999 / 1024).
      for (int i = 0; i < 10; i ++) {
        // We determine the middle point
        mid.move2D(lon, 0.5 * (mp0.getY() + mp1.getY()));
        try {
          // Test if it has a valid corresponding world point
          geodeticToGrid.modelPoint2worldSFCT(mid, wp_mid);
          // If the middle point is far from the valid lower bound, it becomes the new upper bound.
          // Otherwise, it becomes the new lower bound.
          if (mp0_valid && TLcdCartesian.distance2D(wp0, wp_mid) > 1e7) {
            // mp0 keeps the last latitude that mapped and stayed continuous; mp1 keeps the nearest
            // one that failed or jumped.
            mp1.move2D(mid);
            wp1.move2D(wp_mid);
          } else {
            // good point
            mp0.move2D(mid);
            wp0.move2D(wp_mid);
            mp0_valid = true;
          }
        } catch (TLcdOutOfBoundsException tolerated) {
          // if a point is really out of bounds, we use it as an upper limit
          mp1.move2D(mid);
          wp1.move2D(wp_mid);
        }
      }

      // False only when no tried latitude mapped; mp0 and wp0 then hold no result.
      return mp0_valid;
    }


    private ArrayList<WorldBoundaryPoint> obliqueCylindricalBoundary(double aOriginLon) {
      // Sweeps over the longitudes and, for each of them, bisects along the latitude
      // to find the last point that still maps to a valid world point.

      ArrayList<WorldBoundaryPoint> boundary = new ArrayList<WorldBoundaryPoint>();
      int index = 0;

      // Convenience objects to hold intermediate results
      TLcdXYPoint best_mp = new TLcdXYPoint();
      TLcdXYPoint best_wp = new TLcdXYPoint();
      TLcdXYPoint mp1 = new TLcdXYPoint();
      TLcdXYPoint wp1 = new TLcdXYPoint();
      TLcdXYPoint mid = new TLcdXYPoint();
      TLcdXYPoint mid_wp = new TLcdXYPoint();


      // To be safe, we never go exactly 90 or 180 degrees away from the center

      double start = -89.00001; // 90 - tolerance
      double end = -179.99999; // 180 - tolerance

      // bottom half
      for (double lon = start; lon >= end; lon -= interpolateStep(start, end, 0.01, 2, lon)) {
        boolean found = findBoundaryPoint(aOriginLon + lon, 1, 0.00001, best_mp, mp1, mid, best_wp, wp1, mid_wp);
        if (found) {
          // best_mp and best_wp are overwritten by the next call, so the stored points are clones.
          boundary.add(new WorldBoundaryPoint(index++, best_wp.cloneAs2DEditablePoint(), best_mp.cloneAs2DEditablePoint()));
        }
      }

      start = 179.99999; // 180 - tolerance
      end = 89.00001; // 90 - tolerance
      // left half
      for (double lon = start; lon >= end; lon -= interpolateStep(start, end, 2, 0.01, lon)) {
        boolean found = findBoundaryPoint(aOriginLon + lon, 1, 0.00001, best_mp, mp1, mid, best_wp, wp1, mid_wp);
        if (found) {
          boundary.add(new WorldBoundaryPoint(index++, best_wp.cloneAs2DEditablePoint(), best_mp.cloneAs2DEditablePoint()));
        }
      }

      start = 89.00001;
      end = 179.99999;
      // top half
      for (double lon = start; lon <= end; lon += interpolateStep(start, end, 0.01, 2, lon)) {
        boolean found = findBoundaryPoint(aOriginLon + lon, -1, -0.00001, best_mp, mp1, mid, best_wp, wp1, mid_wp);
        if (found) {
          boundary.add(new WorldBoundaryPoint(index++, best_wp.cloneAs2DEditablePoint(), best_mp.cloneAs2DEditablePoint()));
        }
      }

      start = -179.99999;
      end = -89.00001;
      // right half
      for (double lon = -179.99999; lon <= -89.00001; lon += interpolateStep(start, end, 2, 0.01, lon)) {
        boolean found = findBoundaryPoint(aOriginLon + lon, -1, -0.00001, best_mp, mp1, mid, best_wp, wp1, mid_wp);
        if (found) {
          boundary.add(new WorldBoundaryPoint(index++, best_wp.cloneAs2DEditablePoint(), best_mp.cloneAs2DEditablePoint()));
        }
      }

      return boundary;
    }

    private static double interpolateStep(double aStart, double aEnd, double aStepStart, double aStepEnd, double aValue) {
      // Linear blend from aStepStart at aStart to aStepEnd at aEnd. Example: start -89.00001, end
      // -179.99999, steps 0.01 and 2; at lon -134.5, t is about 0.5 and the step is about 1.005.
      // Inside the range the step never drops below the smaller step, so the loops always advance.
      double t = (aValue - aStart) / (aEnd - aStart);
      return aStepEnd * t + (1 - t) * aStepStart;
    }

    private ArrayList<WorldBoundaryPoint> cassiniBoundary(double aOriginLon) {

      TLcdXYBounds worldBounds = new TLcdXYBounds();
      TLcdXYPoint[] mp = new TLcdXYPoint[4];
      // get world bounds by evaluating points on the equator at 90 and 180 degrees
      // on both sides of the origin longitude, slightly moved inwards
      mp[0] = new TLcdXYPoint(aOriginLon - 90 + 1e-5, 0);
      mp[1] = new TLcdXYPoint(aOriginLon + 90 - 1e-5, 0);
      mp[2] = new TLcdXYPoint(aOriginLon + 180 - 1e-5, 0);
      mp[3] = new TLcdXYPoint(aOriginLon - 180 + 1e-5, -1e-30);
      for (int i=0; i<4; i++) {
        try {
          TLcdXYZPoint wp = new TLcdXYZPoint();
          geodeticToGrid.modelPoint2worldSFCT(mp[i], wp);
          // The first mapped equator point sets the bounds location; later points widen the
          // bounds.
          if (i == 0) {
            worldBounds.move2D(wp);
          }
          else {
            worldBounds.setToIncludePoint2D(wp);
          }
        }
        catch (TLcdOutOfBoundsException consider) {
          // points that cannot be mapped are skipped
        }
      }

      // No shrinking here; samples that do not map back to lon/lat are dropped.
      ArrayList<ILcd2DEditablePoint> worldPoints = sampleBoundsEdges(worldBounds, false);
      ArrayList<WorldBoundaryPoint> result = new ArrayList<WorldBoundaryPoint>(worldPoints.size());
      int index = 0;
      for (ILcd2DEditablePoint worldPoint : worldPoints) {
        TLcdXYZPoint lonLatPoint = new TLcdXYZPoint();
        try {
          geodeticToGrid.worldPoint2modelSFCT(worldPoint, lonLatPoint);
          result.add(new WorldBoundaryPoint(index++, worldPoint, lonLatPoint));
        }
        catch (TLcdOutOfBoundsException consider) {
          // points that cannot be mapped are skipped
        }
      }
      return result;
    }


    private ILcdBounds expandBounds(ILcdBounds aWorldBounds, double aOriginLon, double aOriginLat) {
      ILcd2DEditableBounds result = aWorldBounds.cloneAs2DEditableBounds();
      // model points... create them once to reduce garbage
      TLcdXYPoint mp = new TLcdXYPoint();
      // the corresponding world point, also created to reduce the garbage
      TLcdXYZPoint wp = new TLcdXYZPoint();

      // 73 x 37 = 2701 samples on a 5-degree grid in absolute lon/lat; points that do not map
      // leave the bounds unchanged.
      for (double lon = -180; lon <= 180; lon += 5) {
        for (double lat = -90; lat <= 90; lat += 5) {
          mp.move2D(lon, lat);
          includeInBounds(mp, wp, result);
        }
      }

      // also include points just inside the extremes around the origin
      includeInBounds(new TLcdLonLatPoint(aOriginLon - 179.999999, aOriginLat), wp, result);
      includeInBounds(new TLcdLonLatPoint(aOriginLon - 179.999999, aOriginLat - 89.999999), wp, result);
      includeInBounds(new TLcdLonLatPoint(aOriginLon - 179.999999, aOriginLat + 89.999999), wp, result);
      includeInBounds(new TLcdLonLatPoint(aOriginLon + 179.999999, aOriginLat), wp, result);
      includeInBounds(new TLcdLonLatPoint(aOriginLon + 179.999999, aOriginLat - 89.999999), wp, result);
      includeInBounds(new TLcdLonLatPoint(aOriginLon + 179.999999, aOriginLat + 89.999999), wp, result);


      // The margin is added only when sampling grew the bounds and the original bounds have a
      // width. Example: width 100 at x 0 becomes width 110 at x -5. The translation and the resize
      // both use the grown size, so the margin is symmetric.
      if (!TLinXYBoundsUtil.equalBoundsWithTolerance(result, aWorldBounds) && aWorldBounds.getWidth() != 0) {
        // expand the bounds by 5% on each side
        double width = result.getWidth();
        double height = result.getHeight();
        result.translate2D(-width * 0.05, -height * 0.05);
        result.setWidth(1.1 * width);
        result.setHeight(1.1 * height);
      }
      return result;
    }

    private void includeInBounds(ILcdPoint modelPoint, TLcdXYZPoint worldPoint, ILcd2DEditableBounds result) {
      try {
        geodeticToGrid.modelPoint2worldSFCT(modelPoint, worldPoint);
        result.setToIncludePoint2D(worldPoint);
      }
      catch (TLcdOutOfBoundsException tolerated) {
        // points that cannot be mapped are skipped
      }
    }

    private ArrayList<ILcd2DEditablePoint> sampleBoundsEdges(ILcdBounds aBounds, boolean aShrink) {
      // all the corners, in correct order (relative to each other) for
      // adding the corners of the edge in the loop.
      int[] xOffsets = new int[]{0, 1, 1, 0};
      int[] yOffsets = new int[]{0, 0, 1, 1};
      ILcd2DEditablePoint[] corners = new ILcd2DEditablePoint[4];
      for (int index = 0; index < 4; ++index) {
        corners[index] = aBounds.getLocation().cloneAs2DEditablePoint();
        corners[index].translate2D(xOffsets[index] * aBounds.getWidth(), yOffsets[index] * aBounds.getHeight());
      }
      ArrayList<ILcd2DEditablePoint> result = new ArrayList<ILcd2DEditablePoint>();
      for (int index = 0; index < 4; ++index) {
        // Each edge contributes its start corner but not its end corner, so corners are not
        // duplicated: 4 x 200 = 800 samples.
        addEdgeSamples(corners[index], corners[(index + 1) % 4], result, aShrink);
      }
      return result;
    }


    // push the boundary point to the first point that is still inside (test does not have to be detailed...)
    private void pushTowardCenter(ILcd2DEditablePoint aBoundaryPointSFCT) {
      // This local clone shadows the field and is moved by the bisection, so the shared center
      // stays unchanged for the next sample.
      ILcd2DEditablePoint centerPoint = this.centerPoint.cloneAs2DEditablePoint();
      boolean[] inside = {inside(aBoundaryPointSFCT), inside(centerPoint)};
      ILcd2DEditablePoint[] points = {aBoundaryPointSFCT, centerPoint};
      // Each step halves the gap between the outside point and the inside point. After 20 steps it
      // is 2^-20 of the start, so a gap of 1,000,000 units shrinks to under 1 unit.
      for (int i = 0; i < 20; ++i) {
        boolean converged = bisectStep(points, inside);
        if (converged) {
          return;
        }
      }

      // Reached only when the sample started outside. It then takes the inside end of the last
      // interval, which is the moved clone, not the original center.
      if (!inside[0]) {
        // don't have a boundary point that is inside...
        aBoundaryPointSFCT.move2D(centerPoint);
      }
    }

    private boolean bisectStep(ILcd2DEditablePoint[] aPoints, boolean[] aInside) {
      // Converged only when the first point already maps at the start; the bisection never marks
      // it inside later, so otherwise all 20 steps run.
      if (aInside[0]) return true;
      ILcd2DEditablePoint midPoint = aPoints[1].cloneAs2DEditablePoint();
      double dx = 0.5 * (aPoints[0].getX() - aPoints[1].getX());
      double dy = 0.5 * (aPoints[0].getY() - aPoints[1].getY());
      midPoint.translate2D(dx, dy);
      // test if it is inside the model bounds.
      boolean inside = inside(midPoint);
      if (inside) {
        aPoints[1].move2D(midPoint);
        aInside[1] = true;
      }
      else {
        aPoints[0].move2D(midPoint);
        aInside[0] = false;
      }
      return false;
    }

    private boolean inside(ILcdPoint aWorldPoint) {
      try {
        // scratchModelPoint is only a sink; only whether the inverse transformation succeeds
        // matters.
        geodeticToGrid.worldPoint2modelSFCT(aWorldPoint, scratchModelPoint);
        return true;
      }
      catch (TLcdOutOfBoundsException inconclusive) {
        return false;
      }
    }

    private void addEdgeSamples(ILcdPoint aP0, ILcdPoint aP1, ArrayList<ILcd2DEditablePoint> aResultSFCT, boolean aShrink) {
      double dx = aP1.getX() - aP0.getX();
      double dy = aP1.getY() - aP0.getY();
      // Example: an edge 2,000,000 units long gives a sample every 10,000 units.
      dx /= segmentSamples;
      dy /= segmentSamples;
      for (int i = 0; i < segmentSamples; ++i) {
        ILcd2DEditablePoint p = aP0.cloneAs2DEditablePoint();
        p.translate2D(i * dx, i * dy);
        if (aShrink) {
          pushTowardCenter(p);
        }
        aResultSFCT.add(p);
      }
    }
  }

  private static class KdTree {
    private static final XAxisComparator xComparator = new XAxisComparator();
    private static final YAxisComparator yComparator = new YAxisComparator();

    // the point along the split axis that determines the split.
    private final ILcdPoint splitPoint;
    // a flag indicating the axis (x or y) along which the split is oriented.
    // to keep things simple, we alternate between these two on the way down.
    private final int axis;

    // binary tree structure
    private final KdTree leftChild;
    private final KdTree rightChild;

    // the points held by the leaf nodes.
    private final ArrayList<WorldBoundaryPoint> leafPoints;

    private KdTree(ArrayList<WorldBoundaryPoint> aPoints, int aMaxNbPoints) {
      this(aPoints, 0, aMaxNbPoints);
    }

    @Override
    public String toString() {
      return "KdTree @ " + splitPoint;
    }

    private KdTree(ArrayList<WorldBoundaryPoint> aPoints, int aDepth, int aMaxNbPoints) {
      // to keep things simple, we alternate the split axis on the way down...
      axis = aDepth % 2;
      // Lists with fewer than aMaxNbPoints points become leaves, including an empty list. With 10
      // and 800 points the splits go 400, 200, 100, 50, 25, 12 or 13, ending in leaves of 6 or 7
      // points.
      if (aPoints.size() < aMaxNbPoints) {
        // a leaf node.
        leafPoints = aPoints;
        splitPoint = null;
        leftChild = null;
        rightChild = null;
      }
      else {
        leafPoints = null;

        // split the axis in two
        Collections.sort(aPoints, axis == 0 ? xComparator : yComparator);
        int median = aPoints.size() / 2;
        // the split point is the first one belonging to the right child. This makes is easy
        // to search for a matching branch
        splitPoint = aPoints.get(median).worldPoint;

        ArrayList<WorldBoundaryPoint> leftPoints = new ArrayList<WorldBoundaryPoint>();
        ArrayList<WorldBoundaryPoint> rightPoints = new ArrayList<WorldBoundaryPoint>();
        for (int i = 0; i < median; ++i) {
          leftPoints.add(aPoints.get(i));
        }
        for (int i = median; i < aPoints.size(); ++i) {
          rightPoints.add(aPoints.get(i));
        }

        leftChild = new KdTree(leftPoints, aDepth + 1, aMaxNbPoints);
        rightChild = new KdTree(rightPoints, aDepth + 1, aMaxNbPoints);
      }
    }

    private WorldBoundaryPoint nearestBoundaryPoint(ILcdPoint aQueryPoint) {
      // single-element arrays are used as out parameters while iterating over the tree
      double[] minSqrDist = new double[]{Double.MAX_VALUE};
      WorldBoundaryPoint[] aResultSFCT = new WorldBoundaryPoint[1];
      searchNearest(aQueryPoint, minSqrDist, aResultSFCT);
      return aResultSFCT[0];
    }

    private void searchNearest(ILcdPoint aQueryPoint, double[] aMinSqrDist, WorldBoundaryPoint[] aResultSFCT) {
      if (leafPoints != null) {
        // simply check the distance to all of them
        for (WorldBoundaryPoint p : leafPoints) {
          double sqrDist = TLcdCartesian.squaredDistance2D(p.worldPoint, aQueryPoint);
          if (sqrDist < aMinSqrDist[0]) {
            aMinSqrDist[0] = sqrDist;
            aResultSFCT[0] = p;
          }
        }
      }
      else {
        double query_x = axisCoordinate(aQueryPoint);
        double axis_x = axisCoordinate(splitPoint);
        KdTree first = query_x < axis_x ? leftChild : rightChild;
        KdTree second = (first == leftChild) ? rightChild : leftChild;
        first.searchNearest(aQueryPoint, aMinSqrDist, aResultSFCT);
        // only check the other branch if the split plane is not further away
        // than the min distance found so far.
        double distToSplitPlane = query_x - axis_x;
        // The comparison uses >=, so a tie with the split line still visits the other child.
        if (aMinSqrDist[0] >= distToSplitPlane * distToSplitPlane)
          second.searchNearest(aQueryPoint, aMinSqrDist, aResultSFCT);
      }
    }

    private double axisCoordinate(ILcdPoint aPoint) {
      // the coordinate of the point along the split axis of this node
      return axis == 0 ? aPoint.getX() : aPoint.getY();
    }

    private static class XAxisComparator implements Comparator {
      public int compareByX(WorldBoundaryPoint o1, WorldBoundaryPoint o2) {
        double x1 = o1.worldPoint.getX();
        double x2 = o2.worldPoint.getX();
        return x1 < x2 ? -1 : x1 > x2 ? 1 : 0;
      }

      @Override
      public int compare(Object o, Object o1) {
        return compareByX((WorldBoundaryPoint) o, (WorldBoundaryPoint) o1);
      }
    }

    private static class YAxisComparator implements Comparator {
      public int compareByY(WorldBoundaryPoint o1, WorldBoundaryPoint o2) {
        double y1 = o1.worldPoint.getY();
        double y2 = o2.worldPoint.getY();
        return y1 < y2 ? -1 : y1 > y2 ? 1 : 0;
      }

      @Override
      public int compare(Object o, Object o1) {
        return compareByY((WorldBoundaryPoint) o, (WorldBoundaryPoint) o1);
      }
    }
  }
}
