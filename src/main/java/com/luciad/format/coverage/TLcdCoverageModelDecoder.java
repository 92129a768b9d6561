/*
 * Decodes coverages into models in two ways: from a coverage XML file on disk, or from a
 * TLcdCoverageDataSource that names a tile store URI and a coverage ID. It can also list the
 * coverages that a tile store contains. decodeSource first finds an ALfnCoverage. For a file it
 * reads the metadata through a FileMetadataStore rooted at the file's directory and a
 * TLinCoverageProvider. For a TLcdCoverageDataSource it asks the tile store provider. It then
 * turns away VECTOR coverages and builds the model. discoverDataSources scans the Coverages
 * directory of a file-based store, or else runs an asynchronous query that CoverageCollector
 * gathers. All paths share the environment, the client factory and the tile store provider.
 */
package com.luciad.format.coverage;

import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.fusion.tilestore.ILfnQueryHandler;
import com.luciad.fusion.tilestore.TLfnQuery;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.internal.fusion.client.TLinClientEnvironment;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.util.TLinFileNameEscapeUtil;
import com.luciad.internal.fusion.core.util.TLinFusionTileDataCodecUtil;
import com.luciad.internal.fusion.tilestore.TLinTileStoreFactory;
import com.luciad.internal.fusion.tilestore.coverage.TLinCoverageProvider;
import com.luciad.internal.fusion.tilestore.coverage.TLinFileSystemTileRepositorySamplers;
import com.luciad.internal.fusion.tilestore.FileMetadataStore;
import com.luciad.internal.fusion.tilestore.model.TLinTileStoreModel;
import com.luciad.internal.fusion.tilestore.model.TileStoreLoader;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.transport.ILcdTransportFactory;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public final class TLcdCoverageModelDecoder implements ILcdModelDecoder {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdCoverageModelDecoder.class);
  /**
   * The same suffix decides which sources canDecodeSource(String) accepts and builds the file name
   * of each listed coverage.
   */
  private static final String DEFAULT_EXTENSION = ".xml";

  private final ALfnTileStoreProvider tileStoreProvider;
  private final TLfnClientFactory clientFactory;
  private final TLinEnvironment environment;

  /**
   * Creates a new decoder.
   */
  public TLcdCoverageModelDecoder() {
    this.environment = TLinEnvironment.getInstance();
    this.clientFactory = new TLfnClientFactory(TLinClientEnvironment.getInstance());
    // The default provider receives this same client factory, so a transport factory set later
    // through setTransportFactory is held by the factory that the provider was given.
    this.tileStoreProvider = new TLinTileStoreFactory(clientFactory, environment);
  }

  /**
   * Creates a new decoder with the given environment, tile store provider and client factory.
   */
  public TLcdCoverageModelDecoder(ALfnEnvironment environment, ALfnTileStoreProvider tileStoreProvider,
                                  TLfnClientFactory clientFactory) {
    // The cast comes before the null check. A null passes the cast and then fails requireNonNull,
    // while any other ALfnEnvironment subtype fails with a ClassCastException.
    this.environment = Objects.requireNonNull((TLinEnvironment) environment, "The fusion environment should not be null.");
    this.tileStoreProvider = Objects.requireNonNull(tileStoreProvider, "The tile store provider should not be null");
    this.clientFactory = Objects.requireNonNull(clientFactory, "The client factory should not be null");
  }

  public String getDisplayName() {
    return "Fusion coverage";
  }

  public ILcdTransportFactory getTransportFactory() {
    return this.clientFactory.getTransportFactory();
  }

  public void setTransportFactory(ILcdTransportFactory transportFactory) {
    this.clientFactory.setTransportFactory(transportFactory);
  }

  /**
   * see {@link ILcdModelDecoder#canDecodeSource(String)}
   * @param source The source have to end with {@link TLcdCoverageModelDecoder#DEFAULT_EXTENSION}
   * @return returns true when the source ends with {@link TLcdCoverageModelDecoder#DEFAULT_EXTENSION}, otherwise it returns false
   */
  public boolean canDecodeSource(String source) {
    // Only the name is checked, case-insensitively, so "coverage.XML" is accepted. Whether the
    // file really describes a coverage is found out later, when it is decoded.
    return TLcdStringUtil.endsWithIgnoreCase(source, DEFAULT_EXTENSION);
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource dataSource) {
    // Any TLcdCoverageDataSource is accepted whatever its URI or ID. The URI and ID are only
    // checked when decodeSource opens the tile store.
    return ILcdModelDecoder.super.canDecodeSource(dataSource) || isCoverageDataSource(dataSource);
  }

  private boolean isCoverageDataSource(ILcdDataSource dataSource) {
    return dataSource instanceof TLcdCoverageDataSource;
  }

  public ILcdModel decode(String source) throws IOException {
    return decodeSource(new TLcdDataSource(source));
  }

  public ILcdModel decodeSource(ILcdDataSource dataSource) throws IOException {
    if (!canDecodeSource(dataSource)) {
      throw new IOException("Unsupported data source: " + dataSource);
    }

    String sourceName = null;
    ALfnCoverage coverage = null;
    ALfnTileStore tileStore = null;

    // File branch: tileStore stays null here, and the model is built without a tile store.
    if (dataSource instanceof TLcdDataSource) {
      sourceName = ((TLcdDataSource) dataSource).getSourceName();
      coverage = openCoverage(sourceName);
    }

    if (dataSource instanceof TLcdCoverageDataSource) {
      TLcdCoverageDataSource coverageDataSource = (TLcdCoverageDataSource) dataSource;
      sourceName = coverageDataSource.getURI();
      String coverageID = coverageDataSource.getCoverageID();
      try {
        URI uri = TLinIOUtil.createUri(sourceName);
        tileStore = tileStoreProvider.getTileStore(uri);
        coverage = tileStore.getCoverage(coverageID);
      } catch (NullPointerException | IllegalArgumentException | TLfnServiceException e) {
        LOGGER.warn(e.getMessage(), e);
        throw new IOException(e);
      }
    }

    // This fails when neither branch matched, for example a data source that the inherited check
    // accepts but that is neither of the two known classes. That case falls through to the
    // exception below.
    if (sourceName != null && coverage != null) {
      if (coverage.getMetadata().getType() == ELfnDataType.VECTOR) {
        throw new IOException("The coverage " + sourceName + " is of type VECTOR. Support for coverages of type VECTOR has been superseded with other mechanisms. Please refer to the Fusion migration guide for more information.");
      }
      return TLinTileStoreModel.createCoverageModel(sourceName, dataSource, tileStore, coverage, environment, new TLinFusionTileDataCodecUtil(environment), true);
    }
    throw new IOException("Cannot decode data source: " + dataSource);
  }

  /**
   * Resolves the source to a path, reads the coverage metadata from that file, and returns the
   * matching resource from a provider rooted at the file's parent directory.
   */
  ALfnCoverage openCoverage(String source) throws IOException {
    Path path = TLcdIOUtil.resolve(source);
    if (path == null || !Files.exists(path)) {
      throw new FileNotFoundException("File not found: " + source);
    }
    // A directory, or anything else that is not a regular file, ends up in the IOException at the
    // end of this method.
    if (Files.isRegularFile(path)) {
      FileMetadataStore<ALfnCoverageMetadata> coverageStore = getCoverageStore(path);
      Path parentPath = path.getParent();
      try {
        ALfnCoverageMetadata coverageMetadata = readCoverageMetadata(path, coverageStore);
        TLinFileSystemTileRepositorySamplers tileRepositorySamplers = new TLinFileSystemTileRepositorySamplers(
            environment.getSamplerManager(), parentPath.toString());
        // The provider is closed again once getResource returns. coverageStore is closed
        // explicitly only in the failure branches below.
        try (TLinCoverageProvider coverageProvider = new TLinCoverageProvider(
            environment.getLifeCycleExecutor(),
            environment.getInitializationExecutor(),
            tileRepositorySamplers,
            environment.getTransactionManager(),
            parentPath,
            null,
            coverageStore, true, null, null)) {
          return coverageProvider.getResource(coverageMetadata.getId());
        }
      } catch (ParseException | TLfnServiceException e) {
        coverageStore.close();
        throw new IOException(e);
      } catch (Throwable e) {
        coverageStore.close();
        throw e;
      }
    } else {
      throw new IOException("File is not a coverage xml file: " + source);
    }
  }

  private ALfnCoverageMetadata readCoverageMetadata(Path sourcePath, FileMetadataStore<ALfnCoverageMetadata> coverageStore) throws IOException, ParseException {
    // The content is checked before parsing, so a file with the right extension whose root or
    // first child is not RasterCoverageMetadata is turned away with an IOException.
    boolean coverageXML = CoverageFileChecker.isCoverageFile(sourcePath);
    if (coverageXML) {
      return coverageStore.readMetadata(sourcePath);
    } else {
      throw new IOException("The source file does not describe a coverage.");
    }
  }

  private FileMetadataStore<ALfnCoverageMetadata> getCoverageStore(Path sourcePath) {
    Path homeDir = sourcePath.getParent();
    return createCoverageStore(homeDir);
  }

  /**
   * The cast to coverage metadata is unchecked because FileMetadataStore.create does not carry
   * that element type.
   */
  @SuppressWarnings("unchecked")
  private FileMetadataStore<ALfnCoverageMetadata> createCoverageStore(Path homeDir) {
    return (FileMetadataStore<ALfnCoverageMetadata>) FileMetadataStore.create(homeDir, environment);
  }

  public List<ILcdDataSource> discoverDataSources(String tileStoreSource) throws IOException {
    // The tile store opened here is always closed in the finally block, whichever listing path
    // returns.
    ALfnTileStore tileStore = TileStoreLoader.openTileStore(tileStoreSource, tileStoreProvider);
    try {
      try {
        String tileStoreUri = tileStore.getURI().toString();
        // A URI with a scheme, such as "file:/data/store", goes through Paths.get(URI). A string
        // without a colon, such as "/data/store", is used as a plain path. If no file system is
        // installed for the scheme, FileSystemNotFoundException is thrown, which sends control to
        // the query below.
        Path path = tileStoreUri.contains(":") ? Paths.get(URI.create(tileStoreUri)) : Paths.get(tileStoreUri);
        // If the path does not exist, the code also falls through to the tile store query.
        if (Files.exists(path)) {
          return listCoverageDataSources(path);
        }
      } catch (FileSystemNotFoundException e) {
        // the tile store is not a file based tile store
      }

      TLfnQuery query = TLfnQuery.newBasicBuilder()
                                 .resourceTypes(ELfnResourceType.COVERAGE)
                                 .build();
      CoverageCollector handler = new CoverageCollector(tileStore);
      // Results can arrive asynchronously. getDataSources blocks until the handler reports done or
      // a failure.
      tileStore.query(handler, query);
      return handler.getDataSources();
    } finally {
      tileStore.close();
    }
  }

  private List<ILcdDataSource> listCoverageDataSources(Path sourcePath) throws IOException {
    try {
      Path coveragesPath = sourcePath.resolve("Coverages");
      List<String> idList = new ArrayList<>();
      try (FileMetadataStore<ALfnCoverageMetadata> coverageStore = createCoverageStore(coveragesPath)) {
        // The timestamp 0L asks for the IDs modified since time zero. Each ID is collected before
        // the store is closed by the try block.
        coverageStore.getIdsModifiedSince(
            id -> idList.add((String) id),
            0L);
      }

      List<ILcdDataSource> dataSourceList = new ArrayList<>();
      for (String covId : idList) {
        // For example, ID "abc" becomes Coverages/abc.xml under the tile store root, after
        // escaping the characters that are not allowed in file names.
        String sourceName = coveragesPath.resolve(TLinFileNameEscapeUtil.escapeFileName(covId) + DEFAULT_EXTENSION).toString();
        boolean coverageXML = CoverageFileChecker.isCoverageFile(Paths.get(sourceName));
        if (coverageXML) {
          // File-based listings return TLcdDataSource paths, while the query path returns
          // TLcdCoverageDataSource entries. decodeSource accepts both kinds.
          TLcdDataSource dataSource = new TLcdDataSource(sourceName);
          dataSourceList.add(dataSource);
        }
      }
      return dataSourceList;
    } catch (TLfnServiceException e) {
      throw new IOException(e);
    }
  }

  /**
   * Collects the raster coverage results of a tile store query. A latch with count 1 is released
   * by done or by the first failure, and getDataSources waits on that latch.
   */
  private static class CoverageCollector implements ILfnQueryHandler {
    private final ALfnTileStore tileStore;
    private final List<ILcdDataSource> dataSources = new ArrayList<>();
    private final CountDownLatch doneLatch = new CountDownLatch(1);
    /**
     * Holds only the first failure reported. Later failures still count the latch down but are
     * otherwise dropped.
     */
    private Throwable fThrowable;

    private CoverageCollector(ALfnTileStore tileStore) {
      this.tileStore = tileStore;
    }

    @Override
    public synchronized void got(ALfnResourceMetadata resourceMetadata) {
      ALfnCoverageMetadata coverageMetadata = (ALfnCoverageMetadata) resourceMetadata;
      if (coverageMetadata instanceof TLfnRasterCoverageMetadata) {
        String id = coverageMetadata.getId();
        TLcdCoverageDataSource coverageDataSource = new TLcdCoverageDataSource(tileStore.getURI().toString(), id);
        dataSources.add(coverageDataSource);
      }
    }

    @Override
    public void done() {
      doneLatch.countDown();
    }

    @Override
    public void cancelled(CancellationException exception) {
      failed(exception);
    }

    @Override
    public void interrupted(InterruptedException exception) {
      // Restores the interrupt flag. The finally block makes sure the failure is still recorded
      // and the waiter is released.
      try {
        Thread.currentThread().interrupt();
      } finally {
        failed(new InterruptedIOException());
      }
    }

    @Override
    public void threw(IOException exception) {
      failed(exception);
    }

    @Override
    public void threw(RuntimeException exception) {
      failed(exception);
    }

    @Override
    public void threw(Error error) {
      failed(error);
    }

    private synchronized void failed(Throwable throwable) {
      if (fThrowable == null) {
        fThrowable = throwable;
      }
      doneLatch.countDown();
    }

    private List<ILcdDataSource> getDataSources() throws IOException {
      // Wait for completion

      try {
        // CountDownLatch ensures that the writes made before countDown, to dataSources and
        // fThrowable, are visible once await returns.
        doneLatch.await();
      } catch (InterruptedException e) {
        throw new InterruptedIOException();
      }

      // A stored failure is rethrown as its own unchecked or IOException type. Any other throwable
      // type is wrapped in an IllegalArgumentException.
      if (fThrowable != null) {
        if (fThrowable instanceof RuntimeException) {
          throw (RuntimeException) fThrowable;
        }
        if (fThrowable instanceof Error) {
          throw (Error) fThrowable;
        }
        if (fThrowable instanceof IOException) {
          throw (IOException) fThrowable;
        }
        throw new IllegalArgumentException("Illegal checked exception: " + fThrowable.getClass().getName(), fThrowable);
      } else {
        // Returns the collector's own list, not a copy.
        return dataSources;
      }
    }
  }

}
