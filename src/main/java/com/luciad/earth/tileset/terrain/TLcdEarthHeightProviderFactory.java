package com.luciad.earth.tileset.terrain;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdCompositeHeightProvider;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdModelHeightProviderFactoryUtil;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Factory to create height providers based on a {@link ILcdEarthModelDescriptor} model, using
 * {@link TLcdEarthTileSetElevationProvider} instances for its tile sets.
 */
public class TLcdEarthHeightProviderFactory implements ILcdModelHeightProviderFactory {

  /**
   * Used to report a tile set reference property that differs from the model reference.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthHeightProviderFactory.class );

  //optional parameters
  /**
   * Optional user parameter for use in the method
   * {@link ILcdModelHeightProviderFactory#createHeightProvider(ILcdModel, Map, Map)}. It defines
   * an {@link ALcdEarthTerrainElevationProvider} from which the values come.
   */
  public static final String KEY_EARTH_TERRAIN_ELEVATION_PROVIDER = "earthTerrainElevationProvider";

  /**
   * Optional user parameter used in {@link #createHeightProvider(ILcdModel, Map, Map)} to define a scale factor for the elevation
   * values. Default 1.
   */
  public static final String KEY_ELEVATION_SCALE = "elevationScale";


  /**
   * Optional user parameter used in {@link #createHeightProvider(ILcdModel, Map, Map)} to define an offset for the elevation values.
   *
   * @see #KEY_ELEVATION_SCALE
   */
  public static final String KEY_ELEVATION_OFFSET = "elevationOffset";

  /**
   * Optional user parameter used in {@link #createHeightProvider(ILcdModel, Map, Map)} to define the cache size used by the
   * {@link TLcdEarthTileSetElevationProvider}.
   */
  public static final String KEY_CACHE_SIZE = "cacheSize";

  /**
   * Optional user parameter used in {@link #createHeightProvider(ILcdModel, Map, Map)} to provide the {@link ILcdGeoReference} of the elevation tiles.
   * It is used instead of the model reference if the two differ.
   */
  public static final String KEY_TILE_SET_REFERENCE = "tileSetReference";

  /**
   * Optional user parameter used in {@link #createHeightProvider(ILcdModel, Map, Map)} to provide the {@link ILcdEarthTileSetCoverage} to compute the elevation from
   */
  public static final String KEY_ELEVATION_COVERAGE = "elevationCoverage";


  /**
   * Optional user parameter used to define the maximum level at which tiles are looked up synchronously.
   */
  public static final String KEY_SYNCHRONOUS_LEVEL = "synchronousLevel";


  //implementation of ILcdModelHeightProviderFactory

  /**
   * Creates an elevation height provider based on an {@link ILcdEarthModelDescriptor} model.
   *
   * @param aModel              The model for which the height provider should be created.
   * @param aRequiredProperties The required properties used by this factory.
   * <p>
   * This factory clears these properties if a height provider was created for at least one tile set.
   * @param aOptionalProperties The optional properties used by this factory.
   * @return A height provider for the given model and model descriptor.
   * @throws TLcdMissingPropertyException     If a required property is not available.
   * @throws TLcdUnsupportedPropertyException If a provided property does not match the expected class.
   * @see com.luciad.util.height.TLcdModelHeightProviderFactoryUtil
   */
  @Override
  public ILcdHeightProvider createHeightProvider( ILcdModel aModel, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties ) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {

    // Tile sets are read from the model's elements below, so only earth models are accepted;
    // others yield null so another factory can be tried.
    if ( !( aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor ) ) {
      return null;
    }

    //this key/value pair is necessary
    ILcdGeoReference reference = (ILcdGeoReference) TLcdModelHeightProviderFactoryUtil.retrieveNecessaryProperty( "geoReference", aRequiredProperties, aOptionalProperties );

    //use the model reference, unless a different tile set reference property is supplied.
    ILcdGeoReference tileSetReference = (ILcdGeoReference) aModel.getModelReference();

    // The property replaces the model reference only when the two differ for transformation
    // purposes; an equivalent value is ignored without a warning.
    if ( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_TILE_SET_REFERENCE, aRequiredProperties, aOptionalProperties ) ) {
      ILcdGeoReference tileSetReferenceProperty = (ILcdGeoReference) TLcdModelHeightProviderFactoryUtil.retrieveProperty( KEY_TILE_SET_REFERENCE, aRequiredProperties, aOptionalProperties );
      if ( !TLinReferenceUtil.equalForTransformation( tileSetReference, tileSetReferenceProperty ) ) {
        sLogger.warn( "The value for key " + KEY_TILE_SET_REFERENCE + " is different from the model reference (value=" + tileSetReferenceProperty + ", model reference=" + aModel.getModelReference() + ")." );
        tileSetReference = tileSetReferenceProperty;
      }
    }

    //go through all tile sets and create a corresponding height provider
    List<ILcdHeightProvider> heightProviders = new ArrayList<ILcdHeightProvider>();
    // Unlike the GXY factory, a tile set without a provider is skipped, so the composite may cover
    // only some tile sets.
    Enumeration<?> tileSets = aModel.elements();
    while ( tileSets.hasMoreElements() ) {
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) tileSets.nextElement();
      // A fresh copy per tile set keeps the required properties consumed for one tile set
      // available to the next.
      Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredProperties );

      ALcdEarthTerrainElevationProvider provider = createElevationProvider(tileSet, tileSetReference, requiredProperties, aOptionalProperties);
      if ( provider != null ) {
        //the adapter expects the points in 'reference'

        // if the optional pixel density property has been set, use it.
        if( TLcdModelHeightProviderFactoryUtil.containsProperty( "pixelDensity", requiredProperties, aOptionalProperties ) ) {
          double pixelDensity = (Double) TLcdModelHeightProviderFactoryUtil.retrieveProperty( "pixelDensity", requiredProperties, aOptionalProperties );
          double desiredResolution = TLinPixelDensityUtil.pixelDensityToDesiredResolution(pixelDensity);
          TLcdEarthTileSetElevationProviderAdapter adapter = new TLcdEarthTileSetElevationProviderAdapter(provider, reference, desiredResolution);
          heightProviders.add(adapter);
        }
        else {
          TLcdEarthTileSetElevationProviderAdapter adapter = new TLcdEarthTileSetElevationProviderAdapter(provider, reference);
          heightProviders.add(adapter);
        }
      }
      // Checked for every tile set, including skipped ones, so a leftover required property throws
      // even when no provider was made.
      TLcdModelHeightProviderFactoryUtil.verifyRequiredProperties( requiredProperties );
    }

    // The required properties are cleared only if at least one provider exists, telling the caller
    // they were all used.
    if ( !heightProviders.isEmpty() ) {
      aRequiredProperties.clear();
    }


    // An empty list is still passed on, so the result for a model without tile sets depends on the
    // composite factory.
    return TLcdCompositeHeightProvider.createCompositeHeightProvider(heightProviders);
  }

  /**
   * Creates the {@link ALcdEarthTerrainElevationProvider} for the given tile set.
   *
   * @param aTileSet The tile set to compute the elevation from
   * @return The value related to {@link #KEY_EARTH_TERRAIN_ELEVATION_PROVIDER} in the required or optional properties if present,
   *         otherwise a {@link TLcdEarthTileSetElevationProvider} for {@code aTileSet} to which the optional properties apply.
   * @throws TLcdMissingPropertyException     If a required property is not available.
   * @throws TLcdUnsupportedPropertyException If a provided property does not match the expected class.
   */
  private ALcdEarthTerrainElevationProvider createElevationProvider( ILcdEarthTileSet aTileSet, ILcdGeoReference aTileSetReference,
                                                                    Map<String, Object> aRequiredProperties,
                                                                    Map<String, Object> aOptionalProperties ) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {

    // A supplied elevation provider replaces the one built here, so scale, offset, cache and level
    // settings are then not applied.
    if( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_EARTH_TERRAIN_ELEVATION_PROVIDER, aRequiredProperties, aOptionalProperties ) ) {
      return (ALcdEarthTerrainElevationProvider) TLcdModelHeightProviderFactoryUtil.retrieveProperty( KEY_EARTH_TERRAIN_ELEVATION_PROVIDER, aRequiredProperties, aOptionalProperties );
    }

    TLcdEarthTileSetElevationProvider provider;

    if( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_ELEVATION_COVERAGE, aRequiredProperties, aOptionalProperties ) ) {
      ILcdEarthTileSetCoverage coverage = (ILcdEarthTileSetCoverage) TLcdModelHeightProviderFactoryUtil.retrieveProperty( KEY_ELEVATION_COVERAGE, aRequiredProperties, aOptionalProperties );
      // Scale 1.0 and offset 0.0 leave elevations unchanged unless the properties below override
      // them; 0x40 is the cache size unless a cache size property is given.
      provider = new TLcdEarthTileSetElevationProvider( aTileSet, coverage, 1.0, 0.0, 0x40, aTileSetReference );
    }
    else  {
      provider = new TLcdEarthTileSetElevationProvider( aTileSet, 1.0, 0.0, 0x40, aTileSetReference );
    }

    // Each property below is cast to its wrapper type, so a value of another type throws
    // ClassCastException; a null value throws NullPointerException on unboxing.
    if ( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_ELEVATION_SCALE, aRequiredProperties, aOptionalProperties ) ) {
      double elevationScale = (Double) TLcdModelHeightProviderFactoryUtil.retrieveProperty( KEY_ELEVATION_SCALE, aRequiredProperties, aOptionalProperties );
      provider.setElevationScale( elevationScale );
    }

    if ( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_ELEVATION_OFFSET, aRequiredProperties, aOptionalProperties ) ) {
      double elevationOffset = (Double) TLcdModelHeightProviderFactoryUtil.retrieveProperty( KEY_ELEVATION_OFFSET, aRequiredProperties, aOptionalProperties );
      provider.setElevationOffset( elevationOffset );
    }

    if( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_CACHE_SIZE, aRequiredProperties, aOptionalProperties ) ) {
      int cacheSize = (Integer) TLcdModelHeightProviderFactoryUtil.retrieveProperty( KEY_CACHE_SIZE, aRequiredProperties, aOptionalProperties );
      provider.setCacheSize( cacheSize );
    }

    if( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_SYNCHRONOUS_LEVEL, aRequiredProperties, aOptionalProperties ) ) {
      int synchronousLevel = (Integer) TLcdModelHeightProviderFactoryUtil.retrieveProperty( KEY_SYNCHRONOUS_LEVEL, aRequiredProperties, aOptionalProperties );
      provider.setMaxSynchronousLevel( synchronousLevel );
    }

    // A true value for the useCacheOnly property sets the provider to request tiles only
    // asynchronously.
    if( TLcdModelHeightProviderFactoryUtil.containsProperty( "useCacheOnly", aRequiredProperties, aOptionalProperties ) ) {
      boolean forceAsynchronous = (Boolean) TLcdModelHeightProviderFactoryUtil.retrieveProperty( "useCacheOnly", aRequiredProperties, aOptionalProperties );
      provider.setForceAsynchronousTileRequests( forceAsynchronous );
    }

    if( TLcdModelHeightProviderFactoryUtil.containsProperty( "interpolateData", aRequiredProperties, aOptionalProperties ) ) {
      boolean interpolateData = (Boolean) TLcdModelHeightProviderFactoryUtil.retrieveProperty( "interpolateData", aRequiredProperties, aOptionalProperties );
      provider.setInterpolateData( interpolateData );
    }

    return provider;
  }
}
