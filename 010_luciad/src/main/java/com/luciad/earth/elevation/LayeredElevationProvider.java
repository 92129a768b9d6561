package com.luciad.earth.elevation;

import com.luciad.internal.util.units.DensityConversions;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.util.elevation.ConstantHeightProvider;
import com.luciad.util.elevation.HeightProvider;
import com.luciad.util.elevation.HeightProviderFactory;
import com.luciad.util.elevation.HeightProviderFactoryChain;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@code LayeredElevationProvider} combines multiple elevation providers to deliver in most cases the
 * best possible elevation sample value.
 * <p/>
 * Internally, the layered elevation provider keeps a list of layers and requests elevation samples using
 * the first layer first and if that returns an invalid value, the next one is checked and so on.
 * <p/>
 * The elevation providers for each of the layers are created by the
 * {@link com.luciad.util.elevation.HeightProviderFactory HeightProviderFactory} instances of this provider.
 */
public class LayeredElevationProvider extends TerrainModel {

  /**
   * setProviders rebuilds the chain but leaves existing per-layer caches alone. Providers built by
   * the old factories stay in use until evicted or their layer is removed.
   */
  private HeightProviderFactoryChain providers;
  /**
   * List order is priority: sampleHeight returns the first layer giving a non-NaN height.
   * Iterations and compound updates lock the list explicitly, because the synchronized wrapper
   * guards single calls only.
   */
  private final List<LayerCache> layers = Collections.synchronizedList(new ArrayList<LayerCache>());
  /**
   * Read only when a layer is added. configure sets it before any layer exists.
   */
  private int cacheSize = 32;

  /**
   * Constructs an LayeredElevationProvider without geoReference.
   *
   * @param bounds         the bounds containing this model
   * @param providers      list of elevation provider factories
   * @param cacheSize      the number of pixel densities kept in the cache
   * @param levelCount     the number of quad tree levels including level 0
   * @param rowColumnCount one dimension of the size in number of values for each level
   */
  public LayeredElevationProvider(ILcdBounds bounds, List<HeightProviderFactory> providers, int cacheSize, int levelCount, int rowColumnCount) {
    super(bounds, levelCount, rowColumnCount);

    configure(providers, cacheSize);
  }

  /**
   * Constructs an LayeredElevationProvider without geoReference.
   *
   * @param bounds         the bounds containing this model
   * @param providers      list of elevation provider factories
   * @param cacheSize      the number of pixel densities kept in the cache
   * @param levelCount     the number of quad tree levels including level 0
   * @param columnCount    one dimension of the size in number of values for each level
   * @param rowCount       the other dimension of the size in number of values for each level
   */
  public LayeredElevationProvider(ILcdBounds bounds, List<? extends HeightProviderFactory> providers, int cacheSize, int levelCount, int columnCount, int rowCount) {
    super(bounds, levelCount, columnCount, rowCount);

    configure(providers, cacheSize);
  }

  /**
   * Constructs an LayeredElevationProvider at the given block coordinates.
   *
   * @param bounds         the bounds containing this model
   * @param providers      list of elevation provider factories
   * @param cacheSize      the number of pixel densities kept in the cache
   * @param levelCount     the number of quad tree levels including level 0. These are however also grouped together in blocks
   * @param rowColumnCount one dimension of the size in number of values for each level
   * @param x              x coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param y              y coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   */
  public LayeredElevationProvider(ILcdBounds bounds, List<? extends HeightProviderFactory> providers, int cacheSize, int levelCount, long x, long y, int rowColumnCount) {
    super(bounds, levelCount, x, y, rowColumnCount);

    configure(providers, cacheSize);
  }

  /**
   * Constructs an LayeredElevationProvider at the given block coordinates.
   *
   * @param bounds         the bounds containing this model
   * @param providers      list of elevation provider factories
   * @param cacheSize      the number of pixel densities kept in the cache
   * @param levelCount     the number of quad tree levels including level 0. These are however also grouped together in blocks
   * @param columnCount    one dimension of the size in number of values for each level
   * @param rowCount       the other dimension of the size in number of values for each level
   * @param x              x coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param y              y coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   */
  public LayeredElevationProvider(ILcdBounds bounds, List<? extends HeightProviderFactory> providers, int cacheSize, int levelCount, long x, long y, int columnCount, int rowCount) {
    super(bounds, levelCount, x, y, columnCount, rowCount);

    configure(providers, cacheSize);
  }

  /**
   * Constructs an LayeredElevationProvider with a specified geoReference.
   *
   * @param bounds         the bounds containing this model
   * @param providers      list of elevation provider factories
   * @param cacheSize      the number of pixel densities kept in the cache
   * @param levelCount     the number of quad tree levels including level 0. These are however also grouped together in blocks
   * @param columnCount    one dimension of the size in number of values for each level
   * @param rowCount       the other dimension of the size in number of values for each level
   * @param x              x coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param y              y coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param reference      the GeoReference of this model
   */
  public LayeredElevationProvider(ILcdBounds bounds, List<? extends HeightProviderFactory> providers, int cacheSize, int levelCount, long x, long y, int columnCount, int rowCount, ILcdGeoReference reference) {
    super(bounds, levelCount, x, y, columnCount, rowCount, reference);

    configure(providers, cacheSize);
  }

  /**
   * Constructs an LayeredElevationProvider with a specified geoReference.
   *
   * @param bounds         the bounds containing this model
   * @param providers      list of elevation provider factories
   * @param cacheSize      the number of pixel densities kept in the cache
   * @param levelCount     the number of quad tree levels including level 0. These are however also grouped together in blocks
   * @param columnCount    one dimension of the size in number of values for each level
   * @param rowCount       the other dimension of the size in number of values for each level
   * @param heightCount    the extra dimension of the size in number of values for each level
   * @param x              x coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param y              y coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param reference      the GeoReference of this model
   */
  public LayeredElevationProvider(ILcdBounds bounds, List<HeightProviderFactory> providers, int cacheSize, int levelCount, long x, long y, int columnCount, int rowCount, int heightCount, ILcdGeoReference reference) {
    super(bounds, levelCount, x, y, columnCount, rowCount, heightCount, reference);

    configure(providers, cacheSize);
  }

  /**
   * cacheSize is set before the providers. It applies per layer and counts distinct pixel
   * densities.
   */
  private void configure(List<? extends HeightProviderFactory> providers, int cacheSize) {
    this.cacheSize = cacheSize;
    setProviders(providers);
  }

  public void setProviders(List<? extends HeightProviderFactory> providers) {
    // Raw cast so lists of any factory subtype are accepted.
    this.providers = new HeightProviderFactoryChain((List) providers);
  }

  public List<HeightProviderFactory> getProviders() {
    return providers.getFactories();
  }

  /**
   * Adds a model layer to this LayeredElevationProvider. A cache is created for the layer.
   *
   * @param layer the layer to add
   */
  public void addLayer(ILcdLayer layer) {
    synchronized (layers) {
      // A layer already present, compared by identity, is not added again and keeps its cache and
      // position.
      if (!containsLayer(layer)) {
        LayerCache cache = new LayerCache(layer, cacheSize);
        layers.add(cache);
      }
    }
  }

  /**
   * Removes a model layer from this LayeredElevationProvider.
   *
   * @param layer the layer to remove
   */
  public void removeLayer(ILcdLayer layer) {
    synchronized (layers) {
      final int index = indexOfLayer(layer);
      // Unknown layers are ignored. The removed layer's cached providers go with it.
      if (index != -1) {
        layers.remove(index);
      }
    }
  }

  /**
   * Moves each listed layer, in list order, to lowest priority. Absent layers are skipped.
   * Example: [A,B,C,D] with movedLayers [B,A] becomes [C,D,B,A].
   */
  public void moveLayersToEnd(List<ILcdLayer> movedLayers) {
    synchronized (layers) {
      for (ILcdLayer lay : movedLayers) {
        int index = indexOfLayer(lay);
        if (index != -1) {
          LayerCache cache = layers.remove(index);
          layers.add(cache);
        }
      }
    }
  }

  @Override
  double sampleHeight(ILcdPoint pwSpherical, ILcdGeoReference spherical, double levelPixelDensity) {
    // The whole sample, including provider creation, runs under the list lock, so layers cannot be
    // added, removed or reordered midway.
    synchronized (layers) {
      for (LayerCache cache : layers) {
        // Cached per layer by the exact double density value. Any density not seen before builds a
        // new provider.
        HeightProvider provider = cache.getCache().get(levelPixelDensity);
        if (provider == null) {
          provider = createLayerProvider(cache.getLayer(), spherical, levelPixelDensity);
          // createLayerProvider never returns null, so a result is always cached. A failed lookup
          // is cached as a NaN provider and is not retried for that density.
          if (provider != null) {
            cache.getCache().put(levelPixelDensity, provider);
          }
        }
        if (provider != null) {
          double res = provider.getHeight(pwSpherical);
          // NaN means no data at this point, so the next layer is tried. If every layer gives NaN,
          // the result is NaN.
          if (!Double.isNaN(res)) {
            return res;
          }
        }
      }
      return Double.NaN;
    }
  }

  private HeightProvider createLayerProvider(ILcdLayer layer, ILcdGeoReference reference, double levelPixelDensity) {
    // ModelElevationProviderFactory converts this back with fromPixelDensity.
    double scale = DensityConversions.toPixelDensity(levelPixelDensity);
    Map<String, Object> params = new HashMap<String, Object>();
    // Only geoReference goes into params, which are looked up first. Everything else is a default.
    params.put("geoReference", reference);

    Map<String, Object> defaults = new HashMap<String, Object>();
    defaults.put("pixelDensity", scale);
    defaults.put("interpolateData", true);
    // Passed on to CachedElevationModel.setMaxSyncLevel.
    defaults.put(ModelElevationProviderFactory.SYNCHRONOUS_LEVEL, -1);

    // A sampler cached for this layer at any density lends its source.
    // ModelElevationProviderFactory then reuses that source instead of building another cached
    // model for the new density.
    HeightProvider probeProvider = getCachedProvider(layer);
    if (probeProvider != null && probeProvider instanceof BoundedElevationSampler) {
      BoundedElevationSampler bes = (BoundedElevationSampler) probeProvider;
      defaults.put(ModelElevationProviderFactory.TERRAIN_ELEVATION_PROVIDER, bes.getSource());
    }

    try {
      HeightProvider elevProvider = providers.createHeightProvider(layer.getModel(), params, defaults);
      if (elevProvider == null) {
        // A factory that yields nothing, or throws IllegalArgumentException, gives a NaN provider
        // with empty bounds. That provider is cached so the factories are not asked again for this
        // layer and density.
        elevProvider = new ConstantHeightProvider(Double.NaN, new ViewRectangle());
      }
      return elevProvider;
    } catch (IllegalArgumentException e) {
      return new ConstantHeightProvider(Double.NaN, new ViewRectangle());
    }

  }

  /**
   * Layers are compared by identity, not equals.
   */
  public boolean containsLayer(ILcdLayer layer) {
    synchronized (layers) {
      for (LayerCache cache : layers) {
        if (cache.getLayer() == layer) {
          return true;
        }
      }
      return false;
    }
  }

  public List<ILcdLayer> getLayers() {
    List<ILcdLayer> resultList = new ArrayList<ILcdLayer>();

    synchronized (layers) {
      for (LayerCache layerCache : layers) {
        resultList.add(layerCache.getLayer());
      }
    }

    // Snapshot: later changes to the layer list do not show in the returned list.
    return Collections.unmodifiableList(resultList);
  }

  private int indexOfLayer(ILcdLayer layer) {
    int i = 0;
    synchronized (layers) {
      for (LayerCache cache : layers) {
        if (cache.getLayer() == layer) {
          return i;
        }
        ++i;
      }
      return -1;
    }
  }

  private LayerCache findLayerCache(ILcdLayer layer) {
    synchronized (layers) {
      for (LayerCache layerCache : layers) {
        if (layerCache.getLayer() == layer) {
          return layerCache;
        }
      }
      return null;
    }
  }

  private HeightProvider getCachedProvider(ILcdLayer layer) {
    LayerCache cache = findLayerCache(layer);
    if (cache == null) {
      return null;
    }

    if (cache.getCache().size() > 0) {
      // Takes whichever entry the cache's iteration yields first, at whatever density.
      return cache.getCache().values().iterator().next();
    } else {
      return null;
    }
  }

}
