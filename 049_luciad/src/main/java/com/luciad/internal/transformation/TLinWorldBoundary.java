package com.luciad.internal.transformation;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.util.shape.TLinXYBoundsUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ALcdObliqueCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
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
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TLinWorldBoundary {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinWorldBoundary.class.getName());

  // Small offset value (in degree) used to ensure that a model point is strictly inside the model bounds.
  private static final double EPSILON = 0.00001;

  // Small latitude offset (in degree) used to move a model point just below the equator.
  private static final double SMALL_LAT_OFFSET = 1e-30;

  private final KdTree kdTree;

  private final ArrayList<WorldBoundaryPoint> boundary;

  private final ILcdModelReference geodeticReference;

  /**
   * Initializes a new boundary for given boundary points and geodetic reference
   *
   * @param aBoundary          boundary points in model and world coordinates
   * @param aGeodeticReference geodetic reference
   */
  private TLinWorldBoundary(ArrayList<WorldBoundaryPoint> aBoundary, ILcdModelReference aGeodeticReference) {
    boundary = aBoundary;
    geodeticReference = aGeodeticReference;
    // The tree gets its own copy because building it sorts the list in place by x and y; this
    // keeps the boundary list in traversal order for getBoundary.
    kdTree = new KdTree( new ArrayList<WorldBoundaryPoint>( boundary), 10);
  }

  /**
   * Build a world boundary for a given world reference. Whether or not a boundary can be built depends on the type of
   * projection set on the world grid reference.
   *
   * @param aTransformation the world reference
   * @return a world boundary, or <code>null</code> if the reference is not a grid reference or no boundary can be
   *         built for its projection.
   */
  public static TLinWorldBoundary buildBoundary(ILcdGeoReference aTransformation) {
    // A new builder is used per call, because its scratch points and fields are overwritten while
    // building.
    return new BoundaryBuilder().build( aTransformation);
  }

  /**
   * @return the world boundary points
   */
  public List<WorldBoundaryPoint> getBoundary() {
    // This is the internal list in traversal order. The tree was built from a copy, so changes to
    // this list are not seen by getClosestBoundaryPoint.
    return boundary;
  }

  /**
   * Get closest boundary point for the given world point.
   *
   * @param aPoint world point
   * @return closest boundary point or <code>null</code> when no point was found
   */
  public WorldBoundaryPoint getClosestBoundaryPoint(ILcdPoint aPoint) {
    // Returns null only when the boundary has no points.
    return kdTree.nearest( aPoint);
  }

  /**
   * Return the geodetic reference of this boundary
   *
   * @return geodetic reference
   */
  public ILcdGeoReference getGeoReference() {
    return (ILcdGeoReference) geodeticReference;
  }

  /**
   * A boundary point contains both world and model (lon, lat) points
   * The index is the index of the point when traversing the boundary
   */
  public static class WorldBoundaryPoint {
    /**
     * This is the position along the traversal, counting only the points that were kept.
     */
    private final int fIndex;
    private final ILcdPoint worldPoint;
    private final ILcdPoint lonLatPoint;

    private WorldBoundaryPoint(int aIndex, ILcdPoint aWorldPoint, ILcdPoint aLonLatPoint) {
      fIndex = aIndex;
      worldPoint = aWorldPoint;
      lonLatPoint = aLonLatPoint;
    }

    public ILcdPoint getWorldPoint() { return worldPoint; }

    public ILcdPoint getLonLatPoint() { return lonLatPoint; }

    public int getIndex() {
      return fIndex;
    }
  }

  /**
   * Builds a world boundary
   * The number of samples taken along each edge of the grid is given by {@link com.luciad.internal.transformation.TLinWorldBoundary.BoundaryBuilder#sampleCount}
   */
  private static class BoundaryBuilder {

    // Number of samples along the edge of the grid model to get the
    // corresponding boundary of the world model.
    private int sampleCount = 200;

    private ArrayList<WorldBoundaryPoint> boundary;

    private ILcd3DEditablePoint scratchLonLatPoint = new TLcdLonLatHeightPoint(); // for scratch work
    private TLcdGeodetic2Grid geodeticToGrid;
    private ILcd2DEditablePoint centerPoint;

    /**
     * 10e6 equals 1e7 world units.
     */
    private static final double MAX_JUMP_DISTANCE = 10e6;  //break back when transfo of successive points is > maxJumpDistance
    private static final int BISECTION_STEPS = 10;        //number of bisection steps on a potential discontinuity

    /**
     * Constructs a boundary for a given (projected) world reference
     *
     * @param worldRef the reference onto the world model and projection
     * @return a new world boundary instance, or <code>null</code> if it cannot be determined for the given reference
     */
    private TLinWorldBoundary build(ILcdGeoReference worldRef) {

      long time0 = System.currentTimeMillis();

      // Only grid references have a projection to trace; anything else yields null.
      if ( !( worldRef instanceof TLcdGridReference ) ) {
        return null;
      }

      TLcdGridReference gridRef = (TLcdGridReference) worldRef;
      ILcdProjection projection = gridRef.getProjection();

      // Every helper below reads geodeticToGrid, so it has to be set before the dispatch.
      geodeticToGrid = new TLcdGeodetic2Grid( new TLcdGeodeticReference(), gridRef);

      if ( projection instanceof TLcdPolyconic ) {
        boundary = polyconicBoundary( projection.getOrigin().getX() ) ;
      }
      else if ( projection instanceof TLcdCassini ) {
        boundary = cassiniBoundary( projection.getOrigin().getX() );
      }
      else if ( projection instanceof ALcdObliqueCylindrical && !(projection instanceof TLcdObliqueMercator ) ) {
        // A non-zero azimuth makes build return null.
        if ( ( (ALcdObliqueCylindrical) projection).getAzimuth() != 0 ) {
          // Boundaries for a non-zero azimuth are not supported.
          boundary = null;
        }
        else {
          boundary = obliqueBoundary( projection.getOrigin().getX() );
        }
      }
      else if ( projection instanceof TLcdAlbersEqualAreaConic ) {
        boundary = albersBoundary( ( (TLcdAlbersEqualAreaConic) projection ).getOriginLon() );
      }
      else {
        // Obtain the grid's bounds, and make them slightly larger to make
        // sure that the grid boundary point is mapped to a point inside
        // the projection.
        ILcdBounds bounds = gridRef.get2DEditableBounds();
        bounds = expandBounds( bounds, projection.getOrigin().getX(), projection.getOrigin().getY() );
        // centerPoint must be set before sampleBoundaryPoints, because moveInsideBoundary bisects
        // towards it when shrinking.
        centerPoint = bounds.getLocation().cloneAs2DEditablePoint();
        centerPoint.translate2D( bounds.getWidth() / 2.0, bounds.getHeight() / 2.0 );

        // Generate boundary points for the model's grid.
        boolean shrinkToBoundary = true;
        // For these projections the sampled points are kept as they are and not pulled inward. Any
        // that cannot be inverted are dropped below.
        if ( projection instanceof TLcdEquidistantCylindrical || projection instanceof TLcdEllipsoidalEquidistantCylindrical
             || projection instanceof TLcdMercator ||
             projection instanceof TLcdMillerCylindrical || projection instanceof TLcdGeodetic ) {
          shrinkToBoundary = false;
        }
        ArrayList<ILcd2DEditablePoint> worldPoints = sampleBoundaryPoints( bounds, shrinkToBoundary );
        boundary = new ArrayList<WorldBoundaryPoint>( worldPoints.size() );
        // index only counts points that map back successfully, so the indices of kept points are
        // contiguous. The log therefore reports the kept count.
        int  index = 0;
        for ( ILcdPoint wp : worldPoints ) {
          TLcdLonLatHeightPoint mp = new TLcdLonLatHeightPoint();
          try {
            geodeticToGrid.worldPoint2modelSFCT( wp, mp );
            boundary.add( new WorldBoundaryPoint( index++, wp, mp ) );
          }
          catch ( TLcdOutOfBoundsException ignored ) {
            // ignore world points whose model is out of bounds
          }
        }

        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Mapped " + worldPoints.size() + " world boundary points to " + index + " model points." );
        }
      }

      TLinWorldBoundary result;

      if ( boundary == null ) {
        result = null;
      }
      else {
        // The model reference is the TLcdGeodeticReference created above, which is why the cast in
        // getGeoReference holds.
        result =  new TLinWorldBoundary( boundary, geodeticToGrid.getModelReference() );
      }
      long time1 = System.currentTimeMillis();
      sLogger.debug( "Constructing the world boundary took: " + (time1-time0) + " ms" );

      return result;
    }

    private ArrayList<WorldBoundaryPoint> polyconicBoundary( double aOriginLon ) {
      ArrayList<WorldBoundaryPoint> boundary  =  new ArrayList<WorldBoundaryPoint>();
      TLcdXYPoint mp = new TLcdXYPoint();
      TLcdXYZPoint wp = new TLcdXYZPoint();
      int index = 0;
      double lat;
      // This traces the meridian opposite the origin, first on its western side from north to
      // south, then on its eastern side from south to north, every 2 degrees. That gives up to 91
      // points per side. wp is reused, so it is cloned for each point.
      for ( lat = 90; lat >= -90; lat -= 2 ) {
        mp.move2D( aOriginLon - 180, lat );
        try {
          geodeticToGrid.modelPoint2worldSFCT( mp, wp );
          boundary.add( new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint() ) );
        }
        catch ( TLcdOutOfBoundsException ignored ) {
          // ignore world points whose model is out of bounds
        }
      }
      for ( lat = -90; lat <= 90; lat += 2 ) {
        mp.move2D( aOriginLon + 180, lat );
        try {
          geodeticToGrid.modelPoint2worldSFCT( mp, wp );
          boundary.add( new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint() ) );
        }
        catch ( TLcdOutOfBoundsException ignored ) {
          // ignore world points whose model is out of bounds
        }
      }
      return boundary;
    }

    private ArrayList<WorldBoundaryPoint> albersBoundary( double aOriginLon ) {
      // This local value shadows the class EPSILON (0.00001). It only nudges the ±180 longitudes
      // inwards, off the origin's antimeridian.
      double EPSILON = 0.0000025;
      ArrayList<WorldBoundaryPoint> boundary  =  new ArrayList<WorldBoundaryPoint>();
      TLcdXYPoint mp = new TLcdXYPoint();
      TLcdXYZPoint wp = new TLcdXYZPoint();
      int index = 0;
      double lat;
      // The loops trace one closed loop: the west edge from north to south, the south edge at -89
      // from west to east, the east edge from south to north, and the north edge at 89 from east
      // to west. The poles are avoided by stopping at ±89. Up to 90 + 181 + 90 + 181 points.
      for ( lat = 89; lat >= -89; lat -= 2 ) {
        mp.move2D( aOriginLon - 180 + EPSILON, lat );
        try {
          geodeticToGrid.modelPoint2worldSFCT( mp, wp );
          boundary.add( new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint() ) );
        }
        catch ( TLcdOutOfBoundsException ignored ) {
          // ignore world points whose model is out of bounds
        }
      }
      for ( int lon = -180; lon <= 180; lon += 2 ) {
        // Only the ±180 ends are nudged inwards; every other longitude is used exactly.
        double epsilon = ( lon == -180 ) ? +EPSILON : ( lon == +180 ) ? -EPSILON : 0;
        mp.move2D( aOriginLon + lon + epsilon, -89 );
        try {
          geodeticToGrid.modelPoint2worldSFCT( mp, wp );
          boundary.add( new WorldBoundaryPoint( index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint()) );
        }
        catch ( TLcdOutOfBoundsException ignored ) {
          // ignore world points whose model is out of bounds
        }
      }
      for ( lat = -89; lat <= 89; lat += 2 ) {
        mp.move2D( aOriginLon + 180 - EPSILON, lat );
        try {
          geodeticToGrid.modelPoint2worldSFCT( mp, wp );
          boundary.add( new WorldBoundaryPoint(index++, wp.cloneAs2DEditablePoint(),  mp.cloneAs2DEditablePoint() ) );
        }
        catch ( TLcdOutOfBoundsException ignored ) {
          // ignore world points whose model is out of bounds
        }
      }
      for ( int lon = 180; lon >= -180; lon -= 2 ) {
        double epsilon = ( lon == -180 ) ? +EPSILON : ( lon == +180 ) ? -EPSILON : 0;
        mp.move2D( aOriginLon + lon + epsilon, 89 );
        try {
          geodeticToGrid.modelPoint2worldSFCT( mp, wp );
          boundary.add( new WorldBoundaryPoint( index++, wp.cloneAs2DEditablePoint(), mp.cloneAs2DEditablePoint() ) );
        }
        catch ( TLcdOutOfBoundsException ignored ) {
          // ignore world points whose model is out of bounds
        }
      }
      return boundary;
    }

    /**
     * When mapping a geodetic vertical line into the world reference,
     * the resulting world points can be discontinuous.
     * This method looks for the last point that is continuous with the first one, using bisection.
     * @param lon     longitude of the geodetic vertical line
     * @param lat0    lat (geodetic) of first point of the line
     * @param lat1    lat (geodetic) of last point of the line
     * @param mp0     scratch model (modified)
     * @param mp1     scratch model (modified)
     * @param mid     scratch model (modified)
     * @param wp0     scratch world (modified)
     * @param wp1     scratch world (modified)
     * @param wp_mid  scratch world (modified)
     * @return true if a line can be produced
     */
    private boolean bisectBoundary(double lon, double lat0, double lat1, TLcdXYPoint mp0, TLcdXYPoint mp1,
                                   TLcdXYPoint mid, TLcdXYPoint wp0, TLcdXYPoint wp1, TLcdXYPoint wp_mid ) {

      mp0.move2D( lon, lat0);
      mp1.move2D( lon, lat1);

      boolean mp0_valid = false;
      try {
        //test the first point
        geodeticToGrid.modelPoint2worldSFCT( mp0, wp0);
        mp0_valid = true;
      }
      catch ( TLcdOutOfBoundsException ignored ) {}

      try {
        //test the second point; accept it directly if the first point is invalid or there is no large jump
        geodeticToGrid.modelPoint2worldSFCT( mp1, wp1);
        // The comparison is written as !(d > MAX) so that a NaN distance counts as no jump. If the
        // first point failed, a valid second point is accepted without any jump test.
        if ( !mp0_valid || !( TLcdCartesian.distance2D( wp0, wp1 ) > MAX_JUMP_DISTANCE ) ) {
          mp0.move2D( mp1 );
          wp0.move2D( wp1 );
          return true;
        }
      }
      catch ( TLcdOutOfBoundsException ignored ) {}

      // Each step halves the latitude interval. With the oblique call's 1 to EPSILON range, 10
      // steps leave a gap of about 1/1024 ≈ 0.001 degree. mp0 always holds the last point that is
      // valid and continuous, and mp1 the nearest point that is invalid or jumps.
      for ( int i = 0; i < BISECTION_STEPS; ++i ) {
        mid.move2D( lon, 0.5 * ( mp0.getY() + mp1.getY() ) );
        try {
          geodeticToGrid.modelPoint2worldSFCT( mid, wp_mid );
          if ( mp0_valid ) {
            if ( TLcdCartesian.distance2D( wp0, wp_mid ) > MAX_JUMP_DISTANCE ) { //jump too large
              mp1.move2D( mid );
              wp1.move2D( wp_mid );
            }
            else { //we assume the continuity can be extended to the current boundaries
              mp0.move2D(mid);
              wp0.move2D(wp_mid);
            }
          }
          else {
            mp0.move2D( mid );
            wp0.move2D( wp_mid );
            mp0_valid = true;
          }
        }
        catch ( TLcdOutOfBoundsException ignored ) {
          mp1.move2D( mid );
          wp1.move2D( wp_mid );
        }
      }
      // This returns false only when the first point and every midpoint were out of bounds. On
      // true, mp0/wp0 hold the result.
      return mp0_valid;
    }

    // Samples boundary vertices along meridians on both sides of the origin, near the equator.
    private ArrayList<WorldBoundaryPoint> obliqueBoundary( double aOriginLon ) {
      ArrayList<WorldBoundaryPoint> boundary  =  new ArrayList<WorldBoundaryPoint>();
      int index = 0;
      double lon;
      TLcdXYPoint best_mp = new TLcdXYPoint();
      TLcdXYPoint best_wp = new TLcdXYPoint();
      TLcdXYPoint mp1 = new TLcdXYPoint();
      TLcdXYPoint wp1 = new TLcdXYPoint();
      TLcdXYPoint mid = new TLcdXYPoint();
      TLcdXYPoint mid_wp = new TLcdXYPoint();

      double start = -89.00001;
      double end = -179.99999;
      // The step grows linearly from 0.01 degree near ±89 to 2 degrees near ±180. For example,
      // halfway at -134.5 it is about 1.005. The four sweeps go west then east along the north
      // side (lat 1 towards EPSILON), then east then west along the south side (lat -1 towards
      // -EPSILON).
      for ( lon = start; lon >= end; lon -= interpolate( start, end, 0.01, 2, lon ) ) {
        boolean found = bisectBoundary( aOriginLon + lon, 1, EPSILON, best_mp, mp1, mid, best_wp, wp1, mid_wp );
        if (found) {
          // best_mp and best_wp are reused by every bisection call, so they are cloned before
          // being stored.
          boundary.add( new WorldBoundaryPoint( index++, best_wp.cloneAs2DEditablePoint(), best_mp.cloneAs2DEditablePoint() ) );
        }
      }

      start = 179.99999;
      end = 89.00001;
      for ( lon = start; lon >= end; lon -= interpolate( start, end, 2, 0.01, lon ) ) {
        boolean found = bisectBoundary( aOriginLon + lon, 1, EPSILON, best_mp, mp1, mid, best_wp, wp1, mid_wp );
        if (found) {
          boundary.add( new WorldBoundaryPoint( index++, best_wp.cloneAs2DEditablePoint(), best_mp.cloneAs2DEditablePoint() ) );
        }
      }

      start = 89.00001;
      end = 179.99999;
      for ( lon = start; lon <= end; lon += interpolate( start, end, 0.01, 2, lon ) ) {
        boolean found = bisectBoundary( aOriginLon + lon, -1, -EPSILON, best_mp, mp1, mid, best_wp, wp1, mid_wp );
        if (found) {
          boundary.add( new WorldBoundaryPoint( index++, best_wp.cloneAs2DEditablePoint(), best_mp.cloneAs2DEditablePoint() ) );
        }
      }

      start = -179.99999;
      end = -89.00001;
      for ( lon = -179.99999; lon <= -89.00001; lon += interpolate( start, end, 2, 0.01, lon ) ) {
        boolean found = bisectBoundary( aOriginLon + lon, -1, -EPSILON, best_mp, mp1, mid, best_wp, wp1, mid_wp );
        if (found) {
          boundary.add( new WorldBoundaryPoint( index++, best_wp.cloneAs2DEditablePoint(), best_mp.cloneAs2DEditablePoint() ) );
        }
      }
      return boundary;
    }

    private static double interpolate(double aStart, double aEnd,
                                      double aStepStart, double aStepEnd, double aValue) {
      // Linear in aValue: it returns aStepStart at aStart and aStepEnd at aEnd.
      double t = (aValue - aStart) / (aEnd - aStart);
      return aStepEnd * t + (1-t) * aStepStart;
    }

    private  ArrayList<WorldBoundaryPoint> cassiniBoundary( double aOriginLon ) {
      // Obtain the coordinates of the grid BB in world coordinates
      TLcdXYBounds worldBounds = new TLcdXYBounds();
      TLcdXYPoint[] mp = new TLcdXYPoint[4];
      // All four samples lie on the equator at ±90 and ±180 from the origin. The last one is
      // nudged just below it by SMALL_LAT_OFFSET.
      mp[0] = new TLcdXYPoint(  aOriginLon-90+EPSILON, 0  );
      mp[1] = new TLcdXYPoint(  aOriginLon+90-EPSILON, 0  );
      mp[2] = new TLcdXYPoint(  aOriginLon+180-EPSILON, 0  );
      mp[3] = new TLcdXYPoint(  aOriginLon-180+EPSILON, -SMALL_LAT_OFFSET  );

      for ( int i = 0; i < mp.length; i++ ) {
        try {
          TLcdXYZPoint wp = new TLcdXYZPoint();
          geodeticToGrid.modelPoint2worldSFCT(mp[i], wp);
          // Only the first sample positions the bounds; later samples only extend them. A failed
          // first sample therefore leaves the bounds as constructed.
          if ( i == 0 ) {
            worldBounds.move2D(wp);
          }
          else {
            worldBounds.setToIncludePoint2D(wp);
          }
        }
        catch ( TLcdOutOfBoundsException ignored ) {}
      }

      // Generate boundary points for the BB.
      ArrayList<ILcd2DEditablePoint> worldPoints = sampleBoundaryPoints( worldBounds, false );
      ArrayList<WorldBoundaryPoint> result = new ArrayList<WorldBoundaryPoint>(worldPoints.size());
      int index = 0;
      for ( ILcd2DEditablePoint worldPoint : worldPoints ) {
        TLcdXYZPoint lonLatPoint = new TLcdXYZPoint();
        try {
          geodeticToGrid.worldPoint2modelSFCT(worldPoint, lonLatPoint);
          result.add( new WorldBoundaryPoint( index++, worldPoint, lonLatPoint ));
        }
        catch ( TLcdOutOfBoundsException ignored ) {}
      }
      return result;
    }

    private ILcdBounds expandBounds( ILcdBounds aWorldBounds, double aOriginLon, double aOriginLat ) {
      // Obtain the coordinates of the grid BB in world coordinates
      ILcd2DEditableBounds result = aWorldBounds.cloneAs2DEditableBounds();
      TLcdXYPoint modelPoint = new TLcdXYPoint();
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      // This is a 5-degree lon/lat grid of 73 × 37 = 2701 samples. Points out of range are skipped
      // by includeModelPoint.
      for ( double lon = -180; lon <= 180; lon += 5 ) {
        for ( double lat = -90; lat <= 90; lat += 5 ) {
          modelPoint.move2D( lon, lat);
          includeModelPoint(modelPoint, worldPoint, result);
        }
      }
      includeModelPoint( new TLcdLonLatPoint( aOriginLon - 179.999999, aOriginLat ), worldPoint, result );
      includeModelPoint( new TLcdLonLatPoint( aOriginLon - 179.999999, aOriginLat - 89.999999 ), worldPoint, result );
      includeModelPoint( new TLcdLonLatPoint( aOriginLon - 179.999999, aOriginLat + 89.999999 ), worldPoint, result );
      includeModelPoint( new TLcdLonLatPoint( aOriginLon + 179.999999, aOriginLat ), worldPoint, result );
      includeModelPoint( new TLcdLonLatPoint( aOriginLon + 179.999999, aOriginLat - 89.999999 ), worldPoint, result );
      includeModelPoint( new TLcdLonLatPoint( aOriginLon + 179.999999, aOriginLat + 89.999999 ), worldPoint, result );
      // The 10% margin is added only when sampling grew the bounds and the original width is
      // nonzero. Otherwise the result is returned as sampled.
      if (TLinXYBoundsUtil.equalBoundsWithTolerance( result, aWorldBounds ) ) {
      }
      else if ( aWorldBounds.getWidth() == 0 ) {
      }
      else {
        double width = result.getWidth();
        double height = result.getHeight();
        // This adds 5% on each side. For example, a width of 100 starting at 0 becomes 110
        // starting at -5.
        result.translate2D( -width * .05, -height * 0.05);
        result.setWidth(  width * 1.1);
        result.setHeight( height * 1.1);
      }

      return result;

    }

    private void includeModelPoint(ILcdPoint modelPoint, TLcdXYZPoint worldPoint, ILcd2DEditableBounds result) {
      try {
        geodeticToGrid.modelPoint2worldSFCT( modelPoint, worldPoint );
        result.setToIncludePoint2D( worldPoint );
      }
      catch ( TLcdOutOfBoundsException ignored ) {}
    }

    // Boundary points sampled edge after edge around the bounds.
    private ArrayList<ILcd2DEditablePoint> sampleBoundaryPoints( ILcdBounds aBounds, boolean aShrink ) {
      // The corners are taken in the order (0,0), (1,0), (1,1), (0,1), and the last edge wraps
      // back to the first corner, so the points form one closed loop.
      final int[] i = { 0, 1, 1, 0 };
      final int[] j = { 0, 0, 1, 1 };
      ILcd2DEditablePoint[] p = new ILcd2DEditablePoint[4];
      for ( int index = 0; index < 4; index++ ) {
        p[index] = aBounds.getLocation().cloneAs2DEditablePoint();
        p[index].translate2D( i[index] * aBounds.getWidth(), j[index] * aBounds.getHeight() );
      }

      ArrayList<ILcd2DEditablePoint> result = new ArrayList<ILcd2DEditablePoint>();
      for ( int index = 0; index < 4; index++ ) {
        addEdgePoints( p[index], p[( index + 1 ) % 4], result, aShrink );
      }
      return result;
    }

    /**
     * Given a Boundary point in World coordinates, move this point inside the grid if it is outside.
     * <p>
     * Note that this does not work if the center of the grid (centerPoint) is not mapped inside the model.
     * </p>
     *
     * @param aBoundaryPointSFCT an outside point, modified to become (hopefully) inside
     */
    private void moveInsideBoundary(ILcd2DEditablePoint aBoundaryPointSFCT)  {
      ILcd2DEditablePoint centerPoint = this.centerPoint.cloneAs2DEditablePoint();
      boolean[] inside = new boolean[]{ inside( aBoundaryPointSFCT ), inside( centerPoint ) };
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[]{ aBoundaryPointSFCT, centerPoint };
      // An inside point makes bisectStep return at once, unchanged. An outside point never reports
      // convergence, so all 20 halvings run and narrow the gap to 1/2^20 of its start. It is then
      // snapped to the inner end, which is the last inside midpoint or the center itself.
      for ( int i = 0; i < 20; ++i ) {
        boolean converged = bisectStep(points, inside);
        if ( converged ) {
          return;
        }
      }
      if ( !inside[0] ) {
        // points[1] is this same clone, so this moves the point to the closest inside point found,
        // not to the original grid center.
        aBoundaryPointSFCT.move2D( centerPoint );
      }
    }

    /**
     * Move the first point towards the boundary through {@link #inside(com.luciad.shape.ILcdPoint)} tests and returns true when convergence is achieved
     * @param aPoints ILcd2DEditablePoint[] SFCT - the outside point and the inside point
     * @param aInside SFCT - whether each of the points is inside
     * @return true when convergence is achieved
     */
    private  boolean bisectStep(ILcd2DEditablePoint[] aPoints, boolean[] aInside)  {// make convergent steps - return true when done
      // top point is the outside point
      if (aInside[0]) {
        return true;
      }
      else {
        ILcd2DEditablePoint midPoint = aPoints[1].cloneAs2DEditablePoint();
        double dx = 0.5 * ( aPoints[0].getX() - aPoints[1].getX() );
        double dy = 0.5 * ( aPoints[0].getY() - aPoints[1].getY() );
        midPoint.translate2D( dx, dy);
        boolean inside = inside( midPoint );
        if ( inside ) {
          aPoints[1].move2D( midPoint );
          aInside[1] = true;
        }
        else {
          aPoints[0].move2D( midPoint );
          aInside[0] = false;
        }
      }
      return false;
    }

    /**
     * Returns true if and only if the provided world point can be transformed into a geodetic point using
     * {@link com.luciad.transformation.TLcdGeodetic2Grid#worldPoint2modelSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint)} without generating an exception
     * @param aWorldPoint the world point
     * @return true if the point is in the world grid controlled by this instance
     */
    private boolean inside( ILcdPoint aWorldPoint) {
      try {
        // scratchLonLatPoint is shared by every call, so its contents are only meaningful straight
        // after this call.
        geodeticToGrid.worldPoint2modelSFCT( aWorldPoint, scratchLonLatPoint );
        return true;
      }
      catch ( TLcdOutOfBoundsException ignored ) {
        return false;
      }
    }

    /**
     * Add points on the line
     *
     * @param aP0     first point
     * @param aP1     last point
     * @param aResultSFCT results where the points are added
     * @param aShrink whether or not to shrink the points to the boundary of the model (using {@link #moveInsideBoundary(com.luciad.shape.shape2D.ILcd2DEditablePoint)})
     */
    private void addEdgePoints(ILcdPoint aP0, ILcdPoint aP1, ArrayList<ILcd2DEditablePoint> aResultSFCT, boolean aShrink) {
      double dx = aP1.getX() - aP0.getX();
      double dy = aP1.getY() - aP0.getY();
      dx /= sampleCount;
      dy /= sampleCount;
      // The end point is left out because it starts the next edge. Each edge gives exactly
      // sampleCount points, so the full loop has 4 × 200 = 800 points.
      for ( int i = 0; i < sampleCount; i++ ) {
        ILcd2DEditablePoint p = aP0.cloneAs2DEditablePoint();
        p.translate2D( i * dx, i * dy );
        if ( aShrink ) {
          moveInsideBoundary( p );
        }
        aResultSFCT.add(p);
      }
    }
  }

  private static class KdTree {

    private static final XComparator X_ORDER = new XComparator();
    private static final YComparator Y_ORDER = new YComparator();

    private final ILcdPoint splitPoint;

    private final int axis;

    private final KdTree left, right;

    private final ArrayList<WorldBoundaryPoint> leafPoints;

    private KdTree( ArrayList<WorldBoundaryPoint> aPoints, int aMaxNbPoints ) {
      this(aPoints, 0, aMaxNbPoints);
    }

    @Override
    public String toString() {
      return "KdTree @ " + splitPoint;
    }

    private KdTree( ArrayList<WorldBoundaryPoint> aPoints, int aDepth, int aMaxNbPoints ) {
      // The split axis alternates x, y, x, ... with depth.
      axis = aDepth % 2;

      // Leaves hold at most aMaxNbPoints - 1 points. An empty list makes an empty leaf, so nearest
      // returns null.
      if ( aPoints.size() < aMaxNbPoints ) {
        leafPoints = aPoints;
        splitPoint = null;
        left = null;
        right = null;
        return;
      }

      leafPoints = null;
      Collections.sort( aPoints, axis == 0 ? X_ORDER : Y_ORDER );

      // The median point goes to the right half. A node splits only at 10 or more points, so both
      // halves get at least 5 and the recursion ends.
      int median = aPoints.size() / 2;
      splitPoint = aPoints.get( median ).worldPoint;

      ArrayList<WorldBoundaryPoint> leftPoints = new ArrayList<WorldBoundaryPoint>();
      ArrayList<WorldBoundaryPoint> rightPoints = new ArrayList<WorldBoundaryPoint>();
      for ( int i = 0; i < median; i++ ) {
        leftPoints.add( aPoints.get( i ) );
      }
      for ( int i = median; i < aPoints.size(); i++ ) {
        rightPoints.add( aPoints.get( i ) );
      }

      left = new KdTree( leftPoints, aDepth + 1, aMaxNbPoints );
      right = new KdTree( rightPoints, aDepth + 1, aMaxNbPoints );
    }

    /**
     * Return nearest point in tree for given aQueryPoint
     *
     * @param aQueryPoint query point
     * @return the nearest point, or <code>null</code> when the tree contains no points
     */
    private WorldBoundaryPoint nearest( ILcdPoint aQueryPoint ) {
      // The search starts at Double.MAX_VALUE, so the first finite leaf distance always replaces
      // it.
      double[] minSqrDist = new double[]{Double.MAX_VALUE};

      WorldBoundaryPoint[] aResultSFCT = new WorldBoundaryPoint[]{ null };
      searchNearest( aQueryPoint, minSqrDist, aResultSFCT );
      return aResultSFCT[0];
    }

    /**
     * Find nearest point in tree for given aQueryPoint
     *
     * @param aQueryPoint query point
     * @param aMinSqrDist array will contain the square distance to the nearest point
     * @param aResultSFCT array updated with the nearest point
     */
    private void searchNearest( ILcdPoint aQueryPoint, double[] aMinSqrDist, WorldBoundaryPoint[] aResultSFCT ) {
      if ( leafPoints != null ) {
        for ( WorldBoundaryPoint p : leafPoints ) {
          double sqrDist = TLcdCartesian.squaredDistance2D( p.worldPoint, aQueryPoint );
          if ( sqrDist < aMinSqrDist[0] ) {
            aMinSqrDist[0] = sqrDist;
            aResultSFCT[0] = p;
          }
        }
      }
      else {
        double query_x = coordinate( aQueryPoint );
        double axis_x = coordinate( splitPoint );

        // Queries on the split value go right, because the right half holds the median point.
        KdTree first = query_x < axis_x ? left : right;
        KdTree second = first == left ? right : left;
        first.searchNearest( aQueryPoint, aMinSqrDist, aResultSFCT );

        // This is the signed distance along the split axis only; it is squared below to match the
        // squared point distances.
        double distToSplitPlane = query_x - axis_x;
        // Squared distances are compared on both sides. The far child is searched only if the best
        // match so far could lie across the split line. Ties are searched too.
        if ( aMinSqrDist[0] >= ( distToSplitPlane * distToSplitPlane) ) {
          second.searchNearest( aQueryPoint, aMinSqrDist, aResultSFCT );
        }
      }
    }

    private double coordinate( ILcdPoint aPoint ) {
      return axis == 0 ? aPoint.getX() : aPoint.getY();
    }

    private static class XComparator implements Comparator {

      public int compareX( WorldBoundaryPoint o1, WorldBoundaryPoint o2 ) {
        double x1 = o1.worldPoint.getX();
        double x2 = o2.worldPoint.getX();
        // NaN coordinates compare as equal to everything here.
        return x1 < x2 ? -1 : x1 > x2 ? 1 : 0;
      }

      @Override
      public int compare( Object x0, Object x1 ) {
        return compareX( (WorldBoundaryPoint) x0, (WorldBoundaryPoint) x1 );
      }
    }

    private static class YComparator implements Comparator {

      public int compareY( WorldBoundaryPoint o1, WorldBoundaryPoint o2 ) {
        double y1 = o1.worldPoint.getY();
        double y2 = o2.worldPoint.getY();
        return y1 < y2 ? -1 : y1 > y2 ? 1 : 0;
      }

      @Override
      public int compare( Object x0, Object x1 ) {
        return compareY( (WorldBoundaryPoint) x0, (WorldBoundaryPoint) x1 );
      }
    }

  }
}
