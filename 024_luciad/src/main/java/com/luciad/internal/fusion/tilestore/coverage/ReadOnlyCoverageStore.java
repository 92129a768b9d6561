/*
 * Serves coverage resources read through an ILcdInputStreamFactory under a fixed root, building
 * each CoverageTileStore in createResource2 for the caching superclass. Each resource gets a
 * StreamingTileRepository with NoTrash, and uses the UnsupportedAsyncStore singleton as its
 * user-data store. Storing and deleting resources throw UnsupportedOperationException, and
 * deleting resource files does nothing. The file tile store given to the constructor is shared by
 * all resources and is closed along with this store.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.Granularity;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.core.util.DefaultSettings;
import com.luciad.internal.fusion.core.util.FileNames;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.support.KeyBasedDecryptorFactory;
import com.luciad.internal.fusion.tilestore.MetadataStore;
import com.luciad.internal.fusion.tilestore.NoTrash;
import com.luciad.internal.fusion.tilestore.UnsupportedAsyncStore;
import com.luciad.internal.fusion.tilestore.filestore.FileTileStore;
import com.luciad.internal.fusion.tilestore.resource.CachingResourceStore;
import com.luciad.internal.fusion.tilestore.transaction.Transactions;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;

/**
 * A read-only {@link CachingResourceStore} that reads its resources through an input stream factory
 * and does not support async writes.
 */
public class ReadOnlyCoverageStore extends CachingResourceStore<CoverageTileStore, PyramidModel> {

  private final RequestScheduler scheduler;
  private final Transactions transactions;
  private final BoundedExecutorService executor;
  private final ILcdInputStreamFactory streamFactory;
  private final Granularity granularity;
  /**
   * Shared by every resource's decryptor factory and CoverageTileStore, and closed in this store's
   * close.
   */
  private final FileTileStore fileTileStore;

  public ReadOnlyCoverageStore(RequestScheduler scheduler,
                               BoundedExecutorService executor,
                               TileContainerMetrics monitor,
                               Transactions transactions,
                               String root,
                               ILcdInputStreamFactory streamFactory,
                               MetadataStore<PyramidModel> metadataStore,
                               boolean enforceMetadata,
                               Granularity granularity,
                               FileTileStore fileTileStore) {
    super(root, metadataStore, enforceMetadata, monitor);
    this.scheduler = scheduler;
    this.executor = executor;
    this.transactions = transactions;
    this.streamFactory = streamFactory;
    this.granularity = granularity;
    this.fileTileStore = fileTileStore;
  }

  @Override
  protected CoverageTileStore createResource2(String sanitizedName, PyramidModel metadata) throws IOException, TileStoreException {

    // The name is already sanitized, but resolveSourcePath still escapes it for use as a file
    // name.
    String source = resolveSourcePath(sanitizedName);
    UnsupportedAsyncStore asyncStore = UnsupportedAsyncStore.getInstance();
    // Statistics for the resource come from the inherited tileCache, keyed by the sanitized name.
    WritableHistogramStatistic resourceStats = tileCache.createResourceSize(sanitizedName);
    CoverageTileChannelStore tileRepository = createChannelStore(streamFactory, source, metadata, resourceStats);

    // Each resource pairs its own repository with the shared transactions and file store.
    return new CoverageTileStore(tileRepository, asyncStore, transactions, metadata, fileTileStore);
  }

  private String resolveSourcePath(String sanitizedName) {
    String source = getSource();
    // Adds a separator only when the root lacks one, so roots "data" and "data/" both give "data/"
    // followed by the escaped name, never "data//".
    source += source.endsWith("/") ? "" : "/";
    source += FileNames.escapeFileName(sanitizedName);
    return source;
  }

  private CoverageTileChannelStore createChannelStore(ILcdInputStreamFactory streamFactory,
                                                      String source,
                                                      PyramidModel metadata,
                                                      WritableHistogramStatistic resourceStats) {
    ILinTileMessageDigestFactory channelFilterFactory = ResourceFactory.createResource(metadata);
    KeyBasedDecryptorFactory decryptorFactory = new KeyBasedDecryptorFactory(metadata, fileTileStore);
    return new StreamingTileRepository(tileCache,
                                       resourceStats,
                                       streamFactory,
                                       source,
                                       scheduler,
                                       executor,
                                       channelFilterFactory,
                                       DefaultSettings.defaults(),
                                       granularity,
                                       NoTrash.getInstance(),
                                       decryptorFactory);
  }

  @Override
  protected synchronized PyramidModel storeResource(PyramidModel pyramidModel, boolean create) {
    // Both mutating methods build their exception through unsupportedOperation, so the message
    // names the runtime class followed by "does not support operation putResource(" and the model
    // id.
    throw unsupportedOperation("putResource(" + pyramidModel.getId() + ")");
  }

  @Override
  public synchronized boolean deleteResource2(String layerId) {
    throw unsupportedOperation("deleteResource(" + layerId + ")");
  }

  /**
   * Left empty, so no resource files are removed through this store.
   */
  @Override
  protected void deleteResourceFiles(String sanitizedName) throws IOException {
    // nop
  }

  @Override
  public synchronized void close() throws IOException {
    // The file store is closed first, then the superclass.
    fileTileStore.close();
    super.close();
  }

  private RuntimeException unsupportedOperation(String operation) {
    return new UnsupportedOperationException(this.getClass().getName() +
                                             " does not support operation " +
                                             operation);
  }

}
