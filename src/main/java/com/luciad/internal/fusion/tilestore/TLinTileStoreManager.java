/*
 * Builds file system tile stores. For a home directory it creates a trash manager and a shared set
 * of samplers, then the asset, coverage and theme stores over their sub-directories, then the
 * metadata file, and finally the tile store that ties them to a new query executor. The executors,
 * sampler manager, transaction manager, codec, prefixes and registry given at construction are
 * handed to every store this manager builds, so stores opened by one manager share their threads.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.tilestore.asset.AssetResourceStore;
import com.luciad.internal.fusion.tilestore.coverage.LifeCycleExecutor;
import com.luciad.internal.fusion.tilestore.coverage.TLinCoverageProvider;
import com.luciad.internal.fusion.tilestore.coverage.TLinFileSystemTileRepositorySamplers;
import com.luciad.internal.fusion.tilestore.query.TLinQueryExecutor;
import com.luciad.internal.fusion.tilestore.theme.ThemeResourceStore;
import com.luciad.internal.fusion.tilestore.transaction.ILinTransactionManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

/**
 * Opens the file system tile stores of an environment: each one is an asset, a coverage and a
 * theme store in the Assets, Coverages and Themes folders of its home directory, with a trash
 * folder (.Trash) and the tile store metadata file.
 */
public class TLinTileStoreManager {
  /**
   * Shared by every store built here; this class only passes them on and never shuts down or
   * closes any of them.
   */
  private final LifeCycleExecutor lifeCycleExecutor;
  private final TLinBoundedExecutorService initializationExecutor;
  private final TLinBoundedExecutorService trashExecutor;
  private final ILinSamplerManager samplerManager;
  private final ILinTransactionManager transactionManager;
  private final TLinCompositeModelReferenceCodec modelReferenceCodec;
  private final Map<String, String> pathPrefixes;
  private final TLinDataTypeMapperRegistry dataTypeMapperRegistry;

  /**
   * Stores the collaborators as given, with no null checks; the prefix map is kept by reference,
   * not copied.
   */
  public TLinTileStoreManager(LifeCycleExecutor aLifeCycleExecutor, TLinBoundedExecutorService aInitializationExecutor, TLinBoundedExecutorService aTrashExecutor,
                              ILinSamplerManager aSamplerManager, ILinTransactionManager aTransactionManager, TLinCompositeModelReferenceCodec aModelReferenceCodec,
                              Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    lifeCycleExecutor = aLifeCycleExecutor;
    initializationExecutor = aInitializationExecutor;
    trashExecutor = aTrashExecutor;
    samplerManager = aSamplerManager;
    transactionManager = aTransactionManager;
    modelReferenceCodec = aModelReferenceCodec;
    pathPrefixes = aPathPrefixes;
    dataTypeMapperRegistry = aDataTypeMapperRegistry;
  }

  /**
   * Synchronized, so opens through this manager never build stores concurrently. The three
   * sub-stores share one trash manager and one set of samplers.
   *
   * @param aOwnsMetadataStores whether the stores close the given metadata stores when they close.
   */
  public synchronized TLinTileStore newTileStore(Path aHome, boolean aCreate, TLinEnvironment aEnvironment, ALfnTileStore.CommitPolicy aCommitPolicy,
                                                 ILinMetadataStore<ALfnAssetMetadata> aAssetStore, ILinMetadataStore<ALfnCoverageMetadata> aCoverageStore,
                                                 ILinMetadataStore<TLfnThemeMetadata> aThemeStore, boolean aOwnsMetadataStores) throws IOException, TLfnServiceException {
    // Creating the trash manager already schedules deletion of whatever is left in the .Trash
    // folder under the home directory.
    TLinTrashManager trash = new TLinTrashManager(aHome.resolve(".Trash"), trashExecutor);
    // Samplers are keyed by the directory path string and shared by the asset, coverage and theme
    // stores.
    TLinFileSystemTileRepositorySamplers samplers = new TLinFileSystemTileRepositorySamplers(samplerManager, aHome.toString());
    // Because the method is synchronized on this manager, a second call waits until the first tile
    // store is fully built or has failed; separate managers do not block each other. The asset and
    // coverage stores run on the shared life-cycle and initialization executors, while the theme
    // store gets no executors.
    AssetResourceStore assetProvider = new AssetResourceStore(lifeCycleExecutor, initializationExecutor, samplers, aHome.resolve("Assets"), trash, aAssetStore, aOwnsMetadataStores);
    // The coverage store takes the asset store as an argument, so the asset store must be built
    // first.
    TLinCoverageProvider coverageProvider = new TLinCoverageProvider(lifeCycleExecutor, initializationExecutor, samplers, transactionManager, aHome.resolve("Coverages"), trash,
                                                                     aCoverageStore, aOwnsMetadataStores, aCommitPolicy, assetProvider);
    ThemeResourceStore themeProvider = new ThemeResourceStore(aHome.resolve("Themes"), trash, aThemeStore, aOwnsMetadataStores, samplers);
    TileStoreMetadataFile metadataFile = new TileStoreMetadataFile(aHome, aEnvironment);
    // If building the tile store fails, the three sub-stores are closed before rethrowing.
    try {
      // The metadata stores reach the tile store directly as well as through the three sub-stores,
      // and each tile store gets its own query executor built from the shared codec, prefixes and
      // registry.
      return new TLinTileStore(assetProvider, coverageProvider, themeProvider, true, aAssetStore, aCoverageStore, aThemeStore, metadataFile,
                               new TLinQueryExecutor(modelReferenceCodec, pathPrefixes, dataTypeMapperRegistry), aCreate);
    } catch (Throwable t) {
      assetProvider.close();
      coverageProvider.close();
      themeProvider.close();
      // Rethrowing a Throwable compiles because Java's precise rethrow lets the compiler see that
      // only IOException, TLfnServiceException or unchecked throwables can reach this point, so
      // the declared throws clause still holds.
      throw t;
    }
  }
}
