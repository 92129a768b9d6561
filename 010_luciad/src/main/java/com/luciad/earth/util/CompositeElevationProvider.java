package com.luciad.earth.util;

import com.luciad.earth.model.EarthModelType;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.elevation.CachedElevationModel;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.earth.bounds.ElevationModel;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Combine multiple elevation providers into a single one. This class can be used,
 * for example, to composite the elevation data from several models into a single elevation
 * provider. The first non-NaN value returned by the internal providers is returned.
 */
public class CompositeElevationProvider extends ElevationProvider {

  /**
   * Internal provider handling models that don't share the same georeference
   */
  private BoundedElevationProvider boundedProvider;
  /**
   * Shared georeference, or <code>null</code> when it cannot be shared among internal providers
   */
  private ILcdGeoReference geoReference;

  /**
   * A vector of all internal elevation model instances
   */
  private Vector<ElevationProvider> providers;
  /**
   * The bounds corresponding to each internal elevation provider.
   */
  private Vector<ILcdBounds> providerBounds;
  /**
   * The union of all bounds, or <code>null</code> if no internal elevation models exist
   */
  private ModelShape unionBounds;

  /**
   * A vector of all elevation models that were added to this composite elevation model.
   */
  private Vector<ILcdModel> models;

  /**
   * True when the model list changed since the last rebuild. Derived providers, bounds and
   * reference are rebuilt lazily on the next query.
   */
  private boolean dirty;

  public CompositeElevationProvider() {
    this(new Vector());
  }

  /**
   * Creates internal elevation providers, based on models
   */
  private void rebuild() {
    if (!dirty) {
      return;
    }

    // With no models every derived field is cleared, so getGeoReference returns null.
    if (models.isEmpty()) {
      geoReference = null;
      boundedProvider = null;
      geoReference = null;
      providers = null;
      providerBounds = null;
      unionBounds = null;
      dirty = false;
      return;
    }

    // Determine if all models share the same georeference
    boolean sharedGeoRef = true;
    // Every model is compared against the first; one mismatch switches the whole composite to the
    // geodetic bounded provider.
    if (models.size() > 1) {
      for (int i = 1; i < models.size(); i++) {
        if (!ReferenceComparator.areEqual(models.get(i).getModelReference(), models.get(0).getModelReference())) {
          sharedGeoRef = false;
          break;
        }
      }
    }

    // No common georeference, use special bounded provider
    if (!sharedGeoRef) {
      boundedProvider = new BoundedElevationProvider(models);
      geoReference = null;
      providers = null;
      providerBounds = null;
      unionBounds = null;
    }
    // Default to model georeference, and gather all internal elevation providers
    else {
      // All models share this reference, so queries are transformed once and passed unchanged to
      // every internal provider.
      geoReference = (ILcdGeoReference) models.get(0).getModelReference();
      boundedProvider = null;
      providers = new Vector<ElevationProvider>(models.size());
      providerBounds = new Vector<ILcdBounds>(models.size());
      unionBounds = null;

      // Gather all model coverages that can be used as elevation models
      for (ILcdModel model : models) {
        // For each model element
        for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
          Object o = e.nextElement();
          ILcdRaster raster = null;
          TileSet tileSet = null;

          // If it is a raster, use it
          // If it is a multilevel raster, use its last raster
          // If it is a tile set, use the TileSet
          // It is none of the above, skip to next
          if (o instanceof ILcdRaster) {
            raster = (ILcdRaster) o;
          } else if (o instanceof MultilevelRaster) {
            MultilevelRaster collection = (MultilevelRaster) o;
            // Only the raster at index getRasterCount() - 1 of a multilevel raster is used.
            raster = collection.getRaster(collection.getRasterCount() - 1);
          } else if (o instanceof TileSet) {
            tileSet = (TileSet) o;
          }

          // Add the raster as an elevation model
          if (raster != null) {
            ElevationModel lModel = new ElevationModel(raster, model.getModelReference());
            addProvider(lModel, lModel.getBounds());
          }
          // Add the tileset as a elevation model
          if (tileSet != null) {
            CachedElevationModel lModel = new CachedElevationModel(tileSet, (ILcdGeoReference) model.getModelReference());
            addProvider(lModel, lModel.getBounds());
          }
        }
      }
    }

    dirty = false;
  }

  /**
   * providers and providerBounds stay index-aligned; getElevation relies on entry i of both lists
   * describing the same source.
   */
  private void addProvider(ElevationProvider aProvider, ILcdBounds aBounds) {
    providers.add(aProvider);
    providerBounds.add(aBounds);
    if (unionBounds == null) {
      unionBounds = aBounds.cloneAs3DEditableBounds();
    } else {
      unionBounds.union(aBounds);
    }
  }

  /**
   * Create a composite elevation provider from some models.
   *
   * @param aModels the vector of models
   */
  public CompositeElevationProvider(Vector aModels) {
    // models must exist before addModel runs. An unsupported entry throws IllegalArgumentException
    // and aborts construction.
    models = new Vector<ILcdModel>(aModels.size());
    for (ILcdModel model : (Vector<ILcdModel>) aModels) {
      addModel(model);
    }
  }

  /**
   * Check if the this {@link com.luciad.earth.util.CompositeElevationProvider} supports adding the given {@link Model}
   *
   * @param aModel the model to test
   *
   * @return <code>true</code> if the given model is supported
   */
  public boolean supports(ILcdModel aModel) {
    return ElevationModel.isElevationModel(aModel) ||
        hasCoverage(aModel);
  }

  public synchronized int getModelCount() {
    return models.size();
  }

  public synchronized void addModel(ILcdModel aModel) {
    if (!supports(aModel))
      throw new IllegalArgumentException("Elevation model not supported");

    models.add(aModel);
    dirty = true;
  }

  /**
   * Position sets precedence: getElevation returns the first non-NaN value in model order, so a
   * lower index wins where coverages overlap.
   */
  public synchronized void insertModel(int i, ILcdModel aModel) {
    if (!supports(aModel))
      throw new IllegalArgumentException("Elevation model not supported");

    models.add(i, aModel);
    dirty = true;
  }

  public synchronized ILcdModel getModel(int i) {
    return models.get(i);
  }

  public synchronized ILcdModel removeModel(int i) {
    ILcdModel oldLayer = models.remove(i);
    dirty = true;
    return oldLayer;
  }

  public synchronized int indexOf(ILcdModel aModel) {
    return models.indexOf(aModel);
  }

  /**
   * Scale is ignored; the call ends in the synchronized getElevation.
   */
  public double getElevationAtScale(ILcdPoint aPoint, ILcdGeoReference aGeoReference, double aScale) {
    return super.getElevationAtScale(aPoint, aGeoReference, aScale);
  }

  /**
   * An empty composite returns NaN without rebuilding or transforming the point.
   */
  public synchronized double getElevation(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    // Exit early when no models exist
    if (getModelCount() == 0) {
      return Double.NaN;
    }

    // Make sure provider set is up-to-date
    rebuild();
    ILcdGeoReference providerReference = getGeoReference();

    // Transform point from given georeference to internal one
    ReferenceTransformation transformation = new ReferenceTransformation(aGeoReference, providerReference);
    Point3D transformedPoint = new Point3D();
    try {
      transformation.transform(aPoint, transformedPoint);
    } catch (TransformException e) {
      // The point cannot be transformed; there is no elevation for it.
      return Double.NaN;
    }

    // Handle special bounded provider
    if (boundedProvider != null) {
      return boundedProvider.getElevation(transformedPoint, providerReference);
    }

    // Delegate to internal providers
    // Take the first proposed elevation when not NaN
    if (unionBounds != null && unionBounds.contains2D(transformedPoint)) {
      for (int i = 0; i < providers.size(); i++) {

        if (providerBounds.get(i).contains2D(transformedPoint)) {
          // Retrieve value from internal elevation provider
          double elevation = providers.get(i).getElevation(transformedPoint, providerReference);

          // If it is not NaN, return the result
          if (!Double.isNaN(elevation)) {
            return elevation;
          }
        }
      }
    }

    return Double.NaN;
  }

  public synchronized ILcdGeoReference getGeoReference() {
    rebuild();
    return boundedProvider != null ? boundedProvider.getGeoReference() : geoReference;
  }

  /**
   * Accepts only Earth models. A non-tile-set element seen before an elevation tile set makes this
   * return false, so element order matters.
   */
  private static boolean hasCoverage(ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof EarthModelType)) {
      return false;
    }
    // For each model element
    for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();

      // Only tile sets are supported as coverages
      if (!(o instanceof TileSet)) {
        return false;
      }
      // If it is a tile set, test that it is an elevation model
      if (CachedElevationModel.hasElevationData((TileSet) o)) {
        // At least one is an elevation model
        return true;
      }
    }

    // No tile set with elevation data found
    return false;
  }

}
