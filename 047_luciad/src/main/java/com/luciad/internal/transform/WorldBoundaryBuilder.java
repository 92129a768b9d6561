/*
 * Builds a SpatialIndex of sample points tracing the edge of the area a grid reference's
 * projection can show; each IndexedEntry holds a grid-side point as source and its counterpart on
 * the other side of geodetic2Grid_ as target. createWorldBoundary creates the transformation in
 * geodetic2Grid_ and then picks a builder by projection type: dedicated traces for polyconic,
 * Cassini, oblique cylindrical, Albers and Lambert conformal, and otherwise a sampled, optionally
 * refined outline of enlarged grid bounds. Every builder reads geodetic2Grid_, and the refinement
 * helpers also read referencePoint_, so both are set in createWorldBoundary before any builder
 * runs. Calls on one instance must not overlap.
 */
package com.luciad.internal.transform;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geometry.cartesian.CartesianDistance;
import com.luciad.internal.area.BoxGeometry;
import com.luciad.projection.ALcdObliqueCylindrical;
import com.luciad.projection.ProjectionModel;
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
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.EditablePoint3DImpl;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;

/**
 * This class builds the world boundary for the given model reference.
 */
class WorldBoundaryBuilder {
  /**
   * Number of samples per box edge; each edge gives its start point but not its end, so one
   * outline of four edges yields 800 points.
   */
  private int segmentCount_ = 200;
  /**
   * Entries of the boundary being built, replaced on each createWorldBoundary call and handed to
   * the SpatialIndex; null only for an oblique projection with non-zero azimuth.
   */
  private ArrayList<IndexedEntry> list_;
  /**
   * Reused output buffer for isProjectable, whose transformed value is never read; only whether
   * the transform threw matters.
   */
  private ILcd3DEditablePoint scratchPoint_ = new EditablePoint3DImpl();
  /**
   * Transformation shared by all builders: transformPoint2D is applied to lon/lat points to get
   * grid points, and transformPoint3D is applied to grid-side samples in the box-sampling
   * builders.
   */
  private TLcdGeodetic2Grid geodetic2Grid_;
  /**
   * Centre of the enlarged grid bounds, set only in the general branch; refinePoint searches
   * between a failing sample and this point, so it must be set before createBoxEdgeSamples runs
   * with refinement.
   */
  private ILcd2DEditablePoint referencePoint_;
  /**
   * Largest grid distance allowed between the projected north end and a candidate in
   * searchBoundaryPoint before the candidate is rejected and the interval narrowed instead.
   */
  private static final double MAX_DISTANCE = 1E7;
  /**
   * Number of halvings in searchBoundaryPoint; the 1.0 to 0.00001 degree interval shrinks to about
   * 0.001 degree after 10 steps.
   */
  private static final int MAX_ITERATIONS = 10;

  /**
   * Builds the world boundary for the given model reference.
   *
   * @param aModelReference The model reference
   *
   * @return The world boundary, or <code>null</code> if it cannot be built for the given reference.
   */
  final SpatialIndex createWorldBoundary(GeodeticModelReference aModelReference) {
    long startTime = System.currentTimeMillis();
    // Only grid references have a projection to trace; any other reference yields null without
    // touching the fields.
    if (!(aModelReference instanceof TLcdGridReference tLcdGridReference)) {
      return null;
    }
    ProjectionModel projectionModel = tLcdGridReference.getProjection();
    // Built before dispatch because every builder below reads this field.
    geodetic2Grid_ = new TLcdGeodetic2Grid(
        new TLcdGeodeticReference(tLcdGridReference.getGeodeticDatum()),
        tLcdGridReference);

    // Order of tests matters: TLcdCassiniSoldner and TLcdObliqueMercator instances fail their
    // branch tests here and reach a later branch.
    if (projectionModel instanceof TLcdPolyconic) {
      list_ = buildPolyconicBoundary(projectionModel.getCenter().getX());
    } else if (projectionModel instanceof TLcdCassini &&
               !(projectionModel instanceof TLcdCassiniSoldner)) {
      list_ = buildCassiniBoundary(projectionModel.getCenter().getX());
    } else if (projectionModel instanceof ALcdObliqueCylindrical &&
               !(projectionModel instanceof TLcdObliqueMercator)) {
      // only a zero azimuth is supported
      if (((ALcdObliqueCylindrical) projectionModel).getAzimuth() != 0) {
        // A non-zero azimuth leaves list_ null, so createWorldBoundary returns null.
        list_ = null;
      } else {
        list_ = buildObliqueBoundary(projectionModel.getCenter().getX());
      }
    } else if (projectionModel instanceof TLcdAlbersEqualAreaConic) {
      list_ = buildAlbersBoundary(((TLcdAlbersEqualAreaConic) projectionModel).getOriginLon());
    } else if (projectionModel instanceof TLcdLambertConformal) {
      list_ = buildLambertBoundary((TLcdLambertConformal) projectionModel);
    } else {
      // General case: start from the reference's declared bounds, widened by computeWorldBounds to
      // cover projected lon/lat samples.
      ILcdBounds modelBounds = tLcdGridReference.get2DEditableBounds();
      ILcdBounds dataBounds = computeWorldBounds(modelBounds, projectionModel.getCenter().getX(), projectionModel.getCenter().getY());
      //the center of the world bounds, used as target for the refinement
      referencePoint_ = dataBounds.getLocation().cloneAs2DEditablePoint();
      // Shifting the location corner by half the width and height gives the centre; e.g. location
      // (-100, -50) with size 200 by 100 gives (0, 0).
      referencePoint_.translate2D(dataBounds.getWidth() / 2, dataBounds.getHeight() / 2);
      //Apply refinement for all projections except the cylindrical ones below.
      boolean doRefine = true;
      // These cylindrical projections get plain edge samples; for all others each sample that
      // fails to transform is pulled toward referencePoint_ by refinePoint.
      if (projectionModel instanceof TLcdEquidistantCylindrical ||
          projectionModel instanceof TLcdEllipsoidalEquidistantCylindrical ||
          projectionModel instanceof TLcdMercator ||
          projectionModel instanceof TLcdMillerCylindrical ||
          projectionModel instanceof TLcdGeodetic) {
        doRefine = false;
      }
      // 800 points around the bounds, corners in the order location, +width, +width+height,
      // +height.
      ArrayList<ILcd2DEditablePoint> sourcePoints = createBoxEdgeSamples(dataBounds, doRefine);
      list_ = new ArrayList<>(sourcePoints.size());
      int indexCount = 0;
      for (ILcdPoint point2D : sourcePoints) {
        ILcd3DEditablePoint point3D = new EditablePoint3DImpl();
        try {
          // Samples that fail to transform are dropped; indexCount advances only on success, so
          // indices stay contiguous and the trace message compares the sample count with the kept
          // count.
          geodetic2Grid_.transformPoint3D(point2D, point3D);
          list_.add(new IndexedEntry(indexCount++, point2D, point3D));
        } catch (TLcdOutOfBoundsException aE) {
          //ignore
        }
      }
      if (SpatialIndex.sLogger.isTraceEnabled()) {
        SpatialIndex.sLogger.trace("Mapped " + sourcePoints.size() + " world boundary points to " + indexCount + " model points.");
      }
    }
    // An empty list still yields an index; only the unsupported azimuth case returns null.
    SpatialIndex spatialIndex = list_ == null ? null : new SpatialIndex(list_, geodetic2Grid_.getModelReference());

    long endTime = System.currentTimeMillis();
    SpatialIndex.sLogger.debug("Constructing the world boundary took: " + (endTime - startTime) + " ms");
    return spatialIndex;
  }

  /**
   * Traces two meridians 360 degrees apart: down from 90 to -90 at aRefLon-180, then back up at
   * aRefLon+180, every 2 degrees, giving at most 182 entries in one loop order. Points that fail
   * to project are skipped and use no index.
   */
  private ArrayList<IndexedEntry> buildPolyconicBoundary(double aRefLon) {
    ArrayList list = new ArrayList();
    MutablePoint2D tLcdEditablePoint2D = new MutablePoint2D();
    Point3D tLcdPoint3D = new Point3D();
    int counter = 0;
    for (int i = 90; i >= -90; i -= 2) {
      tLcdEditablePoint2D.move2D(aRefLon - 180.0, i);
      try {
        geodetic2Grid_.transformPoint2D(tLcdEditablePoint2D, tLcdPoint3D);
        // Both points are cloned because the two work points are reused on every iteration.
        list.add(new IndexedEntry(counter++,
                                  tLcdPoint3D.cloneAs2DEditablePoint(),
                                  tLcdEditablePoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        //ignore
      }
    }
    for (int i = -90; i <= 90; i += 2) {
      tLcdEditablePoint2D.move2D(aRefLon + 180.0, i);
      try {
        geodetic2Grid_.transformPoint2D(tLcdEditablePoint2D, tLcdPoint3D);
        list.add(new IndexedEntry(counter++,
                                  tLcdPoint3D.cloneAs2DEditablePoint(),
                                  tLcdEditablePoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        //ignore
      }
    }
    return list;
  }

  /**
   * Traces a Lambert conformal outline: the two meridians just either side of the one opposite the
   * origin, joined by a parallel at the south latitude when the southern limit is reached, else at
   * the north latitude. Unlike the other builders, a point that fails to project raises
   * IllegalArgumentException out of createWorldBoundary.
   */
  private ArrayList<IndexedEntry> buildLambertBoundary(TLcdLambertConformal aProjection) {
    ArrayList list = new ArrayList();
    double centerLon = aProjection.getOriginLon();
    double[][] xrange = aProjection.getYRange(centerLon);

    // The y values
    double south = xrange[0][0];
    double north = xrange[0][1];
    // A range end within 0.1 degree of the projection's latitude limit counts as reaching it and
    // is snapped to that limit; an end not near its limit is set to the full -90 or 90.
    boolean hasSouthPole = Math.abs(south - aProjection.getLowerLimit()) < 0.1;
    boolean hasNorthPole = Math.abs(north - aProjection.getUpperLimit()) < 0.1;
    if (hasSouthPole) {
      south = aProjection.getLowerLimit();
    } else {
      south = -90;
    }
    if (hasNorthPole) {
      north = aProjection.getUpperLimit();
    } else {
      north = 90;
    }

    //Determine the meridians adjacent to the singularity (the ones passing through the edge of the projected world).
    double eps = 1.0e-12;
    // The meridian opposite the origin is where the projected world is cut; offsetting it by 1e-12
    // degree each way gives one meridian on each side of the cut.
    double oppLon = TLcdLonLatCoord.normalizeLon(centerLon + 180.0);  //origin Lon + 180 deg
    double oppLonLower = TLcdLonLatCoord.normalizeLon(oppLon - eps);
    double oppLonHigher = TLcdLonLatCoord.normalizeLon(oppLon + eps);

    MutablePoint2D modelPoint2D = new MutablePoint2D();
    Point3D modelPoint3D = new Point3D();
    int[] n = {0};
    // With the south limit reached the loop runs down the higher-side meridian, east along the
    // south parallel and up the lower-side meridian; otherwise the meridians are collected apart
    // and reversed, so the loop goes up, along the north parallel, and down.
    if (hasSouthPole) {
      addMeridianPointsReverse(south, north, oppLonHigher, modelPoint2D, modelPoint3D, n, list);
      addParallelPoints(south, oppLon, modelPoint2D, modelPoint3D, n, list);
      addMeridianPoints(south, north, oppLonLower, modelPoint2D, modelPoint3D, n, list);
    } else {
      ArrayList list2 = new ArrayList();
      addMeridianPointsReverse(south, north, oppLonHigher, modelPoint2D, modelPoint3D, n, list2);
      appendReversed(list, list2);
      addParallelPoints(north, oppLon, modelPoint2D, modelPoint3D, n, list);
      // Cleared so the second meridian is reversed on its own.
      list2.clear();
      addMeridianPoints(south, north, oppLonLower, modelPoint2D, modelPoint3D, n, list2);
      appendReversed(list, list2);
    }
    return list;
  }

  /**
   * Appends aListToSort back to front as new entries whose index is aList's size at that moment,
   * so each index equals its position; e.g. an empty list and list2 indices 0..180 for latitudes
   * 90..-90 give indices 0..180 for latitudes -90..90.
   */
  private void appendReversed(ArrayList aList, ArrayList aListToSort) {
    for (int i = 0; i < aListToSort.size(); i++) {
      IndexedEntry entry = (IndexedEntry) aListToSort.get(aListToSort.size() - i - 1);
      aList.add(new IndexedEntry(aList.size(), entry.getSource(), entry.getTarget()));
    }
  }


  /**
   * Adds 359 points along the given latitude at oppLon+1 through oppLon+359, one per degree,
   * leaving out oppLon where the meridian points lie; n[0] is a shared counter so indices continue
   * across helper calls.
   */
  private void addParallelPoints(double latitude, double oppLon, MutablePoint2D modelPoint2D, Point3D modelPoint3D, int[] n, ArrayList list1) {
    //Do the parallel at the near pole, without the meridians at the edge of the projection
    for (int i = 1; i <= 359; i += 1) {
      modelPoint2D.move2D(TLcdLonLatCoord.normalizeLon(oppLon + i), latitude);
      try {
        geodetic2Grid_.transformPoint2D(modelPoint2D, modelPoint3D);
        list1.add(new IndexedEntry(n[0]++,
                                   modelPoint3D.cloneAs2DEditablePoint(),
                                   modelPoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        // A failing point aborts the whole boundary instead of leaving a gap.
        throw new IllegalArgumentException(aE);
      }
    }
  }

  /**
   * One point per degree from south up to north; with -90 and 90 this is 181 points, and a
   * non-integer south stops at the last step not above north.
   */
  private void addMeridianPoints(double south, double north, double oppLonLower, MutablePoint2D modelPoint2D, Point3D modelPoint3D, int[] n, ArrayList list1) {
    for (double i = south; i <= north; i += 1) {
      modelPoint2D.move2D(oppLonLower, i);
      try {
        geodetic2Grid_.transformPoint2D(modelPoint2D, modelPoint3D);
        list1.add(new IndexedEntry(n[0]++,
                                   modelPoint3D.cloneAs2DEditablePoint(),
                                   modelPoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        throw new IllegalArgumentException(aE);
      }
    }
  }

  /**
   * Same as addMeridianPoints but from north down to south, so the loop continues from where the
   * previous segment ended.
   */
  private void addMeridianPointsReverse(double south, double north, double oppLonHigher, MutablePoint2D modelPoint2D, Point3D modelPoint3D, int[] n, ArrayList list1) {
    for (double i = north; i >= south; i -= 1) {
      modelPoint2D.move2D(oppLonHigher, i);
      try {
        geodetic2Grid_.transformPoint2D(modelPoint2D, modelPoint3D);
        list1.add(new IndexedEntry(n[0]++,
                                   modelPoint3D.cloneAs2DEditablePoint(),
                                   modelPoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        throw new IllegalArgumentException(aE);
      }
    }
  }

  /**
   * Traces a lon/lat rectangle around the cut at aRefLon±180: western meridian from 89 down to
   * -89, the -89 parallel eastwards, eastern meridian back up, the 89 parallel westwards, every 2
   * degrees. eps keeps points off the cut and ±89 keeps clear of the poles; failing points use no
   * index, so at most 90+181+90+181 = 542 entries.
   */
  private ArrayList<IndexedEntry> buildAlbersBoundary(double aRefLon) {
    // adjust the boundary avoiding the singular lon
    double eps = 2.5E-6;
    ArrayList list = new ArrayList();
    MutablePoint2D tLcdEditablePoint2D = new MutablePoint2D();
    Point3D tLcdPoint3D = new Point3D();
    int counter = 0;
    for (int i = 89; i >= -89; i -= 2) {
      tLcdEditablePoint2D.move2D(aRefLon - 180.0 + eps, i);
      try {
        geodetic2Grid_.transformPoint2D(tLcdEditablePoint2D, tLcdPoint3D);
        list.add(new IndexedEntry(counter++,
                                  tLcdPoint3D.cloneAs2DEditablePoint(),
                                  tLcdEditablePoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        //ignore
      }
    }
    // Only the two ends of each parallel are nudged inward by eps, so they sit at the same
    // longitude as the meridian ends.
    for (int i = -180; i <= 180; i += 2) {
      double v = aRefLon + i;
      if (i == -180) {
        v += eps;
      } else if (i == 180) {
        v -= eps;
      }
      tLcdEditablePoint2D.move2D(v, -89);
      try {
        geodetic2Grid_.transformPoint2D(tLcdEditablePoint2D, tLcdPoint3D);
        list.add(new IndexedEntry(counter++,
                                  tLcdPoint3D.cloneAs2DEditablePoint(),
                                  tLcdEditablePoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        //ignore
      }
    }
    for (int i = -89; i <= 89; i += 2) {
      tLcdEditablePoint2D.move2D(aRefLon + 180.0 - eps, i);
      try {
        geodetic2Grid_.transformPoint2D(tLcdEditablePoint2D, tLcdPoint3D);
        list.add(new IndexedEntry(counter++,
                                  tLcdPoint3D.cloneAs2DEditablePoint(),
                                  tLcdEditablePoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        //ignore
      }
    }
    for (int i = 180; i >= -180; i -= 2) {
      double v = aRefLon + i;
      if (i == -180) {
        v += eps;
      } else if (i == 180) {
        v -= eps;
      }
      tLcdEditablePoint2D.move2D(v, 89);
      try {
        geodetic2Grid_.transformPoint2D(tLcdEditablePoint2D, tLcdPoint3D);
        list.add(new IndexedEntry(counter++,
                                  tLcdPoint3D.cloneAs2DEditablePoint(),
                                  tLcdEditablePoint2D.cloneAs2DEditablePoint()
        ));
      } catch (TLcdOutOfBoundsException aE) {
        //ignore
      }
    }

    return list;
  }

  /**
   * Searches meridian aRefLon between latitudes aN and aS for a point as close to aS as possible
   * that projects and stays within MAX_DISTANCE of the current north projection; the result is
   * left in aN2D and aN3D, and the return value says whether any point projected. The south and
   * middle points are working storage.
   */
  private boolean searchBoundaryPoint(double aRefLon, double aN, double aS,
                                      MutablePoint2D aN2D, MutablePoint2D aS2D, MutablePoint2D aMiddle2D,
                                      MutablePoint2D aN3D, MutablePoint2D aS3D, MutablePoint2D aMiddle3D) {
    //first check if the two extreme points can be used
    aN2D.move2D(aRefLon, aN);
    aS2D.move2D(aRefLon, aS);
    boolean foundBoundary = false;
    try {
      geodetic2Grid_.transformPoint2D(aN2D, aN3D);
      foundBoundary = true;
    } catch (TLcdOutOfBoundsException aE) {
      //ignore
    }
    try {
      geodetic2Grid_.transformPoint2D(aS2D, aS3D);
      // If aS projects and either aN failed or the two projections are within MAX_DISTANCE, aS is
      // taken at once; the empty branch falls through to the search.
      if (foundBoundary &&
          CartesianDistance.distance(aN3D, aS3D) > MAX_DISTANCE) {
        //the projected points lie too far apart: search in between
      } else {
        //the second extreme point can be used
        aN2D.move2D(aS2D);
        aN3D.move2D(aS3D);
        return true;
      }
    } catch (TLcdOutOfBoundsException aE) {
      //ignore
    }
    //do binary search
    for (int i = 0; i < MAX_ITERATIONS; i++) {
      // Halving step: a middle that projects near the current north projection, or any projecting
      // middle when aN never projected, becomes the new north end; one landing too far away
      // becomes the south end.
      aMiddle2D.move2D(aRefLon, 0.5 * (aN2D.getY() + aS2D.getY()));
      try {
        geodetic2Grid_.transformPoint2D(aMiddle2D, aMiddle3D);
        if (foundBoundary &&
            CartesianDistance.distance(aN3D, aMiddle3D) > MAX_DISTANCE) {
          aS2D.move2D(aMiddle2D);
          aS3D.move2D(aMiddle3D);
        } else {
          aN2D.move2D(aMiddle2D);
          aN3D.move2D(aMiddle3D);
          foundBoundary = true;
        }
      } catch (TLcdOutOfBoundsException aE) {
        // A failing middle also becomes the south end, so the search moves back toward latitudes
        // that project.
        aS2D.move2D(aMiddle2D);
        aS3D.move2D(aMiddle3D);
      }
    }
    // True if aN or any middle point projected; aN2D and aN3D then hold the last accepted point.
    return foundBoundary;
  }

  /**
   * Collects one boundary point per sampled longitude offset just off the equator: two sweeps on
   * the north side (latitudes 1.0 to 0.00001) and two on the south side (-1.0 to -0.00001),
   * covering offsets from about ±89 to ±180 degrees in one continuous order. Offsets where
   * searchBoundaryPoint finds nothing use no index.
   */
  private ArrayList<IndexedEntry> buildObliqueBoundary(double aRefLon) {
    ArrayList list = new ArrayList();
    int count = 0;

    MutablePoint2D p1_2D = new MutablePoint2D();
    MutablePoint2D p1_3D = new MutablePoint2D();
    //An extra points is needed for binary search
    MutablePoint2D p2_2D = new MutablePoint2D();
    MutablePoint2D p2_3D = new MutablePoint2D();
    //An extra points is needed for binary search
    MutablePoint2D middle_2D = new MutablePoint2D();
    MutablePoint2D middle_3D = new MutablePoint2D();

    double from = -89.00001;
    double to = -179.99999;
    // The step grows linearly from 0.01 degree at -89.00001 to 2.0 at -179.99999, so samples crowd
    // near -89; e.g. at -134.5 the step is about 1.005.
    for (double l = from; l >= to; l -= interpolateStep(from, to, 0.01, 2.0, l)) {
      if (searchBoundaryPoint(aRefLon + l, 1.0, 0.00001,
                              p1_2D, p2_2D, middle_2D, p1_3D, p2_3D, middle_3D
      )) {
        list.add(new IndexedEntry(count++,
                                  p1_3D.cloneAs2DEditablePoint(),
                                  p1_2D.cloneAs2DEditablePoint()
        ));
      }
    }

    from = 179.99999;
    to = 89.00001;
    // Same north-side search from +180 back to +89, with the step shrinking from 2.0 to 0.01 as it
    // nears 89.
    for (double l = from; l >= to; l -= interpolateStep(from, to, 2.0, 0.01, l)) {
      if (searchBoundaryPoint(aRefLon + l, 1.0, 0.00001,
                              p1_2D, p2_2D, middle_2D, p1_3D, p2_3D, middle_3D
      )) {
        list.add(new IndexedEntry(count++, p1_3D.cloneAs2DEditablePoint(),
                                  p1_2D.cloneAs2DEditablePoint()
        ));
      }
    }

    from = 89.00001;
    to = 179.99999;
    // South-side sweeps run the offsets in the reverse order of the north ones, closing the loop.
    for (double l = from; l <= to; l += interpolateStep(from, to, 0.01, 2, l)) {
      if (searchBoundaryPoint(aRefLon + l, -1.0, -0.00001,
                              p1_2D, p2_2D, middle_2D, p1_3D, p2_3D, middle_3D
      )) {
        list.add(new IndexedEntry(count++,
                                  p1_3D.cloneAs2DEditablePoint(),
                                  p1_2D.cloneAs2DEditablePoint()
        ));
      }
    }

    from = -179.99999;
    to = -89.00001;
    for (double l = -179.99999; l <= -89.00001; l += interpolateStep(from, to, 2, 0.01, l)) {
      if (searchBoundaryPoint(aRefLon + l, -1.0, -0.00001,
                              p1_2D, p2_2D, middle_2D, p1_3D, p2_3D, middle_3D
      )) {
        list.add(new IndexedEntry(count++,
                                  p1_3D.cloneAs2DEditablePoint(),
                                  p1_2D.cloneAs2DEditablePoint()
        ));
      }
    }
    return list;
  }

  /**
   * Linear interpolation giving fa at x = a and fb at x = b; with positive fa and fb and x between
   * a and b the step stays positive, so the sweep loops end.
   */
  private static double interpolateStep(double a, double b, double fa, double fb, double x) {
    double f = (x - a) / (b - a);
    return f * fb + (1 - f) * fa;
  }

  /**
   * Projects four equator points near aRefLon-90, aRefLon+90 and just either side of aRefLon±180,
   * takes their grid bounds and samples its outline without refinement; each sample is kept only
   * if transformPoint3D succeeds, indexed consecutively.
   */
  private ArrayList<IndexedEntry> buildCassiniBoundary(double aRefLon) {
    ILcd2DEditableBounds tLcdModelBounds = new TLcdXYBounds();

    MutablePoint2D[] p2ds = new MutablePoint2D[4];
    // The 1e-5 degree offsets keep the points just inside the ±90 and ±180 longitudes; the last
    // point also sits a tiny step south of the equator.
    p2ds[0] = new MutablePoint2D(aRefLon - 90.0 + 1.0E-5, 0);
    p2ds[1] = new MutablePoint2D(aRefLon + 90.0 - 1.0E-5, 0);
    p2ds[2] = new MutablePoint2D(aRefLon + 180.0 - 1.0E-5, 0);
    p2ds[3] = new MutablePoint2D(aRefLon - 180.0 + 1.0E-5, -1.0E-30);

    for (int i = 0; i < p2ds.length; i++) {
      try {
        Point3D tLcdPoint3D = new Point3D();
        geodetic2Grid_.transformPoint2D(p2ds[i], tLcdPoint3D);
        // The first point positions the bounds and later ones only extend them; points that fail
        // are skipped.
        if (i == 0) {
          tLcdModelBounds.move2D(tLcdPoint3D);
        } else {
          tLcdModelBounds.setToIncludePoint2D(tLcdPoint3D);
        }
      } catch (TLcdOutOfBoundsException aE) {
      }
    }

    ArrayList sourcePoints = createBoxEdgeSamples(tLcdModelBounds, false);
    ArrayList list = new ArrayList(sourcePoints.size());
    int indexCount = 0;
    for (Object sourcePoint : sourcePoints) {
      Point3D point3D = new Point3D();
      try {
        geodetic2Grid_.transformPoint3D((ILcdPoint) sourcePoint, point3D);
        list.add(new IndexedEntry(indexCount++,
                                  (ILcdPoint) sourcePoint,
                                  point3D));
      } catch (TLcdOutOfBoundsException aE) {
        //ignore
      }
    }
    return list;
  }

  /**
   * Widens a copy of aDataBounds to include projections of a 5 degree lon/lat grid and six points
   * near the cut at aRefLon±180, at aRefLat and aRefLat±89.999999; the input bounds are not
   * changed.
   */
  private ILcdBounds computeWorldBounds(ILcdBounds aDataBounds, double aRefLon, double aRefLat) {
    // Some long/lat couples probably still get projected to model space points outside the bounds
    // try to find out, and correct this with some margin

    ILcd2DEditableBounds finalDataBounds = aDataBounds.cloneAs2DEditableBounds();
    // test wrap around for a few long/lat couples
    double dLon = 5.0;
    double dLat = 5.0;
    // Work variables
    MutablePoint2D tLcdPoint2D = new MutablePoint2D();
    Point3D modelCoord = new Point3D();
    // 73 longitudes by 37 latitudes, both ends included, 2701 points; failures are ignored by
    // includeProjectedPoint.
    for (double aLon = -180.0; aLon <= 180.0; aLon += dLon) {
      for (double aLat = -90.0; aLat <= 90; aLat += dLat) {
        tLcdPoint2D.move2D(aLon, aLat);
        includeProjectedPoint(tLcdPoint2D, modelCoord, finalDataBounds);
      }
    }

    double[][] testPoints = {{aRefLon - 179.999999, aRefLat}, {aRefLon - 179.999999, aRefLat - 89.999999}, {aRefLon - 179.999999, aRefLat + 89.999999}, {aRefLon + 179.999999, aRefLat}, {aRefLon + 179.999999, aRefLat - 89.999999}, {aRefLon + 179.999999, aRefLat + 89.999999},};

    for (double[] testPoint : testPoints) {
      includeProjectedPoint(new GeodesicPoint(testPoint[0], testPoint[1]), modelCoord, finalDataBounds);
    }
    // Grows the bounds by 5% per side only when sampling changed them and the original width is
    // non-zero; e.g. width 1000 starting at x 0 becomes width 1100 starting at -50, keeping the
    // same centre.
    if (!BoxGeometry.isEqual(finalDataBounds, aDataBounds) && aDataBounds.getWidth() != 0) {
      // now inflate the bounds with 5 % in both directions
      double w = finalDataBounds.getWidth();
      double h = finalDataBounds.getHeight();
      finalDataBounds.translate2D(-w * 0.05, -h * 0.05);
      finalDataBounds.setWidth(w * 1.1);
      finalDataBounds.setHeight(h * 1.1);
    }
    return finalDataBounds;
  }

  /**
   * Project a given point to the destination projection and extend the given bounds to include it.
   */
  private void includeProjectedPoint(ILcdPoint aPoint2D, Point3D aPoint3D,
                                     ILcd2DEditableBounds aModelBounds) {
    // A point that fails to project leaves the bounds unchanged; aPoint3D is a reused buffer.
    try {
      geodetic2Grid_.transformPoint2D(aPoint2D, aPoint3D);
      aModelBounds.setToIncludePoint2D(aPoint3D);
    } catch (TLcdOutOfBoundsException ex) {
    }
  }

  /**
   * Create a collection of samples to cover an area, especially fit for jagged area's, using the bounds of those area.
   *
   * @param aBounds       The bounds of the area to create samples for
   * @param aDoRefinement if <code>true</code> we apply search for points that are impossible to transform due numerical problems.
   * @return a collection of points that probably cover the area
   */
  private ArrayList<ILcd2DEditablePoint> createBoxEdgeSamples(ILcdBounds aBounds, boolean aDoRefinement) {
    //The coordinates of the four corners
    ILcd2DEditablePoint[] corners = new ILcd2DEditablePoint[4];
    // Unit offsets per corner, so consecutive corners share an edge and the fourth wraps back to
    // the first.
    int[] xF = new int[]{0, 1, 1, 0};
    int[] yF = new int[]{0, 0, 1, 1};
    for (int i = 0; i < 4; i++) {
      corners[i] = aBounds.getLocation().cloneAs2DEditablePoint();
      corners[i].translate2D(xF[i] * aBounds.getWidth(), yF[i] * aBounds.getHeight());
    }
    //Create samples for the edges.
    ArrayList samples = new ArrayList();
    for (int i = 0; i < 4; i++) {
      // Each edge adds its start but not its end, so every corner appears exactly once.
      addEdgeSamples(corners[i], corners[(i + 1) % 4], samples, aDoRefinement);
    }
    return samples;
  }

  /**
   * Refine the given point in case it does not transform back to model space.
   *
   * @param aPoint The given point
   */
  private void refinePoint(ILcd2DEditablePoint aPoint) {
    // Binary search on the segment from aPoint to a copy of referencePoint_; aPoint itself is
    // corners[0] and is moved in place while the search runs.
    ILcd2DEditablePoint midPoint = referencePoint_.cloneAs2DEditablePoint();
    //The coordinates of the two corners
    ILcd2DEditablePoint[] corners = new ILcd2DEditablePoint[]{aPoint, midPoint};
    // Each flag records whether its corner transforms through transformPoint3D.
    boolean[] flipped = new boolean[]{isProjectable(corners[0]),
                                                 isProjectable(corners[1])};
    // If aPoint already transforms, the first step returns at once and it stays unchanged;
    // otherwise all 20 halvings run, leaving the corners about a millionth of the starting
    // distance apart.
    for (int i = 0; i < 20; i++) {
      if (refineStep(corners, flipped)) {
        return;
      }
    }
    //move the point to the last projectable point found
    if (!flipped[0]) {
      // A point that never transformed ends on the closest transforming midpoint found, or on
      // referencePoint_ itself if no midpoint transformed.
      aPoint.move2D(midPoint);
    }
  }

  /**
   * Do a refinement step in the binary search for the boundary.
   *
   * @param aCorners  the two corners to be returned
   * @param aFlippped a flag whether each corner maps in model space
   * @return the flag if the refinement can be stopped
   */
  private boolean refineStep(ILcd2DEditablePoint[] aCorners, boolean[] aFlippped) {
    // Stops once the outer corner transforms; otherwise a transforming midpoint replaces the inner
    // corner and a failing one the outer corner, and false is returned.
    if (aFlippped[0]) {
      return true;
    }
    ILcd2DEditablePoint midPoint = aCorners[1].cloneAs2DEditablePoint();
    midPoint.translate2D(0.5 * (aCorners[0].getX() - aCorners[1].getX()),
                         0.5 * (aCorners[0].getY() - aCorners[1].getY()));
    if (isProjectable(midPoint)) {
      aCorners[1].move2D(midPoint);
      aFlippped[1] = true;
    } else {
      aCorners[0].move2D(midPoint);
      aFlippped[0] = false;
    }
    return false;
  }

  /**
   * Check if the given point can be transformed from world space back to model space, at least numerically.
   *
   * @param aPoint The given point
   * @return <code>true</code> if the point can be transformed to model space
   */
  private boolean isProjectable(ILcdPoint aPoint) {
    try {
      // Only whether transformPoint3D throws is used; the result goes into the shared
      // scratchPoint_ and is discarded.
      geodetic2Grid_.transformPoint3D(aPoint, scratchPoint_);
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Add points along the edge ranging from <code>aStart</code> to <code>aEnd</code>.
   * Points are added to the samples list
   *
   * @param aStart  The start point
   * @param aEnd    The end point
   * @param aSamples the sample collection to add the points to
   * @param aDoRefinement Apply refinement process for the sampled points
   */
  private void addEdgeSamples(ILcdPoint aStart, ILcdPoint aEnd, ArrayList<ILcd2DEditablePoint> aSamples,
                              boolean aDoRefinement) {
    //The coordinate of the intermediate point
    double dwx = aEnd.getX() - aStart.getX();
    double dwy = aEnd.getY() - aStart.getY();
    // Splits the edge into segmentCount_ equal steps; an edge from x 0 to 1000 gives samples at 0,
    // 5, ..., 995.
    double ddwx = dwx / segmentCount_;
    double ddwy = dwy / segmentCount_;
    for (int counter = 0; counter < segmentCount_; counter++) {
      // A fresh copy per sample, so refinePoint can move it without touching aStart.
      ILcd2DEditablePoint copy = aStart.cloneAs2DEditablePoint();
      copy.translate2D(counter * ddwx, counter * ddwy);
      if (aDoRefinement) {
        refinePoint(copy);
      }
      aSamples.add(copy);
    }
  }


}
