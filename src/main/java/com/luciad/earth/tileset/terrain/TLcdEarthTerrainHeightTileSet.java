package com.luciad.earth.tileset.terrain;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdCompositeModelHeightProviderFactory;
import com.luciad.util.height.TLcdFixedHeightProvider;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A <code>ILcdEarthTileSet</code> for elevation data using a composite of <code>ILcdModelHeightProviderFactory</code> instances.
 * Layers can be added, and elevation data can be retrieved from the <code>retrieveElevation</code> method.
 * </p>
 * <p>
 * The <code>TLcdEarthTerrainHeightTileSet</code> returns the first valid height found among its layers.
 * It is possible to add and remove layers to or from this tile set.
 * </p>
 */
public class TLcdEarthTerrainHeightTileSet extends ALcdEarthTerrainElevationTileSet {

  /**
   * Rebuilt in full by setModelHeightProviderFactories, so a call to it replaces every factory at
   * once.
   */
  private TLcdCompositeModelHeightProviderFactory fCompositeFactory;
  /**
   * Order in this list is the lookup priority: retrieveElevation takes the first layer that gives
   * a height. Compound steps lock the list itself, not just single calls.
   */
  private final List<TLcdEarthTerrainHeightTileSet.LayerData> fLayerDataList = Collections.synchronizedList( new ArrayList<TLcdEarthTerrainHeightTileSet.LayerData>() );
  /**
   * Default used only until initialize runs; each constructor overwrites it with its own cache
   * size argument.
   */
  private int fMaxCacheSize = 32;

  /**
   * <p>
   * Creates a <code>TLcdEarthTerrainHeightTileSet</code> with a set of model height provider factories,
   * a cache size for the height providers, and an empty list of layers.
   * </p>
   *
   * @param aLonLatBounds the data lon-lat bounds.
   * @param aFactories a set of ILcdModelHeightProviderFactory implementations.
   * @param aMaxCacheSize the max size of the cache for the height providers.
   * @param aLevels the number of levels.
   * @param aTileResolution the tile resolution.
   */
  public TLcdEarthTerrainHeightTileSet( ILcdBounds aLonLatBounds, List<ILcdModelHeightProviderFactory> aFactories, int aMaxCacheSize, int aLevels, int aTileResolution ) {
    super( aLonLatBounds, aLevels, aTileResolution );
    initialize( aFactories, aMaxCacheSize );
  }

  /**
   * <p>
   * Creates a <code>TLcdEarthTerrainHeightTileSet</code> with a set of model height provider factories,
   * a cache size for the height providers, and an empty list of layers,
   * a lonLatBounds, a given number of levels and separate geometry and image tile resolutions.
   * </p>
   *
   * @param aLonLatBounds the data lon-lat bounds.
   * @param aFactories a set of ILcdModelHeightProviderFactory implementations.
   * @param aMaxCacheSize the max size of the cache for the height providers.
   * @param aLevels the number of levels.
   * @param aGeometryTileResolution the geometry tile resolution.
   * @param aImageTileResolution the image tile resolution.
   */
  public TLcdEarthTerrainHeightTileSet( ILcdBounds aLonLatBounds, List<? extends ILcdModelHeightProviderFactory> aFactories, int aMaxCacheSize, int aLevels, int aGeometryTileResolution, int aImageTileResolution ) {
    super( aLonLatBounds, aLevels, aGeometryTileResolution, aImageTileResolution );
    initialize( aFactories, aMaxCacheSize );
  }

  /**
   * <p>
   * Creates a <code>TLcdEarthTerrainHeightTileSet</code> with a set of model height provider factories,
   * a cache size for the height providers, and an empty list of layers,
   * a lonLatBounds, level count and level0 tile counts and a tile resolution.
   * </p>
   *
   * @param aLonLatBounds the data lon-lat bounds.
   * @param aFactories a set of ILcdModelHeightProviderFactory implementations.
   * @param aMaxCacheSize max size of the cache for the height providers.
   * @param aLevels the number of levels.
   * @param aLevel0Rows the number of tile rows at level 0.
   * @param aLevel0Columns the number of tile columns at level 0.
   * @param aTileResolution the tile resolution.
   */
  public TLcdEarthTerrainHeightTileSet( ILcdBounds aLonLatBounds, List<? extends ILcdModelHeightProviderFactory> aFactories, int aMaxCacheSize, int aLevels, long aLevel0Rows, long aLevel0Columns, int aTileResolution ) {
    super( aLonLatBounds, aLevels, aLevel0Rows, aLevel0Columns, aTileResolution );
    initialize( aFactories, aMaxCacheSize );
  }

  /**
   * <p>
   * Creates a <code>TLcdEarthTerrainHeightTileSet</code> with a set of model height provider factories,
   * a cache size for the height providers, and an empty list of layers,
   * a lonLatBounds, a level count and level0 tile counts and separate geometry and image tile resolutions.
   * </p>
   *
   * @param aLonLatBounds the data lon-lat bounds.
   * @param aFactories a set of ILcdModelHeightProviderFactory implementations.
   * @param aMaxCacheSize max size of the cache for the height providers.
   * @param aLevels the number of levels.
   * @param aLevel0Rows the number of tile rows at level 0.
   * @param aLevel0Columns the number of tile columns at level 0.
   * @param aGeometryTileResolution the geometry tile resolution.
   * @param aImageTileResolution the image tile resolution.
   */
  public TLcdEarthTerrainHeightTileSet( ILcdBounds aLonLatBounds, List<? extends ILcdModelHeightProviderFactory> aFactories, int aMaxCacheSize, int aLevels, long aLevel0Rows, long aLevel0Columns, int aGeometryTileResolution, int aImageTileResolution ) {
    super( aLonLatBounds, aLevels, aLevel0Rows, aLevel0Columns, aGeometryTileResolution, aImageTileResolution );
    initialize( aFactories, aMaxCacheSize );
  }

  /**
   * <p>
   * Creates a <code>TLcdEarthTerrainHeightTileSet</code> with a set of model height provider factories,
   * a cache size for the height providers, and an empty list of layers,
   * bounds, a given number of levels, level0 tile counts, separate geometry and image tile resolutions
   * and a model reference.
   * </p>
   *
   * @param aBounds the data bounds.
   * @param aFactories a set of ILcdModelHeightProviderFactory implementations.
   * @param aMaxCacheSize max size of the cache for the height providers.
   * @param aLevels the number of levels.
   * @param aLevel0Rows the number of tile rows at level 0.
   * @param aLevel0Columns the number of tile columns at level 0.
   * @param aGeometryTileResolution the geometry tile resolution.
   * @param aImageTileResolution the image tile resolution.
   * @param aModelReference the model reference of this tile set.
   */
  public TLcdEarthTerrainHeightTileSet( ILcdBounds aBounds, List<? extends ILcdModelHeightProviderFactory> aFactories, int aMaxCacheSize, int aLevels, long aLevel0Rows, long aLevel0Columns, int aGeometryTileResolution, int aImageTileResolution, ILcdGeoReference aModelReference ) {
    super( aBounds, aLevels, aLevel0Rows, aLevel0Columns, aGeometryTileResolution, aImageTileResolution, aModelReference );
    initialize( aFactories, aMaxCacheSize );
  }

  /**
   * <p>
   * Creates a <code>TLcdEarthTerrainHeightTileSet</code> with a set of model height provider factories,
   * a cache size for the height providers, and an empty list of layers,
   * bounds, a given number of levels, level0 tile counts, separate geometry, image and elevation tile resolutions
   * and a model reference.
   * </p>
   *
   * @param aBounds the data bounds.
   * @param aFactories a set of ILcdModelHeightProviderFactory implementations.
   * @param aMaxCacheSize max size of the cache for the height providers.
   * @param aLevels the number of levels.
   * @param aLevel0Rows the number of tile rows at level 0.
   * @param aLevel0Columns the number of tile columns at level 0.
   * @param aGeometryTileResolution the geometry tile resolution.
   * @param aImageTileResolution the image tile resolution.
   * @param aElevationTileResolution the elevation tile resolution.
   * @param aModelReference the model reference of this tile set.
   */
  public TLcdEarthTerrainHeightTileSet( ILcdBounds aBounds, List<ILcdModelHeightProviderFactory> aFactories, int aMaxCacheSize, int aLevels, long aLevel0Rows, long aLevel0Columns, int aGeometryTileResolution, int aImageTileResolution, int aElevationTileResolution, ILcdGeoReference aModelReference ) {
    super( aBounds, aLevels, aLevel0Rows, aLevel0Columns, aGeometryTileResolution, aImageTileResolution, aElevationTileResolution, aModelReference );
    initialize( aFactories, aMaxCacheSize );
  }

  /**
   * Stores the cache size before creating the factory; layers added later build their caches with
   * this size.
   */
  private void initialize( List<? extends ILcdModelHeightProviderFactory> aFactories, int aMaxCacheSize ) {
    fMaxCacheSize = aMaxCacheSize;
    setModelHeightProviderFactories( aFactories );
  }

  /**
   * Set the model height provider factories to use in the tile set.
   *
   * @param aFactories the factories to use when creating the height providers.
   */
  public void setModelHeightProviderFactories( List<? extends ILcdModelHeightProviderFactory> aFactories ) {
    // Raw cast so that a list of any factory subtype is accepted by the composite factory.
    fCompositeFactory = new TLcdCompositeModelHeightProviderFactory( (List) aFactories );
  }

  /**
   * Get the model height provider factories to use in the tile set.
   *
   * @return the factories that this tile set uses when creating the height providers.
   */
  public List<ILcdModelHeightProviderFactory> getModelHeightProviderFactories() {
    // Comes from the composite factory, not from a list kept in this class.
    return fCompositeFactory.getModelHeightProviderFactories();
  }

  /**
   * Adds an <code>ILcdLayer</code> to the tile set and extends the data structure that will cache its height providers.
   *
   * @param aLayer an <code>ILcdLayer</code>.
   */
  public void addLayer( ILcdLayer aLayer ) {
    // Check and add happen under a single lock so two threads cannot both add the same layer.
    synchronized ( fLayerDataList ) {
      // Layers are compared by identity, so adding the same layer again does nothing.
      if ( !containsLayer( aLayer ) ) {
        TLcdEarthTerrainHeightTileSet.LayerData heightData = new TLcdEarthTerrainHeightTileSet.LayerData( aLayer, fMaxCacheSize );
        fLayerDataList.add( heightData );
      }
    }
  }

  /**
   * Removes an {@link ILcdLayer} from the tile set and removes its caching data structure.
   *
   * @param aLayer an {@link ILcdLayer}.
   */
  public void removeLayer( ILcdLayer aLayer ) {
    // Finding the index and removing it happen under a single lock, so the index cannot go stale
    // between the two steps.
    synchronized ( fLayerDataList ) {
      int index = indexOfLayer( aLayer );
      if ( index != -1 ) {
        fLayerDataList.remove( index );
      }
    }
  }

  /**
   * Reorders the layers of this tile set: every layer of the given list that is present in
   * the tile set is moved to the end, in the order of the given list.
   * Layers that are not present in the tile set are ignored.
   *
   * @param aOrderedList the ordered list of layers.
   */
  public void reorder( List<ILcdLayer> aOrderedList ) {
    // Each layer found is moved to the end in turn; for list [A, B, C] and argument [C, A] the
    // result is [B, C, A].
    synchronized ( fLayerDataList ) {
      for ( ILcdLayer layer : aOrderedList ) {
        int index = indexOfLayer( layer );
        if ( index != -1 ) {
          TLcdEarthTerrainHeightTileSet.LayerData heightData = fLayerDataList.remove( index );
          fLayerDataList.add( heightData );
        }
      }
    }
  }

  /**
   * Layers are tried in list order and the first height that is not NaN wins; NaN means no layer
   * had data at the point.
   */
  @Override
  double retrieveElevation( ILcdPoint aPoint, ILcdGeoReference aModelReference, double aDesiredResolution ) {
    // Lock held across the whole lookup, including creating providers, so adding, removing or
    // reordering layers waits until it ends.
    synchronized ( fLayerDataList ) {
      for ( TLcdEarthTerrainHeightTileSet.LayerData heightData : fLayerDataList ) {
        // One provider per layer and desired resolution; that exact double value is the cache key.
        ILcdHeightProvider heightProvider = heightData.getCache().get( aDesiredResolution );
        if ( heightProvider == null ) {
          ILcdLayer layer = heightData.getLayer();
          //no height provider for this desired resolution in the cache yet
          heightProvider = createHeightProvider( layer, aModelReference, aDesiredResolution );
          // createHeightProvider never returns null as written, so failures get cached as a NaN
          // provider and are not tried again for that resolution.
          if ( heightProvider != null ) {
            heightData.getCache().put( aDesiredResolution, heightProvider );
          }
        }
        if ( heightProvider != null ) {
          double z = heightProvider.retrieveHeightAt( aPoint );
          if ( !Double.isNaN( z ) ) {
            return z;
          }
        }
      }
    }
    return Double.NaN;
  }

  private ILcdHeightProvider createHeightProvider( ILcdLayer aLayer, ILcdGeoReference aModelReference, double aDesiredResolution ) {
    // Desired resolution is turned into a pixel density, the unit the factories take.
    double pixelDensity = TLinPixelDensityUtil.desiredResolutionToPixelDensity( aDesiredResolution );
    Map<String, Object> requiredProperties = new HashMap<>();
    // Georeference is a required property; optional properties may be ignored by factories that
    // don't know them.
    requiredProperties.put( "geoReference", aModelReference );

    Map<String, Object> optionalProperties = new HashMap<>();
    optionalProperties.put( "pixelDensity", pixelDensity );
    optionalProperties.put( "interpolateData", true );
    // Optional settings for every factory: interpolated data, and synchronous level -1.
    optionalProperties.put( "synchronousLevel", -1 );

    // Reuse the elevation provider of an already cached adapter for this layer
    ILcdHeightProvider exampleHeightProvider = findCachedProvider( aLayer );
    // Providers of this layer cached for other resolutions can pass their elevation provider on,
    // so it is reused rather than built again.
    if ( exampleHeightProvider != null && exampleHeightProvider instanceof TLcdEarthTileSetElevationProviderAdapter ) {
      TLcdEarthTileSetElevationProviderAdapter adapter = (TLcdEarthTileSetElevationProviderAdapter) exampleHeightProvider;
      ALcdEarthTerrainElevationProvider provider = adapter.getEarthTerrainElevationProvider();
      optionalProperties.put( "earthTerrainElevationProvider", provider );
    }

    try {
      ILcdHeightProvider heightProvider = fCompositeFactory.createHeightProvider( aLayer.getModel(), requiredProperties, optionalProperties );
      // No provider from the factory, or IllegalArgumentException, gives a fixed NaN provider with
      // empty bounds; the layer then yields no height and the next layer is tried.
      if ( heightProvider == null ) {
        heightProvider = new TLcdFixedHeightProvider( Double.NaN, new TLcdXYBounds() );
      }
      return heightProvider;
    } catch ( IllegalArgumentException e ) {
      return new TLcdFixedHeightProvider( Double.NaN, new TLcdXYBounds() );
    }
  }

  /**
   * Tests whether an {@link ILcdLayer} is contained in the tile set.
   *
   * @param aLayer An {@link ILcdLayer}.
   * @return Whether the layer is contained in this tile set.
   */
  public boolean containsLayer( ILcdLayer aLayer ) {
    // Identity comparison, the same as addLayer and removeLayer use.
    synchronized ( fLayerDataList ) {
      for ( TLcdEarthTerrainHeightTileSet.LayerData heightData : fLayerDataList ) {
        if ( heightData.getLayer() == aLayer ) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Returns an unmodifiable list with all the {@link ILcdLayer layers} that are in this tile set.
   * <p/>
   * If no layer is present, an empty list is returned.
   *
   * @return the layers in this tile set.
   */
  public List<ILcdLayer> getAllLayers() {
    // Snapshot taken under the lock; later changes to the tile set don't show in the returned
    // list.
    List<ILcdLayer> layers = new ArrayList<>();
    synchronized ( fLayerDataList ) {
      for ( LayerData heightData : fLayerDataList ) {
        layers.add( heightData.getLayer() );
      }
    }
    return Collections.unmodifiableList( layers );
  }

  /**
   * Index in the current order, or -1 if absent; callers that use the index hold the lock
   * themselves.
   */
  private int indexOfLayer( ILcdLayer aLayer ) {
    int index = 0;
    synchronized ( fLayerDataList ) {
      for ( TLcdEarthTerrainHeightTileSet.LayerData heightData : fLayerDataList ) {
        if ( heightData.getLayer() == aLayer ) {
          return index;
        }
        index++;
      }
      return -1;
    }
  }

  private TLcdEarthTerrainHeightTileSet.LayerData findLayerData( ILcdLayer aLayer ) {
    synchronized ( fLayerDataList ) {
      for ( TLcdEarthTerrainHeightTileSet.LayerData heightData : fLayerDataList ) {
        if ( heightData.getLayer() == aLayer ) {
          return heightData;
        }
      }
      return null;
    }
  }


  /**
   * Takes whichever provider the cache iterator returns first, at any resolution; null when the
   * layer is unknown or has nothing cached.
   */
  private ILcdHeightProvider findCachedProvider( ILcdLayer aLayer ) {
    TLcdEarthTerrainHeightTileSet.LayerData heightData = findLayerData( aLayer );
    if ( heightData == null ) {
      return null;
    }
    TLinLRUCache<Double, ILcdHeightProvider> cache = heightData.getCache();
    if ( cache.size() > 0 ) {
      Iterator<ILcdHeightProvider> it = cache.values().iterator();
      return it.next();
    }
    return null;
  }

  /**
   * Per-layer state: the layer and an LRU cache of height providers keyed by desired resolution,
   * sized when the layer is added.
   */
  private static class LayerData {
    private ILcdLayer fLayer;
    private TLinLRUCache<Double, ILcdHeightProvider> fCache;

    public LayerData( ILcdLayer aLayer, int aMaxCacheSize ) {
      fLayer = aLayer;
      fCache = new TLinLRUCache<>( aMaxCacheSize );
    }

    public ILcdLayer getLayer() {
      return fLayer;
    }

    public TLinLRUCache<Double, ILcdHeightProvider> getCache() {
      return fCache;
    }
  }
}
