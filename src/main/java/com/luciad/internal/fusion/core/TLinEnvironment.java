/*
 * Builds and holds the shared fusion environment. The constructor creates the sampler manager,
 * executors and transaction manager, passes them to the tile store manager, and registers the
 * default tile data codecs for each data type. The XML codec and the version transformer are
 * created lazily under the instance monitor, and the constructor warms up the XML codec on its own
 * executor. Path prefixes are seeded from system properties and stored as canonical URI strings,
 * with each prefix value kept under one name only. close() shuts the executors down in a fixed
 * order and waits a bounded time for each.
 */
package com.luciad.internal.fusion.core;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.internal.fusion.core.io.ALinBufferedImageTileDataCodec;
import com.luciad.internal.fusion.core.io.TLinElevationTileDataCodec;
import com.luciad.internal.fusion.core.io.TLinExtendedPNGTileDataCodec;
import com.luciad.internal.fusion.core.io.TLinFloatElevationTileDataCodec;
import com.luciad.internal.fusion.core.io.TLinImageIOBufferedImageTileDataCodec;
import com.luciad.internal.fusion.core.io.TLinTransparentJPEGBufferedImageTileDataCodec;
import com.luciad.internal.fusion.core.io.MultiValueTileDataCodec;
import com.luciad.internal.fusion.core.raster.TLinTIFFMultiPageRasterTileDataCodec;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;
import com.luciad.internal.fusion.core.statistics.TLinConcurrentSamplerManager;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.table.TLinTableDescriptorRegistry;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.core.util.TLinFusionTileDataCodecUtil;
import com.luciad.internal.fusion.core.util.TLinGzipTileDataCodec;
import com.luciad.internal.fusion.core.util.TLinGzipVersionedTileDataCodec;
import com.luciad.internal.fusion.core.vector.TLinVectorData;
import com.luciad.internal.fusion.core.vector.TLinVectorTileDataCodec;
import com.luciad.internal.fusion.core.xml.TLinLTSVersionTransformer;
import com.luciad.internal.fusion.tilestore.ILinXMLDecoder;
import com.luciad.internal.fusion.tilestore.ILinXMLEncoder;
import com.luciad.internal.fusion.tilestore.TLinTileStoreManager;
import com.luciad.internal.fusion.tilestore.coverage.LifeCycleExecutor;
import com.luciad.internal.fusion.tilestore.coverage.TileStoreExecutors;
import com.luciad.internal.fusion.tilestore.transaction.ILinTransactionManager;
import com.luciad.internal.fusion.tilestore.transaction.TLinConcurrentTransactionManager;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Java implementation of the {@link ALfnEnvironment}.
 */
public class TLinEnvironment extends ALfnEnvironment {

  /**
   * At construction, every system property whose name starts with this string becomes a path
   * prefix named by the rest of the property name, so "luciad.fusion.path.prefix.data" yields the
   * name "data".
   */
  public static final String PATH_PREFIX_PROPERTY_PREFIX = "luciad.fusion.path.prefix.";

  /**
   * Wait in milliseconds that close() allows the callback, XML codec and initialization executors;
   * the trash executor gets only 10 ms.
   */
  private static final long defaultTimeoutMillis = 5000;

  /**
   * The holder idiom defers building the singleton until the first getInstance() call, and JVM
   * class initialization creates it exactly once.
   */
  private static class InstanceHolder {
    private static final TLinEnvironment INSTANCE = new TLinEnvironment();
  }

  /**
   * Registered under the ALfnEnvironment class, so log output appears under that name rather than
   * this class.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( ALfnEnvironment.class );

  private final ILinSamplerManager samplerManager;
  private final LifeCycleExecutor fLifeCycleExecutor;

  /**
   * On close() this pool is stopped with shutDownNow, so any queued initialization tasks are
   * dropped rather than run.
   */
  private final TLinBoundedExecutorService initializationExecutor;

  // Executor used for trashing files
  private final TLinBoundedExecutorService trashExecutor;

  private final ILinTransactionManager transactionManager;
  private final TLinTileStoreManager tileStoreManager;
  private final TLinCompositeModelReferenceCodec modelReferenceCodec;
  /**
   * Null until ensureXmlCodec() first runs; it is only read or written through methods
   * synchronized on this instance.
   */
  private TLinLTSXMLCodec ltsXmlCodec;
  private final TLinFusionTileDataCodecUtil tileDataCodecUtil;

  public TLinBoundedExecutorService getInitializationExecutor() {
    return initializationExecutor;
  }

  private final TLinDataTypeMapperRegistry dataTypeMapperRegistry = new TLinDataTypeMapperRegistry();
  private final TLinTableDescriptorRegistry legacyTableDescriptorRegistry = new TLinTableDescriptorRegistry( TLinVectorData.TABLE_DESCRIPTORS_0 );
  private final TLinTableDescriptorRegistry latestTableDescriptorRegistry = new TLinTableDescriptorRegistry( TLinVectorData.LATEST_TABLE_DESCRIPTORS );
  /**
   * Holds legacy first, then latest; callers of getTableDescriptorRegistries() see this order.
   */
  private final TLinTableDescriptorRegistry[] tableDescriptorRegistries = {legacyTableDescriptorRegistry, latestTableDescriptorRegistry};
  private final TLinExecutorService callbackExecutor;
  private final TLinExecutorService xmlCodecExecutor;
  private TLinLTSVersionTransformer versionTransformer;
  /**
   * Field initializers run before the constructor body, so this map already holds the
   * system-property prefixes when it is handed to the tile store manager. Later addPathPrefix and
   * removePathPrefixes calls change this same map object.
   */
  private final Map<String, String> pathPrefixes = readPathPrefixesFromSystemProperties();

  public TLinEnvironment() {
    samplerManager = new TLinConcurrentSamplerManager();
    fLifeCycleExecutor = new TileStoreExecutors( samplerManager );
    initializationExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool( 1, Integer.MAX_VALUE, "Initialization", samplerManager, LOGGER, 1 );
    trashExecutor = TLinBoundedExecutorService.newBoundedFixedThreadPool( 1, 1000, "Trash", samplerManager, LOGGER, 1 );
    transactionManager = new TLinConcurrentTransactionManager( System.currentTimeMillis(), 10000, samplerManager );
    modelReferenceCodec = TLinCompositeModelReferenceCodec.create( "1.1.1" );
    versionTransformer = null;
    // Must be assigned before the warm-up task at the end of the constructor, because that task
    // builds the XML codec with this executor.
    xmlCodecExecutor = TLinExecutorService.newCachedThreadPool( 4, "XMLCodec", samplerManager, LOGGER );
    ltsXmlCodec = null;
    tileStoreManager = new TLinTileStoreManager(
        fLifeCycleExecutor,
        initializationExecutor,
        trashExecutor,
        samplerManager,
        transactionManager,
        modelReferenceCodec,
        pathPrefixes,
        dataTypeMapperRegistry
    );

    tileDataCodecUtil = new TLinFusionTileDataCodecUtil();

    // A single extended PNG codec instance backs both elevation codecs built on it. Codecs are
    // added per data type in the order written here.
    TLinExtendedPNGTileDataCodec extendedPNGTileDataCodec = new TLinExtendedPNGTileDataCodec();
    tileDataCodecUtil.addTileDataCodec( new TLinElevationTileDataCodec( extendedPNGTileDataCodec ), ELfnDataType.ELEVATION );
    MultiValueTileDataCodec floatRenderedImageTileDataCodec = new MultiValueTileDataCodec( extendedPNGTileDataCodec );
    tileDataCodecUtil.addTileDataCodec( floatRenderedImageTileDataCodec, ELfnDataType.ELEVATION );

    ALinBufferedImageTileDataCodec tiffTileDataCodec = TLinImageIOBufferedImageTileDataCodec.createTIFFTileDataCodec();
    tileDataCodecUtil.addTileDataCodec( new TLinFloatElevationTileDataCodec( tiffTileDataCodec ), ELfnDataType.ELEVATION );
    tileDataCodecUtil.addTileDataCodec( tiffTileDataCodec, ELfnDataType.ELEVATION );
    tileDataCodecUtil.addTileDataCodec( new TLinTransparentJPEGBufferedImageTileDataCodec(), ELfnDataType.IMAGE );
    tileDataCodecUtil.addTileDataCodec( TLinImageIOBufferedImageTileDataCodec.createPNGTileDataCodec(), ELfnDataType.IMAGE );

    // Each vector codec is registered twice, once as-is and once wrapped in a gzip versioned
    // codec. The same pattern follows for the latest vector codec.
    TLinVectorTileDataCodec legacyVectorTileDataCodec = new TLinVectorTileDataCodec( latestTableDescriptorRegistry, legacyTableDescriptorRegistry, 0, -1 );
    tileDataCodecUtil.addTileDataCodec( legacyVectorTileDataCodec, ELfnDataType.VECTOR );
    tileDataCodecUtil.addTileDataCodec( new TLinGzipVersionedTileDataCodec( legacyVectorTileDataCodec ), ELfnDataType.VECTOR );
    TLinVectorTileDataCodec latestVectorTileDataCodec = new TLinVectorTileDataCodec( latestTableDescriptorRegistry, latestTableDescriptorRegistry, 1, 0 );
    tileDataCodecUtil.addTileDataCodec( latestVectorTileDataCodec, ELfnDataType.VECTOR );
    tileDataCodecUtil.addTileDataCodec( new TLinGzipVersionedTileDataCodec( latestVectorTileDataCodec ), ELfnDataType.VECTOR );

    // The raster codec is likewise registered plain and then gzip-wrapped.
    ILcdEarthTileDataCodec rasterTileDataCodec = new TLinTIFFMultiPageRasterTileDataCodec();
    tileDataCodecUtil.addTileDataCodec( rasterTileDataCodec, ELfnDataType.RASTER );
    tileDataCodecUtil.addTileDataCodec( new TLinGzipTileDataCodec( rasterTileDataCodec ), ELfnDataType.RASTER );

    callbackExecutor = TLinExecutorService.newCachedThreadPool( 4, "Callback", samplerManager, LOGGER );
    // Builds the XML codec on the XML codec thread so construction returns sooner. Because
    // getXMLDecoder() is synchronized, a caller that needs the codec before this task runs builds
    // it itself, and the task then reuses that instance.
    xmlCodecExecutor.submit( new Runnable() {
      @Override
      public void run() {
        getXMLDecoder();
      }
    } );
  }

  /**
   * Uses the same monitor as the XML codec accessors, so the codec and every caller share one
   * transformer.
   */
  public synchronized TLinLTSVersionTransformer getVersionTransformer() {
    return ensureVersionTransformer();
  }

  public ILcdLogger getLogger() {
    return LOGGER;
  }

  public ILinSamplerManager getSamplerManager() {
    return samplerManager;
  }

  public LifeCycleExecutor getLifeCycleExecutor() {
    return fLifeCycleExecutor;
  }

  public ILinTransactionManager getTransactionManager() {
    return transactionManager;
  }

  public TLinTileStoreManager getTileStoreManager() {
    return tileStoreManager;
  }

  public TLinCompositeModelReferenceCodec getModelReferenceCodec() {
    return modelReferenceCodec;
  }

  /**
   * The decoder and the encoder are the same codec object.
   */
  public synchronized ILinXMLDecoder getXMLDecoder() {
    return ensureXmlCodec();
  }

  public synchronized ILinXMLEncoder getXMLEncoder() {
    return ensureXmlCodec();
  }

  @Override
  public void close() throws IOException, InterruptedException {
    // Shutdown order: lifecycle executor, trash, callback, XML codec, then initialization. The
    // trash executor gets only 10 ms, and any trashing left unfinished is retried after a restart,
    // as its log message says.
    fLifeCycleExecutor.shutDown();
    trashExecutor.shutDown();
    if ( !trashExecutor.awaitTermination( 10, TimeUnit.MILLISECONDS ) ) {
      LOGGER.debug( () -> "Trash executor not yet terminated: " + trashExecutor + ", will be attempted again upon restart" );
    }

    callbackExecutor.shutdown();
    if ( !callbackExecutor.awaitTermination( defaultTimeoutMillis, TimeUnit.MILLISECONDS ) ) {
      LOGGER.debug( () -> "Callback executor not yet terminated: " + callbackExecutor );
    }

    xmlCodecExecutor.shutdown();
    if ( !xmlCodecExecutor.awaitTermination( defaultTimeoutMillis, TimeUnit.MILLISECONDS ) ) {
      LOGGER.debug( () -> "XML codec executor not yet terminated: " + xmlCodecExecutor );
    }

    // shutDownNow returns the tasks it discarded. If any were dropped, short-circuit evaluation
    // skips awaitTermination and the message is logged straight away; otherwise the message is
    // logged only when the pool does not stop within the timeout.
    if ( ( !initializationExecutor.shutDownNow().isEmpty() || !initializationExecutor.awaitTermination( defaultTimeoutMillis, TimeUnit.MILLISECONDS ) )
         && LOGGER.isDebugEnabled() ) {
      LOGGER.debug( "Not yet terminated: " + initializationExecutor + ", some initialization tasks may have to be restarted later on" );
    }
  }

  @Override
  public synchronized void configureDataModel( TLcdDataModel aDataModel ) {
    // Creates the XML codec if needed before configuring it. getConfiguredDataModels() later reads
    // from the same codec.
    ensureXmlCodec().configure( aDataModel );
  }

  /**
   * Adds an {@code ILcdEarthTileDataCodec}.
   * This codec will encode/decode the tile data for the LTS store to use.
   * User needs to provide this per data type.
   *
   * @param aCodec    {@code ILcdEarthTileDataCodec} instance.
   * @param aDataType LTS data type.
   */
  @Override
  public void addTileDataCodec( ILcdEarthTileDataCodec aCodec, ELfnDataType aDataType ) {
    // Not synchronized; concurrent changes are handled by the codec util.
    tileDataCodecUtil.addTileDataCodec( aCodec, aDataType );
  }

  /**
   * Removes an {@code ILcdEarthTileDataCodec}.
   * According codec will not be used anymore
   *
   * @param aCodec    {@code ILcdEarthTileDataCodec} instance.
   * @param aDataType LTS data type.
   */
  @Override
  public boolean removeTileDataCodec( ILcdEarthTileDataCodec aCodec, ELfnDataType aDataType ) {
    return tileDataCodecUtil.removeTileDataCodec( aCodec, aDataType );
  }

  /**
   * Returns the configured {@code ILcdEarthTileDataCodec}s for an LTS data type.
   * A collection is returned as it is possible to configure multiple codecs.
   *
   * @param aDataType LTS data type.
   */
  @Override
  public Collection<ILcdEarthTileDataCodec> getTileDataCodecs( ELfnDataType aDataType ) {
    return tileDataCodecUtil.getTileDataCodecs( aDataType );
  }

  public synchronized Collection<TLcdDataModel> getConfiguredDataModels() {
    return ensureXmlCodec().getConfiguredDataModels();
  }

  // No synchronization should be needed here, since it is set in the constructor only
  public TLinTableDescriptorRegistry[] getTableDescriptorRegistries() {
    return tableDescriptorRegistries;
  }

  public TLinTableDescriptorRegistry getLatestTableDescriptorRegistry() {
    return latestTableDescriptorRegistry;
  }

  public TLinDataTypeMapperRegistry getDataTypeMapperRegistry() {
    return dataTypeMapperRegistry;
  }

  @Override
  public int getCallbackThreadCount() {
    // The constructor creates this pool with a core size of 4, so the value is 4 until
    // setCallbackThreadCount changes it.
    return callbackExecutor.getCorePoolSize();
  }

  @Override
  public void setCallbackThreadCount( int aThreadCount ) {
    // When growing, the maximum is raised first because ThreadPoolExecutor rejects a core size
    // above the maximum. For example, going from 4 to 8 sets max=8, core=8, max=8, and going from
    // 4 to 2 sets core=2, then max=2. A count of zero or less throws IllegalArgumentException from
    // the JDK setters.
    if ( aThreadCount > callbackExecutor.getMaximumPoolSize() ) {
      callbackExecutor.setMaximumPoolSize( aThreadCount );
    }
    callbackExecutor.setCorePoolSize( aThreadCount );
    callbackExecutor.setMaximumPoolSize( aThreadCount );
  }

  public TLinExecutorService getCallbackExecutor() {
    return callbackExecutor;
  }

  /**
   * Initializes the tables of both table descriptor registries for the given data models.
   */
  public void initializeTablesForDataModels( Set<TLcdDataModel> aDataModels ) {
    // Both registries resolve types through the same data type mapper registry.
    legacyTableDescriptorRegistry.initializeTablesForDataModels( dataTypeMapperRegistry, aDataModels );
    latestTableDescriptorRegistry.initializeTablesForDataModels( dataTypeMapperRegistry, aDataModels );
  }

  public TLinExecutorService getXMLCodecExecutor() {
    return xmlCodecExecutor;
  }

  @Override
  public synchronized void addPathPrefix( String aName, String aPathPrefix ) {
    // The prefix is canonicalized before it is stored. Synchronizing on the instance keeps it from
    // interleaving with reads and removals.
    putPathPrefix( pathPrefixes, aName, aPathPrefix );
  }

  @Override
  public synchronized Map<String, String> getPathPrefixes() {
    // Returns a read-only snapshot in insertion order; later changes to the prefixes do not show
    // up in it.
    return Collections.unmodifiableMap( new LinkedHashMap<>( pathPrefixes ) );
  }

  @Override
  public synchronized boolean removePathPrefixes( String... aNames ) {
    // Returns true if at least one given name was present; unknown names are ignored. An empty
    // argument list returns false.
    boolean modified = false;
    for ( String name : aNames ) {
      String pathPrefix = pathPrefixes.remove( name );
      if ( pathPrefix != null ) {
        LOGGER.info( "Removed path prefix: " + name + "=" + pathPrefix );
        modified = true;
      }
    }
    return modified;
  }

  public static TLinEnvironment getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * close() errors, and errors from super.finalize(), are logged as warnings and never propagated.
   * super.finalize() is skipped if close() throws.
   */
  @Override
  protected void finalize() {
    try {
      close();
      super.finalize();
    }
    catch ( Throwable t ) {
      LOGGER.warn( "Failed to close environment in finalize(). Some resources may or may not have been cleaned up.", t );
    }
  }

  private static Map<String, String> readPathPrefixesFromSystemProperties() {
    Map<String, String> pathPrefixes = new LinkedHashMap<>();
    // String.valueOf tolerates non-String keys and values in the properties. The insertion order
    // of the result follows the iteration order of the Properties entry set.
    for ( Map.Entry<Object, Object> property : System.getProperties().entrySet() ) {
      String propertyName = String.valueOf( property.getKey() );
      if ( propertyName.startsWith( PATH_PREFIX_PROPERTY_PREFIX ) ) {
        String pathPrefixName = propertyName.substring( PATH_PREFIX_PROPERTY_PREFIX.length() );
        putPathPrefix( pathPrefixes, pathPrefixName, String.valueOf( property.getValue() ) );
      }
    }
    return pathPrefixes;
  }

  /**
   * Normalizes the URI form of the prefix. An existing file is resolved with toRealPath, and if
   * that fails the normalized path is kept. A missing file is only warned about and kept as
   * normalized. A URI with no file system provider raises FileSystemNotFoundException and is kept
   * unchanged.
   */
  private static String canonicalizePathPrefix( String aPathPrefix ) {
    String path;
    try {
      Path nioPath = Paths.get( TLinIOUtil.createUri( aPathPrefix ).normalize() );
      if ( !Files.exists( nioPath ) ) {
        LOGGER.warn( "No file exists for path prefix: " + aPathPrefix );
      }
      else {
        try {
          nioPath = nioPath.toRealPath();
        }
        catch ( IOException e ) {
          LOGGER.warn( "Could not return the real path of " + aPathPrefix, e );
        }
      }
      path = nioPath.toString();
    }
    catch ( FileSystemNotFoundException e ) {
      // Not a file system URI (probably a URL)
      path = aPathPrefix;
    }
    // Strips one trailing separator only, so "C:\data\" becomes "C:\data".
    if ( path.endsWith( "/" ) || path.endsWith( "\\" ) ) {
      path = path.substring( 0, path.length() - 1 );
    }
    return path;
  }

  /**
   * A null name or prefix is logged and skipped, leaving the map unchanged.
   */
  private static void putPathPrefix( Map<String, String> aPathPrefixes, String aName, String aPathPrefix ) {
    if ( aName == null ) {
      LOGGER.warn( "No name for path prefix: " + aPathPrefix );
      return;
    }
    if ( aPathPrefix == null ) {
      LOGGER.warn( "No path prefix for name: " + aName );
      return;
    }

    // Converting to a URI string and dropping the trailing slash makes the same location compare
    // equal in the loop below, whether it was given as a path or as a URI.
    String canonicalPathPrefix = canonicalizePathPrefix( aPathPrefix );
    canonicalPathPrefix = TLinIOUtil.createUri( canonicalPathPrefix ).toString();
    canonicalPathPrefix = TLinIOUtil.removeTrailingSlash( canonicalPathPrefix );

    // If another name already maps to this canonical prefix, that entry is removed and the prefix
    // is stored under the new name. The entry moves to the end of the order, and each value stays
    // under one name. For example, {a=file:/x} plus b=file:/x gives {b=file:/x}.
    Iterator<Map.Entry<String, String>> it = aPathPrefixes.entrySet().iterator();
    while ( it.hasNext() ) {
      Map.Entry<String, String> entry = it.next();
      if ( canonicalPathPrefix.equals( entry.getValue() ) ) {
        String oldName = entry.getKey();
        // Reinsert this path prefix with the new name
        it.remove();
        aPathPrefixes.put( aName, canonicalPathPrefix );
        LOGGER.info( "Replaced path prefix: " + oldName + "=" + canonicalPathPrefix + " with: " + aName + "=" + canonicalPathPrefix );
        return;
      }
    }

    // Here no name holds this value. put() returns any value the same name held before, and that
    // decides between the "Replaced" and "Added" messages.
    String oldPathPrefix = aPathPrefixes.put( aName, canonicalPathPrefix );
    if ( oldPathPrefix != null ) {
      LOGGER.info( "Replaced path prefix: " + aName + "=" + oldPathPrefix + " with: " + aName + "=" + canonicalPathPrefix );
    }
    else {
      LOGGER.info( "Added path prefix: " + aName + "=" + canonicalPathPrefix );
    }
  }

  /**
   * Not synchronized itself; it is only reached from synchronized methods, so only one transformer
   * is created.
   */
  private TLinLTSVersionTransformer ensureVersionTransformer() {
    if ( versionTransformer == null ) {
      versionTransformer = new TLinLTSVersionTransformer();
    }
    return versionTransformer;
  }

  /**
   * Unsynchronized like ensureVersionTransformer and relies on synchronized callers. It builds the
   * codec from the shared transformer, XML codec executor and model reference codec.
   */
  private TLinLTSXMLCodec ensureXmlCodec() {
    if ( ltsXmlCodec == null ) {
      ltsXmlCodec = new TLinLTSXMLCodec( ensureVersionTransformer(), xmlCodecExecutor, modelReferenceCodec );
    }
    return ltsXmlCodec;
  }
}
