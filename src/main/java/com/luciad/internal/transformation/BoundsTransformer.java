/*
 * Computes the bounds of a box after it is mapped through a point transformation between two geo
 * references, in either direction. It works by transforming sampled points and growing an
 * accumulator bounds around the results. The public methods pick a strategy from the reference
 * types. Grid destinations get edge sampling plus, when the samples look distorted, sweeps along
 * the projection's boundary curves. Cartesian and lon/lat pairs use corner points, split edges or
 * interior grids. Most accumulators start with a NaN width, which includePoint treats as empty,
 * and a NaN width after sampling means no point could be transformed.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.transformation.SamplePoints.BoundarySearch;
import com.luciad.internal.transformation.SamplePoints.BoxEdgePoints;
import com.luciad.internal.transformation.SamplePoints.CrossSectionPoints;
import com.luciad.internal.transformation.SamplePoints.GridPoints;
import com.luciad.internal.transformation.SamplePoints.PointIterator;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

// Computes transformed bounds between geo references by sampling points of the bounds.
public class BoundsTransformer {

  /**
   * Limit used by refineGridBounds: the destination aspect ratio may reach just under five times
   * the source aspect ratio before the edge samples are distrusted.
   */
  private static final double MAX_SIZE_RATIO = 5.0;
  /**
   * Tolerance for recognising bounds that start at longitude +180; five times this value is the
   * minimum width for moving such bounds to -180.
   */
  private static final double EPSILON = 1e-6;
  /**
   * Inset, in degrees, that keeps lines swept along the edges of lon/lat bounds strictly inside
   * them.
   */
  private static final double TINY_DELTA = 1e-10;

  /**
   * Together with LAT_SAMPLE_COUNT and the two step constants, this defines the fixed global
   * sweep: 37 longitude lines from -180 to 180 and 19 latitude lines from -90 to 90.
   */
  private static final int LON_SAMPLE_COUNT = 36;
  private static final int LAT_SAMPLE_COUNT = 18;
  private static final double MIN_LON = -180.0;
  private static final double MIN_LAT = -90.0;
  /**
   * Evaluates to 10 degrees and is used as the latitude spacing, so i from 0 to LAT_SAMPLE_COUNT
   * gives -90, -80, ..., 90.
   */
  private static final double LAT_STEP_DEG = 360.0 / LON_SAMPLE_COUNT;
  /**
   * Also 10 degrees; used as the longitude spacing, so i from 0 to LON_SAMPLE_COUNT gives -180,
   * -170, ..., 180.
   */
  private static final double LON_STEP_DEG = 180.0 / LAT_SAMPLE_COUNT;

  /**
   * Initializes the given <code>ILcd2DEditableBounds</code> object to the bounding box of the specified source
   * <code>ILcdBounds</code>, as defined in the destination <code>ILcdGeoReference</code>.
   *
   * @param aTransformation        the transformation between the source and destination references.
   * @param aSourceReference       the <code>ILcdGeoReference</code> of the source model.
   * @param aDestinationReference  the <code>ILcdGeoReference</code> of the model to transform to.
   * @param aSourceBounds          the <code>ILcdBounds</code> to be transformed.
   * @param aDestinationBoundsSFCT the resulting destination bounds.
   * @param aDiv                   The number of divisions along the width and height of the source and destination
   *                               grids.
   *
   * @throws TLcdNoBoundsException when the bounds could not be transformed.
   */
  public void transformBounds2D( Transformation2D aTransformation,
                                 ILcdGeoReference aSourceReference,
                                 ILcdGeoReference aDestinationReference,
                                 boolean aEqualDatums,
                                 int aDiv,
                                 ILcdBounds aSourceBounds,
                                 ILcd2DEditableBounds aDestinationBoundsSFCT )
      throws TLcdNoBoundsException {
    // The 3D work runs on a clone, so the caller's 2D bounds is written only after the dispatch
    // returns; on TLcdNoBoundsException it keeps its previous value.
    ILcd3DEditableBounds bounds = aDestinationBoundsSFCT.cloneAs3DEditableBounds();
    // The wrapper adapts the 2D transformation to the Transformation3D interface that every
    // strategy below expects.
    TransformationDelegate transformationWrapper = new TransformationDelegate();
    transformationWrapper.setDelegate(aTransformation);
    transformBoundsDispatch(transformationWrapper, aSourceReference, aDestinationReference, aEqualDatums, aDiv, aSourceBounds, bounds);
    // Only the x/y location, width and height are copied back; the depth computed in 3D is
    // dropped.
    aDestinationBoundsSFCT.move2D(bounds.getLocation());
    aDestinationBoundsSFCT.setWidth(bounds.getWidth());
    aDestinationBoundsSFCT.setHeight(bounds.getHeight());
  }

  /**
   * Initializes the given <code>ILcd3DEditableBounds</code> object to the source bounding box of the specified
   * destination <code>ILcdBounds</code>, using a 2D transformation.
   *
   * @param aTransformation    the transformation between the source and destination references.
   * @param aSourceReference   the <code>ILcdGeoReference</code> of the source model.
   * @param aDestinationReference the <code>ILcdGeoReference</code> of the model to transform to.
   * @param aDestinationBounds the destination <code>ILcdBounds</code> to be transformed.
   * @param aSourceBoundsSFCT  the resulting source bounds.
   * @param aDiv               The number of divisions along the width and height of the source and destination
   *                           grids.
   *
   * @throws TLcdNoBoundsException when the bounds could not be transformed.
   */
  public void transformBoundsWrapped( Transformation2D aTransformation,
                                      ILcdGeoReference aSourceReference,
                                      ILcdGeoReference aDestinationReference,
                                      boolean aEqualDatums,
                                      int aDiv,
                                      ILcdBounds aDestinationBounds,
                                      ILcd3DEditableBounds aSourceBoundsSFCT ) throws TLcdNoBoundsException {
    // Same adapter as in transformBounds2D; the caller's 3D bounds is passed straight through with
    // no intermediate clone.
    TransformationDelegate transformationWrapper = new TransformationDelegate();
    transformationWrapper.setDelegate(aTransformation);
    transformDestinationBounds( transformationWrapper, aSourceReference, aDestinationReference, aEqualDatums, aDiv, aDestinationBounds, aSourceBoundsSFCT );
  }

  /**
   * Initializes the given <code>ILcd3DEditableBounds</code> object to the bounding box of the specified source
   * <code>ILcdBounds</code>, as defined in the destination <code>ILcdGeoReference</code>.
   *
   * @param aTransformation        the transformation between the source and destination references.
   * @param aSourceReference       the <code>ILcdGeoReference</code> of the source model.
   * @param aDestinationReference  the <code>ILcdGeoReference</code> of the model to transform to.
   * @param aSourceBounds          the <code>ILcdBounds</code> to be transformed.
   * @param aDestinationBoundsSFCT the resulting destination bounds.
   * @param aDiv                   The number of divisions along the width and height of the source and destination
   *                               grids.
   *
   * @throws TLcdNoBoundsException when the bounds could not be transformed.
   */
  public void transformBoundsDispatch( Transformation3D aTransformation,
                                       ILcdGeoReference aSourceReference,
                                       ILcdGeoReference aDestinationReference,
                                       boolean aEqualDatums,
                                       int aDiv,
                                       ILcdBounds aSourceBounds,
                                       ILcd3DEditableBounds aDestinationBoundsSFCT )
      throws TLcdNoBoundsException {
    // Null or undefined source bounds, and any reference pair not matched below, end in the shared
    // TLcdNoBoundsException instance.
    if( aSourceBounds != null && aSourceBounds.isDefined() ) {
      // Branch order matters: a grid destination goes to refineGridBounds whatever the source
      // type, before any geodetic or Cartesian pairing is tested.
      if( aDestinationReference instanceof ILcdGridReference ) {
        refineGridBounds( aTransformation, aSourceReference, aDestinationReference, aEqualDatums, aDiv, aSourceBounds, aDestinationBoundsSFCT );
      } else if(( aDestinationReference instanceof ILcdGeocentricReference || aDestinationReference instanceof ILcdTopocentricReference ) &&
                ( aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference )) {
        // Lon/lat to Cartesian: sampleBounds forwards the GridPoints samples of the source bounds.
        sampleBounds( aTransformation, aDiv, aSourceBounds, aDestinationBoundsSFCT );
      } else if(( aSourceReference instanceof ILcdGeocentricReference || aSourceReference instanceof ILcdTopocentricReference ) &&
                ( aDestinationReference instanceof ILcdGeocentricReference || aDestinationReference instanceof ILcdTopocentricReference )) {
        // Between two Cartesian references only the corners of the box are transformed.
        transformCornerBounds( aTransformation, true, aSourceBounds, aDestinationBoundsSFCT );
      } else if(( aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference ) &&
                ( aDestinationReference instanceof ILcdGeodeticReference || aDestinationReference instanceof ILcdGeoidReference )) {
        // Between lon/lat references the box is split into parts so that wide or polar bounds are
        // handled piecewise.
        transformSplitBounds( aTransformation, true, aSourceBounds, aDestinationBoundsSFCT );
      } else {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Initializes the given <code>ILcd3DEditableBounds</code> object to the source bounding box of the specified
   * destination <code>ILcdBounds</code>.
   *
   * @param aTransformation       the transformation between the source and destination references.
   * @param aSourceReference      the <code>ILcdGeoReference</code> of the source model.
   * @param aDestinationReference the <code>ILcdGeoReference</code> of the model to transform to.
   * @param aDestinationBounds    the destination <code>ILcdBounds</code> to be transformed.
   * @param aSourceBoundsSFCT     the resulting source bounds.
   * @param aDiv                  The number of divisions along the width and height of the source and destination
   *                              grids.
   *
   * @throws TLcdNoBoundsException when the bounds could not be transformed.
   */
  public void transformDestinationBounds( Transformation3D aTransformation,
                                          ILcdGeoReference aSourceReference,
                                          ILcdGeoReference aDestinationReference,
                                          boolean aEqualDatums,
                                          int aDiv,
                                          ILcdBounds aDestinationBounds,
                                          ILcd3DEditableBounds aSourceBoundsSFCT )
      throws TLcdNoBoundsException {
    // The destination bounds is mapped back to the source reference. A grid destination with a
    // Cartesian or grid source is sampled point-wise in projected coordinates.
    if( aDestinationReference instanceof ILcdGridReference &&
        ( aSourceReference instanceof ILcdGeocentricReference || aSourceReference instanceof ILcdTopocentricReference || aSourceReference instanceof ILcdGridReference ) ) {
      sampleSourceGridBounds( aTransformation, aSourceReference, aDestinationReference, aDiv, aDestinationBounds, aSourceBoundsSFCT );
    } else if( aDestinationReference instanceof ILcdGridReference &&
               ( aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference ) ) {
      // A grid destination with a lon/lat source needs longitude wrap handling, which
      // extendLonLatBounds provides.
      extendLonLatBounds( aTransformation, aSourceReference, aDestinationReference, aEqualDatums, aDiv, aDestinationBounds, aSourceBoundsSFCT );
    } else if(( aDestinationReference instanceof ILcdGeocentricReference || aDestinationReference instanceof ILcdTopocentricReference ) &&
              ( aSourceReference instanceof ILcdGeocentricReference || aSourceReference instanceof ILcdTopocentricReference ) ) {
      transformCornerBounds( aTransformation, false, aDestinationBounds, aSourceBoundsSFCT );
    } else if(( aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference ) &&
              ( aDestinationReference instanceof ILcdGeodeticReference || aDestinationReference instanceof ILcdGeoidReference ) ) {
      transformSplitBounds( aTransformation, false, aDestinationBounds, aSourceBoundsSFCT );
    } else if(( aDestinationReference instanceof ILcdGeocentricReference || aDestinationReference instanceof ILcdTopocentricReference ) &&
              ( aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference ) ) {
      // Cartesian destination with a lon/lat source: interior samples are inverted, and the
      // longitude range is widened to 360 when the remaining gap is small compared with the sample
      // steps.
      sampleLonRangeBounds( aTransformation, aDiv, aDestinationBounds, aSourceBoundsSFCT );
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Forward bounds for a grid destination. It first transforms samples along the source box edges.
   * If the samples reverse direction, fail, look too distorted, reach 360 degrees of longitude or
   * miss the transformed centre, it also sweeps the boundary curves of the destination and source
   * projections. It then adds projected poles that lie in the source bounds and runs two
   * BoundarySearch passes before copying the result.
   */
  private void refineGridBounds( Transformation3D aTransformation,
                                 ILcdGeoReference aSourceReference,
                                 ILcdGeoReference aDestinationReference,
                                 boolean aEqualDatums,
                                 int aDiv,
                                 ILcdBounds aSourceBounds,
                                 ILcd3DEditableBounds aDestinationBoundsSFCT )
      throws TLcdNoBoundsException {
    // A clone of the source location, so it has the source point type; each sample is copied into
    // it before it is transformed.
    ILcd3DEditablePoint source_point = aSourceBounds.getLocation().cloneAs3DEditablePoint();
    // Scratch point that the iterator fills with each edge sample in source coordinates.
    ILcd3DEditablePoint xys_source_point = new TLcdXYZPoint();
    ILcd3DEditableBounds xyz_destination_bounds = new TLcdXYZBounds();
    ILcd3DEditablePoint xyz_destination_point = new TLcdXYZPoint();
    boolean refine = false;

    // A NaN width marks the accumulator as empty for includePoint.
    xyz_destination_bounds.setWidth( Double.NaN ); // undefine

    // x gets twice the divisions of y, and a zero-sized dimension gets none. Example: aDiv 4 on a
    // 10 by 5 by 0 box gives x_div 8, y_div 4 and z_div 0.
    int x_div = ( aSourceBounds.getWidth() == 0.0 ) ? 0 : 2 * aDiv;
    int y_div = ( aSourceBounds.getHeight() == 0.0 ) ? 0 : aDiv;
    // Only a geocentric source gets aDiv depth divisions; other sources get one, so only the
    // bottom and top of a non-flat box are sampled.
    int div = ( aSourceReference instanceof ILcdGeocentricReference ) ? aDiv : 1;
    int z_div = ( aSourceBounds.getDepth() == 0.0 ) ? 0 : div;
    PointIterator discretisation = new BoxEdgePoints( x_div, y_div, z_div, aSourceBounds );

    // Examine the direction of each pair of successive points. If the source and destination directions
    // disagree, the point order has changed and the bounds must be refined.
    double previous_model_x = Double.NaN, previous_model_y = Double.NaN,
        previous_world_x = Double.NaN, previous_world_y = Double.NaN;
    // On the first sample the previous values are NaN, so the dot product is NaN and the test is
    // false; that iteration only seeds the previous values.
    while( discretisation.hasNext() ) {
      discretisation.nextPoint( xys_source_point );
      source_point.move3D( xys_source_point );
      try {
        aTransformation.sourcePoint2destinationSFCT( source_point, xyz_destination_point );
        includePoint( xyz_destination_point, xyz_destination_bounds );
        if( !refine ) {
          double model_x = xys_source_point.getX(), model_y = xys_source_point.getY(),
              world_x = xyz_destination_point.getX(), world_y = xyz_destination_point.getY();
          // Dot product of the source step and the destination step; a negative value means the
          // destination moved against the source direction. Example: a source step of (1, 0) with
          // a destination step of (-5, 0) gives -5, so refine.
          if( ( ( model_x - previous_model_x ) * ( world_x - previous_world_x ) ) +
              ( ( model_y - previous_model_y ) * ( world_y - previous_world_y ) ) < 0.0 ) {
            refine = true;
          }
          // Once refine is set these values stop updating, because the direction test has already
          // decided.
          previous_model_x = model_x;
          previous_model_y = model_y;
          previous_world_x = world_x;
          previous_world_y = world_y;
        }
      }
      catch( TLcdOutOfBoundsException ex ) {
        // A failed point is not included, and the previous values stay at the last successful
        // sample.
        refine = true; // Point outside the projection bounds
      }
    }

    // If we haven't yet said that we want to refine, make sure the bounds are an acceptable size
    // and location.
    if( !refine ) {
      double model_width = aSourceBounds.getWidth(),
          model_height = aSourceBounds.getHeight();

      double world_width = xyz_destination_bounds.getWidth(),
          world_height = xyz_destination_bounds.getHeight();
      // Each aspect ratio is the larger side over the smaller, so orientation does not matter.
      // Example: a 10 by 10 source (ratio 1) mapped to 100 by 10 (ratio 10) gives 10 >= 5 * 1, so
      // refine.
      double world_ratio = Math.max( world_width / world_height, world_height / world_width );
      if( world_ratio >= MAX_SIZE_RATIO * Math.max( model_width / model_height, model_height / model_width ) ) {
        refine = true;
      }
          // If the model bounds reach beyond 360 degrees of longitude, refine to wrap around.
      else if( aSourceReference instanceof ILcdGeodeticReference && aSourceBounds.getLocation().getX() + model_width >= 360 ) {
        // Example: a geodetic box at x 100 with width 260 reaches 360, so it is refined.
        refine = true;
      } else if( aDiv > 0 ) {
        try {
          // The centre is transformed only when aDiv is positive; if it falls outside the edge
          // samples, the edges alone miss part of the image, so it is included and refinement is
          // requested.
          source_point.move2D( aSourceBounds.getLocation() );
          source_point.translate2D( model_width / 2, model_height / 2 );
          aTransformation.sourcePoint2destinationSFCT( source_point, xyz_destination_point );
          // Cartesian destination references use 3D containment; the others use 2D.
          boolean destinationBounds3D = isCartesianReference( aDestinationReference );
          if( destinationBounds3D ) {
            if( !xyz_destination_bounds.contains3D( xyz_destination_point ) ) {
              includePoint( xyz_destination_point, xyz_destination_bounds );
              refine = true;
            }
          }
          else {
            if( !xyz_destination_bounds.contains2D( xyz_destination_point ) ) {
              includePoint( xyz_destination_point, xyz_destination_bounds );
              refine = true;
            }
          }
        }
        catch( TLcdOutOfBoundsException ex ) {
          refine = true;
        }
      }
    }

    // Containment tests against the source bounds are 3D only for a geocentric or topocentric
    // source.
    boolean sourceBound3D = isCartesianReference( aSourceReference );
    if( refine ) {
      // The lon sampler walks along one latitude and the lat sampler along one longitude; each is
      // restarted for every line and interval.
      BoundarySweeper lon2GridDiscretizer = new LonSweepSampler();
      BoundarySweeper lat2GridDiscretizer = new LatSweepSampler();
      ILcd3DEditablePoint temp_xyz_point = new TLcdXYZPoint();
      ILcd3DEditablePoint temp_lonlat_point = new TLcdLonLatHeightPoint();

      // Discretizing the world boundaries
      if( aDestinationReference instanceof ILcdGridReference ) {
        ILcdGridReference destination_grid_reference = (ILcdGridReference) aDestinationReference;
        ILcdProjection destination_projection = destination_grid_reference.getProjection();
        // Boundary curves are given in lon/lat on the destination datum, so the source is linked
        // to a geodetic reference on that datum rather than to the grid itself.
        ILcdGeodeticReference destinationGeodeticReference = new TLcdGeodeticReference( destination_grid_reference.getGeodeticDatum() );
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D( aSourceReference, destinationGeodeticReference );
        // Only a geodetic source on the same datum restricts the sweep lines to its own range,
        // because its coordinates are then the same lon/lat the projection boundaries use.
        boolean refineLonLatRange = ( aSourceReference instanceof ILcdGeodeticReference ) && aEqualDatums;

        // By default the 19 global latitude lines from -90 to 90 are used.
        double startLat = MIN_LAT;
        double deltaLat = LAT_STEP_DEG;
        int discretizationLat = LAT_SAMPLE_COUNT;
        if( refineLonLatRange ) {
          double delta = ( aSourceBounds.getHeight() == 0.0 ) ? 0.0 : TINY_DELTA;
          startLat = aSourceBounds.getLocation().getY() + delta;
          // Example: a source starting at latitude 10 with height 40 gives delta 1e-10, max(5, 4)
          // = 5 intervals of about 8 degrees, and lines at about 10, 18, 26, 34, 42 and 50, each
          // kept just inside the box.
          discretizationLat = Math.max( 5, (int) ( aSourceBounds.getHeight() / LAT_STEP_DEG ) );
          deltaLat = ( aSourceBounds.getHeight() - ( 2.0 * delta ) ) / discretizationLat;
        }
        // For each latitude the projection returns its boundary longitude intervals; each interval
        // is swept from both ends, and a destination boundary point is included when its inverse
        // lies inside the source bounds.
        for( int i = 0; i <= discretizationLat; i++ ) {
          double lat = startLat + ( i * deltaLat );
          double[][] lons = destination_projection.boundaryLons( lat );
          sweepDestinationLatBoundaries( lat, lons, lon2GridDiscretizer, destination_grid_reference, aSourceBounds, sourceBound3D, source_point,
                                         transformation, xyz_destination_point, temp_lonlat_point, temp_xyz_point, xyz_destination_bounds );
        }
        double startLon = MIN_LON;
        double deltaLon = LON_STEP_DEG;
        int discretizationLon = LON_SAMPLE_COUNT;
        if( refineLonLatRange ) {
          double delta = ( aSourceBounds.getWidth() == 0.0 ) ? 0.0 : TINY_DELTA;
          startLon = aSourceBounds.getLocation().getX() + delta;
          // Example: a source width of 120 gives max(5, 12) = 12 intervals of about 10 degrees.
          discretizationLon = Math.max( 5, (int) ( aSourceBounds.getWidth() / LON_STEP_DEG ) );
          deltaLon = ( aSourceBounds.getWidth() - ( 2.0 * delta ) ) / discretizationLon;
        }
        // Each longitude line yields boundary latitude intervals, which are swept with the lat
        // sampler.
        for( int i = 0; i <= discretizationLon; i++ ) {
          double lon = startLon + ( i * deltaLon );
          double[][] lats = destination_projection.boundaryLats( lon );
          sweepDestinationLatBoundaries( lon, lats, lat2GridDiscretizer, destination_grid_reference, aSourceBounds, sourceBound3D, source_point,
                                         transformation, xyz_destination_point, temp_lonlat_point, temp_xyz_point, xyz_destination_bounds );
        }
      }

      // Discretizing the model boundaries
      if( aSourceReference instanceof ILcdGridReference ) {
        // A grid source has its own boundary: its boundary points are projected to source grid
        // coordinates, kept if inside the source bounds, and their lon/lat is forwarded to the
        // destination.
        ILcdGridReference source_grid_reference = (ILcdGridReference) aSourceReference;
        ILcdProjection source_projection = source_grid_reference.getProjection();
        ILcdGeodeticReference sourceGeodeticReference = new TLcdGeodeticReference( source_grid_reference.getGeodeticDatum() );
        // Goes from lon/lat on the source datum directly to the destination reference.
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D( sourceGeodeticReference, aDestinationReference );

        // The source boundary sweep always uses the fixed global lines, with no restriction to the
        // source range.
        for( int i = 0; i <= LAT_SAMPLE_COUNT; i++ ) {
          double lat = MIN_LAT + ( i * LAT_STEP_DEG );
          double[][] lons = source_projection.boundaryLons( lat );
          sweepSourceBoundaries( lat, lons, lon2GridDiscretizer, source_grid_reference, aSourceBounds, sourceBound3D, source_point, transformation,
                                 xyz_destination_point, temp_lonlat_point, temp_xyz_point, xyz_destination_bounds );
        }
        for( int i = 0; i <= LON_SAMPLE_COUNT; i++ ) {
          double lon = MIN_LON + ( i * LON_STEP_DEG );
          double[][] lats = source_projection.boundaryLats( lon );
          sweepSourceBoundaries( lon, lats, lat2GridDiscretizer, source_grid_reference, aSourceBounds, sourceBound3D, source_point, transformation,
                                 xyz_destination_point, temp_lonlat_point, temp_xyz_point, xyz_destination_bounds );
        }
      }
    }
    // A NaN width here means no edge sample, centre or boundary point could be transformed.
    if( Double.isNaN( xyz_destination_bounds.getWidth() ) ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Include the projected north and south pole in the destination bounds if they correspond to points
    // inside the source bounds.
    if( aDestinationReference instanceof ILcdGridReference ) {
      // Each pole is projected onto the destination grid; if the projection throws, that pole is
      // skipped.
      ILcdGridReference destination_grid_reference = (ILcdGridReference) aDestinationReference;
      ILcdProjection destination_projection = destination_grid_reference.getProjection();
      ILcdEllipsoid destination_ellipsoid = destination_grid_reference.getGeodeticDatum().getEllipsoid();
      ILcdGeodeticReference destinationGeodeticReference = new TLcdGeodeticReference( destination_grid_reference.getGeodeticDatum() );
      Transformation3D transformation = TLinTransformationUtil.createTransformation3D( aSourceReference, destinationGeodeticReference );
      ILcd2DEditablePoint lonlat_point = new TLcdLonLatPoint();
      try {
        lonlat_point.move2D( 0.0, 90.0 );
        // Gives projection world coordinates, which toGridPoint then maps to grid coordinates,
        // using the same point object as input and output.
        destination_projection.lonlatheight2worldOnEllipsoidSFCT( lonlat_point, destination_ellipsoid, xyz_destination_point );
        toGridPoint( xyz_destination_point, destination_grid_reference, xyz_destination_point );
        // The lon/lat pole is mapped back to the source, and the projected grid pole is included
        // only if that source point lies inside the source bounds.
        includeInverseTransformedBounds( lonlat_point, xyz_destination_point, aSourceBounds, sourceBound3D, source_point, transformation, xyz_destination_bounds );
      }
      catch( TLcdOutOfBoundsException e ) {
        // Nothing to do
      }
      try {
        lonlat_point.move2D( 0.0, -90.0 );
        destination_projection.lonlatheight2worldOnEllipsoidSFCT( lonlat_point, destination_ellipsoid, xyz_destination_point );
        toGridPoint( xyz_destination_point, destination_grid_reference, xyz_destination_point );
        includeInverseTransformedBounds( lonlat_point, xyz_destination_point, aSourceBounds, sourceBound3D, source_point, transformation, xyz_destination_bounds );
      }
      catch( TLcdOutOfBoundsException e ) {
        // Nothing to do
      }
    }

    // Final passes with BoundarySearch over the destination bounds found so far, first with the
    // last flag true and then false; every point either pass yields is included. The second search
    // is built after the first pass finishes, so it starts from the bounds that pass grew.
    PointIterator world_bounds_discretisation = new BoundarySearch( xyz_destination_bounds, aTransformation, aSourceBounds,
                                                                    xyz_destination_point, source_point, sourceBound3D, true );
    while( world_bounds_discretisation.hasNext() ) {
      world_bounds_discretisation.nextPoint( xyz_destination_point );
      includePoint( xyz_destination_point, xyz_destination_bounds );
    }
    world_bounds_discretisation = new BoundarySearch( xyz_destination_bounds, aTransformation, aSourceBounds, xyz_destination_point,
                                                      source_point, sourceBound3D, false );
    while( world_bounds_discretisation.hasNext() ) {
      world_bounds_discretisation.nextPoint( xyz_destination_point );
      includePoint( xyz_destination_point, xyz_destination_bounds );
    }

    // The caller's bounds is written only here, after every check has passed.
    aDestinationBoundsSFCT.move3D( xyz_destination_bounds.getLocation() );
    aDestinationBoundsSFCT.setWidth( xyz_destination_bounds.getWidth() );
    aDestinationBoundsSFCT.setHeight( xyz_destination_bounds.getHeight() );
    aDestinationBoundsSFCT.setDepth( xyz_destination_bounds.getDepth() );
  }

  /**
   * Inverse bounds for a grid destination with a Cartesian or grid source. Samples of the
   * destination bounds are mapped back to the source. If the samples reverse direction or fail,
   * boundary sweeps of both projections extend the result. The source grid's poles are then added
   * when they map into the destination bounds.
   */
  private void sampleSourceGridBounds( Transformation3D aTransformation,
                                       ILcdGeoReference aSourceReference,
                                       ILcdGeoReference aDestinationReference,
                                       int aDiv,
                                       ILcdBounds aDestinationBounds,
                                       ILcd3DEditableBounds aSourceBoundsSFCT )
      throws TLcdNoBoundsException {
    // Cloned from the caller's location so inverse results have the source point type.
    ILcd3DEditablePoint source_point = aSourceBoundsSFCT.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditableBounds xyz_source_bounds = new TLcdXYZBounds();
    ILcd3DEditablePoint xyz_destination_point = new TLcdXYZPoint();
    boolean refine = false;

    xyz_source_bounds.setWidth( Double.NaN ); // undefine

    boolean destinationBounds3D = isCartesianReference( aDestinationReference );

    // Same division rule as refineGridBounds, except that a non-zero depth always gets exactly one
    // division.
    int x_div = ( aDestinationBounds.getWidth() == 0.0 ) ? 0 : 2 * aDiv;
    int y_div = ( aDestinationBounds.getHeight() == 0.0 ) ? 0 : aDiv;
    int z_div = ( aDestinationBounds.getDepth() == 0.0 ) ? 0 : 1;
    // A geocentric source uses the GridPoints samples of the destination box; the other sources
    // use only BoxEdgePoints.
    PointIterator discretisation = ( aSourceReference instanceof ILcdGeocentricReference ) ?
        new GridPoints( x_div, y_div, z_div, aDestinationBounds ) :
        new BoxEdgePoints( x_div, y_div, z_div, aDestinationBounds );

    // Examine the direction of each pair of successive points. If the source and destination directions
    // disagree, the point order has changed and the bounds must be refined.
    double previous_world_x = Double.NaN, previous_world_y = Double.NaN,
        previous_model_x = Double.NaN, previous_model_y = Double.NaN;
    // Same direction test as in refineGridBounds with the roles swapped; the first sample only
    // seeds the previous values.
    while( discretisation.hasNext() ) {
      discretisation.nextPoint( xyz_destination_point );
      try {
        aTransformation.destinationPoint2sourceSFCT( xyz_destination_point, source_point );
        includePoint( source_point, xyz_source_bounds );
        if( !refine ) {
          double world_x = xyz_destination_point.getX(), world_y = xyz_destination_point.getY(),
              model_x = source_point.getX(), model_y = source_point.getY();
          if( ( ( model_x - previous_model_x ) * ( world_x - previous_world_x ) ) +
              ( ( model_y - previous_model_y ) * ( world_y - previous_world_y ) ) < 0.0 ) {
            refine = true;
          }
          previous_world_x = world_x;
          previous_world_y = world_y;
          previous_model_x = model_x;
          previous_model_y = model_y;
        }
      }
      catch( TLcdOutOfBoundsException ex ) {
        refine = true; // Point outside the projection bounds
      }
    }

    // Refinement here depends only on direction reversals and failed points; unlike
    // refineGridBounds, there is no aspect-ratio or centre check.
    if( refine ) {
      BoundarySweeper lon2GridDiscretizer = new LonSweepSampler();
      BoundarySweeper lat2GridDiscretizer = new LatSweepSampler();
      ILcd3DEditablePoint temp_xyz_point = new TLcdXYZPoint();
      ILcd3DEditablePoint temp_lonlat_point = new TLcdLonLatHeightPoint();

      // Discretizing the world boundaries
      if( aDestinationReference instanceof ILcdGridReference ) {
        ILcdGridReference destination_grid_reference = (ILcdGridReference) aDestinationReference;
        ILcdProjection destination_projection = destination_grid_reference.getProjection();
        ILcdGeodeticReference destinationGeodeticReference = new TLcdGeodeticReference( destination_grid_reference.getGeodeticDatum() );
        // Boundary points on the destination datum are inverted to the source; sweepAndExtend
        // includes them only while their grid position lies inside the destination bounds.
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D( aSourceReference, destinationGeodeticReference );

        for( int i = 0; i <= LAT_SAMPLE_COUNT; i++ ) {
          double lat = MIN_LAT + ( i * LAT_STEP_DEG );
          double[][] lon = destination_projection.boundaryLons( lat );
          // The boolean result of sweepAndExtend is not used here; only its effect on
          // xyz_source_bounds matters.
          sweepAndExtend( lat, lon, lon2GridDiscretizer, destination_grid_reference, aDestinationBounds,
                          destinationBounds3D, xyz_destination_point, transformation, source_point, temp_lonlat_point, temp_xyz_point, xyz_source_bounds );
        }
        for( int i = 0; i <= LON_SAMPLE_COUNT; i++ ) {
          double lon = MIN_LON + ( i * LON_STEP_DEG );
          double[][] lat = destination_projection.boundaryLats( lon );
          sweepAndExtend( lon, lat, lat2GridDiscretizer, destination_grid_reference, aDestinationBounds,
                          destinationBounds3D, xyz_destination_point, transformation, source_point, temp_lonlat_point, temp_xyz_point, xyz_source_bounds );
        }
      }

      // Discretizing the model boundaries
      if( aSourceReference instanceof ILcdGridReference ) {
        // Source grid boundary points are forwarded from lon/lat; the source grid point is
        // included if its image lands in the destination bounds.
        ILcdGridReference source_grid_reference = (ILcdGridReference) aSourceReference;
        ILcdProjection source_projection = source_grid_reference.getProjection();
        ILcdGeodeticReference sourceGeodeticReference = new TLcdGeodeticReference( source_grid_reference.getGeodeticDatum() );
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D( sourceGeodeticReference, aDestinationReference );

        for( int i = 0; i <= LAT_SAMPLE_COUNT; i++ ) {
          double lat = MIN_LAT + ( i * LAT_STEP_DEG );
          double[][] lon = source_projection.boundaryLons( lat );
          sweepDestinationBoundaries( lat, lon, lon2GridDiscretizer, source_grid_reference, aDestinationBounds, destinationBounds3D,
                                      xyz_destination_point, transformation, source_point, temp_lonlat_point, temp_xyz_point, xyz_source_bounds );
        }
        for( int i = 0; i <= LON_SAMPLE_COUNT; i++ ) {
          double lon = MIN_LON + ( i * LON_STEP_DEG );
          double[][] lats = source_projection.boundaryLats( lon );
          sweepDestinationBoundaries( lon, lats, lat2GridDiscretizer, source_grid_reference, aDestinationBounds, destinationBounds3D,
                                      xyz_destination_point, transformation, source_point, temp_lonlat_point, temp_xyz_point, xyz_source_bounds );
        }
      }
    }
    // A NaN width means no destination point could be mapped back.
    if( Double.isNaN( xyz_source_bounds.getWidth() ) ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Include the north and south pole of the source grid in the source bounds if they map inside the
    // destination bounds.
    if( aSourceReference instanceof ILcdGridReference ) {
      // Each pole is projected to source grid coordinates in source_point; the lon/lat pole is
      // then forwarded, and the grid pole is included if its image lies in the destination bounds.
      ILcdGridReference source_grid_reference = (ILcdGridReference) aSourceReference;
      ILcdProjection source_projection = source_grid_reference.getProjection();
      ILcdEllipsoid source_ellipsoid = source_grid_reference.getGeodeticDatum().getEllipsoid();
      ILcdGeodeticReference sourceGeodeticReference = new TLcdGeodeticReference( source_grid_reference.getGeodeticDatum() );
      Transformation3D transformation = TLinTransformationUtil.createTransformation3D( sourceGeodeticReference, aDestinationReference );
      ILcd2DEditablePoint lonlat_point = new TLcdLonLatPoint();
      try {
        lonlat_point.move2D( 0.0, +90.0 );
        source_projection.lonlatheight2worldOnEllipsoidSFCT( lonlat_point, source_ellipsoid, source_point );
        toGridPoint( source_point, source_grid_reference, source_point );
        includeForwardTransformed( lonlat_point, source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, transformation, xyz_source_bounds );
      }
      catch( TLcdOutOfBoundsException e ) {
        // Nothing to do
      }
      try {
        lonlat_point.move2D( 0.0, -90.0 );
        source_projection.lonlatheight2worldOnEllipsoidSFCT( lonlat_point, source_ellipsoid, source_point );
        toGridPoint( source_point, source_grid_reference, source_point );
        includeForwardTransformed( lonlat_point, source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, transformation, xyz_source_bounds );
      }
      catch( TLcdOutOfBoundsException e ) {
        // Nothing to do
      }
    }

    // The accumulator is copied to the caller only after the NaN check passed.
    aSourceBoundsSFCT.move3D( xyz_source_bounds.getLocation() );
    aSourceBoundsSFCT.setWidth( xyz_source_bounds.getWidth() );
    aSourceBoundsSFCT.setHeight( xyz_source_bounds.getHeight() );
    aSourceBoundsSFCT.setDepth( xyz_source_bounds.getDepth() );
  }

  /**
   * Inverse bounds for a grid destination with a lon/lat source. It collects interior and edge
   * samples and widens to the full 360 degrees when the longitude gap is small relative to the
   * sample steps. Failed edge points trigger boundary sweeps. Bounds starting at +180 are moved to
   * -180, and the poles are added if they map into the destination bounds.
   */
  private void extendLonLatBounds( Transformation3D aTransformation,
                                   ILcdGeoReference aSourceReference,
                                   ILcdGeoReference aDestinationReference,
                                   boolean aEqualDatums,
                                   int aDiv,
                                   ILcdBounds aDestinationBounds,
                                   ILcd3DEditableBounds aSourceBoundsSFCT )
      throws TLcdNoBoundsException {
    ILcd3DEditablePoint lonlat_source_point = new TLcdLonLatHeightPoint();
    ILcd3DEditableBounds lonlat_source_bounds = new TLcdLonLatHeightBounds();
    ILcd3DEditablePoint xyz_destination_point = new TLcdXYZPoint();
    boolean refine = false;

    // A NaN width marks the lon/lat accumulator as empty.
    lonlat_source_bounds.setWidth( Double.NaN ); // undefine

    int x_div = ( aDestinationBounds.getWidth() == 0.0 ) ? 0 : 2 * aDiv;
    int y_div = ( aDestinationBounds.getHeight() == 0.0 ) ? 0 : aDiv;
    int z_div = ( aDestinationBounds.getDepth() == 0.0 ) ? 0 : 1;
    // Interior cross-section samples only widen the bounds; failures here are ignored and do not
    // trigger refinement.
    PointIterator discretisation = new CrossSectionPoints( x_div, y_div, z_div, aDestinationBounds );

    // Examine a sampling of interior points
    while( discretisation.hasNext() ) {
      discretisation.nextPoint( xyz_destination_point );
      try {
        aTransformation.destinationPoint2sourceSFCT( xyz_destination_point, lonlat_source_point );
        includePoint( lonlat_source_point, lonlat_source_bounds );
      }
      catch( TLcdOutOfBoundsException e ) { // Ignore.
      }
    }

    // A NaN previous_lon means there is no predecessor to measure a step from.
    double previous_lon = Double.NaN;
    double max_delta_lon = 0.0;
    // The edge samples feed both the longitude step measurement and the refine decision.
    discretisation = new BoxEdgePoints( x_div, y_div, z_div, aDestinationBounds );
    while( discretisation.hasNext() ) {
      // A true result from nextPoint starts a new feature, so the jump from the previous feature
      // is not measured as a step.
      final boolean new_feature = discretisation.nextPoint( xyz_destination_point );
      if( new_feature ) {
        previous_lon = Double.NaN;
      }
      try {
        aTransformation.destinationPoint2sourceSFCT( xyz_destination_point, lonlat_source_point );
        includePoint( lonlat_source_point, lonlat_source_bounds );

        double lon = lonlat_source_point.getX();
        if( !Double.isNaN( previous_lon ) ) {
          // Steps of 180 or more are excluded. Example: successive longitudes 179 and -179 give
          // 358, which is skipped, so max_delta_lon stays the largest of the smaller steps.
          double delta_lon = Math.abs( lon - previous_lon );
          if( max_delta_lon < delta_lon && delta_lon < 180 ) {
            max_delta_lon = delta_lon;
          }
        }
        previous_lon = lon;
      }
      catch( TLcdOutOfBoundsException ex ) {
        refine = true; // Point outside the projection bounds
        // Resetting previous_lon keeps a step from being measured across the failed point.
        previous_lon = Double.NaN;
      }
    }
    if( !Double.isNaN( lonlat_source_bounds.getWidth() ) ) {
      // Example: a width of 340 with a largest step of 15 leaves a gap of 20 < 30, so the bounds
      // become -180 to 180; a width of 300 leaves a gap of 60 and is kept.
      if( 360 - lonlat_source_bounds.getWidth() < 2 * max_delta_lon ) {
        // the remaining gap is smaller than the sampling step: cover the full longitude range from -180
        lonlat_source_bounds.move3D( -180, lonlat_source_bounds.getLocation().getY(), lonlat_source_bounds.getLocation().getZ() );
        lonlat_source_bounds.setWidth( 360 );
      }
    }

    // Containment against the destination bounds is 3D only for a Cartesian destination.
    boolean destinationBounds3D = isCartesianReference( aDestinationReference );
    if( refine ) {
      // Boundary sweeps need a grid destination, whose projection supplies the boundary curves.
      if( aDestinationReference instanceof ILcdGridReference ) {
        BoundarySweeper lon2GridDiscretizer = new LonSweepSampler();
        BoundarySweeper lat2GridDiscretizer = new LatSweepSampler();
        ILcdGridReference destination_grid_reference = (ILcdGridReference) aDestinationReference;
        ILcdProjection destination_projection = destination_grid_reference.getProjection();
        ILcd3DEditablePoint temp_xyz_point = new TLcdXYZPoint();
        ILcd3DEditablePoint temp_lonlat_point = new TLcdLonLatHeightPoint();
        ILcdGeodeticReference destinationGeodeticReference = new TLcdGeodeticReference( destination_grid_reference.getGeodeticDatum() );
        // Geodetic points on the destination datum are inverted to the source through this
        // transformation.
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D( aSourceReference, destinationGeodeticReference );

        // Count the number of latitude and longitude lines that have boundary intervals in the projection.
        int successCount = 0;

        // Find all the extreme leftmost and rightmost source bounds.
        int extendedCountLat = 0;
        // sweepAndExtend returns true when at least one boundary point inside the destination
        // bounds could be inverted; these counts decide the fallbacks below.
        for( int i = 0; i <= LAT_SAMPLE_COUNT; i++ ) {
          double lat = MIN_LAT + ( i * LAT_STEP_DEG );
          double[][] lons = destination_projection.boundaryLons( lat );
          // Counts the lines that have any boundary interval at all, whether or not they extended
          // the bounds.
          successCount += ( lons != null && lons.length > 0 ) ? 1 : 0;
          boolean extended = sweepAndExtend( lat, lons, lon2GridDiscretizer, destination_grid_reference, aDestinationBounds, destinationBounds3D,
                                             xyz_destination_point, transformation, lonlat_source_point, temp_lonlat_point, temp_xyz_point, lonlat_source_bounds );
          extendedCountLat += extended ? 1 : 0;
        }

        // Find all the extreme top and bottom source bounds.
        int extendedCountLon = 0;
        for( int i = 0; i <= LON_SAMPLE_COUNT; i++ ) {
          double lon = MIN_LON + ( i * LON_STEP_DEG );
          double[][] lats = destination_projection.boundaryLats( lon );
          successCount += ( lats != null && lats.length > 0 ) ? 1 : 0;
          boolean extended = sweepAndExtend( lon, lats, lat2GridDiscretizer, destination_grid_reference, aDestinationBounds, destinationBounds3D,
                                             xyz_destination_point, transformation, lonlat_source_point, temp_lonlat_point, temp_xyz_point, lonlat_source_bounds );
          extendedCountLon += extended ? 1 : 0;
        }

        // If the bounds were not extended at all, also sweep along lines within the current source bounds.
        if( extendedCountLat == 0 && aEqualDatums ) {
          // Fallback sweep along only the bottom and top of the current source bounds, each inset
          // by 1e-10. Example: bounds from latitude 20 with height 30 give lines at 20 + 1e-10 and
          // 50 - 1e-10.
          double delta = ( lonlat_source_bounds.getHeight() == 0.0 ) ? 0.0 : TINY_DELTA;
          double startLat = lonlat_source_bounds.getLocation().getY() + delta;
          int discretizationLat = 1;
          double deltaLat = ( lonlat_source_bounds.getHeight() - ( 2.0 * delta ) ) / discretizationLat;
          for( int i = 0; i <= discretizationLat; i++ ) {
            double lat = startLat + ( i * deltaLat );
            double[][] lons = destination_projection.boundaryLons( lat );
            successCount += ( lons != null && lons.length > 0 ) ? 1 : 0;
            sweepAndExtend( lat, lons, lon2GridDiscretizer, destination_grid_reference, aDestinationBounds,
                            destinationBounds3D, xyz_destination_point, transformation, lonlat_source_point, temp_lonlat_point, temp_xyz_point, lonlat_source_bounds );
          }
        }
        // The same fallback for longitude lines, starting just inside the west edge of the current
        // source bounds.
        if( extendedCountLon == 0 && aEqualDatums ) {
          double delta = ( lonlat_source_bounds.getWidth() == 0.0 ) ? 0.0 : TINY_DELTA;
          double startLon = lonlat_source_bounds.getLocation().getX() + delta;
          int discretizationLon = 1;
          double deltaLon = ( lonlat_source_bounds.getWidth() - delta ) / discretizationLon;
          for( int i = 0; i <= LON_SAMPLE_COUNT; i++ ) {
            double lon = startLon + ( i * deltaLon );
            double[][] lats = destination_projection.boundaryLats( lon );
            successCount += ( lats != null && lats.length > 0 ) ? 1 : 0;
            sweepAndExtend( lon, lats, lat2GridDiscretizer, destination_grid_reference, aDestinationBounds,
                            destinationBounds3D, xyz_destination_point, transformation, lonlat_source_point, temp_lonlat_point, temp_xyz_point, lonlat_source_bounds );
          }
        }

        // If hardly any boundary lines were found, sample the part of the projection's world bounds
        // that lies inside the destination bounds.
        if( successCount <= 2 ) {
          // With two or fewer lines having boundary intervals, a grid of samples over the overlap
          // of the projection area and the destination bounds is inverted instead, at double x and
          // y density.
          sampleGridWorldBounds( aTransformation, aDestinationBounds, lonlat_source_point, lonlat_source_bounds,
                                 xyz_destination_point, x_div * 2, y_div * 2, z_div, destination_grid_reference, destination_projection );
        }
      }
      // For a lon/lat source the edges of the whole globe are forwarded, and each edge point whose
      // image lies in the destination bounds is included; the same point object serves as both the
      // point to transform and the point to include.
      if( aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference ) {
        // 72 divisions along longitude and 18 along latitude, with no depth, on the full -180..180
        // by -90..90 box.
        PointIterator geodetic_discretisation = new BoxEdgePoints( LON_SAMPLE_COUNT * 2, LAT_SAMPLE_COUNT, 0,
                                                                   new TLcdLonLatBounds( -180.0, -90.0, 360.0, 180.0 ) );
        double previous_width = lonlat_source_bounds.getWidth();
        while( geodetic_discretisation.hasNext() ) {
          geodetic_discretisation.nextPoint( lonlat_source_point );
          includeForwardTransformed( lonlat_source_point, lonlat_source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, aTransformation, lonlat_source_bounds );
        }
        double current_width = lonlat_source_bounds.getWidth();
        // use a larger margin if the sampling did not change the width
        double delta = 10;
        // Example: a width of 345 leaves a gap of 15. If the globe sampling widened the bounds,
        // the margin is 10 and the gap is kept; if it did not, the margin is 20 and the bounds
        // become the full 360.
        if( current_width == previous_width ) {
          delta = 20;
        }
        if( !Double.isNaN( lonlat_source_bounds.getWidth() ) ) {
          if( 360 - lonlat_source_bounds.getWidth() < delta ) {
            // cover the full longitude range from -180
            lonlat_source_bounds.move3D( -180, lonlat_source_bounds.getLocation().getY(), lonlat_source_bounds.getLocation().getZ() );
            lonlat_source_bounds.setWidth( 360 );
          }
        }
      }
    }
    // A NaN width means nothing could be mapped back.
    if( Double.isNaN( lonlat_source_bounds.getWidth() ) ) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else {
      // bounds starting at +180 are moved to start at -180
      if( Math.abs( lonlat_source_bounds.getLocation().getX() - 180 ) < EPSILON ) {
        if( lonlat_source_bounds.getWidth() > EPSILON * 5 ) {
          ILcdPoint location = lonlat_source_bounds.getLocation();
          lonlat_source_bounds.move3D( -180, location.getY(), location.getZ() );
        }
      }
    }

    // Make sure that the lon range covers both poles.
    double lon = ( lonlat_source_bounds.getWidth() < 0 ) ?
        0 :
        lonlat_source_bounds.getLocation().getX() + ( lonlat_source_bounds.getWidth() / 2.0d );
    // The poles are tested at the middle longitude of the bounds, or at 0 when the width is
    // negative. Each pole is forwarded and included if its image lies in the destination bounds; a
    // pole that fails to transform is skipped, because includeForwardTransformed catches the
    // failure.
    lonlat_source_point.move2D( lon, 90.0 );
    includeForwardTransformed( lonlat_source_point, lonlat_source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, aTransformation, lonlat_source_bounds );
    lonlat_source_point.move2D( lon, -90.0 );
    includeForwardTransformed( lonlat_source_point, lonlat_source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, aTransformation, lonlat_source_bounds );

    // The result is copied to the caller only after the NaN check.
    aSourceBoundsSFCT.move3D( lonlat_source_bounds.getLocation() );
    aSourceBoundsSFCT.setWidth( lonlat_source_bounds.getWidth() );
    aSourceBoundsSFCT.setHeight( lonlat_source_bounds.getHeight() );
    aSourceBoundsSFCT.setDepth( lonlat_source_bounds.getDepth() );
  }

  /**
   * Inverts a regular grid of samples over the part of the destination projection's world area
   * that lies inside aDestinationBounds; extendLonLatBounds calls it when few boundary curves were
   * found. Failing points are skipped, and aSourceBounds grows by inclusion.
   */
  private void sampleGridWorldBounds( Transformation3D aTransformation,
                                      ILcdBounds aDestinationBounds,
                                      ILcd3DEditablePoint aSourcePoint,
                                      ILcd3DEditableBounds aSourceBounds,
                                      ILcd3DEditablePoint aDestinationPoint,
                                      int aXDiv,
                                      int aYDiv,
                                      int aZDiv,
                                      ILcdGridReference aDestinationGridReference,
                                      ILcdProjection aDestinationProjection ) {
    ILcdEllipsoid ellipsoid = aDestinationGridReference.getGeodeticDatum().getEllipsoid();
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    // The projection area in world coordinates, before the grid transform, for the destination
    // ellipsoid.
    aDestinationProjection.world2DEditableBoundsOnEllipsoidSFCT( ellipsoid, worldBounds );

    // Convert the corners of the world bounds to grid coordinates.
    double x = worldBounds.getLocation().getX(),
        y = worldBounds.getLocation().getY(), xx, yy;
    // The same mapping as toGridPoint (scale over unit of measure, rotation, false origin) written
    // inline. All four corners are converted because, with rotation, any corner can be an extreme.
    xx = ( x * aDestinationGridReference.getCosRotation() + y * aDestinationGridReference.getSinRotation() ) * aDestinationGridReference.getScale() * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseEasting();
    yy = ( -x * aDestinationGridReference.getSinRotation() + y * aDestinationGridReference.getCosRotation() ) * aDestinationGridReference.getScale() * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseNorthing();
    double minX = xx, maxX = xx, minY = yy, maxY = yy;
    // The corners are visited in the order lower-left, lower-right, upper-right, upper-left by
    // shifting x and y in place.
    x += worldBounds.getWidth();
    xx = ( x * aDestinationGridReference.getCosRotation() + y * aDestinationGridReference.getSinRotation() ) * aDestinationGridReference.getScale() * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseEasting();
    yy = ( -x * aDestinationGridReference.getSinRotation() + y * aDestinationGridReference.getCosRotation() ) * aDestinationGridReference.getScale() * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseNorthing();
    minX = Math.min( minX, xx );
    maxX = Math.max( maxX, xx );
    minY = Math.min( minY, yy );
    maxY = Math.max( maxY, yy );
    y += worldBounds.getHeight();
    xx = ( x * aDestinationGridReference.getCosRotation() + y * aDestinationGridReference.getSinRotation() ) * aDestinationGridReference.getScale() * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseEasting();
    yy = ( -x * aDestinationGridReference.getSinRotation() + y * aDestinationGridReference.getCosRotation() ) * aDestinationGridReference.getScale() * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseNorthing();
    minX = Math.min( minX, xx );
    maxX = Math.max( maxX, xx );
    minY = Math.min( minY, yy );
    maxY = Math.max( maxY, yy );
    x -= worldBounds.getWidth();
    xx = ( x * aDestinationGridReference.getCosRotation() + y * aDestinationGridReference.getSinRotation() ) * aDestinationGridReference.getScale() * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseEasting();
    yy = ( -x * aDestinationGridReference.getSinRotation() + y * aDestinationGridReference.getCosRotation() ) * aDestinationGridReference.getScale() * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseNorthing();
    minX = Math.min( minX, xx );
    maxX = Math.max( maxX, xx );
    minY = Math.min( minY, yy );
    maxY = Math.max( maxY, yy );

    // The result is clipped to the destination bounds in x and y; z and depth come from the
    // destination bounds unchanged.
    minX = Math.max( minX, aDestinationBounds.getLocation().getX() );
    maxX = Math.min( maxX, aDestinationBounds.getLocation().getX() + aDestinationBounds.getWidth() );
    minY = Math.max( minY, aDestinationBounds.getLocation().getY() );
    maxY = Math.min( maxY, aDestinationBounds.getLocation().getY() + aDestinationBounds.getHeight() );

    worldBounds.move3D( minX, minY, aDestinationBounds.getLocation().getZ() );
    worldBounds.setWidth( maxX - minX );
    worldBounds.setHeight( maxY - minY );
    worldBounds.setDepth( aDestinationBounds.getDepth() );

    // aXDiv and aYDiv arrive already doubled by the caller.
    PointIterator testDiscretisation = new GridPoints( aXDiv, aYDiv, aZDiv, worldBounds );

    while( testDiscretisation.hasNext() ) {
      testDiscretisation.nextPoint( aDestinationPoint );
      try {
        aTransformation.destinationPoint2sourceSFCT( aDestinationPoint, aSourcePoint );
        includePoint( aSourcePoint, aSourceBounds );
      }
      catch( TLcdOutOfBoundsException ex ) {
      }
    }

  }

  /**
   * Transforms only the corner points of the given bounds.
   */
  private void transformCornerBounds( Transformation3D aTransformation, boolean aSource2Destination, ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT )
      throws TLcdNoBoundsException {
    // Both scratch points are clones of the input location, so they share its point type.
    ILcd3DEditablePoint temp_point1 = aBounds.getLocation().cloneAs3DEditablePoint(),
        temp_point2 = aBounds.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditableBounds temp_bounds = new TLcdXYZBounds();

    // A NaN width marks the corner accumulator as empty.
    temp_bounds.setWidth( Double.NaN );
    try {
      {
        // The walk goes: location, +width, +height, -width on the bottom face, then up by the
        // depth, +width, -height, -width, moving one point in place. A zero-sized dimension skips
        // the moves and transforms along it.
        temp_point1.move3D( aBounds.getLocation() );
        transformPoint( aTransformation, aSource2Destination, temp_point1, temp_point2 );
        includePoint( temp_point2, temp_bounds );
        if( aBounds.getWidth() > 0.0 ) {
          temp_point1.translate3D( aBounds.getWidth(), 0.0, 0.0 );
          transformPoint( aTransformation, aSource2Destination, temp_point1, temp_point2 );
          includePoint( temp_point2, temp_bounds );
        }
        if( aBounds.getHeight() > 0.0 ) {
          temp_point1.translate3D( 0.0, aBounds.getHeight(), 0.0 );
          transformPoint( aTransformation, aSource2Destination, temp_point1, temp_point2 );
          includePoint( temp_point2, temp_bounds );
        }
        if( aBounds.getWidth() > 0.0 ) {
          temp_point1.translate3D( -aBounds.getWidth(), 0.0, 0.0 );
          transformPoint( aTransformation, aSource2Destination, temp_point1, temp_point2 );
          includePoint( temp_point2, temp_bounds );
        }
        // Go to the top face along the z-axis, if necessary.
        if( aBounds.getDepth() > 0.0 ) {
          temp_point1.translate3D( 0.0, 0.0, aBounds.getDepth() );
          transformPoint( aTransformation, aSource2Destination, temp_point1, temp_point2 );
          includePoint( temp_point2, temp_bounds );
        }
        if( aBounds.getWidth() > 0.0 ) {
          temp_point1.translate3D( aBounds.getWidth(), 0.0, 0.0 );
          transformPoint( aTransformation, aSource2Destination, temp_point1, temp_point2 );
          includePoint( temp_point2, temp_bounds );
        }
        if( aBounds.getHeight() > 0.0 ) {
          temp_point1.translate3D( 0.0, -aBounds.getHeight(), 0.0 );
          transformPoint( aTransformation, aSource2Destination, temp_point1, temp_point2 );
          includePoint( temp_point2, temp_bounds );
        }
        if( aBounds.getWidth() > 0.0 ) {
          temp_point1.translate3D( -aBounds.getWidth(), 0.0, 0.0 );
          transformPoint( aTransformation, aSource2Destination, temp_point1, temp_point2 );
          includePoint( temp_point2, temp_bounds );
        }
      }
    }
    catch( TLcdOutOfBoundsException e ) {
      // Any failing corner fails the whole call, and the TLcdOutOfBoundsException is kept as the
      // cause.
      throw (TLcdNoBoundsException) new TLcdNoBoundsException().initCause( e );
    }
    // The caller's bounds is written only after every corner succeeded.
    aBoundsSFCT.move3D( temp_bounds.getLocation() );
    aBoundsSFCT.setWidth( temp_bounds.getWidth() );
    aBoundsSFCT.setHeight( temp_bounds.getHeight() );
    aBoundsSFCT.setDepth( temp_bounds.getDepth() );
  }

  /**
   * Lon/lat to lon/lat in either direction. The bounds is split into equal-width parts. Each
   * part's four corners are transformed, and its four sides are unioned into aToSFCT. This is
   * repeated on the bottom and top when the depth is non-zero.
   */
  private void transformSplitBounds( Transformation3D aTransformation, boolean aSource2Destination,
                                     ILcdBounds aFrom, ILcd3DEditableBounds aToSFCT )
      throws TLcdNoBoundsException {
    try {
      // A, B, C and D clone the target location so they have the target point type; temp_bounds
      // clones the target bounds so that unions follow its type.
      ILcd3DEditablePoint from_point = aFrom.getLocation().cloneAs3DEditablePoint(),
          point_A = aToSFCT.getLocation().cloneAs3DEditablePoint(),
          point_B = aToSFCT.getLocation().cloneAs3DEditablePoint(),
          point_C = aToSFCT.getLocation().cloneAs3DEditablePoint(),
          point_D = aToSFCT.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditableBounds temp_bounds = aToSFCT.cloneAs3DEditableBounds();

      // Split wide bounds horizontally into several parts.
      int horizontal_split_count = 1;
      // Example: a width of 200 gives two parts of 100; a width of 360 gives three parts of 120.
      if( aFrom.getWidth() > 179.95 ) {
        horizontal_split_count = 2;
      }
      if( aFrom.getWidth() > 359.95 ) {
        horizontal_split_count = 3;
      }
      // Bounds touching a pole are split in at least two parts.
      if( Math.abs( aFrom.getLocation().getY() + 90 ) < 0.01 || Math.abs( aFrom.getLocation().getY() + aFrom.getHeight() - 90 ) < 0.01 ) {
        // Example: bounds starting at latitude -90, or whose top is within 0.01 of 90, use at
        // least two parts.
        horizontal_split_count = Math.max( 2, horizontal_split_count );
      }

      int depth_divisions = 1;
      // Flat bounds are processed at one z level; the others at bottom and top.
      if( aFrom.getDepth() == 0.0 ) {
        depth_divisions = 0;
      }
      for( int depth_point_index = 0; depth_point_index <= depth_divisions; depth_point_index++ ) {
        double z = aFrom.getLocation().getZ() + ( depth_point_index * aFrom.getDepth() );

        // Example: a width of 360 starting at -180 gives w = 120 and parts starting at -180, -60
        // and 60.
        double y = aFrom.getLocation().getY(), w = aFrom.getWidth() / horizontal_split_count, h = aFrom.getHeight();

        for( int i = 0; i < horizontal_split_count; i++ ) {
          final double x = aFrom.getLocation().getX() + ( i * w );
          // the left edge of the first part
          if( i == 0 ) {
            // For the first part, the left edge goes into A (bottom) and D (top).
            from_point.move3D( x, y, z );
            transformPoint( aTransformation, aSource2Destination, from_point, point_A );
            from_point.move3D( x, y + h, z );
            transformPoint( aTransformation, aSource2Destination, from_point, point_D );
          }
          // the right edge of this part, alternately stored in A-D or B-C
          if( i % 2 == 1 ) {
            // For odd i the right edge overwrites A/D, while B/C still hold this part's left edge;
            // for even i it goes into B/C, while A/D keep the left edge. Either way A, B, C and D
            // are the four corners of part i, and each right edge is reused as the next part's
            // left edge without being transformed again.
            from_point.move3D( x + w, y, z );
            transformPoint( aTransformation, aSource2Destination, from_point, point_A );
            from_point.move3D( x + w, y + h, z );
            transformPoint( aTransformation, aSource2Destination, from_point, point_D );
          } else if( i % 2 == 0 ) {
            from_point.move3D( x + w, y, z );
            transformPoint( aTransformation, aSource2Destination, from_point, point_B );
            from_point.move3D( x + w, y + h, z );
            transformPoint( aTransformation, aSource2Destination, from_point, point_C );
          }
          // The very first side resets aToSFCT through includeSegment, discarding what it held;
          // every later side is built in temp_bounds and unioned in.
          if( depth_point_index == 0 && i == 0 ) {  // init aToSFCT using the first part
            includeSegment( point_A, point_B, aToSFCT );
          } else {
            includeSegment( point_A, point_B, temp_bounds );
            aToSFCT.setTo3DUnion( temp_bounds );
          }
          // Each side enters as the box spanned by its two endpoints; the union rules of aToSFCT's
          // bounds type decide how these boxes combine.
          includeSegment( point_B, point_C, temp_bounds );
          aToSFCT.setTo3DUnion( temp_bounds );
          includeSegment( point_C, point_D, temp_bounds );
          aToSFCT.setTo3DUnion( temp_bounds );
          includeSegment( point_D, point_A, temp_bounds );
          aToSFCT.setTo3DUnion( temp_bounds );
        }
      }

    }
    catch( TLcdOutOfBoundsException e ) {
      // Any point failure aborts the whole call with a TLcdNoBoundsException carrying the cause.
      throw new TLcdNoBoundsException( "Could not transform bounds", e );
    }
  }

  /**
   * Forwards every GridPoints sample of aBounds and grows aBoundsSFCT around the images, skipping
   * points that fail. It marks aBoundsSFCT empty first and writes into it directly.
   */
  private void sampleBounds( Transformation3D aTransformation,
                             int aDiv,
                             ILcdBounds aBounds,
                             ILcd3DEditableBounds aBoundsSFCT ) {
    ILcd3DEditablePoint temp_point_1 = new TLcdXYZPoint(),
        temp_point_2 = new TLcdXYZPoint();
    aBoundsSFCT.setWidth( Double.NaN ); // undefine

    // Same division rule as elsewhere: 2 * aDiv across, aDiv up, and one in depth when the depth
    // is non-zero.
    int x_div = ( aBounds.getWidth() == 0.0 ) ? 0 : 2 * aDiv;
    int y_div = ( aBounds.getHeight() == 0.0 ) ? 0 : aDiv;
    int z_div = ( aBounds.getDepth() == 0.0 ) ? 0 : 1;
    PointIterator discretisation = new GridPoints( x_div, y_div, z_div, aBounds );

    while( discretisation.hasNext() ) {
      discretisation.nextPoint( temp_point_1 );
      try {
        aTransformation.sourcePoint2destinationSFCT( temp_point_1, temp_point_2 );
        includePoint( temp_point_2, aBoundsSFCT );
      }
      catch( TLcdOutOfBoundsException ex ) { // points that cannot be transformed are skipped
      }
    }
  }

  /**
   * Inverse bounds for a Cartesian destination with a lon/lat source. It inverts grid samples of
   * the destination bounds and tracks the largest longitude step between them. It then adds the
   * poles, and widens to the full 360 degrees when the gap is under twice that step.
   */
  private void sampleLonRangeBounds( Transformation3D aTransformation,
                                     int aDiv,
                                     ILcdBounds aDestinationBounds,
                                     ILcd3DEditableBounds aSourceBoundsSFCT ) {
    // Scratch points cloned from the two locations keep the destination and source point types.
    ILcd3DEditablePoint tempDestinationPoint = aDestinationBounds.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditablePoint tempSourcePoint = aSourceBoundsSFCT.getLocation().cloneAs3DEditablePoint();
    aSourceBoundsSFCT.setWidth( Double.NaN ); // undefine

    double previous_lon = Double.NaN;
    double max_delta_lon = 0.0;
    int x_div = ( aDestinationBounds.getWidth() == 0.0 ) ? 0 : 2 * aDiv;
    int y_div = ( aDestinationBounds.getHeight() == 0.0 ) ? 0 : aDiv;
    int z_div = ( aDestinationBounds.getDepth() == 0.0 ) ? 0 : 1;
    PointIterator discretisation = new GridPoints( x_div, y_div, z_div, aDestinationBounds );

    // Examine a sampling of interior points
    while( discretisation.hasNext() ) {
      discretisation.nextPoint( tempDestinationPoint );
      try {
        aTransformation.destinationPoint2sourceSFCT( tempDestinationPoint, tempSourcePoint );
        includePoint( tempSourcePoint, aSourceBoundsSFCT );

        // Steps are measured between successive successful samples in iteration order; a failed
        // sample does not reset previous_lon here.
        double lon = tempSourcePoint.getX();
        if( !Double.isNaN( previous_lon ) ) {
          double delta_lon = Math.abs( lon - previous_lon );
          // Steps of 180 or more are skipped. Example: 179 followed by -179 gives 358 and is
          // ignored.
          if( max_delta_lon < delta_lon && delta_lon < 180 ) {
            max_delta_lon = delta_lon; // largest longitude step between successive samples
          }
        }
        previous_lon = lon;
      }
      catch( TLcdOutOfBoundsException ex ) {
        // points that cannot be transformed are skipped
      }
    }

    // Make sure that the lon range covers both poles.
    double lon = ( aSourceBoundsSFCT.getWidth() < 0 ) ?
        0 :
        aSourceBoundsSFCT.getLocation().getX() + ( aSourceBoundsSFCT.getWidth() / 2.0d );
    // Destination containment is 3D here, since transformDestinationBounds calls this method only
    // for a geocentric or topocentric destination.
    tempSourcePoint.move2D( lon, 90.0 );
    includeForwardTransformed( tempSourcePoint, tempSourcePoint, aDestinationBounds, true, tempDestinationPoint, aTransformation, aSourceBoundsSFCT );
    tempSourcePoint.move2D( lon, -90.0 );
    includeForwardTransformed( tempSourcePoint, tempSourcePoint, aDestinationBounds, true, tempDestinationPoint, aTransformation, aSourceBoundsSFCT );

    if( !Double.isNaN( aSourceBoundsSFCT.getWidth() ) ) {
      // Example: samples with a largest step of 20 and a width of 330 leave a gap of 30 < 40, so
      // the bounds become -180 to 180.
      if( 360 - aSourceBoundsSFCT.getWidth() < 2 * max_delta_lon ) {
        // the remaining gap is smaller than the sampling step: cover the full longitude range from -180
        aSourceBoundsSFCT.move3D( -180, aSourceBoundsSFCT.getLocation().getY(), aSourceBoundsSFCT.getLocation().getZ() );
        aSourceBoundsSFCT.setWidth( 360 );
      }
    }
  }

  /**
   * Replaces whatever aBoundsSFCT held with the zero-size box at aPoint1, then grows it to cover
   * aPoint2.
   */
  private void includeSegment( ILcdPoint aPoint1, ILcdPoint aPoint2, ILcd3DEditableBounds aBoundsSFCT ) {
    aBoundsSFCT.move3D( aPoint1.getX(), aPoint1.getY(), aPoint1.getZ() );
    aBoundsSFCT.setWidth( 0.0 );
    aBoundsSFCT.setHeight( 0.0 );
    aBoundsSFCT.setDepth( 0.0 );
    aBoundsSFCT.setToIncludePoint3D( aPoint2 );
  }

  /**
   * true selects the forward transform and false the inverse, so the corner and split strategies
   * serve both dispatch methods.
   */
  private void transformPoint( Transformation3D aTransformation, boolean aSource2Destination, ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT )
      throws TLcdOutOfBoundsException {
    if( aSource2Destination ) {
      aTransformation.sourcePoint2destinationSFCT( aPoint, aPointSFCT );
    } else {
      aTransformation.destinationPoint2sourceSFCT( aPoint, aPointSFCT );
    }
  }

  /**
   * True for geocentric or topocentric references; callers then test containment in 3D, and
   * otherwise in 2D, ignoring z.
   */
  private static boolean isCartesianReference( ILcdGeoReference aReference ) {
    return aReference instanceof ILcdGeocentricReference || aReference instanceof ILcdTopocentricReference;
  }

  /**
   * Sweeps one line of the destination projection's boundary. For each interval, working from both
   * ends, it projects each lon/lat sample to the destination grid, maps the lon/lat back to the
   * source, and includes the grid point when that source lies in aSourceBounds. Each end stops at
   * the first sample that both projects and inverts, whether or not it was included.
   */
  private static void sweepDestinationLatBoundaries( double aLonLat, double[][] aLatLons, BoundarySweeper aLonLat2GridDiscretizer,
                                                     ILcdGridReference aDestinationReference, ILcdBounds aSourceBounds, boolean aSourceBounds3D,
                                                     ILcd3DEditablePoint aTempSourcePoint, Transformation3D aTransformation,
                                                     ILcd3DEditablePoint aTempDestinationPoint, ILcd3DEditablePoint aTempGeodeticPoint,
                                                     ILcd3DEditablePoint aTempXYZPoint, ILcd3DEditableBounds aDestinationBoundsSFCT ) {
    // The scratch world point is reset to (0, 0, z) before every projection, with z taken from the
    // accumulator's current location.
    double z = aDestinationBoundsSFCT.getLocation().getZ();
    for( double[] aLatLon : aLatLons ) {
      // start reconfigures the shared sampler for this interval and resets both of its indices.
      aLonLat2GridDiscretizer.start( aLonLat, aLatLon );
      while( aLonLat2GridDiscretizer.nextForward( aTempGeodeticPoint ) ) {
        aTempXYZPoint.move3D( 0, 0, z );
        if( projectGeodeticToGrid( aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint ) &&
            includeInverseTransformedBounds( aTempGeodeticPoint, aTempDestinationPoint, aSourceBounds, aSourceBounds3D,
                                             aTempSourcePoint, aTransformation, aDestinationBoundsSFCT ) ) {
          break;
        }
      }
      // The backward walk stops before indices already visited by the forward walk.
      while( aLonLat2GridDiscretizer.nextBackward( aTempGeodeticPoint ) ) {
        aTempXYZPoint.move3D( 0, 0, z );
        if( projectGeodeticToGrid( aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint ) &&
            includeInverseTransformedBounds( aTempGeodeticPoint, aTempDestinationPoint, aSourceBounds, aSourceBounds3D,
                                             aTempSourcePoint, aTransformation, aDestinationBoundsSFCT ) ) {
          break;
        }
      }
    }
  }

  /**
   * Same walk over the source projection's boundary. Each lon/lat sample is projected to the
   * source grid, and includeIfContained forwards the lon/lat to the destination if the grid point
   * lies in aSourceBounds. A sample outside the source bounds also ends the walk from that end,
   * because includeIfContained returns true for it.
   */
  private static void sweepSourceBoundaries( double aLonLat, double[][] aLatLons, BoundarySweeper aLonLat2GridDiscretizer,
                                             ILcdGridReference aSourceReference, ILcdBounds aSourceBounds, boolean aSourceBounds3D,
                                             ILcd3DEditablePoint aTempSourcePoint, Transformation3D aTransformation,
                                             ILcd3DEditablePoint aTempDestinationPoint, ILcd3DEditablePoint aTempGeodeticPoint,
                                             ILcd3DEditablePoint aTempXYZPoint, ILcd3DEditableBounds aDestinationBoundsSFCT ) {
    double z = aDestinationBoundsSFCT.getLocation().getZ();
    for( double[] aLatLon : aLatLons ) {
      aLonLat2GridDiscretizer.start( aLonLat, aLatLon );
      while( aLonLat2GridDiscretizer.nextForward( aTempGeodeticPoint ) ) {
        aTempXYZPoint.move3D( 0, 0, z );
        if( projectGeodeticToGrid( aTempGeodeticPoint, aSourceReference, aTempXYZPoint, aTempSourcePoint ) &&
            includeIfContained( aTempSourcePoint, aTempGeodeticPoint, aSourceBounds, aSourceBounds3D,
                                aTransformation, aTempDestinationPoint, aDestinationBoundsSFCT ) ) {
          break;
        }
      }
      while( aLonLat2GridDiscretizer.nextBackward( aTempGeodeticPoint ) ) {
        aTempXYZPoint.move3D( 0, 0, z );
        if( projectGeodeticToGrid( aTempGeodeticPoint, aSourceReference, aTempXYZPoint, aTempSourcePoint ) &&
            includeIfContained( aTempSourcePoint, aTempGeodeticPoint, aSourceBounds, aSourceBounds3D,
                                aTransformation, aTempDestinationPoint, aDestinationBoundsSFCT ) ) {
          break;
        }
      }
    }
  }

  /**
   * The inverse-direction counterpart. Source grid boundary samples are forwarded from lon/lat,
   * and the source grid point is included when its image lies in aDestinationBounds. Each end
   * stops at the first sample that both projects and forwards.
   */
  private void sweepDestinationBoundaries( double aLonLat, double[][] aLatLons,
                                           BoundarySweeper aLonLat2GridDiscretizer,
                                           ILcdGridReference aSourceReference,
                                           ILcdBounds aDestinationBounds, boolean aDestinationBounds3D,
                                           ILcd3DEditablePoint aTempDestinationPoint,
                                           Transformation3D aTransformation,
                                           ILcd3DEditablePoint aTempSourcePoint,
                                           ILcd3DEditablePoint aTempGeodeticPoint,
                                           ILcd3DEditablePoint aTempXYZPoint,
                                           ILcd3DEditableBounds aSourceBoundsSFCT ) {
    double z = aSourceBoundsSFCT.getLocation().getZ();
    for( double[] aLatLon : aLatLons ) {
      aLonLat2GridDiscretizer.start( aLonLat, aLatLon );
      while( aLonLat2GridDiscretizer.nextForward( aTempGeodeticPoint ) ) {
        aTempXYZPoint.move3D( 0, 0, z );
        if( projectGeodeticToGrid( aTempGeodeticPoint, aSourceReference, aTempXYZPoint, aTempSourcePoint ) &&
            includeForwardTransformed( aTempGeodeticPoint, aTempSourcePoint, aDestinationBounds, aDestinationBounds3D,
                                       aTempDestinationPoint, aTransformation, aSourceBoundsSFCT ) ) {
          break;
        }
      }
      while( aLonLat2GridDiscretizer.nextBackward( aTempGeodeticPoint ) ) {
        aTempXYZPoint.move3D( 0, 0, z );
        if( projectGeodeticToGrid( aTempGeodeticPoint, aSourceReference, aTempXYZPoint, aTempSourcePoint ) &&
            includeForwardTransformed( aTempGeodeticPoint, aTempSourcePoint, aDestinationBounds, aDestinationBounds3D,
                                       aTempDestinationPoint, aTransformation, aSourceBoundsSFCT ) ) {
          break;
        }
      }
    }
  }

  /**
   * Sweeps one boundary line of the destination projection to extend the inverse source bounds.
   * Each end walks inward, skipping samples the projection rejects. It stops at the first
   * projected sample outside aDestinationBounds, or at the first whose lon/lat inverts to the
   * source, which is then included. Returns true if any interval included a point.
   */
  private static boolean sweepAndExtend( double aLonLat, double[][] aLatLons,
                                         BoundarySweeper aLonLat2GridDiscretizer,
                                         ILcdGridReference aDestinationReference,
                                         ILcdBounds aDestinationBounds, boolean aDestinationBounds3D,
                                         ILcd3DEditablePoint aTempDestinationPoint,
                                         Transformation3D aTransformation,
                                         ILcd3DEditablePoint aTempSourcePoint,
                                         ILcd3DEditablePoint aTempGeodeticPoint,
                                         ILcd3DEditablePoint aTempXYZPoint,
                                         ILcd3DEditableBounds aSourceBoundsSFCT ) {
    boolean extended = false;
    double z = aSourceBoundsSFCT.getLocation().getZ();
    for( double[] aLatLon : aLatLons ) {
      aLonLat2GridDiscretizer.start( aLonLat, aLatLon );
      while( aLonLat2GridDiscretizer.nextForward( aTempGeodeticPoint ) ) {
        aTempXYZPoint.move3D( 0, 0, z );
        if( projectGeodeticToGrid( aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint ) ) {
          // 3D containment for Cartesian destinations, 2D otherwise.
          boolean contains = aDestinationBounds3D ? aDestinationBounds.contains3D( aTempDestinationPoint ) : aDestinationBounds.contains2D( aTempDestinationPoint );
          if( !contains ) {
            break;
          } else {
            if( includeInverseTransformed( aTempGeodeticPoint, aTransformation, aTempSourcePoint, aSourceBoundsSFCT ) ) {
              extended = true;
              break;
            }
          }
        }
      }
      while( aLonLat2GridDiscretizer.nextBackward( aTempGeodeticPoint ) ) {
        aTempXYZPoint.move3D( 0, 0, z );
        if( projectGeodeticToGrid( aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint ) ) {
          boolean contains = aDestinationBounds3D ? aDestinationBounds.contains3D( aTempDestinationPoint ) : aDestinationBounds.contains2D( aTempDestinationPoint );
          if( !contains ) {
            break;
          } else {
            if( includeInverseTransformed( aTempGeodeticPoint, aTransformation, aTempSourcePoint, aSourceBoundsSFCT ) ) {
              extended = true;
              break;
            }
          }
        }
      }
      // for intervals of at least half a circle, continue both sweeps
      double interval_width = ( aLatLon[ 1 ] - aLatLon[ 0 ] );
      // Example: the interval [170, -170] gives -340, corrected to 20; the interval [-170, 30]
      // gives 200.
      if( interval_width < 0 ) {
        interval_width = 360 + interval_width; // 360 - abs(span)
      }
      // Intervals of 180 degrees or more continue both walks from where they stopped, so a wide
      // interval can contribute a second point from each end.
      boolean more_than_half = ( interval_width ) >= 180;
      if( more_than_half ) {
        while( aLonLat2GridDiscretizer.nextForward( aTempGeodeticPoint ) ) {
          if( projectGeodeticToGrid( aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint ) ) {
            boolean contains = aDestinationBounds3D ? aDestinationBounds.contains3D( aTempDestinationPoint ) : aDestinationBounds.contains2D( aTempDestinationPoint );
            if( !contains ) {
              break;
            } else {
              if( includeInverseTransformed( aTempGeodeticPoint, aTransformation, aTempSourcePoint, aSourceBoundsSFCT ) ) {
                extended = true;
                break;
              }
            }
          }
        }
        while( aLonLat2GridDiscretizer.nextBackward( aTempGeodeticPoint ) ) {
          if( projectGeodeticToGrid( aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint ) ) {
            boolean contains = aDestinationBounds3D ? aDestinationBounds.contains3D( aTempDestinationPoint ) : aDestinationBounds.contains2D( aTempDestinationPoint );
            if( !contains ) {
              break;
            } else {
              if( includeInverseTransformed( aTempGeodeticPoint, aTransformation, aTempSourcePoint, aSourceBoundsSFCT ) ) {
                extended = true;
                break;
              }
            }
          }
        }
      }
    }
    return extended;
  }

  /**
   * Checks containment with the grid point but transforms the lon/lat point. It returns false only
   * when the forward transformation fails; a point outside aSourceBounds returns true without
   * including anything, which ends the caller's walk.
   */
  private static boolean includeIfContained( ILcdPoint aSourcePointForContainsCheck, ILcdPoint aSourcePoint,
                                             ILcdBounds aSourceBounds, boolean aSourceBounds3D,
                                             Transformation3D aTransformation,
                                             ILcd3DEditablePoint aTempDestinationPoint,
                                             ILcd3DEditableBounds aDestinationBoundsSFCT ) {
    boolean contains = aSourceBounds3D ? aSourceBounds.contains3D( aSourcePointForContainsCheck ) : aSourceBounds.contains2D( aSourcePointForContainsCheck );
    if( contains ) {
      try {
        aTransformation.sourcePoint2destinationSFCT( aSourcePoint, aTempDestinationPoint );
        includePoint( aTempDestinationPoint, aDestinationBoundsSFCT );
      }
      catch( TLcdOutOfBoundsException ignore ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Inverts the lon/lat point and, when its source lies in aSourceBounds, includes the separate
   * grid point. Returns true whenever the inversion succeeded, whether or not anything was
   * included.
   */
  private static boolean includeInverseTransformedBounds( ILcdPoint aDestinationPointForTransformation,
                                                          ILcdPoint aDestinationPoint,
                                                          ILcdBounds aSourceBounds, boolean aSourceBounds3D,
                                                          ILcd3DEditablePoint aTempSourcePoint,
                                                          Transformation3D aTransformation,
                                                          ILcd3DEditableBounds aDestinationBoundsSFCT ) {
    try {
      aTransformation.destinationPoint2sourceSFCT( aDestinationPointForTransformation, aTempSourcePoint );
      boolean contains = aSourceBounds3D ? aSourceBounds.contains3D( aTempSourcePoint ) : aSourceBounds.contains2D( aTempSourcePoint );
      if( contains ) {
        includePoint( aDestinationPoint, aDestinationBoundsSFCT );
      }
      return true;
    }
    catch( TLcdOutOfBoundsException ignore ) {
      return false;
    }
  }

  /**
   * Includes the inverse of aDestinationPoint with no containment test; returns false only when
   * the inversion fails.
   */
  private static boolean includeInverseTransformed( ILcdPoint aDestinationPoint, Transformation3D aTransformation,
                                                    ILcd3DEditablePoint aTempSourcePoint,
                                                    ILcd3DEditableBounds aSourceBoundsSFCT ) {
    try {
      aTransformation.destinationPoint2sourceSFCT( aDestinationPoint, aTempSourcePoint );
      includePoint( aTempSourcePoint, aSourceBoundsSFCT );
      return true;
    }
    catch( TLcdOutOfBoundsException ignore ) {
      return false;
    }
  }

  /**
   * Forwards one point and, if the image lies inside aDestinationBounds, includes the other.
   * Returns true whenever the forward transform succeeded. Callers with a lon/lat source pass the
   * same object in both roles.
   */
  private boolean includeForwardTransformed( ILcdPoint aSourcePointForTransformation,
                                             ILcdPoint aSourcePoint,
                                             ILcdBounds aDestinationBounds, boolean aDestinationBounds3D,
                                             ILcd3DEditablePoint aTempDestinationPoint,
                                             Transformation3D aTransformation,
                                             ILcd3DEditableBounds aSourceBoundsSFCT ) {
    try {
      aTransformation.sourcePoint2destinationSFCT( aSourcePointForTransformation, aTempDestinationPoint );
      boolean contains = aDestinationBounds3D ? aDestinationBounds.contains3D( aTempDestinationPoint ) : aDestinationBounds.contains2D( aTempDestinationPoint );
      if( contains ) {
        includePoint( aSourcePoint, aSourceBoundsSFCT );
      }
      return true;
    }
    catch( TLcdOutOfBoundsException ignore ) {
      return false;
    }
  }

  /**
   * A NaN width is the shared empty marker: the first point sets a zero-size box at itself, and
   * later points grow it. Callers must set the width to NaN before the first call, or the old
   * contents are kept.
   */
  private static void includePoint( ILcdPoint aPoint, ILcd3DEditableBounds aBoundsSFCT ) {
    if( Double.isNaN( aBoundsSFCT.getWidth() ) ) {
      aBoundsSFCT.move3D( aPoint );
      aBoundsSFCT.setWidth( 0.0 );
      aBoundsSFCT.setHeight( 0.0 );
      aBoundsSFCT.setDepth( 0 );
    } else {
      aBoundsSFCT.setToIncludePoint3D( aPoint );
    }
  }

  /**
   * Walks a line with one fixed coordinate across one boundary interval, from both ends towards
   * the middle. start must be called before the first next call.
   */
  private interface BoundarySweeper {
    /**
     * aRange holds the interval's two ends in its first two elements.
     */
    void start( double aFixedCoord, double[] aRange );

    /**
     * Fills aPoint and returns true until the forward walk has passed the midpoint.
     */
    boolean nextForward( ILcd3DEditablePoint aPoint );

    /**
     * Fills aPoint and returns true until the backward walk reaches the last forward index.
     */
    boolean nextBackward( ILcd3DEditablePoint aPoint );
  }

  /**
   * Presents a Transformation2D as a Transformation3D by delegating the point methods; setDelegate
   * must be called before any transform.
   */
  private static class TransformationDelegate implements Transformation3D {

    private Transformation2D delegate;

    public void setDelegate( Transformation2D aDelegate ) {
      delegate = aDelegate;
    }

    @Override
    public void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT ) throws TLcdOutOfBoundsException {
      // The forward direction goes through the delegate's 2D variant.
      delegate.sourcePoint2destination2D( aSourcePoint, aDestinationPointSFCT );
    }

    @Override
    public void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT ) throws TLcdOutOfBoundsException {
      delegate.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
    }

    @Override
    public void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT ) throws TLcdNoBoundsException {
      // The bounds methods of the adapter throw UnsupportedOperationException.
      throw new UnsupportedOperationException();
    }

    @Override
    public void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT ) throws TLcdNoBoundsException {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object clone(){
        try {
            // The clone starts with no delegate, so setDelegate must be called on it before use.
            TransformationDelegate clone = (TransformationDelegate) super.clone();
            clone.delegate = null;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException( "Cloning is not supported for this Object : " + this );
        }
    }
  }

  /**
   * Samples a latitude line between two boundary longitudes, allowing the interval to wrap across
   * 180.
   */
  private static class LonSweepSampler implements BoundarySweeper{

    /**
     * The number of steps from each end to the midpoint, so 60 steps span the whole interval.
     */
    private static final int DEFAULT_SAMPLES = 30;
    private int sampleCount;
    /**
     * Half the interval width divided by sampleCount, so 2 * sampleCount steps cover the interval.
     */
    private double halfStep;
    private double fLon;
    private double fLat;
    /**
     * forwardIndex counts up from 0 and backwardIndex down from 2 * sampleCount.
     */
    private int forwardIndex;
    private int backwardIndex;

    @Override
    public void start( double aLat, double[] aLon ) {
      configure( aLat, aLon, DEFAULT_SAMPLES );
    }

    private void configure(double aLat, double[] aLon, int aCount) {
      this.sampleCount = aCount;
      this.fLon = aLon[0];
      this.fLat = aLat;
      double width = aLon[1] - aLon[0];
      // A negative width means the interval crosses 180. Example: [170, -170] gives -340 + 360 =
      // 20, so halfStep = 20 / 60, which is 1/3 degree.
      if( width < 0.0 ){
        width += 360.0;
      }
      halfStep = 0.5 * width / this.sampleCount;
      forwardIndex = 0;
      backwardIndex = 2 * this.sampleCount;
    }


    @Override
    public boolean nextForward( ILcd3DEditablePoint aPoint ) {
      // Indices 0 to sampleCount inclusive: with 30 that is 31 points, the last one at the
      // midpoint.
      if(forwardIndex <= sampleCount) {
        // Example: with fLon 170 and halfStep 1/3, index 30 gives 180 and index 60 gives 190
        // before normalizeLon is applied.
        double lon = TLcdLonLatCoord.normalizeLon( fLon +  forwardIndex * halfStep );
        forwardIndex ++;
        aPoint.move2D( lon, fLat );
        return true;
      }

      return false;
    }

    @Override
    public boolean nextBackward( ILcd3DEditablePoint aPoint ) {
      // Stops above forwardIndex, so the two walks never repeat an index; after a full forward
      // walk the backward walk gives indices 60 down to 31.
      if(backwardIndex >= 0 && backwardIndex > forwardIndex) {
        double lon = TLcdLonLatCoord.normalizeLon( fLon +  backwardIndex * halfStep );
        backwardIndex --;
        aPoint.move2D( lon, fLat );
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Samples a longitude line between two boundary latitudes; unlike the lon sampler, the width is
   * used as given, with no wrap.
   */
  private static class LatSweepSampler implements BoundarySweeper {
    private static final int DEFAULT_SAMPLES = 30;
    private int sampleCount;
    private double fLon;
    private double fLat;
    private double halfStep;

    private int forwardIndex;
    private int backwardIndex;

    @Override
    public void start( double aLon, double[] aLat ) {
      configure( aLon, aLat, DEFAULT_SAMPLES );
    }

    private void configure( double aLon, double[] aLat, int aCount ) {
      this.sampleCount = aCount;
      this.fLon = aLon;
      this.fLat = aLat[0];
      double width = aLat[1] - aLat[0];
      // Example: [-80, 80] gives a width of 160 and halfStep 160 / 60, which is about 2.67
      // degrees.
      halfStep = 0.5 * width / this.sampleCount;
      forwardIndex = 0;
      backwardIndex = 2 * this.sampleCount;
    }

    @Override
    public boolean nextForward( ILcd3DEditablePoint aPoint ) {
      if( forwardIndex <= sampleCount ) {
        double lat = fLat + ( forwardIndex * halfStep );
        forwardIndex++;
        aPoint.move2D( fLon, lat );
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean nextBackward( ILcd3DEditablePoint aPoint ) {
      if( backwardIndex >= 0 && backwardIndex > forwardIndex ) {
        double lat = fLat + ( backwardIndex * halfStep );
        backwardIndex--;
        aPoint.move2D( fLon, lat );
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Projects a lon/lat point onto the ellipsoid in world coordinates, then to grid coordinates.
   * Returns false if the projection throws, in which case aPointSFCT is not written.
   */
  private static boolean projectGeodeticToGrid( ILcdPoint aGeodeticPoint, ILcdGridReference aGridReference, ILcd3DEditablePoint aTempXYZPoint, ILcd3DEditablePoint aPointSFCT ) {
    try {
      ILcdProjection projection = aGridReference.getProjection();
      ILcdEllipsoid ellipsoid = aGridReference.getGeodeticDatum().getEllipsoid();
      projection.lonlatheight2worldOnEllipsoidSFCT( aGeodeticPoint, ellipsoid, aTempXYZPoint );
      toGridPoint( aTempXYZPoint, aGridReference, aPointSFCT );
      return true;
    }
    catch( TLcdOutOfBoundsException ex ) {
      return false;
    }
  }

  /**
   * Example: world point (1000, 0) with scale 1, unit 1, no rotation (cos 1, sin 0) and false
   * easting 500 gives x = 1500 and y equal to the false northing; z is copied unchanged.
   */
  private static void toGridPoint( ILcdPoint aZeroRefPoint, ILcdGridReference aGridReference, ILcd3DEditablePoint aGridPointSFCT ) {
    // Apply the grid scale and unit of measure.
    double east = aZeroRefPoint.getX() * aGridReference.getScale() / aGridReference.getUnitOfMeasure();
    double north = aZeroRefPoint.getY() * aGridReference.getScale() / aGridReference.getUnitOfMeasure();
    // Now rotate and translate to get to the grid point.
    double x = east * aGridReference.getCosRotation() + north * aGridReference.getSinRotation();
    double y = -east * aGridReference.getSinRotation() + north * aGridReference.getCosRotation();

    x += aGridReference.getFalseEasting();
    y += aGridReference.getFalseNorthing();

    // Every input is read before this write, so callers may pass the same object as aZeroRefPoint
    // and aGridPointSFCT.
    aGridPointSFCT.move3D( x, y, aZeroRefPoint.getZ() );
  }
}
