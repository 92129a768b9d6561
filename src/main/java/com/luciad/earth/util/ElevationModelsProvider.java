/*
 * Merges several elevation sources into one provider that answers in a lon/lat geodetic reference.
 * The constructor walks every model's elements and turns each plain raster, the highest-index
 * raster of a multilevel raster, or tile set into a child provider. It records each child's
 * lon/lat bounds in a parallel list and grows their union as it goes. A query first tests the
 * union, then tries the children in insertion order, moving the point into each child's own
 * reference through cached transforms. It returns the first elevation that is not NaN. The scratch
 * points and the transform cache are instance state that every query reuses.
 */
package com.luciad.earth.util;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthTileSetElevationProvider;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.util.TLinInterpolatingTerrainElevationProvider;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ElevationModelsProvider extends ALcdEarthTerrainElevationProvider {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthTerrainElevationProvider.class );

  /**
   * Built from a default datum; all stored bounds and all query points are expressed in this
   * reference.
   */
  private TLcdGeodeticReference geodeticReference;
  /**
   * Scratch points are overwritten on each query instead of being allocated per call.
   */
  private TLcdLonLatPoint scratchLonLatPoint = new TLcdLonLatPoint();
  private TLcdXYZPoint scratchXYZPoint = new TLcdXYZPoint();
  /**
   * Kept parallel with providerBounds: the bounds at index i belong to the provider at index i.
   * Insertion order follows model order, then element order, and sets lookup priority.
   */
  private Vector<ALcdEarthTerrainElevationProvider> elevationProviders = null;
  private Vector<ILcdBounds> providerBounds = null;
  /**
   * Keyed by source reference; each transform maps that reference to geodeticReference. It is
   * filled during construction and lazily during queries.
   */
  private Hashtable<ILcdGeoReference, TLcdGeoReference2GeoReference> transformCache = new Hashtable<ILcdGeoReference, TLcdGeoReference2GeoReference>();
  /**
   * Stays null when no element qualifies, and every query then returns NaN straight away.
   */
  private TLcdLonLatHeightBounds totalBounds;
  /**
   * Tolerance added on each side of a bounds test, in the units of those bounds (degrees for
   * lon/lat).
   */
  private static final double EPSILON = 2.e-5;


  /**
   * Constructs a new provider for raster models.
   *
   * @param aElevationModels the raster elevation models.
   */
  public ElevationModelsProvider(Vector aElevationModels) {
    geodeticReference = new TLcdGeodeticReference( new TLcdGeodeticDatum() );
    elevationProviders = new Vector<ALcdEarthTerrainElevationProvider>();
    providerBounds = new Vector<ILcdBounds>();

    // Fill up the vector of providers with a provider for each elevation model
    for ( Object aElevationModel : aElevationModels ) {
      // Each entry must be an ILcdModel, or the cast throws ClassCastException.
      ILcdModel model = (ILcdModel) aElevationModel;
      Enumeration rasters = model.elements();
      while ( rasters.hasMoreElements() ) {
        Object o = rasters.nextElement();
        ILcdRaster raster = null;
        ILcdEarthTileSet ts = null;
        // ILcdRaster is tested first, so an object that is both an ILcdRaster and a multilevel
        // raster is used as a plain raster.
        if ( o instanceof ILcdRaster ) {
          raster = (ILcdRaster) o;
        }
        else if ( o instanceof ILcdMultilevelRaster ) {
          ILcdMultilevelRaster mlr = (ILcdMultilevelRaster) o;
          raster = mlr.getRaster( mlr.getRasterCount() - 1 );
        }
        else if ( o instanceof ILcdEarthTileSet ) {
          ts = (ILcdEarthTileSet) o;
        }

        // Elements of any other type are skipped. The cast below assumes every accepted element is
        // ILcdBounded.
        if ( raster != null || ts != null ) {
          ILcdBounds modelBounds = ( (ILcdBounded) o ).getBounds();
          ILcdBounds geodeticBounds;
          // When the model reference already matches geodeticReference for transformation, its
          // bounds are reused without conversion.
          if ( !TLinReferenceUtil.equalForTransformation( model.getModelReference(), geodeticReference ) ) {
            // Compute the a LonLatHeightBounds wgs84Bounds
            ILcdGeoReference reference = (ILcdGeoReference) model.getModelReference();
            TLcdGeoReference2GeoReference transform = getTransform( reference );
            TLcdLonLatHeightBounds llhbounds = new TLcdLonLatHeightBounds();
            try {
              transform.sourceBounds2destinationSFCT( modelBounds, llhbounds );
            }
            catch ( TLcdNoBoundsException e ) {
              if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "Could not compute LLH bounds for " + modelBounds, e );
              }
              // Set bounds to the entire planet surface.
              llhbounds = new TLcdLonLatHeightBounds( -180, -90, 0, 360, 180, 0 );
            }
            geodeticBounds = llhbounds;
          }
          else {
            geodeticBounds = modelBounds;
          }

          ALcdEarthTerrainElevationProvider ep;
          if ( raster != null ) {
            ep = new TLinInterpolatingTerrainElevationProvider( raster, model.getModelReference() );
          }
          else {
            ep = new TLcdEarthTileSetElevationProvider( ts, (ILcdGeoReference) model.getModelReference() );
          }
          elevationProviders.add( ep );
          providerBounds.add( geodeticBounds );

          // The first accepted source seeds the union, and each later one widens it in three
          // dimensions.
          if ( totalBounds == null ) {
            totalBounds = new TLcdLonLatHeightBounds( geodeticBounds );
          }
          else {
            totalBounds.setTo3DUnion( geodeticBounds );
          }
        }
      }
    }
  }

  /**
   * Looks up the transform in the cache and creates and stores it on a miss. The source is
   * aReference and the destination is geodeticReference, so queries use the destination-to-source
   * direction.
   */
  private TLcdGeoReference2GeoReference getTransform( ILcdGeoReference aReference ) {
    TLcdGeoReference2GeoReference transform = transformCache.get( aReference );
    if ( transform == null ) {
      transform = new TLcdGeoReference2GeoReference( aReference, geodeticReference );
      transformCache.put( aReference, transform );
    }
    return transform;
  }

  /**
   * aGeoReference is not read here; the x and y of aPoint are taken as longitude and latitude in
   * geodeticReference.
   */
  @Override
  public double retrieveElevationAt( ILcdPoint aPoint, ILcdGeoReference aGeoReference ) {
    // Test if the points 2D coordinates are within the outer box of all geodetic elevation model bounds.
    if ( totalBounds == null || !containsWrapped( aPoint.getX(), aPoint.getY(), totalBounds ) ) {
      // We can return early because the point's 2D coordinates are clearly outside the valid area
      // of all elevation models.
      return Double.NaN;
    }

    // Loop over all helper elevation providers, to see if the point's 2D coordinates lie inside their valid area.
    for ( int i = 0; i < elevationProviders.size(); i++ ) {
      ALcdEarthTerrainElevationProvider elevation_provider = elevationProviders.get( i );
      // Lon/lat bounds recorded in the constructor for the provider at the same index.
      ILcdBounds wgs84Bounds = providerBounds.get( i );

      // For the elevation providers that have their 2D coordinates within the valid area, wrapping the current point around
      // if necessary, retrieve the elevation.
      if ( containsWrapped( aPoint.getX(), aPoint.getY(), wgs84Bounds ) ) {
        TLcdGeoReference2GeoReference transform = getTransform( elevation_provider.getPreferredReference() );
        try {
          // Only x and y are copied, so any height on aPoint is dropped.
          scratchLonLatPoint.move2D( aPoint );
          // Maps lon/lat into the child's reference. A TLcdOutOfBoundsException moves on to the
          // next child.
          transform.destinationPoint2sourceSFCT( scratchLonLatPoint, scratchXYZPoint );

          //Check if point in bounds, account for rounding errors by buffering by a small epsilon
          boolean geodetic = elevation_provider.getPreferredReference() instanceof ILcdGeodeticReference;
          // The provider is assumed to be ILcdBounded.
          ILcdBounds epBounds = ( (ILcdBounded) elevation_provider ).getBounds();
          // For geodetic children, containsTranslated may shift the scratch point by 360 degrees.
          // Example: with bounds 170..190 and a point at -175, the point becomes 185 and the child
          // receives it in its own longitude range.
          if ( geodetic ?
               !containsTranslated( scratchXYZPoint, epBounds ) :
               !containsWithTolerance( scratchXYZPoint.getX(), scratchXYZPoint.getY(), epBounds ) ) {
            continue;
          }

          // A NaN result falls through to the next child, so overlapping sources act as an ordered
          // fallback chain.
          double elevation = elevation_provider.retrieveElevationAt( scratchXYZPoint, elevation_provider.getPreferredReference() );
          if ( !Double.isNaN( elevation ) ) {
            return elevation;
          }
        }
        catch ( TLcdOutOfBoundsException e ) {
          continue;
        }
      }
    }

    // We could not find any accurate data for the point's 2D coordinates.
    return Double.NaN;
  }

  /**
   * @return <TT>geodeticReference</TT>
   */
  @Override
  public ILcdGeoReference getPreferredReference() {
    return geodeticReference;
  }

  /**
   * Also tries the x value shifted by 360 degrees either way. Example: bounds x 170 with width 20
   * and a query at -175 fail directly and at -535, but pass at 185.
   */
  private boolean containsWrapped( double aX, double aY, ILcdBounds aBounds ) {
    return containsWithTolerance( aX, aY, aBounds )
           || containsWithTolerance( aX - 360.0, aY, aBounds )
           || containsWithTolerance( aX + 360.0, aY, aBounds );
  }

  /**
   * The point is modified only when a shifted x fits, and it is then translated by the same 360
   * degrees. An unshifted match leaves it unchanged.
   */
  private boolean containsTranslated( TLcdXYZPoint aPointSFCT, ILcdBounds aBounds ) {
    if ( containsWithTolerance( aPointSFCT.getX(), aPointSFCT.getY(), aBounds ) ) {
      return true;
    }

    if ( containsWithTolerance( aPointSFCT.getX() - 360.0, aPointSFCT.getY(), aBounds ) ) {
      aPointSFCT.translate3D( -360.0, 0.0, 0.0 );
      return true;
    }

    if ( containsWithTolerance( aPointSFCT.getX() + 360.0, aPointSFCT.getY(), aBounds ) ) {
      aPointSFCT.translate3D( 360.0, 0.0, 0.0 );
      return true;
    }

    return false;
  }

  /**
   * Each edge is widened by EPSILON. Example: location x 10 with width 5 accepts x from 9.99998 to
   * 15.00002, since the upper limit is (10 - EPSILON) + 5 + 2*EPSILON.
   */
  private boolean containsWithTolerance( double aX, double aY, ILcdBounds aBounds ) {
    ILcdPoint location = aBounds.getLocation();
    double x;
    double y;
    return aX >= ( x = ( location.getX() - EPSILON ) ) &&
           aX <= x + aBounds.getWidth() + EPSILON * 2.0 &&
           aY >= ( y = location.getY() - EPSILON ) &&
           aY <= y + aBounds.getHeight() + EPSILON * 2.0;
  }
}
