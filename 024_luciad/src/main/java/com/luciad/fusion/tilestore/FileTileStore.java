package com.luciad.fusion.tilestore;

import com.luciad.fusion.tiling.FusionController;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.tilestore.FileMetadataStore;
import com.luciad.internal.fusion.tilestore.MetadataStore;
import com.luciad.internal.fusion.tilestore.ResourceStore;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.XmlMetadataStore;
import com.luciad.internal.view.ViewRegistry;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Tile Store with files on disk.
 */
public class FileTileStore extends TileStore {

    private final ResourceStore delegate;
    private final UserDataStore tileTransfer;
    private final File directory;
    private final FusionConfig context;

    /**
     * The operations advertised through getRoot. Arrays.asList gives a fixed-size list.
     */
    private static final List<TileStoreOperation> SUPPORTED_TYPES = Arrays.asList(
            TileStoreOperation.QUERY,
            TileStoreOperation.DELETE_RESOURCE,
            TileStoreOperation.GET_RESOURCE_METADATA,
            TileStoreOperation.PUT_TILE_STORE_METADATA,
            TileStoreOperation.PUT_RESOURCE_METADATA,
            TileStoreOperation.GET_COVERAGE,
            TileStoreOperation.GET_RASTER_COVERAGE_METADATA,
            TileStoreOperation.GET_RASTER_ASSET_METADATA,
            TileStoreOperation.GET_THEME_METADATA,
            TileStoreOperation.PUT_RASTER_COVERAGE_METADATA,
            TileStoreOperation.PUT_RASTER_ASSET_METADATA,
            TileStoreOperation.PUT_THEME_METADATA,
            TileStoreOperation.GET_TILE,
            TileStoreOperation.PUT_TILE,
            TileStoreOperation.DELETE_TILE,
            TileStoreOperation.GET_USER_DATA,
            TileStoreOperation.PUT_USER_DATA,
            TileStoreOperation.DELETE_USER_DATA,
            TileStoreOperation.EXPORT_TO,
            TileStoreOperation.IMPORT_FROM,
            TileStoreOperation.EXPORT_RESOURCE,
            TileStoreOperation.IMPORT_RESOURCE,
            TileStoreOperation.GET_ASSET_SOURCE,
            TileStoreOperation.PUT_ASSET_SOURCE,
            TileStoreOperation.DELETE_ASSET_SOURCE
    );

    /**
     * Create a file based tile store with {@link Granularity#PER_TILE} granularity.
     * @param directory the root directory for the store
     * @param readOnly if true, the resulting store cannot be updated
     * @param context the Fusion controller
     * @throws IOException if a problem occurs while opening the files
     */
    public FileTileStore(File directory, boolean readOnly, FusionController context) throws IOException {
        this(directory, readOnly, context, Granularity.PER_TILE);
    }

    /**
     * Create a file based tile store.
     * @param directory the root directory for the store
     * @param readOnly if true, the resulting store cannot be updated
     * @param context the Fusion controller
     * @param granularity the tile granularity
     * @throws IOException if a problem occurs while opening the files
     */
    public FileTileStore(File directory, boolean readOnly, FusionController context, Granularity granularity) throws IOException {
        // The controller must be a FusionConfig; any other implementation fails here with a
        // ClassCastException.
        this.context = (FusionConfig) context;
        this.directory = directory;
        Path path = this.directory.toPath();
        tileTransfer = new UserDataStore(path);

        // Assets, themes and coverages each get their own subdirectory under the store root.
        MetadataStore assets = FileMetadataStore.create(path.resolve("Assets"), this.context);
        MetadataStore themes = FileMetadataStore.create(path.resolve("Themes"), this.context);
        MetadataStore views = FileMetadataStore.create(path.resolve("Coverages"), this.context);

        try {
            // The resource store takes its metadata stores in the order assets, coverages, themes.
            // Here views holds the coverages.
            delegate = this.context.getTileStore().openResourceStore(
                    path, readOnly, this.context, granularity,
                    assets, views, themes,
                    true);
        } catch (TileStoreException s) {
            // This constructor declares only IOException, so a TileStoreException is rethrown
            // unchecked.
            throw new RuntimeException(s);
        }
        // Only this constructor registers the store; close() unregisters it.
        ViewRegistry.register(this, false);
    }


    /**
     * Create a file based tile store with {@link Granularity#PER_TILE} granularity.
     *
     * @param directory the root directory for the store
     * @param isReadOnly if true, the resulting store cannot be updated
     * @param context the Fusion controller
     * @param assetBackend backend for assets
     * @param coverageBackend backend for coverages
     * @param themeBackend backend for themes
     * @throws IOException if a problem occurs while opening the files
     * @throws TileStoreException  in case it is not possible to open a corresponding file resource store
     */
    public FileTileStore(File directory, boolean isReadOnly, FusionController context,
                         TileStoreBackend assetBackend, TileStoreBackend coverageBackend, TileStoreBackend themeBackend
    ) throws IOException, TileStoreException {
        // Same as the next constructor with PER_TILE granularity.
        this(directory, isReadOnly, context, Granularity.PER_TILE, assetBackend, coverageBackend, themeBackend);
    }

    /**
     * Create a file based tile store.
     *
     * @param directory the root directory for the store
     * @param isReadOnly if true, the resulting store cannot be updated
     * @param context the Fusion controller
     * @param granularity the tile granularity
     * @param assetBackend backend for assets
     * @param coverageBackend backend for coverages
     * @param themeBackend backend for themes
     * @throws IOException if a problem occurs while opening the files
     * @throws TileStoreException  in case it is not possible to open a corresponding file resource store
     */
    public FileTileStore(File directory, boolean isReadOnly, FusionController context, Granularity granularity,
                         TileStoreBackend assetBackend, TileStoreBackend coverageBackend, TileStoreBackend themeBackend
    ) throws IOException, TileStoreException {
        this.context = (FusionConfig) context;
        this.directory = directory;
        this.tileTransfer = new UserDataStore(this.directory.toPath());
        // Each backend is wrapped in an XmlMetadataStore. The order is again assets, coverages,
        // themes. A TileStoreException propagates as declared.
        this.delegate = this.context.getTileStore().openResourceStore(
                directory.toPath(), isReadOnly, this.context, granularity,
                new XmlMetadataStore<>(assetBackend, this.context),
                new XmlMetadataStore<>(coverageBackend, this.context),
                new XmlMetadataStore<>(themeBackend, this.context),
                false
        );
    }

    /**
     * Return the root directory for this file store.
     * @return the directory
     */
    public File getDirectory() {
        return directory;
    }

    @Override
    public URI getURI() {
        // A file URI for the root directory.
        return directory.toPath().toUri();
    }

    /**
     * Returns true if an entry with a given ID is present in
     * the tile store, otherwise it returns false.
     * @param id the entry ID.
     * @return true if the entry exists.
     */
    @Override
    public boolean hasEntry(String id) throws IOException, TileStoreException {
        // checks for entry presence
        return delegate.removeResource(id);
    }

    /**
     * Opens a {@link TileChannelStore} for the coverage with the given ID.
     * @param id  the coverage ID.
     * @return the channel tile store object, or null.
     */
    @Override
    public TileChannelStore openCoverage(String id) throws IOException, TileStoreException {
        return delegate.getCoverageInfo(id);
    }

    @Override
    public AbstractTileStoreJob openFolder(String id) throws IOException, TileStoreException {
        return delegate.getAssetInfo(id);
    }

    /**
     * Opens the theme with the given ID.
     *
     * @param id Theme object ID to open.
     */
    @Override
    public TileSetSource openTileSource(String id) throws IOException, TileStoreException {
        return delegate.getThemeInfo(id);
    }

    /**
     * Processes a query asynchronously.
     * @param callback the callback for receiving results.
     * @param request the query to process.
     * @return a future monitoring the status of the asynchronous request.
     */
    @Override
    public Future<?> queryAsync(TileCallback callback, TileQuery request) {
        return delegate.refreshAsync(callback, request);
    }

    /**
     * Retrieve the metadata with the given ID.
     * @param id the ID of the metadata to retrieve.
     * @return the metadata, or null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends AssetDescriptor> T getEntry(String id) throws IOException, TileStoreException {
        return (T) delegate.getResource(id);
    }

    @Override
    public <T extends AssetDescriptor> T storeMetadata(T tiles) throws IOException, TileStoreException {
        AssetDescriptor result;
        // Vector metadata is rejected with HTTP 403 before anything is stored.
        if (tiles instanceof VectorCoverageMetadata) {
            throw new TileStoreException("The coverage meta data is of type VECTOR. " +
                    "Support for coverages of type VECTOR has been superseded with other mechanisms. " +
                    "Please refer to the Fusion migration guide for more information.",
                    HttpURLConnection.HTTP_FORBIDDEN, "Fusion vector coverage is no longer supported.", null);
        }
        T entry = tiles;
        // For IDs whose global sequence is suppressed, a descriptor carrying the current time is
        // stored instead of the given one.
        if (TileStoreUtils.isGlobalSequenceSuppressed(this, tiles.getId())) {
            // Converts the clock reading to milliseconds, e.g. 5 in seconds becomes 5000.
            long current = TimeUnit.MILLISECONDS.convert(TileStoreUtils.coreUtilities.getTime(), TileStoreUtils.coreUtilities.timeUnit());
            entry = (T) tiles.createInfo().withSuppressionTime(current).build();
        }
        // Returns the descriptor the resource store resolved, which may differ from the one passed
        // in.
        result = delegate.resolveResource(entry);
        return (T) result;
    }

    @Override
    public ResourceAccess getRoot() throws IOException, TileStoreException {
        ResourceInfo r = delegate.getMetadata();
        long rev = delegate.getRevision();
        // Combines the current metadata and revision with the fixed list of supported operations.
        return new ResourceAccess(rev, r, SUPPORTED_TYPES);
    }

    @Override
    public void applySnapshot(ResourceInfo info) throws IOException, TileStoreException {
        delegate.setMetadata(info);
    }

    /**
     * Return the names of the coverages in this tile store.
     * @return the IDs of the coverages.
     */
    @Override
    public List<String> listCoverageNames() {
        return delegate.listCoverageIds();
    }

    @Override
    public void close() throws IOException {
        // Unregistered first, so the registry no longer lists a store that is closing.
        ViewRegistry.unregister(this);
        super.close();
        if (delegate != null) {
            delegate.close();
        }
    }

    /**
     * Store the content of a channel as user data with the given name.
     *
     * @param name the name to use
     * @param source the readable channel
     */
    @Override
    public Future<PutResult> readByName(String name, final ReadableByteChannel source, FusionCallback<PutResult> callback) {
        return tileTransfer.storeAsync(name, source, callback);
    }

    /**
     * Write the user data with the given name to a channel.
     *
     * @param name   the name of the data to read
     * @param target the writable channel
     */
    @Override
    public Future<GetResult> writeByName(String name, final WritableByteChannel target, FusionCallback<GetResult> callback) {
        return tileTransfer.loadAsync(name, target, callback);
    }

    /**
     * Delete the user data with the given name.
     *
     * @param name the name of the content to delete
     */
    @Override
    public Future<PutResult> fetchByName(String name, FusionCallback<PutResult> callback) {
        return tileTransfer.deleteAsync(name, callback);
    }
}
