package com.luciad.earth.elevation;

import com.luciad.earth.model.EarthModelType;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.internal.util.units.DensityConversions;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.elevation.HeightProvider;
import com.luciad.util.elevation.HeightProviderFactory;
import com.luciad.util.elevation.HeightProviders;
import com.luciad.util.elevation.InvalidParameterException;
import com.luciad.util.elevation.MissingParameterException;
import com.luciad.util.elevation.ParameterLookup;
import com.luciad.util.lease.ModelLease;
import com.luciad.util.lease.ModelLeases;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Turns each tile set of an earth model into a CachedElevationModel, wraps each in a sampler in
 * the requested reference, and combines the results.
 */
public class ModelElevationProviderFactory implements HeightProviderFactory {

  private static final Logger LOGGER =
          LoggerFactory.getLogger( ModelElevationProviderFactory.class );

  /**
   * Name of the elevation scale parameter for this {@code ElevationProvider}.
   * <p/>
   * This parameter is typed as a {@code Double}.
   *
   * @see CachedElevationModel#setScale(double)
   */
  public static final String ELEVATION_SCALE = "elevationScale";

  /**
   * Name of the elevation offset parameter for this {@code ElevationProvider}.
   * <p/>
   * This parameter is typed as a {@code Double}.
   *
   * @see CachedElevationModel#setOffset(double)
   */
  public static final String ELEVATION_OFFSET = "elevationOffset";

  /**
   * Name of the cache size parameter for this {@code ElevationProvider}.
   * <p/>
   * This parameter is typed as a {@code Integer}.
   *
   * @see CachedElevationModel#setCacheSize(int)
   */
  public static final String CACHE_SIZE = "cacheSize";

  /**
   * This parameter is typed as {@code GeoReference} and represents the reference in which
   * the tile sets should be requested. If it differs from the model reference, a warning is
   * logged and this reference is used instead of the model reference.
   */
  public static final String TILE_SET_REFERENCE = "tileSetReference";

  /**
   * This parameter is used to select the preferred {@code TileSetCoverage} of the
   * {@code ElevationProvider}. The parameter is typed as a {@code TileSetCoverage}.
   */
  public static final String ELEVATION_COVERAGE = "elevationCoverage";

  /**
   * This exists as a hint for other elevation providers that can be used to override this one.
   */
  public static final String TERRAIN_ELEVATION_PROVIDER = "earthTerrainElevationProvider";

  /**
   * This for synchronous elevation access during interactive operations with fast, linear
   * paths.
   */
  public static final String SYNCHRONOUS_LEVEL = "synchronousLevel";

  @Override
  public HeightProvider createHeightProvider(ILcdModel model, Map<String, Object> params, Map<String, Object> defaults)
          throws MissingParameterException, InvalidParameterException {

    // Models of another type get null, leaving them to other factories in a chain.
    if (!(model.getModelDescriptor() instanceof EarthModelType)) {
      return null;
    }

    ILcdGeoReference geo = (ILcdGeoReference) ParameterLookup.getRequired("geoReference", params, defaults);
    ILcdGeoReference modelRef = (ILcdGeoReference) model.getModelReference();
    // The literal equals TILE_SET_REFERENCE. When both references compare equal, modelRef is kept
    // and no warning is logged.
    if (ParameterLookup.contains("tileSetReference", params, defaults)) {
      ILcdGeoReference tileSetRef = (ILcdGeoReference) ParameterLookup.get("tileSetReference", params, defaults);
      if (!ReferenceComparator.areEqual(modelRef, tileSetRef)) {
        LOGGER.warn("The value for key " + TILE_SET_REFERENCE + " is different from the model reference (value=" +
                tileSetRef + ", model reference=" + model.getModelReference() + ").");
        modelRef = tileSetRef;
      }
    }

    List<HeightProvider> providers = new ArrayList<HeightProvider>();
    // The lease is held while enumerating the elements. Try-with-resources closes it even when a
    // provider throws.
    try (ModelLease lease = ModelLeases.lease(model)) {
      for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
        // Every element must be a TileSet or the cast throws.
        TileSet ts = (TileSet) e.nextElement();
        // Each tile set works on its own copy of params, released after its provider is built.
        Map<String, Object> copiedParams = ParameterLookup.copy(params);
        ElevationProvider provider = createLayerProvider(
                ts, modelRef, copiedParams, defaults);
        // A null provider is skipped here, whereas GxyElevationProviderFactory returns null for
        // the whole model.
        if (provider != null) {
          // LayeredElevationProvider supplies toPixelDensity of its level density as a default.
          // The value must be a Double, and fromPixelDensity converts it back.
          if (ParameterLookup.contains("pixelDensity", copiedParams, defaults)) {
            double pixelDensity = DensityConversions.fromPixelDensity(
                    (Double) ParameterLookup.get("pixelDensity", copiedParams, defaults));
            providers.add(new BoundedElevationSampler(provider, geo, pixelDensity));
          } else {
            providers.add(new BoundedElevationSampler(provider, geo));
          }
        }
        ParameterLookup.release(copiedParams);
      }
    }

    if (!providers.isEmpty()) {
      // The caller's params map is emptied once at least one provider was built. defaults are
      // never touched, and with no providers params stay intact.
      params.clear();
    }
    return HeightProviders.combine(providers);
  }

  private ElevationProvider createLayerProvider(
          TileSet tileSet, ILcdGeoReference geo, Map<String, Object> params, Map<String, Object> defaults)
          throws MissingParameterException, InvalidParameterException {

    // A provider given under this key is returned as is, so the scale, offset, cache and other
    // settings below do not apply to it. LayeredElevationProvider sets it to the source of a
    // sampler it built earlier for the same layer.
    if (ParameterLookup.contains(TERRAIN_ELEVATION_PROVIDER, params, defaults)) {
      return (ElevationProvider) ParameterLookup.get(TERRAIN_ELEVATION_PROVIDER, params, defaults);
    }

    CachedElevationModel ele;
    if (ParameterLookup.contains(ELEVATION_COVERAGE, params, defaults)) {
      TileSetCoverage elevationCoverage = (TileSetCoverage) ParameterLookup.get(ELEVATION_COVERAGE, params, defaults);
      // Starts from scale 1.0, offset 0.0 and cache size 64, in the possibly overridden tile set
      // reference. The parameters below replace these values.
      ele = new CachedElevationModel(tileSet, elevationCoverage, 1.0, 0.0, 64, geo);
    } else {
      ele = new CachedElevationModel(tileSet, 1.0, 0.0, 64, geo);
    }

    // Values are cast without checks, so a wrongly typed parameter throws ClassCastException.
    if (ParameterLookup.contains(ELEVATION_SCALE, params, defaults)) {
      ele.setScale((Double) ParameterLookup.get(ELEVATION_SCALE, params, defaults));
    }
    if (ParameterLookup.contains(ELEVATION_OFFSET, params, defaults)) {
      ele.setOffset((Double) ParameterLookup.get(ELEVATION_OFFSET, params, defaults));
    }
    if (ParameterLookup.contains(CACHE_SIZE, params, defaults)) {
      ele.setCacheSize((Integer) ParameterLookup.get(CACHE_SIZE, params, defaults));
    }
    if (ParameterLookup.contains(SYNCHRONOUS_LEVEL, params, defaults)) {
      // LayeredElevationProvider supplies -1 here as a default.
      ele.setMaxSyncLevel((Integer) ParameterLookup.get(SYNCHRONOUS_LEVEL, params, defaults));
    }
    if (ParameterLookup.contains("useCacheOnly", params, defaults)) {
      ele.setUseCacheOnly((Boolean) ParameterLookup.get("useCacheOnly", params, defaults));
    }
    if (ParameterLookup.contains("interpolateData", params, defaults)) {
      ele.setInterpolateData((Boolean) ParameterLookup.get("interpolateData", params, defaults));
    }

    return ele;
  }

}
