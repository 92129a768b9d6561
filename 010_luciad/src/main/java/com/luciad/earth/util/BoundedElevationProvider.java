package com.luciad.earth.util;

import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.elevation.CachedElevationModel;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.earth.bounds.ElevationModel;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.GeographicReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape3D.Bounds3D;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformException;
import com.luciad.util.ViewException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Elevation provider combining models with different georeferences, working in geodetic coordinates.
 */
class BoundedElevationProvider extends ElevationProvider {

  private static final Logger logger = LoggerFactory.getLogger(CompositeElevationProvider.class);

  private TLcdGeodeticReference geodeticReference;

  /**
   * Scratch objects are reused on every call, so calls must not run concurrently. The composite
   * calls this only from its synchronized getElevation.
   */
  private Point2D scratchPoint = new Point2D();
  private Point3D scratchLocation = new Point3D();

  private Vector<ElevationProvider> providers = null;
  private Vector<ILcdBounds> providerBounds = null;
  private Hashtable<ILcdGeoReference, ReferenceTransformation> transformers = new Hashtable<ILcdGeoReference, ReferenceTransformation>();
  private Bounds3D unionBounds;

  /**
   * Bounds checks widen each side by this many units. For example, x from 10 with width 5 accepts
   * 9.99998 through 15.00002.
   */
  private static final double boundsTolerance = 2e-5;

  /**
   * Create a vector of elevation data providers from some models.
   *
   * @param aModels the vector of models
   */
  public BoundedElevationProvider(Vector aModels) {
    // All bounds and queries of this provider are expressed in this geodetic reference.
    geodeticReference = new TLcdGeodeticReference(new GeodeticDatum());

    providers = new Vector<ElevationProvider>();
    providerBounds = new Vector<ILcdBounds>();

    for (ILcdModel model : (Vector<ILcdModel>) aModels) {

      // For each model element
      for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
        Object o = e.nextElement();
        ILcdRaster raster = null;
        TileSet tileSet = null;

        // If it is a raster, use it
        // If it is a multilevel raster, use its last raster
        // If it is a tile set, use the TileSet
        // If it is none of the above, skip to next
        if (o instanceof ILcdRaster) {
          raster = (ILcdRaster) o;
        } else if (o instanceof MultilevelRaster) {
          MultilevelRaster collection = (MultilevelRaster) o;
          raster = collection.getRaster(collection.getRasterCount() - 1);
        } else if (o instanceof TileSet) {
          tileSet = (TileSet) o;
        }

        // No raster, nor tile set found
        if (raster == null && tileSet == null) {
          continue;
        }

        // Get bounds in model coordinates
        ILcdBounds coverageBounds = ((Bounded) o).getBounds();

        // Convert bounds to geodetic coordinates
        if (!ReferenceComparator.areEqual(model.getModelReference(), geodeticReference)) {
          // Coverage bounds are converted to geodetic so that all entries can be tested against
          // the same query point.
          ReferenceTransformation transformation = getTransformer((ILcdGeoReference) model.getModelReference());

          // Compute shape bounds in geodetic reference.
          Bounds3D llhBoundsShape = new Bounds3D();
          try {
            transformation.transformBounds(coverageBounds, llhBoundsShape);
          } catch (ViewException vE) {
            if (logger.isTraceEnabled()) {
              logger.trace("Could not compute LLH bounds for " + coverageBounds, vE);
            }
            // When the bounds cannot be converted, the coverage is treated as the whole globe:
            // longitude -180 to 180, latitude -90 to 90. It is then never skipped by the bounds
            // tests.
            llhBoundsShape = new Bounds3D(-180, -90, 0, 360, 180, 0);
          }
          coverageBounds = llhBoundsShape;
        }

        // Add the result as an elevation model
        ElevationProvider newProvider;
        if (raster != null) {
          newProvider = new ElevationModel(raster, model.getModelReference());
        } else {
          newProvider = new CachedElevationModel(tileSet, (ILcdGeoReference) model.getModelReference());
        }

        // providers and providerBounds are index-aligned; entry i of each describes the same
        // coverage.
        providers.add(newProvider);
        providerBounds.add(coverageBounds);
        if (unionBounds == null) {
          unionBounds = new Bounds3D(coverageBounds);
        } else {
          unionBounds.union(coverageBounds);
        }
      }
    }
  }

  /**
   * Retrieve the transformation corresponding to the given geoReference.
   * Caches the result for efficient retrieval next time.
   *
   * @param aGeoReference The geoReference for which to retrieve its transformation.
   *
   * @return The transformation transforming between the given geoReference and the geodetic reference.
   */
  private ReferenceTransformation getTransformer(ILcdGeoReference aGeoReference) {
    // Transformations are cached per reference and reused while building bounds.
    ReferenceTransformation result = transformers.get(aGeoReference);
    if (result == null) {
      result = new ReferenceTransformation(aGeoReference, geodeticReference);
      transformers.put(aGeoReference, result);
    }
    return result;
  }

  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    // For each elevation provider, check if it covers the point.
    // If yes, get the elevation from this provider.
    double tr;

    // Check that point is inside aggregated bounds
    if (unionBounds == null || !containsWrapped(aPoint.getX(), aPoint.getY(), unionBounds)) {
      return Double.NaN;
    }

    // Brute force iterate over elevation providers
    for (int i = 0; i < providers.size(); i++) {
      ElevationProvider provider = providers.get(i);
      ILcdBounds modelBounds = providerBounds.get(i);

      // Test that the point, in longitude and latitude, is inside elevation model bounds
      if (!containsWrapped(aPoint.getX(), aPoint.getY(), modelBounds)) {
        continue;
      }

      // Transform point
      ReferenceTransformation transformation = new ReferenceTransformation(geodeticReference, provider.getGeoReference());

      try {
        scratchPoint.move2D(aPoint);
        transformation.transform2D(scratchPoint, scratchLocation);

        // Geographic providers accept longitudes shifted by ±360 degrees. Other references are
        // tested directly against their bounds with only the tolerance.
        boolean normalizeLongitude = provider.getGeoReference() instanceof GeographicReference;
        ILcdBounds bounds = ((Bounded) provider).getBounds();

        if (normalizeLongitude) {
          // For geographic references, allow the longitude to be wrapped
          if (!containsNormalized(scratchLocation, bounds)) {
            continue;
          }
        } else {
          if (!containsWithTolerance(scratchLocation.getX(), scratchLocation.getY(), bounds)) {
            continue;
          }
        }

        // Get elevation
        tr = provider.getElevation(scratchLocation, provider.getGeoReference());
      } catch (TransformException e) {
        // A point that cannot be transformed for this provider is skipped, and the next provider
        // is tried.
        continue;
      }
      // Report measurement
      if (!Double.isNaN(tr)) {
        return tr;
      }
    }

    return Double.NaN;
  }

  public ILcdGeoReference getGeoReference() {
    return geodeticReference;
  }

  /**
   * Also tests x shifted by -360 and +360. For example, x = 190 matches bounds covering -170.
   */
  private boolean containsWrapped(double aX, double aY, ILcdBounds aBounds) {
    return containsWithTolerance(aX, aY, aBounds) ||
           containsWithTolerance(aX - 360, aY, aBounds) ||
           containsWithTolerance(aX + 360, aY, aBounds);
  }

  /**
   * When only the shifted longitude fits, aPoint is moved by that shift, so the provider is
   * queried with a longitude inside its bounds.
   */
  private boolean containsNormalized(Point3D aPoint, ILcdBounds aBounds) {
    // Test non-wrapped coordinate
    if (containsWithTolerance(aPoint.getX(), aPoint.getY(), aBounds)) {
      return true;
    }

    // Check wrapped cases and update input point
    if (containsWithTolerance(aPoint.getX() - 360, aPoint.getY(), aBounds)) {
      aPoint.translate3D(-360, 0, 0);
      return true;
    } else if (containsWithTolerance(aPoint.getX() + 360, aPoint.getY(), aBounds)) {
      aPoint.translate3D(360, 0, 0);
      return true;
    }

    return false;
  }

  private boolean containsWithTolerance(double aX, double aY, ILcdBounds aBounds) {
    ILcdPoint location = aBounds.getLocation();
    double x = location.getX() - boundsTolerance;
    double y = location.getY() - boundsTolerance;
    return aX >= x && aX <= x + aBounds.getWidth() + 2 * boundsTolerance &&
           aY >= y && aY <= y + aBounds.getHeight() + 2 * boundsTolerance;
  }

}
