package com.luciad.format.raster.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdRectifiedPolynomialProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Creates a polynomial raster reference from a set of image tie points and a
 * set of corresponding model reference tie points.
 */
public class TLcdPolynomialRasterReferencer implements ILcdRasterReferencer {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPolynomialRasterReferencer.class.getName());

  private int polynomialDegree;

  /**
   * Creates a TLcdPolynomialRasterReferencer with map coordinates of the given polynomial degree.
   *
   * @param aPolynomialDegree the polynomial degree for the transformations
   */
  public TLcdPolynomialRasterReferencer( int aPolynomialDegree ) {
    polynomialDegree = aPolynomialDegree;
  }

  @Override
  public ILcdRasterReference createRasterReference( int aImageWidth, int aImageHeight,
                                                    ILcdPoint[] aImageTiePoints,
                                                    ILcdModelReference aModelReference,
                                                    ILcdPoint[] aModelTiePoints,
                                                    ILcdPoint[] aMappedModelTiePointsSFCT ) {
    int n = aImageTiePoints.length;

    // Check that we have the right amount of tie points.
    if ( n != aModelTiePoints.length ) {
      throw new IllegalArgumentException( "Number of image tie points [" + n + "] different from number of model tie points [" + aModelTiePoints.length + "]" );
    }

    // Check that tie points were supplied.
    if ( n == 0 ) {
      throw new IllegalArgumentException( "Missing tie points" );
    }

    // Check that a model reference was supplied.
    if ( aModelReference == null ) {
      throw new NullPointerException( "Missing model reference" );
    }

    // Define the tie point coordinates in rectified space.
    ILcdPoint[] source_points = new ILcdPoint[n];
    ILcdPoint[] target_points = new ILcdPoint[n];

    // Initialize the grid reference.
    TLcdGridReference rectified_grid_reference;

    if ( aModelReference instanceof ILcdGridReference ) {
      ILcdGridReference grid_ref =
          (ILcdGridReference) aModelReference;
      TLcdGridReferenceUtil util = new TLcdGridReferenceUtil( grid_ref );
      // A copy of the grid reference is made because its projection is replaced further down.
      rectified_grid_reference = new TLcdGridReference( grid_ref );
      for ( int index = 0; index < n; index++ ) {
        TLcdXYPoint world_point = new TLcdXYPoint();
        util.grid2worldSFCT(
            aImageTiePoints[index].getX(), aImageHeight - aImageTiePoints[index].getY(), world_point
        );
        source_points[index] = world_point;
        world_point = new TLcdXYPoint();
        util.grid2worldSFCT( aModelTiePoints[index].getX(), aModelTiePoints[index].getY(), world_point );
        target_points[index] = world_point;
      }
    }
    else {
      // The model reference is not a grid reference. Use its datum if it has one, else a default datum.
      ILcdGeodeticDatum datum = ( aModelReference instanceof ILcdGeoReference ) ? ( (ILcdGeoReference) aModelReference ).getGeodeticDatum() : new TLcdGeodeticDatum();
      rectified_grid_reference = new TLcdGridReference();
      rectified_grid_reference.setGeodeticDatum( datum );
      for ( int index = 0; index < n; index++ ) {
        source_points[index] =
            new TLcdXYPoint( aImageTiePoints[index].getX(), aImageHeight - aImageTiePoints[index].getY() );
        target_points[index] = aModelTiePoints[index];
      }
    }

    // Create a rectified polynomial projection that maps the image tie point grid
    // coordinates to the model reference tie point coordinates.
    TLcdRectifiedPolynomialProjection rectified_projection =
        new TLcdRectifiedPolynomialProjection(
            polynomialDegree, source_points, target_points
        );

    // Compute the image that result from mapping the tie points, in case it is necessary for further processing.
    if ( aMappedModelTiePointsSFCT != null ) {
      // Use the temporary grid reference as an aid to compute image coordinates from geographic coordinates, i.e., simply
      // apply the projection.
      TLcdGridReferenceUtil util = new TLcdGridReferenceUtil( rectified_grid_reference );
      for ( int index = 0; index < n; index++ ) {
        try {
          TLcdXYPoint world_point = new TLcdXYPoint();
          // A radius of 1.0 is passed because the rectified projection works on plain planar
          // coordinates, not on an ellipsoid.
          rectified_projection.lonlatheight2worldOnSphereSFCT(
              target_points[index], 1.0, world_point
          );
          TLcdXYPoint grid_point = new TLcdXYPoint();
          util.world2gridSFCT( world_point, grid_point );
          // Converts back from grid y counted upward to image rows counted downward, mirroring the
          // flip applied to the source points.
          grid_point.move2D( grid_point.getX(), aImageHeight - grid_point.getY() );
          aMappedModelTiePointsSFCT[index] = grid_point;
        }
        catch ( TLcdOutOfBoundsException ex ) {
          // A point that fails is logged and its slot is left unset, so callers can find null
          // entries in the output array.
          sLogger.error( "Exception while transforming to image coordinates.", ex );
        }
      }
    }

    // Insert the rectified projection into the rectified grid reference.
    rectified_projection.setBaseProjection( rectified_grid_reference.getProjection() );
    rectified_grid_reference.setProjection( rectified_projection );

    // Create a rectified bounds in grid space.
    ILcdBounds rectified_bounds = new TLcdXYBounds( 0, 0, aImageWidth, aImageHeight );

    return new TLcdRasterReference( rectified_grid_reference, rectified_bounds );
  }
}
