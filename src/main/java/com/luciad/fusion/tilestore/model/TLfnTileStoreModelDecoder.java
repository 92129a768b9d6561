package com.luciad.fusion.tilestore.model;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.fusion.tilestore.ILfnQueryHandler;
import com.luciad.fusion.tilestore.TLfnQuery;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.internal.fusion.client.TLinClientEnvironment;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.util.TLinFusionTileDataCodecUtil;
import com.luciad.internal.fusion.tilestore.TLinTileStoreFactory;
import com.luciad.internal.fusion.tilestore.model.TLinTileStoreModel;
import com.luciad.internal.fusion.tilestore.model.TileStoreLoader;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

/**
 * <p>This class enables you to decode models from a Fusion tile store.</p>
 *
 * <p>The resulting model is an instance of {@link TLinTileStoreModel}.</p>
 * <p>The model obtains tile data using a <code>TLinFusionTileDataCodecUtil</code>.</p>
 *
 * <p>A source name may be a tile store directory, its <code>tile-store.xml</code> file, or a URI.
 * A <code>COVERAGE_ID</code> query parameter may be added to select the coverage of the model.</p>
 *
 * @see TLfnTileStoreModelDescriptor
 */
public class TLfnTileStoreModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder {

  /**
   * The private constructor casts the given ALfnEnvironment to TLinEnvironment, so any other
   * implementation fails with ClassCastException.
   */
  private final TLinEnvironment environment;
  private final TLinFusionTileDataCodecUtil tileDataCodecUtil;
  /**
   * When null, every decode, discovery or check builds a fresh TLinTileStoreFactory from
   * clientFactory, which may itself be null.
   */
  private final ALfnTileStoreProvider tileStoreProvider;
  private final TLfnClientFactory clientFactory;

  /**
   * Creates a <code>TLfnTileStoreModelDecoder</code> with the specified <code>ALfnTileStoreProvider</code>
   * that will be used for decoding all the models.
   *
   * @param aEnvironment       the <code>ALfnEnvironment</code> to use.
   * @param aTileStoreProvider the <code>ALfnTileStoreProvider</code> that provides the tile stores.
   */
  public TLfnTileStoreModelDecoder(ALfnEnvironment aEnvironment, ALfnTileStoreProvider aTileStoreProvider) {
    this(aEnvironment, null, aTileStoreProvider);
    // The null check must follow this(...) because delegation has to come first; the private
    // constructor accepts a null provider.
    Objects.requireNonNull(aTileStoreProvider, ALfnTileStoreProvider.class.getSimpleName() + " must not be null");
  }

  /**
   * Creates a <code>TLfnTileStoreModelDecoder</code> with the specified <code>TLfnClientFactory</code>
   * that will be used for all data access.
   *
   * @param aEnvironment   the <code>ALfnEnvironment</code> to use.
   * @param aClientFactory an object responsible for creating clients to connect with LuciadFusion services.
   */
  public TLfnTileStoreModelDecoder(ALfnEnvironment aEnvironment, TLfnClientFactory aClientFactory) {
    this(aEnvironment, aClientFactory, null);
  }

  /**
   * Creates a <code>TLfnTileStoreModelDecoder</code> without a <code>TLfnClientFactory</code>.
   *
   * @param aEnvironment the <code>ALfnEnvironment</code> to use.
   */
  public TLfnTileStoreModelDecoder(ALfnEnvironment aEnvironment) {
    // The cast picks the client-factory constructor; a bare null would be ambiguous between the
    // two-argument constructors.
    this(aEnvironment, (TLfnClientFactory) null);
  }

  /**
   * Creates a <code>TLfnTileStoreModelDecoder</code> with a default <code>TLfnClientFactory</code>
   * that will be used for all data access.
   * The <code>ALfnEnvironment</code> used is the global one.
   */
  public TLfnTileStoreModelDecoder() {
    this(TLinEnvironment.getInstance(), new TLfnClientFactory(TLinClientEnvironment.getInstance()));
  }

  private TLfnTileStoreModelDecoder(ALfnEnvironment aEnvironment, TLfnClientFactory aClientFactory, ALfnTileStoreProvider aTileStoreProvider) {
    Objects.requireNonNull(aEnvironment, ALfnEnvironment.class.getSimpleName() + " must not be null");
    this.environment = (TLinEnvironment) aEnvironment;
    this.tileStoreProvider = aTileStoreProvider;
    this.clientFactory = aClientFactory;
    // All models created by this decoder share this codec util, so codecs added or removed here
    // apply to each of them.
    this.tileDataCodecUtil = new TLinFusionTileDataCodecUtil(aEnvironment);
  }

  /**
   * Adds an <code>ILcdEarthTileDataCodec</code> for the given data type.
   *
   * @param aCodec    The <code>ILcdEarthTileDataCodec</code> to add.
   * @param aDataType the data type of the data supported by the <code>ILcdEarthTileDataCodec</code> to add.
   */
  public void addTileDataCodec(ILcdEarthTileDataCodec aCodec, ELfnDataType aDataType) {
    tileDataCodecUtil.addTileDataCodec(aCodec, aDataType);
  }

  /**
   * Removes an <code>ILcdEarthTileDataCodec</code> for the given data type.
   *
   * @param aCodec    The <code>ILcdEarthTileDataCodec</code> to remove.
   * @param aDataType the data type of the data supported by the <code>ILcdEarthTileDataCodec</code> to remove.
   *
   * @return true if the codec was removed, false otherwise.
   */
  public boolean removeTileDataCodec(ILcdEarthTileDataCodec aCodec, ELfnDataType aDataType) {
    return tileDataCodecUtil.removeTileDataCodec(aCodec, aDataType);
  }

  /**
   * Returns the tile data codecs registered for the given data type.
   *
   * @param aDataType The data type.
   *
   * @return The tile data codecs registered for the given data type.
   */
  public Collection<ILcdEarthTileDataCodec> getTileDataCodecs(ELfnDataType aDataType) {
    return tileDataCodecUtil.getTileDataCodecs(aDataType);
  }

  public String getDisplayName() {
    return "LuciadFusion Tile Store";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    try {
      // Paths.get can throw InvalidPathException for URI-like strings; the source is then tried as
      // a URI below. A path that exists but is neither a directory nor a regular file also falls
      // through to the URI attempt.
      Path home = Paths.get(aSourceName);
      if (TLinFileUtil.isDirectory(aSourceName)) {
        Path tileStoreMetadataPath = home.resolve("tile-store.xml");
        return Files.exists(tileStoreMetadataPath);
      } else if (Files.isRegularFile(home)) {
        // A regular file qualifies only if its name is exactly "tile-store.xml", matched
        // case-sensitively.
        return home.getFileName().toString().equals("tile-store.xml");
      }
    } catch (InvalidPathException ignored) {
      // Not supported path type
    }

    //Try to consume the source as URI. The COVERAGE_ID query parameter will be removed.
    try {
      // URI.create throws IllegalArgumentException on bad syntax, which makes this method return
      // false.
      URI uri = URI.create(aSourceName);
      String query = uri.getQuery();
      if (query != null) {
        TLinQueryBuilder queryBuilder = new TLinQueryBuilder(query);
        String coverageId = queryBuilder.getParameterIgnoringCase("COVERAGE_ID");
        // Clean the source only if COVERAGE_ID is specified
        if (coverageId != null) {
          // COVERAGE_ID is stripped so that the tile store itself is opened, not a coverage. The
          // parameter is matched ignoring case.
          queryBuilder.removeParameterIgnoringCase("COVERAGE_ID");
          query = queryBuilder.build();
          uri = TLinCoreUtil.newUriWithQuery(uri, query);
        }
      }
      if (tileStoreProvider != null) {
        // The result is discarded; only whether opening throws matters. A store from the user's
        // provider is not closed here.
        tileStoreProvider.getTileStore(uri);
      } else {
        ALfnTileStoreProvider tileStoreProvider = new TLinTileStoreFactory(clientFactory, environment);
        // The store is opened only as a test and is closed immediately by try-with-resources.
        try (ALfnTileStore tileStore = tileStoreProvider.getTileStore(uri)) {
        }
      }
    } catch (URISyntaxException | NullPointerException | IllegalArgumentException | TLfnServiceException | IOException ignored) {
      return false;
    }

    // Reached only when the source opened successfully as a URI; every path-based outcome returns
    // earlier.
    return true;
  }


  @Override
  public synchronized ALfnTileStoreModel decode(String aSourceName) throws IOException {
    // The method is synchronized, so concurrent decode calls on one decoder run one at a time.
    ALfnTileStoreProvider tileStoreProvider = this.tileStoreProvider != null ? this.tileStoreProvider : new TLinTileStoreFactory(clientFactory, environment);
    TLcdPair<ALfnTileStore, String> tileStoreAndCoverageID = TileStoreLoader.openTileStoreWithCoverageId(aSourceName, tileStoreProvider);
    ALfnTileStore tileStore = tileStoreAndCoverageID.getKey();
    String coverageId = tileStoreAndCoverageID.getValue();
    // true: the model closes the tile store on dispose, even when the store came from the
    // user-supplied provider.
    return createModel(aSourceName, tileStore, true, coverageId);
  }

  /**
   * Creates a new model for the specified tile store and coverage Id.
   * The source name of the model is created by calling {@link ALfnTileStore#getURI()}.
   * The tile store is not closed when the model is disposed.
   *
   * @param aTileStore  The tile store of the model
   * @param aCoverageId The coverage id that will be used to configure the model.
   *                    Can be null, in which case the model won't be configured
   *                    and the model's coverage will need to be configured manually by calling
   *                    {@link com.luciad.fusion.tilestore.model.ALfnTileStoreModel#setCoverageId(String)}
   *
   * @return a ALfnTileStoreModel.
   *
   * @throws java.io.IOException  If the model could not be configured for the coverage.
   * @throws NullPointerException If tile store is <code>null</code>
   */
  public ALfnTileStoreModel decode(ALfnTileStore aTileStore, String aCoverageId) throws IOException {
    Objects.requireNonNull(aTileStore, "Tile store should not be null");
    // false: the caller keeps ownership of the tile store, and disposing the model leaves it open.
    return createModel(aTileStore.getURI().toString(), aTileStore, false, aCoverageId);
  }

  /**
   * Finds data sources for layers that can be created for Fusion coverages in the specified tile store. Every data source refers to one Fusion coverage.
   *
   * @param aSource the Fusion tile store to discover data sources from.
   *
   * @return Data sources for layers that can be created for Fusion coverages in the specified tile store.
   */
  public List<TLfnTileStoreDataSource> discoverDataSources(String aSource) throws IOException {
    ALfnTileStoreProvider tileStoreProvider = this.tileStoreProvider != null ? this.tileStoreProvider : new TLinTileStoreFactory(clientFactory, environment);
    // Any COVERAGE_ID in the source is ignored here; all coverages of the store are queried.
    ALfnTileStore tileStore = TileStoreLoader.openTileStoreWithCoverageId(aSource, tileStoreProvider).getKey();
    try {
      TLfnQuery query = TLfnQuery.newBasicBuilder()
                                 .resourceTypes(ELfnResourceType.COVERAGE)
                                 .build();
      DataSourceCollector handler = new DataSourceCollector(tileStore);
      tileStore.query(handler, query);
      // Blocks until the query reports done or a failure.
      return handler.awaitDataSources();
    } catch (Throwable t) {
      // On failure the store is closed only if this decoder created the factory. On success it
      // stays open because the returned data sources refer to it.
      if (this.tileStoreProvider == null) {
        tileStore.close();
      }
      // Rethrowing a Throwable compiles through precise rethrow: only IOException or unchecked
      // exceptions can reach here.
      throw t;
    }
  }

  private ALfnTileStoreModel createModel(String aSourceName, ALfnTileStore aTileStore, boolean aCloseTileStoreOnDispose, String aCoverageId) throws IOException {
    ALfnTileStoreModel model = new TLinTileStoreModel(aSourceName, environment, aTileStore, tileDataCodecUtil, aCloseTileStoreOnDispose);
    try {
      if (aCoverageId != null) {
        model.setCoverageId(aCoverageId);
      }
      return model;
    } catch (Throwable t) {
      // Disposing also closes the tile store when aCloseTileStoreOnDispose is true, so a failed
      // setCoverageId leaves nothing open that this decoder owns.
      model.dispose();
      throw t;
    }
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    // Any TLcdDataSource is accepted without inspecting its name, so decodeSource may still fail
    // for it.
    return aDataSource instanceof TLfnTileStoreDataSource || aDataSource instanceof TLcdDataSource;
  }

  @Override
  public ALfnTileStoreModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    if (aDataSource instanceof TLfnTileStoreDataSource) {
      TLfnTileStoreDataSource dataSource = (TLfnTileStoreDataSource) aDataSource;
      ALfnCoverageMetadata aCoverageMetadata = dataSource.getCoverageMetadata();
      // true: the model closes the data source's tile store on dispose.
      TLinTileStoreModel model = new TLinTileStoreModel(dataSource.getTileStore().getURI().toString(), environment, dataSource.getTileStore(), tileDataCodecUtil, true);
      if (aCoverageMetadata != null) {
        model.setCoverageId(aCoverageMetadata.getId());
      }
      return model;
    }

    if (aDataSource instanceof TLcdDataSource) {
      TLcdDataSource dataSource = (TLcdDataSource) aDataSource;
      // Routed through the string decode, so a COVERAGE_ID query parameter in the name is
      // honoured.
      return decode(dataSource.getSourceName());
    }
    // Also reached for a null data source, because instanceof is false for null.
    throw new IllegalArgumentException("Unknown data source type: " + aDataSource);
  }

  //TILE_STORE RELATED

  public boolean canDecodeTileStore(String aSourceName) {
    // Same rules as canDecodeSource, including opening the store as a test.
    return canDecodeSource(aSourceName);
  }

  public ALfnTileStore decodeTileStore(String aSourceName) throws IOException {
    if (tileStoreProvider != null) {
      // The coverage id part is discarded. The caller owns the returned store and must close it.
      return TileStoreLoader.openTileStoreWithCoverageId(aSourceName, tileStoreProvider).getKey();
    } else {
      TLinTileStoreFactory tileStoreFactory = new TLinTileStoreFactory(clientFactory, environment);
      return TileStoreLoader.openTileStoreWithCoverageId(aSourceName, tileStoreFactory).getKey();
    }
  }

  /**
   * Turns the asynchronous query callbacks, which may arrive on another thread, into one blocking
   * result.
   */
  private static class DataSourceCollector implements ILfnQueryHandler {

    private final ALfnTileStore tileStore;
    private final List<TLfnTileStoreDataSource> dataSources = new ArrayList<>();
    private final CountDownLatch doneLatch = new CountDownLatch(1);
    /**
     * Holds the first failure only; later failures are ignored. awaitDataSources sees it through
     * the latch, because countDown happens-before await returns.
     */
    private Throwable fThrowable;

    private DataSourceCollector(ALfnTileStore aTileStore) {
      tileStore = aTileStore;
    }

    @Override
    public synchronized void got(ALfnResourceMetadata aResourceMetadata) {
      // The cast relies on the query being limited to COVERAGE resources; any other type throws
      // ClassCastException on the callback's thread.
      ALfnCoverageMetadata coverageMetadata = (ALfnCoverageMetadata) aResourceMetadata;
      TLfnTileStoreDataSource dataSource = new TLfnTileStoreDataSource(tileStore, coverageMetadata);
      // Synchronized because callbacks may come from several threads. The list is read only after
      // the latch opens.
      dataSources.add(dataSource);
    }

    @Override
    public void done() {
      doneLatch.countDown();
    }

    @Override
    public void cancelled(CancellationException aException) {
      failed(aException);
    }

    @Override
    public void interrupted(InterruptedException aException) {
      try {
        // Restores the interrupt flag. The finally block still records the failure and releases
        // the latch if that call throws.
        Thread.currentThread().interrupt();
      } finally {
        failed(new InterruptedIOException());
      }
    }

    @Override
    public void threw(IOException aException) {
      failed(aException);
    }

    @Override
    public void threw(RuntimeException aException) {
      failed(aException);
    }

    @Override
    public void threw(Error aError) {
      failed(aError);
    }

    private synchronized void failed(Throwable aThrowable) {
      if (fThrowable == null) {
        fThrowable = aThrowable;
      }
      // countDown on a latch already at zero has no effect, so done() after a failure, or repeated
      // failures, is harmless.
      doneLatch.countDown();
    }

    private List<TLfnTileStoreDataSource> awaitDataSources() throws IOException {
      try {
        // Waits with no timeout; it returns only after done() or a failure callback.
        doneLatch.await();
      } catch (InterruptedException e) {
        throw new InterruptedIOException();
      }
      if (fThrowable != null) {
        // The failure is rethrown by its type to keep the throws clause to IOException. A
        // CancellationException is a RuntimeException, so it is rethrown unchanged.
        if (fThrowable instanceof RuntimeException) {
          throw (RuntimeException) fThrowable;
        } else if (fThrowable instanceof Error) {
          throw (Error) fThrowable;
        } else if (fThrowable instanceof IOException) {
          throw (IOException) fThrowable;
        } else {
          throw new IllegalArgumentException("Illegal checked exception: " + fThrowable.getClass().getName(), fThrowable);
        }
      }
      // Returns the collector's own mutable list.
      return dataSources;
    }
  }
}
