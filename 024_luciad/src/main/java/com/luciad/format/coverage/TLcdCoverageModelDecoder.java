/*
 * Decodes LuciadFusion coverages into models from two kinds of data source: a TLcdDataSource
 * naming a coverage XML file or URI, or a TLcdCoverageDataSource naming a coverage id inside a
 * tile store. decode sends the first through openCoverageFile, which opens a local file through a
 * FileCoverageStore and anything else through a ReadOnlyCoverageStore fed by a failure-caching
 * stream factory. It sends the second through the tile store provider. Both end in a
 * TileStoreModel unless the coverage is of type VECTOR. listDataSources works the other way,
 * turning a file, URI or store into data sources that decode accepts. The input stream factory and
 * its lazily built failure-caching wrapper are shared state, and replacing the factory drops the
 * wrapper.
 */
package com.luciad.format.coverage;

import com.luciad.fusion.facade.ClientFactory;
import com.luciad.fusion.tiling.FusionController;
import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileQuery;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileStoreFactory;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.format.xml.XmlPeeker;
import com.luciad.internal.fusion.client.ClientEnvironment;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.marshal.SchemaQNames;
import com.luciad.internal.fusion.core.util.FileNames;
import com.luciad.internal.fusion.core.util.ResourceResolver;
import com.luciad.internal.fusion.tilestore.CachedTileStoreProvider;
import com.luciad.internal.fusion.tilestore.FileMetadataStore;
import com.luciad.internal.fusion.tilestore.NoOpMetadataStore;
import com.luciad.internal.fusion.tilestore.XmlMetadataStore;
import com.luciad.internal.fusion.tilestore.XmlStreamSource;
import com.luciad.internal.fusion.tilestore.file2.DefaultFileTileStore;
import com.luciad.internal.fusion.tilestore.cache.TileStoreModel;
import com.luciad.internal.fusion.tilestore.cache.TileStoreOpener;
import com.luciad.internal.fusion.tilestore.coverage.FileCoverageStore;
import com.luciad.internal.fusion.tilestore.coverage.ReadOnlyCoverageStore;
import com.luciad.internal.fusion.tilestore.coverage.TileContainerMetrics;
import com.luciad.internal.io.InputStreamFactories;
import com.luciad.internal.io.UriUtil;
import com.luciad.io.ClientConfigurable;
import com.luciad.io.FileUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdFailureCachingInputStreamFactory;
import com.luciad.io.transport.TransportFactory;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.StringUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.xml.stream.XMLStreamException;

/**
 * A model decoder that decodes LuciadFusion coverages.
 * <p>
 * A coverage can be decoded from a {@link TLcdDataSource} that refers to a coverage xml file, or from a
 * {@link TLcdCoverageDataSource} that refers to a coverage in a tile store.
 * Coverages of type VECTOR are not supported.
 * </p>
 */
@com.luciad.util.service.Service(service = ILcdModelDecoder.class, priority = 20000)
public final class TLcdCoverageModelDecoder implements ClientConfigurable, ILcdModelDecoder {

  private static final Logger LOG = LoggerFactory.getLogger(TLcdCoverageModelDecoder.class);

  private static final String XML_EXTENSION = ".xml";

  /**
   * How long the wrapper built in getCachedInputStreamFactory keeps a failed source from being
   * tried again.
   */
  private static final int FAILURE_CACHE_MINUTES = 30;

  /**
   * Opens tile stores by URI for canDecodeSource, decode and listDataSources.
   */
  private final TileStoreFactory tileStoreProvider;
  private final ClientFactory clientFactory;
  private final FusionConfig fusionEnvironment;
  private ILcdInputStreamFactory inputStreamFactory = InputStreamFactories.getDefault();
  /**
   * Built on first use from inputStreamFactory and reset to null by setInputStreamFactory, so the
   * next use wraps the new factory.
   */
  private ILcdInputStreamFactory cachedInputStreamFactory;

  /**
   * Creates a coverage model decoder that makes use of the default fusion environment.
   */
  public TLcdCoverageModelDecoder() {
    this.fusionEnvironment = FusionConfig.getInstance();
    this.clientFactory = new ClientFactory(ClientEnvironment.getInstance());
    // The store provider receives the same client factory whose transport getClientConfiguration
    // and setClientConfiguration expose.
    this.tileStoreProvider = new CachedTileStoreProvider(clientFactory, fusionEnvironment);
  }

  /**
   * Creates a coverage model decoder based on an existing, preconfigured fusion environment.
   *
   * @param fusionEnvironment The fusion environment in which the coverage models operate (not {@code null}).
   * @param tileStoreProvider     A preconfigured provider for the fusion tile store to use.
   * @param clientFactory         A preconfigured client factory
   *                              to use.
   */
  public TLcdCoverageModelDecoder(FusionController fusionEnvironment,
                                  TileStoreFactory tileStoreProvider,
                                  ClientFactory clientFactory) {
    // A FusionController that is not a FusionConfig fails the cast with ClassCastException before
    // the null check; null passes the cast and is then rejected.
    this.fusionEnvironment = Objects.requireNonNull((FusionConfig) fusionEnvironment, "The fusion environment should not be null.");
    this.tileStoreProvider = Objects.requireNonNull(tileStoreProvider, "The tile store provider should not be null");
    this.clientFactory = Objects.requireNonNull(clientFactory, "The client factory should not be null");
  }


  @Override
  public String getDisplayName() {
    return "Fusion coverage";
  }

  @Override
  public TransportFactory getClientConfiguration() {
    return clientFactory.getTransportFactory();
  }

  @Override
  public void setClientConfiguration(TransportFactory clientConfiguration) {
    clientFactory.setTransportFactory(clientConfiguration);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    // Setting the same instance again keeps the existing wrapper; any other value clears it.
    if (this.inputStreamFactory == inputStreamFactory) {
      return;
    }
    this.inputStreamFactory = inputStreamFactory;
    this.cachedInputStreamFactory = null;
  }

  /**
   * Retrieves the input stream factory with failure caching enabled.
   * Unless the factory already is a {@link TLcdFailureCachingInputStreamFactory}, it is wrapped in one
   * with a 30 minute cache, which means that failing connections won't be attempted again for 30 minutes.
   *
   * @return An inputstreamfactory that is guaranteed to have failure caching enabled.
   */
  private ILcdInputStreamFactory getCachedInputStreamFactory() {
    // On the first call this wraps the current factory, reusing it as is when it already caches
    // failures; later calls return the stored result.
    ILcdInputStreamFactory factory = cachedInputStreamFactory;

    if (factory == null) {
      factory = getInputStreamFactory();

      if (!(factory instanceof TLcdFailureCachingInputStreamFactory)) {
        //enable a failure cache of 30 minutes
        factory = new TLcdFailureCachingInputStreamFactory(factory, FAILURE_CACHE_MINUTES, TimeUnit.MINUTES);
      }
      cachedInputStreamFactory = factory;
    }

    return factory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Indicates whether the given {@code sourceName} can be decoded.
   *
   * @param sourceName A source name, should be either a coverage xml file or a URI (not {@code null}).
   *
   * @return {@code true} if the {@code sourceName} refers to a coverage xml file, or is an http(s) URI
   *         of a tile store that can be opened, {@code false} otherwise.
   */
  @Override
  public boolean canDecodeSource(String sourceName) {
    // Names ending in ".xml" are judged only by their root element. Other names are accepted only
    // if they start with "http:" or "https:" and a tile store can be opened there, so a local path
    // without ".xml" is rejected.
    if (StringUtil.endsWith(sourceName, XML_EXTENSION)) {
      return isCoverageXml(sourceName);
    }

    try {
      if (StringUtil.startsWith(sourceName, "http:") || StringUtil.startsWith(sourceName, "https:")) {
        URI source = UriUtil.toUri(sourceName);
        // Opening the store is the whole test; it is closed at once, and any exception turns into
        // false.
        tileStoreProvider.openStore(source).close();
        return true;
      }
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Reads through the plain input stream factory, not the failure-caching one, and accepts three
   * root names: raster coverage metadata, coverage metadata or a tile store. Read or XML errors
   * are logged at debug level and give false.
   */
  private boolean isCoverageXml(String sourceName) {
    try (InputStream inputStream = inputStreamFactory.createInputStream(sourceName)) {
      String root = XmlPeeker.peekRootElementName(inputStream);
      return SchemaQNames.RASTER_COVERAGE_METADATA.getLocalPart().equals(root) ||
             SchemaQNames.COVERAGE_METADATA.getLocalPart().equals(root) ||
             SchemaQNames.TILE_STORE.getLocalPart().equals(root);
    } catch (IOException | XMLStreamException e) {
      LOG.debug("Issue peeking xml-document", e);
    }
    return false;
  }

  @Override
  public boolean canDecode(ILcdDataSource aDataSource) {
    // A TLcdCoverageDataSource is accepted without contacting its store; failures show up only in
    // decode.
    return ILcdModelDecoder.super.canDecode(aDataSource) || isCoverageDataSource(aDataSource);
  }

  private boolean isCoverageDataSource(ILcdDataSource aDataSource) {
    return aDataSource instanceof TLcdCoverageDataSource;
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    return decode(new TLcdDataSource(aSource));
  }

  @Override
  public ILcdModel decode(ILcdDataSource aDataSource) throws IOException {
    // The data source is checked again, so a direct call with an unsupported source fails with an
    // IOException.
    if (!canDecode(aDataSource)) {
      throw new IOException("Unsupported data source: " + aDataSource);
    }

    // coverageURI and store are set by one of the two branches below; parent is only set for a
    // store-based source and stays null for files.
    String coverageURI = null;
    TileChannelStore store = null;
    TileStore parent = null;

    if (aDataSource instanceof TLcdDataSource) {
      coverageURI = ((TLcdDataSource) aDataSource).getSourceName();
      store = openCoverageFile(coverageURI);
    }
    if (aDataSource instanceof TLcdCoverageDataSource) {
      TLcdCoverageDataSource coverageSource = (TLcdCoverageDataSource) aDataSource;
      coverageURI = coverageSource.getURI();
      String coverageID = coverageSource.getCoverageID();

      try {
        // Conversion and opening problems are logged at warn level and rethrown wrapped in an
        // IOException.
        URI tileStoreUri = UriUtil.toUri(coverageURI);
        parent = tileStoreProvider.openStore(tileStoreUri);
        store = parent.openTileStore(coverageID);
      } catch (NullPointerException | IllegalArgumentException | TileStoreException ex) {
        LOG.warn(ex.getMessage(), ex);
        throw new IOException(ex);
      }
    }

    // A source accepted by canDecode that fits neither branch leaves both null and ends in the
    // IOException at the bottom.
    if (coverageURI != null && store != null) {
      if (store.getDescriptor().getType() == TileType.VECTOR) {
        throw new IOException(
          "The coverage " + coverageURI + " is of type VECTOR. " +
            "Support for coverages of type VECTOR has been superseded with other mechanisms. " +
            "Please refer to the Fusion migration guide for more information.");
      } else {
        // The possibly null parent store is handed to the model together with the opened channel
        // store.
        return TileStoreModel.create(coverageURI, aDataSource, parent, store, fusionEnvironment, new ResourceResolver(fusionEnvironment), true);
      }
    }

    throw new IOException("Cannot decode data source: " + aDataSource);
  }

  /**
   * Opens a file as a (raster) coverage.
   *
   * @param fileOrUri Local file or resource URI.
   *
   * @return The coverage.
   *
   * @throws IOException If the coverage could not be opened.
   */
  TileChannelStore openCoverageFile(String fileOrUri) throws IOException {
    // If the string is not a usable path or the file does not exist, it is treated as a URI. An
    // existing path that is not a regular file, such as a directory, is rejected. Otherwise the
    // file is read through a metadata store for its parent folder.
    Path coverageFile = FileUtil.toPath(fileOrUri);
    if (coverageFile == null || !Files.exists(coverageFile)) {
      return openCoverageFromUri(fileOrUri);
    } else if (!Files.isRegularFile(coverageFile)) {
      throw new IOException("File is not a coverage xml file: " + fileOrUri);
    } else {
      // On failure this metadata store is closed before rethrowing; on success it is left open.
      FileMetadataStore<PyramidModel> metadataStore = openStoreForFile(coverageFile);
      Path wrkDir = coverageFile.getParent();
      try {
        PyramidModel rootDescriptor = parseCoverageDescriptor(coverageFile, metadataStore);
        TileContainerMetrics metrics = new TileContainerMetrics(fusionEnvironment.getTaskMonitor(), wrkDir.toString());
        // The coverage store is closed on leaving this block, after the channel store for the root
        // descriptor's id has been taken from it.
        try (FileCoverageStore coverageStore = new FileCoverageStore(fusionEnvironment.getCoverageStore(),
                                                                     fusionEnvironment.getInitializationExecutor(),
                                                                     metrics,
                                                                     fusionEnvironment.getTileStoreCache(),
                                                                     wrkDir,
                                                                     null,
                                                                     metadataStore,
                                                                     true,
                                                                     null,
                                                                     null)) {
          return coverageStore.getResource(rootDescriptor.getId());
        }
      } catch (ParseException | TileStoreException e) {
        metadataStore.close();
        throw new IOException(e);
      } catch (Throwable e) {
        metadataStore.close();
        throw e;
      }
    }
  }

  private static PyramidModel parseCoverageDescriptor(Path aCoverageDescriptor, FileMetadataStore<PyramidModel> aMetadataStore)
      throws IOException, ParseException {
    // The file must pass the RasterCoverageMetadata check before its metadata is parsed.
    if (!CoverageFileDetector.isCoverageFile(aCoverageDescriptor)) {
      throw new IOException("The source file does not describe a coverage.");
    }

    return aMetadataStore.readMetadata(aCoverageDescriptor);
  }

  private FileMetadataStore<PyramidModel> openStoreForFile(Path aCoverageDescriptor) {
    return openStoreForDirectory(aCoverageDescriptor.getParent());
  }

  private FileMetadataStore<PyramidModel> openStoreForDirectory(Path aFolder) {
    return (FileMetadataStore<PyramidModel>) FileMetadataStore.create(aFolder, fusionEnvironment);
  }

  private TileChannelStore openCoverageFromUri(String aCoverageUri) throws IOException {
    // The descriptor is read once through the failure-caching factory, both to confirm it
    // describes a coverage and to get the id used to look up the resource.
    ILcdInputStreamFactory factory = getCachedInputStreamFactory();
    String coverageID = readCoverageDescriptor(factory, aCoverageUri, fusionEnvironment).getId();

    String extension = FileUtil.getExtension(aCoverageUri);
    // The URI minus its extension is the base for the metrics and for the metadata stream source,
    // which receives XML_EXTENSION separately.
    String uriWithoutExtension = aCoverageUri.substring(0, aCoverageUri.length() - extension.length());
    TileContainerMetrics metrics = new TileContainerMetrics(fusionEnvironment.getTaskMonitor(), uriWithoutExtension);
    try (XmlMetadataStore<PyramidModel> metadataStore = new XmlMetadataStore<>(new XmlStreamSource(factory, uriWithoutExtension, "", XML_EXTENSION, coverageID), fusionEnvironment);
         ReadOnlyCoverageStore coverageStore = new ReadOnlyCoverageStore(fusionEnvironment.getCoverageStore(),
                                                                         fusionEnvironment.getInitializationExecutor(),
                                                                         metrics,
                                                                         fusionEnvironment.getTileStoreCache(),
                                                                         uriWithoutExtension,
                                                                         factory,
                                                                         metadataStore,
                                                                         true,
                                                                         null,
                                                                         new DefaultFileTileStore())) {
      // Both stores are closed after the resource is taken. IOExceptions pass through unchanged;
      // any other exception is wrapped in an IOException.
      return coverageStore.getResource(coverageID);
    } catch (IOException ex) {
      throw ex;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private static PyramidModel readCoverageDescriptor(ILcdInputStreamFactory aStreamFactory, String aUri, FusionConfig env) throws IOException {
    // The first 10000 bytes are copied for sniffing, and the rest is then appended to the same
    // buffer, so the parser sees the whole document. A 25000-byte file is checked on its first
    // 10000 bytes, and the second copy adds the remaining 15000.
    try (InputStream inputStream = aStreamFactory.createInputStream(aUri);
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         XmlMetadataStore<PyramidModel> metadataStore = new XmlMetadataStore<>(NoOpMetadataStore.getInstance(), env)) {
      copyStreamUpTo(inputStream, buffer, 10000);
      if (!CoverageFileDetector.isCoverageStream(aUri, new ByteArrayInputStream(buffer.toByteArray()))) {
        throw new IOException("Not a coverage xml source: " + aUri);
      }
      copyStreamUpTo(inputStream, buffer, Integer.MAX_VALUE);
      AssetDescriptor descriptor = metadataStore.parseMetadata(aUri, buffer.toByteArray());
      // A document that parses to any other asset type is rejected.
      if (descriptor instanceof PyramidModel) {
        return (PyramidModel) descriptor;
      } else {
        throw new IOException("The source does not describe a coverage.");
      }
    }
  }

  /**
   * Copies in chunks of at most 4096 bytes and never asks for more than aMax minus what the buffer
   * already holds; it stops at end of stream or once aMax is reached. For aMax 10000 on an empty
   * buffer the requests are 4096, 4096, then 1808. With Integer.MAX_VALUE it reads to end of
   * stream.
   */
  private static void copyStreamUpTo(InputStream aStream, ByteArrayOutputStream aOut, int aMax) throws IOException {
    byte[] buffer = new byte[4096];
    int read;
    do {
      read = aStream.read(buffer, 0, Math.min(buffer.length, aMax - aOut.size()));
      if (read == -1) {
        return;
      }
      aOut.write(buffer, 0, read);
    } while (aOut.size() < aMax);
  }

  @Override
  public List<ILcdDataSource> listDataSources(String sourceName) throws IOException {
    try {
      // Checks run in order: an existing local coverage file, then any source the cached factory
      // can read as a coverage, then a tile store. An invalid path and read errors in the second
      // check are skipped. An IOException from checking an existing local file is not caught and
      // leaves the method.
      Path asFile = Paths.get(sourceName);
      if (Files.exists(asFile) && CoverageFileDetector.isCoverageFile(asFile)) {
        return Collections.singletonList(new TLcdDataSource(sourceName));
      }
    } catch (InvalidPathException ignored) {
    }

    try {
      if (CoverageFileDetector.isCoverageSource(sourceName, getCachedInputStreamFactory())) {
        return Collections.singletonList(new TLcdDataSource(sourceName));
      }
    } catch (IOException ignored) {
    }

    //check for a coverage store
    try (TileStore store = TileStoreOpener.openTileStore(sourceName, tileStoreProvider)) {

      try {
        // A store URI containing ":" is converted through URI to a path, otherwise it is used as a
        // plain path. When that path exists, the coverages are listed from disk. A URI scheme
        // without a file system provider throws FileSystemNotFoundException, which falls through
        // to the query below.
        String uriString = store.getURI().toString();
        Path asFile;
        if (uriString.contains(":")) {
          asFile = Paths.get(URI.create(uriString));
        } else {
          asFile = Paths.get(uriString);
        }
        if (Files.exists(asFile)) {
          return listCoverageDataSources(asFile);
        }
      } catch (FileSystemNotFoundException nae) {
        //happens if store points to a URI
      }

      // Queries COVERAGE items asynchronously and blocks in the collector until the query finishes
      // or fails; the store is closed only after that.
      TileQuery query = TileQuery.newSortBuilder().withItemType(ItemType.COVERAGE).build();
      CoverageSourceCollector callback = new CoverageSourceCollector(store);
      store.queryAsync(callback, query);
      return callback.awaitDataSources();
    }
  }


  /**
   * Reads all the coverage descriptors from a coverage store.
   *
   * @param wrkDir The folder of the coverage store (not {@code null}).
   *
   * @return A list of data sources (never null).
   *
   * @throws IOException If something goes wrong while reading the coverage descriptors.
   */
  private List<ILcdDataSource> listCoverageDataSources(Path wrkDir) throws IOException {
    try {
      Path coveragesFolder = wrkDir.resolve("Coverages");
      List<String> coverages = new ArrayList<>();
      try (FileMetadataStore<PyramidModel> metadataStore = openStoreForDirectory(coveragesFolder)) {
        metadataStore.writeStream(id -> coverages.add((String) id), 0);
      }

      List<ILcdDataSource> dataSources = new ArrayList<>();
      for (String coverageId : coverages) {
        String coverageDescriptor = coveragesFolder.resolve(FileNames.toFileName(coverageId) + XML_EXTENSION).toString();
        if (CoverageFileDetector.isCoverageFile(Paths.get(coverageDescriptor))) {
          dataSources.add(new TLcdDataSource(coverageDescriptor));
        }
      }

      return dataSources;
    } catch (TileStoreException ex) {
      // Tile store errors from reading the ids are wrapped in an IOException.
      throw new IOException(ex);
    }
  }

}
