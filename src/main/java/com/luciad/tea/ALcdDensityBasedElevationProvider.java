/*
 * Answers height queries from a list of terrain models, each paired by index with a height
 * provider that a subclass creates. Changing the models or the pixel density drops the provider
 * list, and the next retrieveElevationAt call asks the subclass for a new one, so
 * createHeightProviderList can rely on the current models and density. A query walks the models in
 * order and transforms the point into each model's reference when needed. It returns the first
 * height that isValidElevation accepts, or the unknown elevation if none does.
 */
package com.luciad.tea;

import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The terrain-analysis module's density-based elevation provider, written from what the Lucy
 * terrain ruler calls. It holds the terrain models and the pixel density (pixels per square unit
 * of a reference) at which they are viewed, asks its subclass for one height provider per model,
 * and returns the first known height at a point.
 */
public abstract class ALcdDensityBasedElevationProvider extends ALcdRasterTerrainElevationProvider {

  /**
   * The provider's own copy of the caller's models; index i matches entry i of heightProviders.
   */
  private final List<ILcdModel> models = new ArrayList<ILcdModel>();
  private double pixelDensity = 1;
  private ILcdGeoReference pixelDensityReference;
  /**
   * Null means the list is rebuilt on the next query.
   */
  private List<ILcdHeightProvider> heightProviders;
  /**
   * One transformation is reused for every model; its source and destination are set again before
   * each use.
   */
  private final TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();

  /**
   * Sets the terrain models and the pixel density at which they are used; the height providers
   * are made again on the next request.
   *
   * @param aModels                the models holding elevation data
   * @param aPixelDensity          the number of pixels per square unit of the reference
   * @param aPixelDensityReference the reference of the pixel density
   */
  public void setTerrainModels(List<ILcdModel> aModels, double aPixelDensity, ILcdGeoReference aPixelDensityReference) {
    models.clear();
    // The entries are copied rather than the list kept, so later changes to the caller's list have
    // no effect until setTerrainModels is called again.
    models.addAll(aModels);
    pixelDensity = aPixelDensity;
    pixelDensityReference = aPixelDensityReference;
    heightProviders = null;
  }

  public int getModelCount() {
    return models.size();
  }

  public ILcdModel getModel(int aIndex) {
    return models.get(aIndex);
  }

  public double getPixelDensity() {
    return pixelDensity;
  }

  /**
   * Sets the pixel density, in pixels per square degree of a geodetic reference, at which the
   * terrain models are used; the height providers are made again on the next request.
   */
  public void setPixelDensity(double aPixelDensity) {
    pixelDensity = aPixelDensity;
    // Replaces any reference given to setTerrainModels with a new geodetic reference.
    pixelDensityReference = new TLcdGeodeticReference();
    heightProviders = null;
  }

  public ILcdGeoReference getPixelDensityReference() {
    return pixelDensityReference;
  }

  /**
   * Creates the height providers of the terrain models, in the order of the models; an entry
   * may be <code>null</code> for a model that gives no heights.
   */
  protected abstract List<ILcdHeightProvider> createHeightProviderList();

  /**
   * Returns the first known height of the terrain models at the point, transformed into the
   * reference of each model.
   */
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aReference) {
    if (heightProviders == null) {
      heightProviders = createHeightProviderList();
    }
    // Stops at the shorter of the two lists, so extra providers or extra models are ignored.
    for (int i = 0; i < heightProviders.size() && i < models.size(); i++) {
      ILcdHeightProvider provider = heightProviders.get(i);
      if (provider == null) {
        continue;
      }
      ILcdModel model = models.get(i);
      ILcdPoint model_point = aPoint;
      // Transforms only when the query has a reference, the model's reference is geographic, and
      // the two differ; otherwise the point is used as given.
      if (aReference != null && model.getModelReference() instanceof ILcdGeoReference && !aReference.equals(model.getModelReference())) {
        // The destination point is made by the model's reference so that it has that reference's
        // point type.
        ILcd3DEditablePoint transformed = model.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        try {
          transformation.setSourceReference(aReference);
          transformation.setDestinationReference(model.getModelReference());
          transformation.sourcePoint2destinationSFCT(aPoint, transformed);
        } catch (TLcdOutOfBoundsException e) {
          // A point that falls outside this model's reference skips only this model, not the whole
          // query.
          continue;
        }
        model_point = transformed;
      }
      double height = provider.retrieveHeightAt(model_point);
      // Example: with providers null, p1 and p2, where p1 gives an invalid height and p2 gives
      // 120, model 0 is skipped and the result is 120.
      if (isValidElevation(height)) {
        return height;
      }
    }
    return getUnknownElevation();
  }
}
