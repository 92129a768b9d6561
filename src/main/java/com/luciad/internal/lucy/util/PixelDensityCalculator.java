package com.luciad.internal.lucy.util;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Utility class for computing or transforming pixel densities to different reference systems.
 *
 */
public class PixelDensityCalculator {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PixelDensityCalculator.class.getName() );

  /**
   * Shared geodetic reference that the step and side-length methods use as their WGS-84 target.
   * Only its makeModelPoint() is called, so it is never changed.
   */
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference( new TLcdGeodeticDatum() );
  /**
   * One transformer is shared by every method, and each call resets its source and destination.
   * That is why all public methods are synchronized. Using it without that lock would let two
   * calls overwrite each other's references.
   */
  private static final TLcdGeoReference2GeoReference referenceTransformer = new TLcdGeoReference2GeoReference();

  /*
   * Pixel density multiplication factors, indexed by DTED level (0 to 3).
   */
  private static final double[] dtedLevelFactors = {
          144,
          14400,
          1440000,
          12960000
  };


  private PixelDensityCalculator() {
  }

  /**
   * Returns the pixel density multiplication factor to bring the DTED level to pixel density.
   *
   * @param aDTEDLevel a DTED level between 0 and 3. No checking is done.
   * @return the multiplication factor for this DTED level
   * @see #computePixelDensity(ILcdPoint, ILcdGeoReference, ILcdRaster, ILcdGeoReference, ILcdGeoReference)
   */
  public static double getDtedLevelFactor( int aDTEDLevel ) {
    // Levels outside 0 to 3 throw ArrayIndexOutOfBoundsException. Example: level 2 gives a factor
    // of 1440000.
    return dtedLevelFactors[ aDTEDLevel ];
  }

  /**
   * Computes the pixel density of the given raster, expressed in the target reference,
   * at the given point.
   *
   * @param aPoint          the point in aPointReference where to compute the pixel density
   * @param aPointReference the point reference in which aPoint is expressed
   * @param aRaster         the source raster to consider
   * @param aRasterReference the georeference of aRaster
   * @param aTargetReference the target reference
   * @return the target pixel density
   */
  public static synchronized double computePixelDensity( ILcdPoint aPoint,
                                                         ILcdGeoReference aPointReference,
                                                         ILcdRaster aRaster,
                                                         ILcdGeoReference aRasterReference,
                                                         ILcdGeoReference aTargetReference ) {
    // The result starts at 0, so 0 is returned whenever the point cannot be transformed in the
    // geodetic-raster, grid-target branch.
    double max_pixel_density = 0.0;
    double pixel_density = aRaster.getPixelDensity();
    // A target that is not geodetic is cast to ILcdGridReference, and any other kind throws
    // ClassCastException. The raster reference is handled the same way.
    if ( aTargetReference instanceof ILcdGeodeticReference ){
      if ( aRasterReference instanceof  ILcdGeodeticReference) {
        // source and destination reference are geodetic.
        max_pixel_density = Math.max( max_pixel_density, pixel_density );
      }
      else {
        ILcdGeodeticReference geodetic_target_reference = (ILcdGeodeticReference) aTargetReference;
        ILcdGridReference grid_raster_reference = (ILcdGridReference) aRasterReference;

        // In this branch aPoint is used as lon/lat as it stands, with no transformation from
        // aPointReference.
        TLcdLonLatPoint point = new TLcdLonLatPoint( aPoint );
        // The first step is 0.1 in longitude (x), whatever the variable name says.
        point.translate2D( 0.1, 0.0 );

        double distance_north = geodetic_target_reference.getGeodeticDatum().getEllipsoid().geodesicDistance( aPoint, point );
        // This undoes the longitude step and moves 0.1 in latitude, so both distances are measured
        // from aPoint.
        point.translate2D( -0.1, 0.1 );
        double distance_east = geodetic_target_reference.getGeodeticDatum().getEllipsoid().geodesicDistance( aPoint, point );

        double pixels_in_area = pixel_density * distance_north * grid_raster_reference.getUnitOfMeasure() * distance_east * grid_raster_reference.getUnitOfMeasure();
        // The pixels counted over a 0.1 by 0.1 degree cell are divided by its 0.01 square-degree
        // area. Example: density 1, uom 1, both sides about 11,000 m gives about 1.21e8 pixels, so
        // about 1.21e10 per square degree.
        double pixel_density_target = pixels_in_area / 0.01;
        max_pixel_density = Math.max( pixel_density_target, max_pixel_density );
      }
    } else {
      ILcdGridReference target_grid_reference = (ILcdGridReference) aTargetReference;
      if ( aRasterReference instanceof ILcdGeodeticReference){
        ILcdGridReference grid_target_reference = (ILcdGridReference) aTargetReference;
        ILcdGeodeticReference geodetic_raster_reference = (ILcdGeodeticReference) aRasterReference;

        TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
        // The transformer accepts model references, so both references must also be
        // ILcdModelReference.
        referenceTransformer.setSourceReference( (ILcdModelReference) aPointReference);
        referenceTransformer.setDestinationReference( (ILcdModelReference) geodetic_raster_reference);
        try {
          referenceTransformer.sourcePoint2destinationSFCT( aPoint, point );
          // The transformed origin is copied before translating. Otherwise the second distance
          // would start from the shifted point.
          ILcdPoint point_orig = (ILcdPoint) point.clone();
          point.translate2D( 0.1, 0.0 );

          double distance_north = geodetic_raster_reference.getGeodeticDatum().getEllipsoid().geodesicDistance( point_orig, point );
          point.translate2D( -0.1, 0.1 );
          double distance_east = geodetic_raster_reference.getGeodeticDatum().getEllipsoid().geodesicDistance( point_orig, point );

          // The raster density is per square degree, so dividing by 100 gives the pixels in one
          // 0.1 by 0.1 degree cell. Example: 14400 becomes 144.
          double pixels_in_area = pixel_density / 100.;
          double uom_target = grid_target_reference.getUnitOfMeasure();
          // The cell's pixel count is divided by the cell area, with each side scaled by the
          // target unit of measure.
          double pixel_density_target = pixels_in_area / (distance_east * distance_north  * uom_target * uom_target);
          max_pixel_density = Math.max( pixel_density_target, max_pixel_density );
        } catch (TLcdOutOfBoundsException e) {
          //the point cannot be transformed, so ignore.
        }
      } else {
        ILcdGridReference grid_raster_reference = (ILcdGridReference) aRasterReference;
        double uom_target = target_grid_reference.getUnitOfMeasure();
        double uom_raster = grid_raster_reference.getUnitOfMeasure();
        // Grid to grid needs only a unit conversion, by the ratio of squared units. Example:
        // raster uom 1 and target uom 1000 multiply the density by 1e-6.
        double pixel_density_target = pixel_density * (uom_raster * uom_raster) / (uom_target * uom_target) ;
        max_pixel_density = Math.max( pixel_density_target, max_pixel_density );
      }
    }
    return max_pixel_density;
  }

  /**
   * Computes the side length in meters of one pixel at the given point in the WGS-84 reference.
   * The size is approximated from the great circle distances over 0.1 degrees in longitude
   * and in latitude at the given point.
   * <p>The returned length is multiplied with the step factor of the computation mode.</p>
   *
   * @param aPoint                  the point in aPointReference for which to compute the pixel side length
   * @param aPointReference         the point reference
   * @param aComputationMode        the computation mode
   * @param aRasterDensityInWGS84    the density of the raster at the given point in WGS-84
   *
   * @return the pixel side length in meters
   */
  public static synchronized double getPixelSideLength( ILcdPoint aPoint, ILcdGeoReference aPointReference, ComputationMode aComputationMode, double aRasterDensityInWGS84 ){

    ILcd3DEditablePoint wgs84_point = geodeticReference.makeModelPoint().cloneAs3DEditablePoint();
    try {
      referenceTransformer.setSourceReference( aPointReference );
      referenceTransformer.setDestinationReference( (ILcdModelReference) geodeticReference );
      referenceTransformer.sourcePoint2destinationSFCT( aPoint, wgs84_point );
    } catch ( TLcdOutOfBoundsException e ) {
      // Failure is only logged. The computation continues with whatever coordinates makeModelPoint
      // gave wgs84_point.
      sLogger.error( e.getMessage(), e );
    }

    TLcdLonLatPoint ll_point = new TLcdLonLatPoint( wgs84_point );
    ll_point.translate2D( 0.1, 0 );
    // greatCircleDistance yields an arc in degrees, which is converted to meters on a sphere of
    // radius 6371100 m. Example: 0.1 degree gives about 11119.5 m.
    double lon_distance_meters = TLcdSphereUtil.greatCircleDistance( wgs84_point, ll_point ) * ( Math.PI / 180 ) * 6371100;
    ll_point.translate2D( -0.1, 0.1 );
    double lat_distance_meters = TLcdSphereUtil.greatCircleDistance( wgs84_point, ll_point ) * ( Math.PI / 180 ) * 6371100;
    double area_meters_2 = lat_distance_meters * lon_distance_meters;
    // Per-square-degree density divided by 100 gives the pixels in one 0.1 by 0.1 degree cell.
    double pixels_2 = aRasterDensityInWGS84 / 100.0;
    // Example at the equator: area about 1.2364e8 m² and density 1440000 give 14400 pixels and a
    // side of about 92.7 m. With FAST that becomes about 73.0 m.
    double one_pixel_side_length = Math.sqrt( area_meters_2 / pixels_2 );

    return one_pixel_side_length * aComputationMode.getStepFactor();
  }

  /**
   * Takes a step (in meters) at a particular point, and computes the relative pixel density.
   * The step value is divided by the step factor of the computation mode to get the side length
   * of one pixel.
   *
   * @param aPoint                  the point in aPointReference for which to interpret aStepInMeters
   * @param aPointReference  the reference of aPoint
   * @param aComputationMode        the computation mode
   * @param aStepInMeters           the georeference step given in meters
   *
   * @return the WGS-84 pixel density.
   */
  public static synchronized double getPixelDensityForStep( ILcdPoint aPoint, ILcdGeoReference aPointReference, ComputationMode aComputationMode, double aStepInMeters ) {
    ILcd3DEditablePoint wgs84_point = geodeticReference.makeModelPoint().cloneAs3DEditablePoint();
    try {
      referenceTransformer.setSourceReference( aPointReference );
      referenceTransformer.setDestinationReference((ILcdModelReference) geodeticReference );
      referenceTransformer.sourcePoint2destinationSFCT( aPoint, wgs84_point );
    } catch ( TLcdOutOfBoundsException e ) {
      // Failure is only logged, and the point keeps the coordinates from makeModelPoint.
      sLogger.error( e.getMessage(), e );
    }

    TLcdLonLatPoint ll_point = new TLcdLonLatPoint( wgs84_point );
    ll_point.translate2D( 0.1, 0 );
    double lon_distance_meters = TLcdSphereUtil.greatCircleDistance( wgs84_point, ll_point ) * ( Math.PI / 180 ) * 6371100;
    ll_point.translate2D( -0.1, 0.1 );
    double lat_distance_meters = TLcdSphereUtil.greatCircleDistance( wgs84_point, ll_point ) * ( Math.PI / 180 ) * 6371100;
    double area_meters_2 = lat_distance_meters * lon_distance_meters;
    // This is the inverse of getPixelSideLength, so the same mode and point turn its result back
    // into the original density.
    double one_pixel_side_length = aStepInMeters / aComputationMode.getStepFactor();
    double pixel_2 = area_meters_2 / (one_pixel_side_length * one_pixel_side_length);

    // Pixels in a 0.1 by 0.1 degree cell times 100 gives pixels per square degree.
    return pixel_2 * 100.0;
  }

  /**
   * Computes the target pixel density at the given point in the given target reference.
   * The given point is expressed in a given model reference (aPointReference).
   *
   * @param aPoint                  the point in aPointReference for which to interpret aStepInMeters
   * @param aPointReference         the reference of aPoint
   * @param aComputationMode        the computation mode
   * @param aStepInMeters           the step given in meters
   * @param aTargetReference        the reference for which to compute the pixel density
   *
   * @return the aTargetReference pixel density in pixel/ <grid uom>2 units.
   */
  public static synchronized double getTargetPixelDensity( ILcdPoint aPoint, ILcdGeoReference aPointReference, ComputationMode aComputationMode, double aStepInMeters, ILcdGeoReference aTargetReference ) {
    // The target must be an ILcdModelReference, or this cast throws ClassCastException.
    ILcdModelReference target_reference = (ILcdModelReference) aTargetReference;
    ILcd3DEditablePoint target_point = target_reference.makeModelPoint().cloneAs3DEditablePoint();
    try {
      referenceTransformer.setSourceReference( aPointReference );
      referenceTransformer.setDestinationReference( target_reference );
      referenceTransformer.sourcePoint2destinationSFCT( aPoint, target_point );
    } catch ( TLcdOutOfBoundsException e ) {
      sLogger.error( e.getMessage(), e );
    }

    if ( TLinReferenceUtil.isGeodeticReference( aTargetReference ) ){
      TLcdLonLatPoint ll_point = new TLcdLonLatPoint( target_point );
      ll_point.translate2D( 0.1, 0 );
      double lon_distance_meters = TLcdSphereUtil.greatCircleDistance( target_point, ll_point ) * ( Math.PI / 180 ) * 6371100;
      ll_point.translate2D( -0.1, 0.1 );
      double lat_distance_meters = TLcdSphereUtil.greatCircleDistance( target_point, ll_point ) * ( Math.PI / 180 ) * 6371100;
      double area_meters_2 = lat_distance_meters * lon_distance_meters;
      double one_pixel_side_length = aStepInMeters / aComputationMode.getStepFactor();
      double pixel_2 = area_meters_2 / (one_pixel_side_length * one_pixel_side_length );

      // Dividing by 0.01 square degrees gives pixels per square degree, the same as
      // getPixelDensityForStep.
      return pixel_2 / (0.1 * 0.1);
    } else {
      double unit_of_measure = ( (ILcdGridReference) aTargetReference).getUnitOfMeasure();

      TLcdXYPoint xy_point = new TLcdXYPoint( target_point );
      // Steps of 1000 grid units span 1000 * uom in each axis, so dividing by 1000² below gives
      // pixels per square grid unit. Example: uom 1, a 10 m step and ACCURATE give a side of about
      // 24.14 m and a density of about 0.00172.
      xy_point.translate2D( 1000 * unit_of_measure, 0 );
      double x_distance_meters = TLcdCartesian.distance2D( target_point, xy_point );
      xy_point.translate2D( -1000 * unit_of_measure, 1000 * unit_of_measure );
      double y_distance_meters = TLcdCartesian.distance2D( target_point, xy_point );
      double area_meters_2 = ( y_distance_meters  * x_distance_meters);
      double one_pixel_side_length = aStepInMeters / aComputationMode.getStepFactor();
      double pixel_2 = area_meters_2 / (one_pixel_side_length * one_pixel_side_length );

      return pixel_2 / (1000 * 1000);
    }
  }

  /**
   * Typesafe enum to select different computation modes. ACCURATE is a flag used to
   * compute a better estimate with the disadvantage that it is less performant.
   * FAST is the opposite, it doesn't compute a very accurate estimate, but it can
   * be used for better performance.
   *
   * @see #getTargetPixelDensity(com.luciad.shape.ILcdPoint, com.luciad.reference.ILcdGeoReference, com.luciad.internal.lucy.util.PixelDensityCalculator.ComputationMode, double, com.luciad.reference.ILcdGeoReference)
   * @see #getPixelDensityForStep(com.luciad.shape.ILcdPoint, com.luciad.reference.ILcdGeoReference, com.luciad.internal.lucy.util.PixelDensityCalculator.ComputationMode, double)
   */
  public static class ComputationMode {

    /**
     * The step factors are divided out in the step methods and multiplied in getPixelSideLength.
     * The smaller ACCURATE factor gives a smaller pixel side for the same step, which means a
     * higher density.
     */
    public static final ComputationMode FAST = new ComputationMode(0.78825, "fast");
    public static final ComputationMode ACCURATE = new ComputationMode(0.41421356327, "accurate");

    private double stepFactor;

    private String fName;

    private ComputationMode( double aStepFactor, String aName ) {
      stepFactor = aStepFactor;
      fName = aName;
    }

    /**
     * Returns the step factor for this computation mode.
     *
     * @return the factor for this computation mode.
     */
    public double getStepFactor() {
      return stepFactor;
    }

    /**
     * Converts this object instance to a concrete string.
     *
     * @return the string representation.
     */
    @Override
    public String toString() {
      return fName;
    }
  }

}
