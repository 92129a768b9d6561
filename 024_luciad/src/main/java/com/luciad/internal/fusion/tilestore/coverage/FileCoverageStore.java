/*
 * Supplies the path-based store with one CoverageTileStore per pyramid model, each backed by a
 * file-system tile repository under that model's datastore path. The scheduler, executor,
 * transactions, granularity and file store given to the constructor are shared by every repository
 * built here. The filter factory and decryptor factory are made afresh from each model.
 * storeResource checks a model before the superclass stores it.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.Granularity;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.MetadataInfo;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.core.util.DefaultSettings;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.support.KeyBasedDecryptorFactory;
import com.luciad.internal.fusion.tilestore.FileTrash;
import com.luciad.internal.fusion.tilestore.MetadataStore;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.file2.FileTileStoreImpl;
import com.luciad.internal.fusion.tilestore.resource.PathBasedStore;
import com.luciad.internal.fusion.tilestore.transaction.Transactions;

import java.io.IOException;
import java.nio.file.Path;

/**
 * {@link PathBasedStore} implementation that attempts to create a new {@link
 * CoverageTileStore} for each model added to it.
 */
public class FileCoverageStore extends PathBasedStore<CoverageTileStore, PyramidModel> {

  private final RequestScheduler scheduler;
  private final Transactions transactions;
  private final BoundedExecutorService executor;
  private final Granularity granularity;
  private final FileTileStoreImpl fileStoreImpl;

  public FileCoverageStore(RequestScheduler scheduler,
                           BoundedExecutorService executor,
                           TileContainerMetrics monitor,
                           Transactions transactions,
                           Path root,
                           FileTrash trash,
                           MetadataStore<PyramidModel> metadataStore,
                           boolean enforceMetadata,
                           Granularity granularity,
                           FileTileStoreImpl fileStoreImpl) {
    super(root, trash, metadataStore, enforceMetadata, monitor);
    this.scheduler = scheduler;
    this.executor = executor;
    this.transactions = transactions;
    this.granularity = granularity;
    this.fileStoreImpl = fileStoreImpl;
  }

  @Override
  protected CoverageTileStore createResourceAt(PyramidModel pyramidModel, Path datastore, UserDataStore blobStore, WritableHistogramStatistic resourceStats) {
    CoverageTileChannelStore tileStore = createFileTile(datastore, pyramidModel, resourceStats);
    return new CoverageTileStore(tileStore, blobStore, transactions, pyramidModel, fileStoreImpl);
  }

  @Override
  public PyramidModel storeResource(PyramidModel pyramidModel, boolean create) throws IOException, TileStoreException {
    String format = pyramidModel.getFormat();
    // A model passes if it is a MetadataInfo or has a non-null format. A plain PyramidModel whose
    // getFormat() returns null is rejected with HTTP 400 and the message "Invalid format: null"
    // before anything is stored.
    if (!(pyramidModel instanceof MetadataInfo || format != null)) {
      throw FusionConverters.createHttpError(400, "Invalid format: " + format);
    }
    return super.storeResource(pyramidModel, create);
  }

  private CoverageTileChannelStore createFileTile(Path datastore,
                                                  PyramidModel pyramidModel,
                                                  WritableHistogramStatistic resourceStats) {
    ILinTileMessageDigestFactory channelFilterFactory = ResourceFactory.createResource(pyramidModel);
    KeyBasedDecryptorFactory decryptorFactory = new KeyBasedDecryptorFactory(pyramidModel, fileStoreImpl);
    // tileCache and context are not declared in this class and come from the superclass; the
    // settings come from DefaultSettings.defaults() rather than from the model.
    return new TLinFileSystemTileRepository(tileCache, resourceStats, datastore, scheduler, executor, channelFilterFactory, DefaultSettings.defaults(), granularity, context, decryptorFactory);
  }
}
