package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.Granularity;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.ResourceCoverageDescriptor;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.column.MetadataOptions;
import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.internal.fusion.tilestore.file2.FileTileStoreImpl;
import com.luciad.internal.fusion.tilestore.query.ResourceCatalog;
import com.luciad.internal.fusion.tilestore.coverage.FileCoverageStore;
import com.luciad.internal.fusion.tilestore.coverage.RequestScheduler;
import com.luciad.internal.fusion.tilestore.coverage.TileContainerMetrics;
import com.luciad.internal.fusion.tilestore.file.FileThemeStore;
import com.luciad.internal.fusion.tilestore.transaction.Transactions;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Helper class to aid in the opening process of a {@link ResourceStore}.
 */
public class TileStoreOpener {
  private final RequestScheduler coverageRepository;
  private final BoundedExecutorService assetIndex;
  private final BoundedExecutorService trashIndex;
  private final StatisticsRegistry fileSystem;
  private final Transactions coverageOptions;
  private final MetadataContext threadPool;
  private final Map<String, String> properties;
  private final MetadataOptions tileOptions;

  public TileStoreOpener(RequestScheduler coverageRepository, BoundedExecutorService assetIndex, BoundedExecutorService trashIndex, StatisticsRegistry fileSystem,
                         Transactions coverageOptions, MetadataContext threadPool, Map<String, String> properties, MetadataOptions tileOptions) {
    this.coverageRepository = coverageRepository;
    this.assetIndex = assetIndex;
    this.trashIndex = trashIndex;
    this.fileSystem = fileSystem;
    this.coverageOptions = coverageOptions;
    this.threadPool = threadPool;
    this.properties = properties;
    this.tileOptions = tileOptions;
  }

  /**
   * Synchronized, so opens through this opener never build stores concurrently. The three
   * sub-stores share one trash manager and one metrics object.
   */
  public synchronized ResourceStore open(Path dir, boolean create, FusionConfig config, Granularity granularity, MetadataStore<TileSetModel> assetModels,
                                         MetadataStore<PyramidModel> coverageMetadata, MetadataStore<ResourceCoverageDescriptor> themeMetadata, boolean complete) throws IOException, TileStoreException {
    // Creating the TrashManager already schedules deletion of whatever is left in the .Trash
    // folder under dir.
    TrashManager trash = new TrashManager(dir.resolve(".Trash"), trashIndex);
    Consumer<String> trashListener = config.getTrashListener();
    if (trashListener != null) {
      trash.setListener(trashListener);
    }
    // Metrics are keyed by the directory path string and shared by the assets, coverage and theme
    // stores.
    TileContainerMetrics metrics = new TileContainerMetrics(fileSystem, dir.toString());
    FileTileStoreImpl assetsStore = new FileTileStoreImpl(coverageRepository, assetIndex, metrics, dir.resolve("Assets"), trash, assetModels, complete);
    // The coverage store takes the assets store as an argument, so the assets store must be built
    // first.
    FileCoverageStore coverageStore = new FileCoverageStore(coverageRepository, assetIndex, metrics, coverageOptions, dir.resolve("Coverages"), trash, coverageMetadata, complete, granularity, assetsStore);
    FileThemeStore themeStore = new FileThemeStore(dir.resolve("Themes"), trash, themeMetadata, complete, metrics);
    TileStoreMetadataFile metadataFile = new TileStoreMetadataFile(dir, config);
    // If building the ResourceStore fails, the three sub-stores are closed before rethrowing. The
    // original Throwable is rethrown unchanged. This compiles because the try body throws only
    // IOException, TileStoreException and unchecked types.
    try {
      return new ResourceStore(assetsStore, coverageStore, themeStore, true, assetModels, coverageMetadata, themeMetadata, metadataFile,
                               new ResourceCatalog(threadPool, properties, tileOptions), create);
    }
    catch (Throwable t) {
      assetsStore.close();
      coverageStore.close();
      themeStore.close();
      throw t;
    }
  }
}
