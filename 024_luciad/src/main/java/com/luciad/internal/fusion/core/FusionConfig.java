/*
 * Builds the Fusion environment that getInstance() hands out: thread pools that all report to one
 * statistics registry, tile codecs grouped by tile type, two descriptor registries and a map of
 * named path prefixes. The constructor wires these together in a fixed order and then queues a
 * background task that creates the data-model manager early. Otherwise that manager, and the core
 * data-model set it needs, are built lazily under the object lock by whichever synchronized
 * accessor runs first. Path prefixes are seeded from system properties and later edited through
 * the property methods, each one normalized and de-duplicated by path in putPathPrefix. close()
 * stops the executors one after another with a bounded wait for each, and finalize() calls it as a
 * last resort.
 */
package com.luciad.internal.fusion.core;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.earth.tileset.codec.ImageCodec2;
import com.luciad.fusion.tiling.FusionController;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.internal.fusion.core.codec.BufferedImageCodec;
import com.luciad.internal.fusion.core.codec.ElevationPngCodec;
import com.luciad.internal.fusion.core.codec.ElevationTileCodec;
import com.luciad.internal.fusion.core.codec.MimeImageCodec;
import com.luciad.internal.fusion.core.codec.MultiValuedImageReader;
import com.luciad.internal.fusion.core.codec.RawElevationCodec;
import com.luciad.internal.fusion.core.codec.TileImageCodec;
import com.luciad.internal.fusion.core.column.DescriptorRegistry;
import com.luciad.internal.fusion.core.column.MetadataOptions;
import com.luciad.internal.fusion.core.marshal.LtsDataModelSet;
import com.luciad.internal.fusion.core.points.TableRegistry;
import com.luciad.internal.fusion.core.points.VectorTileFormat;
import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.internal.fusion.core.stats.StatisticsRegistryImpl;
import com.luciad.internal.fusion.core.util.CodecRegistry;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.internal.fusion.core.util.RasterCodecAdapter;
import com.luciad.internal.fusion.core.util.VectorCodecAdapter;
import com.luciad.internal.fusion.tilestore.MetadataReader;
import com.luciad.internal.fusion.tilestore.MetadataWriter;
import com.luciad.internal.fusion.tilestore.TileStoreOpener;
import com.luciad.internal.fusion.tilestore.coverage.RequestScheduler;
import com.luciad.internal.fusion.tilestore.coverage.TaskExecutors;
import com.luciad.internal.fusion.tilestore.transaction.TransactionTracker;
import com.luciad.internal.fusion.tilestore.transaction.Transactions;
import com.luciad.internal.io.UriUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
import java.util.function.Consumer;

/**
 * Singleton environment holding the executors, statistics, tile codecs and path prefixes used by Fusion.
 */
public class FusionConfig extends FusionController {

	/**
	 * A system property whose key starts with this string becomes a path prefix named by the rest
	 * of the key, so "luciad.fusion.path.prefix.data" yields the prefix "data".
	 */
	public static final String PATH_PREFIX_KEY_PREFIX = "luciad.fusion.path.prefix.";

	private static final Logger LOG = LoggerFactory.getLogger(FusionController.class);
	/*
	 * Time allowed after close() for pending tasks to terminate.
	 */
	private static final long CLOSE_TIMEOUT_MS = 5000L;
	/**
	 * Shared by every executor, the request scheduler and the transaction tracker built in the
	 * constructor, so their statistics end up in one registry.
	 */
	private final StatisticsRegistry taskMonitor;

	/*
	 * Task scheduling
	 */
	private final RequestScheduler coverageStore;
	/**
	 * Drained rather than waited on in close(), so queued initialization work is dropped instead
	 * of finished.
	 */
	private final BoundedExecutorService initializationExecutor;
	/**
	 * The only executor whose failure to stop in close() is reported to the trash listener as well
	 * as to the log.
	 */
	private final BoundedExecutorService trashExecutor;
	/**
	 * Passed into the tile store opener, so tile stores opened there share this tracker with
	 * getTileStoreCache() callers.
	 */
	private final Transactions tileStoreCache;
	/**
	 * Receives the schedulers, executors, tracker, version, path-prefix map and metadata options
	 * built before it, so it must stay after them in the constructor.
	 */
	private final TileStoreOpener tileStore;

	/*
	 * Immutable settings
	 */
	private final MetadataContext version;

	/*
	 * State
	 */
	private LtsDataModelSet coreContext;
	/**
	 * Null until first requested; created by getOrCreateDataModelManager and then kept for the
	 * life of the object.
	 */
	private VersionedMetadataReader dataModelManager;
	/**
	 * Its pool size is what getTileCount() reports and what setMaxLevel() changes.
	 */
	private final NamedExecutor callbackExecutor;
	/**
	 * Runs the warm-up task and is handed to the data-model manager when that manager is created.
	 */
	private final NamedExecutor xmlCodecExecutor;
	/**
	 * Insertion-ordered map from prefix name to normalized URI string, filled at construction and
	 * changed only through synchronized methods.
	 */
	private final Map<String, String> pathPrefixes;
	private final MetadataOptions modelRegistry;
	/**
	 * Holds the codecs per tile type; addTile, removeTile and getTiles all read or change it
	 * directly.
	 */
	private final CodecRegistry rendererRegistry;

	/*
	 * Synchronization
	 */
	private final DescriptorRegistry elevationSync;
	private final DescriptorRegistry vectorSync;
	/**
	 * Holds the same two registry instances as the fields, and getSyncers() returns this array
	 * itself rather than a copy.
	 */
	private final DescriptorRegistry[] syncers;
	/**
	 * Optional; when set, close() passes it the message logged when the trash executor does not
	 * stop in time.
	 */
	private Consumer<String> trashListener;

	public FusionConfig() {
		modelRegistry = new MetadataOptions();
		// The two registries differ only in the table set they start from, and both are handed to
		// the vector formats and to syncDataModels.
		elevationSync = new DescriptorRegistry(TableRegistry.DEFAULT_TABLES);
		vectorSync = new DescriptorRegistry(TableRegistry.TABLE_ORDER);
		syncers = new DescriptorRegistry[]{elevationSync, vectorSync};
		// Path prefixes are read before the tile store opener is built, because that opener takes
		// the map at construction.
		pathPrefixes = loadPathPrefixesFromSystem();
		taskMonitor = new StatisticsRegistryImpl();
		// The scheduler, executors and tracker all take taskMonitor, so it must be created before
		// any of them.
		coverageStore = new TaskExecutors(taskMonitor);
		initializationExecutor = BoundedExecutorService.create(1, Integer.MAX_VALUE, "Initialization", taskMonitor, LOG, 1);
		trashExecutor = BoundedExecutorService.create(1, 1000, "Trash", taskMonitor, LOG, 1);
		tileStoreCache = new TransactionTracker(System.currentTimeMillis(), 10000, taskMonitor);
		version = MetadataContext.forVersion("1.1.1");
		coreContext = null;
		xmlCodecExecutor = NamedExecutor.create(4, "XMLCodec", taskMonitor, LOG);
		dataModelManager = null;
		tileStore = new TileStoreOpener(coverageStore, initializationExecutor, trashExecutor, taskMonitor, tileStoreCache, version, pathPrefixes, modelRegistry);
		rendererRegistry = new CodecRegistry();
		ElevationPngCodec elevationPngCodec;
		// One ElevationPngCodec instance is shared by the elevation tile codec and the
		// multi-valued reader registered next.
		rendererRegistry.register(new ElevationTileCodec(elevationPngCodec = new ElevationPngCodec()), TileType.ELEVATION);
		rendererRegistry.register(new MultiValuedImageReader(elevationPngCodec), TileType.ELEVATION);
		// The TIFF codec is registered both wrapped in RawElevationCodec and on its own, giving
		// two elevation entries backed by one instance.
		BufferedImageCodec elevationImageCodec = MimeImageCodec.createTiffCodec();
		rendererRegistry.register(new RawElevationCodec(elevationImageCodec), TileType.ELEVATION);
		rendererRegistry.register(elevationImageCodec, TileType.ELEVATION);
		rendererRegistry.register(new TileImageCodec(), TileType.IMAGE);
		rendererRegistry.register(MimeImageCodec.createPngCodec(), TileType.IMAGE);
		// Each vector format is registered twice, once directly and once through a
		// VectorCodecAdapter, so the vector type ends up with four codecs backed by two format
		// instances.
		VectorTileFormat vectorFormat = new VectorTileFormat(vectorSync, elevationSync, 0, -1);
		rendererRegistry.register(vectorFormat, TileType.VECTOR);
		rendererRegistry.register(new VectorCodecAdapter(vectorFormat), TileType.VECTOR);
		vectorFormat = new VectorTileFormat(vectorSync, vectorSync, 1, 0);
		rendererRegistry.register(vectorFormat, TileType.VECTOR);
		rendererRegistry.register(new VectorCodecAdapter(vectorFormat), TileType.VECTOR);
		com.luciad.internal.fusion.core.codec2.TiffCodec tiffCodec;
		// The codec2 TIFF codec is a separate class from the MimeImageCodec TIFF codec used for
		// elevation above.
		rendererRegistry.register(tiffCodec = new com.luciad.internal.fusion.core.codec2.TiffCodec(), TileType.RASTER);
		rendererRegistry.register(new RasterCodecAdapter(tiffCodec), TileType.RASTER);
		callbackExecutor = NamedExecutor.create(4, "Callback", taskMonitor, LOG);
		// Queued after every field is assigned, because the task calls getDataModelService(),
		// which reads xmlCodecExecutor and version; it runs on an XML codec thread and takes the
		// object lock like any other caller.
		xmlCodecExecutor.submit(new WarmUpTask(this));
	}

	public BoundedExecutorService getInitializationExecutor() {
		return initializationExecutor;
	}

	/**
	 * Synchronized so that concurrent first calls create only one data-model set.
	 */
	public synchronized LtsDataModelSet getCoreContext() {
		return getOrCreateCoreContext();
	}

	public Logger getLogger() {
		return LOG;
	}

	public StatisticsRegistry getTaskMonitor() {
		return taskMonitor;
	}

	public RequestScheduler getCoverageStore() {
		return coverageStore;
	}

	public Transactions getTileStoreCache() {
		return tileStoreCache;
	}

	public TileStoreOpener getTileStore() {
		return tileStore;
	}

	public MetadataContext getVersion() {
		return version;
	}

	/**
	 * getDataModelService and getDataService return the same lazily created manager, which
	 * implements both the reader and the writer types.
	 */
	public synchronized MetadataReader getDataModelService() {
		return getOrCreateDataModelManager();
	}

	public synchronized MetadataWriter getDataService() {
		return getOrCreateDataModelManager();
	}

	@Override
	public void close() throws IOException, InterruptedException {
		// Waits for coverage requests to go idle before stopping any executor, so those requests
		// can still use the pools they depend on.
		coverageStore.awaitIdle();

		trashExecutor.beginShutdown();
		// Each executor gets its own wait of up to CLOSE_TIMEOUT_MS, so close() can take about
		// four times that long in the worst case.
		if (!trashExecutor.awaitTermination(CLOSE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
			String message = "Trash executor not yet terminated: " + trashExecutor + ", will be attempted again upon restart";
			LOG.error(() -> message);
			if (trashListener != null) {
				trashListener.accept(message);
			}
		}

		callbackExecutor.shutdown();
		if (!callbackExecutor.awaitTermination(CLOSE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
			LOG.error(() -> "Callback executor not yet terminated: " + callbackExecutor);
		}

		xmlCodecExecutor.shutdown();
		if (!xmlCodecExecutor.awaitTermination(CLOSE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
			LOG.error(() -> "XML codec executor not yet terminated: " + xmlCodecExecutor);
		}

		/*
		 * Initialization tasks that have not run yet are dropped; they may have to be restarted later on.
		 */
		if (!initializationExecutor.shutdownAndDrain().isEmpty() || !initializationExecutor.awaitTermination(CLOSE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Not yet terminated: " + initializationExecutor + ", some initialization tasks may have to be restarted later on");
			}
		}
	}

	@Override
	public synchronized void setDataModel(TLcdDataModel dataModel) {
		// Creates the manager on first use, which also creates the core data-model set.
		getOrCreateDataModelManager().addDataModel(dataModel);
	}

	@Override
	public void addTile(ImageCodec2 tile, TileType tileType) {
		rendererRegistry.register(tile, tileType);
	}

	@Override
	public boolean removeTile(ImageCodec2 tile, TileType tileType) {
		return rendererRegistry.unregister(tile, tileType);
	}

	@Override
	public Collection<ImageCodec2> getTiles(TileType tileType) {
		return rendererRegistry.getCodecs(tileType);
	}

	public synchronized Collection<TLcdDataModel> getDataModels() {
		return getOrCreateDataModelManager().getDataModels();
	}

	public DescriptorRegistry[] getSyncers() {
		return syncers;
	}

	public DescriptorRegistry getVectorSync() {
		return vectorSync;
	}

	public MetadataOptions getModelRegistry() {
		return modelRegistry;
	}

	public NamedExecutor getCallbackExecutor() {
		return callbackExecutor;
	}

	@Override
	public int getTileCount() {
		// Reports the callback executor's current core pool size, the value setMaxLevel() last
		// set.
		return callbackExecutor.getCorePoolSize();
	}

	@Override
	public void setMaxLevel(int maxLevel) {
		// ThreadPoolExecutor rejects a core size above the maximum, so the maximum is raised first
		// when growing; with a pool of 4, setMaxLevel(8) raises the maximum to 8, then sets core 8
		// and maximum 8, while setMaxLevel(2) lowers core to 2 and then the maximum to 2.
		if (maxLevel > callbackExecutor.getMaximumPoolSize()) {
			callbackExecutor.setMaximumPoolSize(maxLevel);
		}
		callbackExecutor.setCorePoolSize(maxLevel);
		callbackExecutor.setMaximumPoolSize(maxLevel);
	}

	public NamedExecutor getXmlCodecExecutor() {
		return xmlCodecExecutor;
	}

	/**
	 * Not synchronized; the same model set and options are added to both registries, elevation
	 * first.
	 */
	public void syncDataModels(Set<TLcdDataModel> models) {
		elevationSync.addDescriptors(modelRegistry, models);
		vectorSync.addDescriptors(modelRegistry, models);
	}

	@Override
	public synchronized void putProperty(String name, String propertyValue) {
		putPathPrefix(pathPrefixes, name, propertyValue);
	}

	@Override
	public synchronized Map<String, String> getProperties() {
		// Copies the map under the lock and wraps the copy, so callers get a read-only snapshot in
		// insertion order that later changes do not affect.
		return Collections.unmodifiableMap(new LinkedHashMap<>(pathPrefixes));
	}

	@Override
	public synchronized boolean removeProperties(String... names) {
		// Returns true if at least one given name was present; with no names, or none known, it
		// returns false and logs nothing.
		boolean modified = false;
		for (String name : names) {
			String path = pathPrefixes.remove(name);
			if (path != null) {
				LOG.info("Removed path prefix: " + name + "=" + path);
				modified = true;
			}
		}
		return modified;
	}

	public static FusionConfig getInstance() {
		return EnvironmentHolder.INSTANCE;
	}

	/**
	 * A close() failure, including an InterruptedException, is logged as a warning and swallowed,
	 * and in that case super.finalize() is skipped.
	 */
	@Override
	protected void finalize() {
		try {
			close();
			super.finalize();
		} catch (Throwable exception) {
			LOG.warn("Failed to close environment in finalize(). " + "Some resources may or may not have been cleaned up.", exception);
		}
	}

	// internal -----

	private static Map<String, String> loadPathPrefixesFromSystem() {
		Map<String, String> properties = new LinkedHashMap<>();
		// Reads all system properties once at construction; later changes to them are not picked
		// up.
		for (Map.Entry<Object, Object> entry : System.getProperties().entrySet()) {
			String name = String.valueOf(entry.getKey());
			if (name.startsWith(PATH_PREFIX_KEY_PREFIX)) {
				putPathPrefix(properties, name.substring(PATH_PREFIX_KEY_PREFIX.length()), String.valueOf(entry.getValue()));
			}
		}
		return properties;
	}

	/**
	 * Normalizes the path through its URI and, when the file exists, replaces it with the real
	 * path; a missing file only logs a warning and keeps the normalized path.
	 */
	private static String resolvePath(String path) {
		try {
			Path nioPath = Paths.get(UriUtil.toUri(path).normalize());
			if (!Files.exists(nioPath)) {
				LOG.warn("No file exists for path prefix: " + path);
			} else {
				try {
					nioPath = nioPath.toRealPath();
				} catch (IOException cause) {
					LOG.warn("Could not return the real path of " + path, cause);
				}
			}
			// A FileSystemNotFoundException skips this assignment, so a URI with no installed file
			// system keeps the caller's string unchanged.
			path = nioPath.toString();
		} catch (FileSystemNotFoundException unsupportedProtocol) {
			/*
			 * pass through
			 */
		}
		// Removes at most one trailing slash or backslash, so "data/" becomes "data" but "data//"
		// becomes "data/".
		if (path.endsWith("/") || path.endsWith("\\")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/**
	 * A null name or null path only logs a warning and leaves the map unchanged.
	 */
	private static void putPathPrefix(Map<String, String> properties, String prefixName, String prefixPath) {
		if (prefixName == null) {
			LOG.warn("No name for path prefix: " + prefixPath);
			return;
		}
		if (prefixPath == null) {
			LOG.warn("No path prefix for name: " + prefixName);
			return;
		}
		// The stored value is a normalized URI string, so two spellings of the same location
		// compare equal in the loop below.
		prefixPath = UriUtil.normalizeUriString(UriUtil.toUri(resolvePath(prefixPath)).toString());
		// At most one name maps to a given path: putting "b" for the path already stored under "a"
		// removes "a" and adds "b", which moves it to the end of the insertion order.
		for (Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String, String> entry = iterator.next();
			if (prefixPath.equals(entry.getValue())) {
				String previousPrefixName = entry.getKey();
				iterator.remove();
				properties.put(prefixName, prefixPath);
				LOG.info("Replaced path prefix: " + previousPrefixName + "=" + prefixPath + " with: " + prefixName + "=" + prefixPath);
				return;
			}
		}
		// Reached only when no other name holds this path; an existing entry under the same name
		// is overwritten in place and logged as a replacement.
		String previous = properties.put(prefixName, prefixPath);
		if (previous != null) {
			LOG.info("Replaced path prefix: " + prefixName + "=" + previous + " with: " + prefixName + "=" + prefixPath);
		} else {
			LOG.info("Added path prefix: " + prefixName + "=" + prefixPath);
		}
	}

	/**
	 * Callers must hold the object lock, since this check and assignment are not atomic on their
	 * own.
	 */
	private LtsDataModelSet getOrCreateCoreContext() {
		if (coreContext == null) {
			coreContext = new LtsDataModelSet();
		}
		return coreContext;
	}

	/**
	 * Also relies on the caller holding the lock; the manager is built over the core data-model
	 * set, the XML codec executor and the fixed version.
	 */
	private VersionedMetadataReader getOrCreateDataModelManager() {
		if (dataModelManager == null) {
			dataModelManager = new VersionedMetadataReader(getOrCreateCoreContext(), xmlCodecExecutor, version);
		}
		return dataModelManager;
	}

	public Consumer<String> getTrashListener() {
		return trashListener;
	}

	/**
	 * Not synchronized; close() reads the field once and calls it only if it is non-null.
	 */
	public void setTrashListener(Consumer<String> trashListener) {
		this.trashListener = trashListener;
	}
}
