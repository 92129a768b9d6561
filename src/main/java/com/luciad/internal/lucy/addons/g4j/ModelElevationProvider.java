/*
 * Combines the rasters of several elevation models into one elevation source answered in a
 * geodetic reference built on a default datum. The constructor takes one raster per model element,
 * converts its bounds into that geodetic reference, files an interpolating provider for it under
 * those bounds, and grows a union of all bounds. retrieveElevationAt rejects points outside the
 * union, then tries each provider whose bounds hold the point, maps the point back into that
 * provider's reference through a cached transform, and merges the heights found. Longitude
 * wrap-around is handled by also testing the point shifted by plus or minus 360 degrees, with a
 * small tolerance on every bounds test.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.terrain.preprocessor.ALcdElevationProvider;
import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.format.raster.terrain.preprocessor.TLcdInterpolatingRasterElevationProvider;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Elevation provider implementation for multiple elevation models, which combines all elevation rasters
 * from the different models into one combined rasterset. The rasterset is always in a geodetic reference.
 */
public class ModelElevationProvider extends ALcdElevationProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ModelElevationProvider.class.getName() );

  private TLcdGeodeticReference geodeticReference = null;
  private TLcdLonLatHeightBounds unionBounds = null;
  /**
   * Both scratch points are shared by every call to retrieveElevationAt, which overwrites them in
   * place on each lookup instead of allocating new points.
   */
  private TLcdLonLatPoint scratchLonLat = new TLcdLonLatPoint();
  private TLcdXYZPoint scratchXYZ = new TLcdXYZPoint();
  private Hashtable rasterProviders = null;
  /**
   * Keyed by model reference and filled by both the constructor and retrieveElevationAt, so each
   * source reference gets one transform to the geodetic reference, which is then reused.
   */
  private Hashtable transformCache = new Hashtable();

  /**
   * Constructs an elevation provider that provides height values for all the elevation rasters
   * in the given models.
   *
   * @param aElevationModels an array of raster-based elevation models
   */
  public ModelElevationProvider(ILcdModel[] aElevationModels) {
    geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    rasterProviders = new Hashtable();
    unionBounds = new TLcdLonLatHeightBounds();

    // The union starts as a fresh bounds object; moving it onto the first raster's location before
    // the first union keeps that initial location from being pulled into the result.
    boolean adapt_location = true;
    for (int i = 0; i < aElevationModels.length; i++) {
      Enumeration rasters = aElevationModels[i].elements();
      while (rasters.hasMoreElements()) {
        ILcdRaster raster = null;
        Object o = rasters.nextElement();
        if (o instanceof ILcdRaster) {
          raster = (ILcdRaster) o;
        } else if (o instanceof ILcdMultilevelRaster) {
          ILcdMultilevelRaster mlr = (ILcdMultilevelRaster) o;
          // For a multilevel raster only the level at the last index is used.
          raster = mlr.getRaster(mlr.getRasterCount() - 1);
        }
        if (raster != null) {

          ILcd2DEditableBounds bounds = null;
          if (!TLinReferenceUtil.equalForTransformation(aElevationModels[i].getModelReference(), geodeticReference)) {
            TLcdGeoReference2GeoReference transform = (TLcdGeoReference2GeoReference) transformCache.get(aElevationModels[i].getModelReference());
            if (transform == null) {
              transform = new TLcdGeoReference2GeoReference((ILcdGeoReference) aElevationModels[i].getModelReference(), geodeticReference);
              transformCache.put(aElevationModels[i].getModelReference(), transform);
            }
            try {
              bounds = new TLcdLonLatHeightBounds();
              // The cast holds because bounds was just created as a TLcdLonLatHeightBounds.
              transform.sourceBounds2destinationSFCT(raster.getBounds(), (ILcd3DEditableBounds) bounds);
            }
            catch (TLcdNoBoundsException ex) {
            }
          } else {
            bounds = raster.getBounds().cloneAs2DEditableBounds();
          }
          if (bounds != null) {
            if (adapt_location) {
              unionBounds.move2D(bounds.getLocation());
              adapt_location = false;
            }
            unionBounds.setTo2DUnion(bounds);
            // The provider is given the model's own reference, so it expects points in that
            // reference, not in the geodetic one; the geodetic bounds serve as the lookup key.
            rasterProviders.put(bounds, new TLcdInterpolatingRasterElevationProvider(raster, aElevationModels[i].getModelReference()));
          }
        }
      }
    }
  }

  public double retrieveElevationAt(double aX, double aY) {
    double max_elevation = 0.0;
    double min_elevation = 0.0;
    boolean elevation_found = false;

    // The union test rejects points that lie outside every raster before any per-raster work is
    // done.
    if (isWithinBounds(aX, aY, unionBounds)) {
      // Pick all rasters that match the specified geodetic coordinate, transform to the raster's CRS,
      // look the elevation up and return all results.
      Enumeration enumeration = rasterProviders.keys();
      while (enumeration.hasMoreElements()) {
        ILcdBounds bounds = (ILcdBounds) enumeration.nextElement();
        if (isWithinBounds(aX, aY, bounds)) {

          ILcdElevationProvider elevation_provider = (ILcdElevationProvider) rasterProviders.get(bounds);
          if (elevation_provider != null) {
            // transform is always from model reference to the geodetic reference, so sfct is reversed.
            TLcdGeoReference2GeoReference transform = (TLcdGeoReference2GeoReference) transformCache.get(elevation_provider.getModelReference());
            if (transform == null) {
              transform = new TLcdGeoReference2GeoReference((ILcdGeoReference) elevation_provider.getModelReference(), geodeticReference);
              transformCache.put(elevation_provider.getModelReference(), transform);
            }
            try {
              // move to the requested coordinate and transform it into the provider's reference
              scratchLonLat.move2D(aX, aY);
              // The cached transform runs from model reference to geodetic, so the inverse
              // direction is used to get the point into the provider's reference.
              transform.destinationPoint2sourceSFCT(scratchLonLat, scratchXYZ);
              // for geodetic providers the point may be shifted by 360 degrees to fall within the bounds
              boolean geodetic = elevation_provider.getModelReference() instanceof ILcdGeodeticReference;
              // For geodetic providers the point may be shifted by 360 degrees in place, so the
              // lookup below uses the shifted longitude; other references are tested without any
              // shift.
              if (geodetic ? isWithinBoundsAdjusting( scratchXYZ, elevation_provider.getBounds() ) :
                            containsPoint(scratchXYZ.getX(), scratchXYZ.getY(), elevation_provider.getBounds())){

                double elevation = elevation_provider.retrieveElevationAt(scratchXYZ);
                if (!Double.isNaN(elevation)) {

                  // Both extremes start at 0, so max_elevation only records positive heights and
                  // min_elevation only negative ones.
                  max_elevation = Math.max( max_elevation, elevation );
                  min_elevation = Math.min( min_elevation, elevation );
                  elevation_found = true;
                }

              }
            }
            catch (TLcdOutOfBoundsException ex) {
            }
          }
        }
      }
    }
    // The highest positive height wins, otherwise the lowest height; heights 5 and -3 give 5, -3
    // and -7 give -7, and no height found gives 0.
    return elevation_found ? (max_elevation != 0 ? max_elevation : min_elevation) : 0;
  }

  public ILcdBounds getBounds() {
    return unionBounds;
  }

  public ILcdModelReference getModelReference() {
    return geodeticReference;
  }

  /**
   * Matches if x or x shifted by 360 either way lies inside; for example x = 190 matches bounds
   * spanning -180 to 180 through 190 - 360 = -170.
   */
  private boolean isWithinBounds(double aX, double aY, ILcdBounds aBounds) {
    return containsPoint(aX, aY, aBounds)
           || containsPoint(aX - 360, aY, aBounds)
           || containsPoint(aX + 360, aY, aBounds);
  }

  /**
   * Unlike isWithinBounds, this moves the point itself into the range that matched so that the
   * caller uses the shifted coordinate.
   */
  private boolean isWithinBoundsAdjusting(TLcdXYZPoint aPointSFCT, ILcdBounds aBounds) {
    if ( containsPoint( aPointSFCT.getX(), aPointSFCT.getY(), aBounds ) ){
      return true;
    }
    if ( containsPoint( aPointSFCT.getX()-360, aPointSFCT.getY(), aBounds ) ){
      aPointSFCT.translate3D( -360, 0, 0 );
      return true;
    }
    if ( containsPoint( aPointSFCT.getX()+360, aPointSFCT.getY(), aBounds ) ){
      aPointSFCT.translate3D( 360, 0, 0 );
      return true;
    }
    return false;
  }

  /**
   * Tolerance in the units of the bounds being tested, degrees for geodetic bounds.
   */
  private static final double EPSILON = 0.00002;

  /**
   * The test widens the bounds by EPSILON on each side; bounds spanning x from 10 to 20 accept x
   * from 9.99998 to 20.00002.
   */
  private boolean containsPoint(double aX, double aY, ILcdBounds aBounds) {
    ILcdPoint location = aBounds.getLocation();
    double x, y;
    return
        aX >= (x = location.getX() - EPSILON) && aX <= x + aBounds.getWidth() + EPSILON * 2 &&
        aY >= (y = location.getY() - EPSILON) && aY <= y + aBounds.getHeight() + EPSILON * 2;
  }
}
