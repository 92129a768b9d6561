package com.luciad.fusion.tilestore.model;

import com.luciad.earth.codec.image.ImageCodec2;
import com.luciad.fusion.facade.TileStoreOpener;
import com.luciad.fusion.tiling.FusionController;
import com.luciad.fusion.tilestore.TileQuery;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileStoreFactory;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.fusion.tilestore.ItemType;
import com.luciad.internal.fusion.client.ClientEnvironment;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.core.util.ModelRepository;
import com.luciad.internal.fusion.tilestore.CachedTileStoreProvider;
import com.luciad.internal.fusion.tilestore.model.FusionTileStoreModel;
import com.luciad.internal.fusion.tilestore.model.TileStoreUris;
import com.luciad.internal.io.FileSystemUtil;
import com.luciad.internal.io.query.QueryParameters;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.KeyValuePair;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * The {@link ILcdModel} decoder for LuciadFusion tile stores.
 * <p>
 * The decoder accepts a tile store directory, a {@code tile-store.xml} file, or a URI pointing to a tile store.
 * A {@code COVERAGE_ID} query parameter in the URI selects a single coverage of the tile store.
 * </p>
 */
public class TLfnTileStoreModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder {

  private final FusionConfig core;
  private final ModelRepository delegate;
  private final TileStoreFactory tileStoreResolver;
  private final TileStoreOpener config;

  /**
   * Creates a new decoder for LuciadFusion tile stores.
   *
   * @param coreContext the Fusion core context.
   * @param tileStoreResolver the tile store factory to use for resolving tile store URIs in
   * {@link #canDecodeSource(String)}, {@link #decodeTileStoreModel(String)}, and {@link #getDataSources(String)}.
   * Must not be {@code null}.
   */
  public TLfnTileStoreModelDecoder(FusionController coreContext, TileStoreFactory tileStoreResolver) {
    // Delegating must come first in a constructor, so the null check runs afterwards. A null
    // factory still makes construction fail.
    this(coreContext, null, tileStoreResolver);
    Objects.requireNonNull(tileStoreResolver, TileStoreFactory.class.getSimpleName() + " must not be null");
  }

  /**
   * Creates a new decoder for LuciadFusion tile stores.
   *
   * @param coreContext the Fusion core context.
   * @param config the configuration used when opening tile stores.
   */
  public TLfnTileStoreModelDecoder(FusionController coreContext, TileStoreOpener config) {
    // A null resolver means each call opens stores through a new CachedTileStoreProvider built
    // from this config and the core context.
    this(coreContext, config, null);
  }

  /**
   * Creates a new decoder for LuciadFusion tile stores.
   *
   * @param coreContext the Fusion core context.
   */
  public TLfnTileStoreModelDecoder(FusionController coreContext) {
    // The opener is null here and is passed to CachedTileStoreProvider as is.
    this(coreContext, (TileStoreOpener) null);
  }

  /**
   * Creates a new decoder for LuciadFusion tile stores using the default context
   * and a tile store opener for the default client environment.
   */
  public TLfnTileStoreModelDecoder() {
    this(FusionConfig.getInstance(), new TileStoreOpener(ClientEnvironment.getInstance()));
  }

  private TLfnTileStoreModelDecoder(FusionController coreContext, TileStoreOpener config, TileStoreFactory tileStoreResolver) {
    Objects.requireNonNull(coreContext, FusionController.class.getSimpleName() + " must not be null");
    // The controller must be a FusionConfig; any other implementation fails here with a
    // ClassCastException.
    this.core = (FusionConfig) coreContext;

    this.tileStoreResolver = tileStoreResolver;
    this.config = config;
    // One ModelRepository per decoder, shared by the save methods and by every model this decoder
    // creates.
    delegate = new ModelRepository(coreContext);
  }

  public void saveModel(ImageCodec2 model, TileType type) {
    delegate.saveModel(model, type);
  }

  public boolean canSaveModel(ImageCodec2 model, TileType type) {
    return delegate.canSaveModel(model, type);
  }

  public Collection<ImageCodec2> getSavedModels(TileType type) {
    return delegate.getSavedModels(type);
  }

  @Override
  public String getDisplayName() {
    return "LuciadFusion Tile Store";
  }

  @Override
  public boolean canDecodeSource(String s) {
    try {
      Path candidate = Paths.get(s);
      // Local paths are checked first. A directory qualifies only if it holds tile-store.xml, and
      // a regular file only if it is named tile-store.xml. Anything else, including paths that
      // don't exist, falls through to URI handling.
      if (FileSystemUtil.isDirectory(s)) {
        return Files.exists(candidate.resolve("tile-store.xml"));
      }
      else if (Files.isRegularFile(candidate)) {
        return candidate.getFileName().toString().equals("tile-store.xml");
      }
    }
    catch (InvalidPathException e) {
      // Swallow, not a path
    }
    // A string that is not a valid path is still tried as a URI.
    try {
      URI tileStoreURI = URI.create(s);
      String queryString = tileStoreURI.getQuery();
      if (queryString != null) {
        QueryParameters parameters = new QueryParameters(queryString);
        // COVERAGE_ID selects a coverage inside a store, not the store itself, so it is removed
        // before opening. For example, "<store>?COVERAGE_ID=a" opens "<store>".
        if (parameters.getParameter("COVERAGE_ID") != null) {
          parameters.removeParameter("COVERAGE_ID");
          tileStoreURI = FusionConverters.withQuery(tileStoreURI, parameters.toQueryString());
        }
      }
      // A source is decodable when the store opens. A store from the injected factory is left
      // open, while one opened through a new CachedTileStoreProvider is closed at once.
      if (tileStoreResolver != null) {
        tileStoreResolver.openStore(tileStoreURI);
      }
      else {
        TileStore tileStore = new CachedTileStoreProvider(config, core).openStore(tileStoreURI);
        if (tileStore != null) {
          tileStore.close();
        }
      }
      return true;
    }
    catch (URISyntaxException | NullPointerException | IllegalArgumentException | TileStoreException | IOException e) {
      return false;
    }
  }

  /**
   * This method creates a {@link TileStoreModel} from the given {@code uri}, and opens the contained tile store.
   * <p>
   * When disposing the returned model, the opened tile store is also closed.
   * </p>
   *
   * @param uri the URI for which to create a model.
   *
   * @return a model for the given {@code uri}.
   *
   * @throws IOException if an I/O error occurred.
   */
  public synchronized TileStoreModel decodeTileStoreModel(String uri) throws IOException {
    TileStoreFactory factory = tileStoreResolver != null
                               ? tileStoreResolver
                               : new CachedTileStoreProvider(config, core);


    // The key is the opened store. The value is the coverage ID taken from the URI, or null to
    // load no coverage.
    KeyValuePair<TileStore, String> tileReference = TileStoreUris.resolveTileStore(uri, factory);
    // The model opened this store, so it closes the store on dispose.
    return createModel(uri, tileReference.getKey(), true, tileReference.getValue());
  }

  public TileStoreModel decodeFromTileStore(TileStore tileStore, String coverageId) throws IOException {
    Objects.requireNonNull(tileStore, "Tile store should not be null");
    // The caller keeps ownership of the given store, so disposing the model leaves it open.
    return createModel(tileStore.getURI().toString(), tileStore, false, coverageId);
  }

  /**
   * This utility method returns a list of data sources, one for each coverage in the tile store at the given {@code uri}.
   *
   * @param uri the URI of the tile store for which to create the data sources.
   *
   * @return the data sources created from the given {@code uri}.
   *
   * @throws IOException if an I/O error occurred.
   */
  public List<TLfnTileStoreDataSource> getDataSources(String uri) throws IOException {
    TileStoreFactory factory = tileStoreResolver != null
                               ? tileStoreResolver
                               : new CachedTileStoreProvider(config, core);

    TileStore tileStore = TileStoreUris.resolveTileStore(uri, factory).getKey();
    try {
      // Only coverage items are queried, which lets DataSourceCollector cast each result to
      // PyramidModel.
      TileQuery query = TileQuery.newSortBuilder().ofType(ItemType.COVERAGE).build();
      DataSourceCollector callback = new DataSourceCollector(tileStore);
      tileStore.queryAsync(callback, query);
      // Blocks until the query reports done or its first failure.
      return callback.awaitDataSources();
    }
    catch (Throwable t) {
      // On failure the store is closed only when it came from a CachedTileStoreProvider; a store
      // from the injected factory is left to that factory. On success the store stays open and is
      // referenced by the returned data sources.
      if (tileStoreResolver == null) {
        // We opened this tile store, make sure it is closed
        tileStore.close();
      }
      throw t;
    }
  }

  /**
   * If loading the coverage fails, the model is disposed before rethrowing, which also closes the
   * store when closeOnDispose is set.
   */
  private TileStoreModel createModel(String uri, TileStore tileStore, boolean closeOnDispose, String coverageId) throws IOException {
    TileStoreModel model = new FusionTileStoreModel(uri, core, tileStore, delegate, closeOnDispose);
    try {
      if (coverageId != null) {
        model.loadCoverage(coverageId);
      }
      return model;
    }
    catch (Throwable t) {
      model.dispose();
      throw t;
    }
  }

  @Override
  public boolean canDecodeDataSource(ILcdDataSource aDataSource) {
    // Any TLcdDataSource is accepted here; whether its source name points to a tile store is only
    // found out when decoding.
    return aDataSource instanceof TLfnTileStoreDataSource || aDataSource instanceof TLcdDataSource;
  }

  /**
   * Creates a {@link TileStoreModel} from the given {@code aDataSource}.
   *
   * @param aDataSource the data source from which to create a tile store model.
   *
   * @return a tile store model based on the given data source.
   *
   * @throws IOException if an I/O error occurred.
   */
  public TileStoreModel toModel(ILcdDataSource aDataSource) throws IOException {
    if (aDataSource instanceof TLfnTileStoreDataSource) {
      TLfnTileStoreDataSource tileStoreDataSource = (TLfnTileStoreDataSource) aDataSource;
      PyramidModel coverage = tileStoreDataSource.getCoverageMetadata();
      // The model closes the data source's tile store when it is disposed.
      TileStoreModel model = new FusionTileStoreModel(tileStoreDataSource.getTileStore().getURI().toString(), core, tileStoreDataSource.getTileStore(), delegate, true);
      if (coverage != null) {
        model.loadCoverage(coverage.getId());
      }
      return model;
    }
    else if (aDataSource instanceof TLcdDataSource) {
      TLcdDataSource dataSource = (TLcdDataSource) aDataSource;
      // A plain data source is decoded by its source name, as a path or URI, just like decode.
      return decodeTileStoreModel(dataSource.getSourceName());
    }
    else {
      throw new IllegalArgumentException("Unknown data source type: " + aDataSource);
    }
  }

  public boolean canDecode(String s) {
    return canDecodeSource(s);
  }

  /**
   * The returned store is open and belongs to the caller. A coverage ID in the string is not used.
   */
  public TileStore getTileStore(String s) throws IOException {
    if (tileStoreResolver != null) {
      return TileStoreUris.resolveTileStore(s, tileStoreResolver).getKey();
    }
    else {
      return TileStoreUris.resolveTileStore(s, new CachedTileStoreProvider(config, core)).getKey();
    }
  }

  public ILcdModel decodeDataSource(ILcdDataSource aDataSource) throws IOException {
    return toModel(aDataSource);
  }

  @Override
  public ILcdModel decode(String s) throws IOException {
    return decodeTileStoreModel(s);
  }
}
