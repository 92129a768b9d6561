/*
 * Handles two jobs around rendering in a view's world reference. The static pair applyLocalOrigin
 * and restoreLocalOrigin shift a transformation to and from a model location, choosing the call by
 * the transformation's concrete type; they must be used as a matching pair with the same location.
 * transform snaps a world point to the nearest point of a precomputed grid. That grid is a lon/lat
 * grid converted once into the view's world reference, stored as a KdTree in the view's cache, and
 * reused by later calls with the same world reference.
 */
package com.luciad.internal.view.render.capture;

import com.luciad.geodesy.DefaultGeodeticDatum;
import com.luciad.internal.lightspeed.spatial.KdTree;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.MovablePoint2D;
import com.luciad.transformation.GeoReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.List;

public class LocalOriginTransformer {

  private static final Logger LOG = LoggerFactory.getLogger(LocalOriginTransformer.class);

  /**
   * Static, so every instance shares one cache entry per world reference, and later callers get
   * the tree built with the first caller's steps and resolution.
   */
  private static final Object CACHE_KEY = new TransformCacheKey();
  /**
   * Uses the default one-degree steps and resolution 10.
   */
  private static final LocalOriginTransformer INSTANCE = new LocalOriginTransformer();
  private static final int DEFAULT_RESOLUTION = 10;
  private static final double DEFAULT_LONGITUDE_STEP = 1;
  private static final double DEFAULT_LATITUDE_STEP = 1;

  private double longitudeStep = DEFAULT_LONGITUDE_STEP;
  private double latitudeStep = DEFAULT_LATITUDE_STEP;
  private int resolution = DEFAULT_RESOLUTION;

  private LocalOriginTransformer() {
  }

  /**
   * Both steps must be positive, because a zero or negative step keeps the grid loops from ever
   * ending.
   */
  public LocalOriginTransformer(double longitudeStep, double latitudeStep, int resolution) {
    this.longitudeStep = longitudeStep;
    this.latitudeStep = latitudeStep;
    this.resolution = resolution;
  }

  public static LocalOriginTransformer getInstance() {
    return INSTANCE;
  }

  public double getLongitudeStep() {
    return longitudeStep;
  }

  public double getLatitudeStep() {
    return latitudeStep;
  }

  public int getResolution() {
    return resolution;
  }

  /**
   * Applies a model location to the given render parameters, for the given paint context.
   *
   * @param aPaintContext      The paint context to apply the render parameters for.
   * @param aModelLocation     An optional model location. If {@code null} nothing will be applied.
   * @param aTransformation    The render parameters on which to set the model location.
   */
  public static void applyLocalOrigin(ILcdGLDrawable aPaintContext, ILcdPoint aModelLocation, ALspViewXYZWorldTransformation aTransformation) {
    // A null location makes this a no-op, so restoreLocalOrigin must be given the same null or
    // non-null location for the two calls to stay balanced.
    if (aModelLocation != null) {
      if (aTransformation instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D local = (TLspViewXYZWorldTransformation3D) aTransformation;
        local.setViewport(aPaintContext, aModelLocation);
      } else if (aTransformation instanceof ViewProjections) {
        ViewProjections local = (ViewProjections) aTransformation;
        local.applyLocalOrigin(aPaintContext, aModelLocation);
      } else {
        // Only the two handled types are supported; a new transformation class needs a branch here
        // and another in restoreLocalOrigin.
        throw new IllegalArgumentException("Cannot apply local origin for transformation: " + aTransformation.getClass());
      }
    }
  }

  /**
   * Undoes {@link #applyLocalOrigin(PaintContext, Point2, ALspViewXYZWorldTransformation)}.
   *
   * @param aPaintContext      The paint context to apply the render parameters for.
   * @param aModelLocation     An optional model location. If {@code null} nothing will be applied.
   * @param aTransformation    The render parameters on which to set the model location.
   */
  public static void restoreLocalOrigin(ILcdGLDrawable aPaintContext, ILcdPoint aModelLocation, ALspViewXYZWorldTransformation aTransformation) {
    if (aModelLocation != null) {
      if (aTransformation instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D local = (TLspViewXYZWorldTransformation3D) aTransformation;
        local.detachView(aPaintContext);
      } else if (aTransformation instanceof ViewProjections) {
        ViewProjections local = (ViewProjections) aTransformation;
        local.restoreLocalOrigin(aPaintContext);
      } else {
        throw new IllegalArgumentException("Cannot restore local origin for transformation: " + aTransformation.getClass());
      }
    }
  }

  public ILcdPoint transform(ILcdPoint aPoint2, ILspView aView) {
    // The key pairs the world reference with the class-wide marker, so a view switched to another
    // world reference gets a separate tree instead of reusing one built for the old reference.
    Object key[] = new Object[]{aView.getXYZWorldReference(), CACHE_KEY};
    KdTree tree = (KdTree) aView.getServices().getCache().getCachedObject(key);
    if (tree == null) {
      tree = buildTransformation(aView, longitudeStep, latitudeStep, resolution);
      aView.getServices().getCache().putCachedObject(key, tree);
    }

    // No tree means no grid point could be transformed. The input is then returned unchanged, as
    // it also is when the tree finds no nearest point.
    if (tree == null) {
      return aPoint2;
    } else {
      ILcdPoint result = tree.nearest(aPoint2);
      return result == null ? aPoint2 : result;
    }
  }

  private static KdTree buildTransformation(ILspView aView, double aLongitudeStep, double aLatitudeStep, int resolution) {
    ILcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new DefaultGeodeticDatum());
    GeoReferenceTransformation preCalcTransformation = new GeoReferenceTransformation();
    try {
      preCalcTransformation.setSourceReference(geodeticReference);
      preCalcTransformation.setDestinationReference((ILcdGeoReference) aView.getXYZWorldReference());
      // One mutable source point is reused for every grid node because it is only read. Each
      // transformed point is a fresh object because the list keeps a reference to it.
      MovablePoint2D p = new MovablePoint2D();
      List<ILcdPoint> allPointsList = new ArrayList<>();
      // With the default one-degree steps this visits 361 longitudes by 181 latitudes, 65,341
      // points, with both ends included.
      for (double lon = -180; lon <= 180; lon += aLongitudeStep) {
        for (double lat = -90; lat <= 90; lat += aLatitudeStep) {
          p.move2D(lon, lat);

          TLcdXYZPoint p2 = new TLcdXYZPoint();
          try {
            // Grid points the destination reference cannot represent throw
            // TLcdOutOfBoundsException and are left out of the tree.
            preCalcTransformation.transformSourceToDestination(p, p2);
            allPointsList.add(p2);
          } catch (TLcdOutOfBoundsException exception) {
            //Explicitly ignore transformations that could not be performed.
          }
        }
      }
      if (allPointsList.isEmpty()) {
        return null;
      } else {
        return new KdTree(allPointsList, resolution);
      }
    } catch (ClassCastException e) {
      // Reached when the view's world reference is not an ILcdGeoReference. The error is logged
      // and no tree is built, so transform returns points unchanged.
      LOG.error(e.getMessage(), e);
      return null;
    }

  }
}
