package com.luciad.fusion.tilestore;

import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.tilestore.FileMetadataStore;
import com.luciad.internal.fusion.tilestore.ILinMetadataStore;
import com.luciad.internal.fusion.tilestore.ResourceMetadataStore;
import com.luciad.internal.fusion.tilestore.TLinTileStore;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.view.TLinDestroyableObjectCounter;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A file system based implementation of a tile store.
 * <p/>
 * The local file system provides access to the tile store and the supported operations are:
 * <ul>
 * <li>All import operations</li>
 * <li>All export operations</li>
 * <li>Query operations</li>
 * <li>Metadata retrieval operations</li>
 * <li>Metadata submit and override operations</li>
 * <li>Resource deletion</li>
 * <li>All user data access operations</li>
 * </ul>
 * One can get an overview of available operations using {@link #getCapabilities()}.
 * </p>
 */
public class TLfnFileSystemTileStore extends ALfnTileStore {

  private final TLinTileStore tileStore;
  private final File home;
  private final UserDataStore userDataAccess;
  private final TLinEnvironment environment;

  /**
   * This fixed-size list is what getCapabilities reports, no matter which constructor was used.
   */
  private static final List<TLfnTileStoreOperation> supportedOperations = Arrays.asList(
          // Query and resource deletion operations
          TLfnTileStoreOperation.QUERY_OPERATION,
          TLfnTileStoreOperation.DELETE_RESOURCE_OPERATION,
          // Metadata retrieval and submit operations
          TLfnTileStoreOperation.GET_RESOURCE_METADATA_OPERATION,
          TLfnTileStoreOperation.PUT_TILE_STORE_METADATA_OPERATION,
          TLfnTileStoreOperation.PUT_RESOURCE_METADATA_OPERATION,
          // Coverage retrieval
          TLfnTileStoreOperation.GET_COVERAGE_OPERATION,
          TLfnTileStoreOperation.GET_RASTER_COVERAGE_METADATA_OPERATION,
          TLfnTileStoreOperation.GET_RASTER_ASSET_METADATA_OPERATION,
          TLfnTileStoreOperation.GET_THEME_METADATA_OPERATION,
          // Coverage submit and override operations
          TLfnTileStoreOperation.PUT_RASTER_COVERAGE_METADATA_OPERATION,
          TLfnTileStoreOperation.PUT_RASTER_ASSET_METADATA_OPERATION,
          TLfnTileStoreOperation.PUT_THEME_METADATA_OPERATION,
          // Tile retrieval and submit
          TLfnTileStoreOperation.GET_TILE_OPERATION,
          TLfnTileStoreOperation.PUT_TILE_OPERATION,
          TLfnTileStoreOperation.DELETE_TILE_OPERATION,
          // Additional data access operations
          TLfnTileStoreOperation.GET_USER_DATA_OPERATION,
          TLfnTileStoreOperation.PUT_USER_DATA_OPERATION,
          TLfnTileStoreOperation.DELETE_USER_DATA_OPERATION,
          // Imports and exports
          TLfnTileStoreOperation.EXPORT_COVERAGE_OPERATION,
          TLfnTileStoreOperation.IMPORT_COVERAGE_OPERATION,
          TLfnTileStoreOperation.EXPORT_RESOURCE_OPERATION,
          TLfnTileStoreOperation.IMPORT_RESOURCE_OPERATION,
          TLfnTileStoreOperation.GET_ASSET_SOURCE_OPERATION,
          TLfnTileStoreOperation.PUT_ASSET_SOURCE_OPERATION,
          TLfnTileStoreOperation.DELETE_ASSET_SOURCE_OPERATION
  );

  /**
   * Creates a file system tile store in the given directory with given environment and using {@link CommitPolicy#PER_TILE} policy.
   *
   * @param aHome        the location of this file system store
   * @param aCreate      {@code true} if a tile store should be created if not present in the given directory
   * @param aEnvironment the environment in which this tile store should operate
   * @throws IOException when an IO issue occurs creating the tile store
   */
  public TLfnFileSystemTileStore(File aHome, boolean aCreate, ALfnEnvironment aEnvironment) throws IOException {
    // The default commit policy is PER_TILE.
    this(aHome, aCreate, aEnvironment, CommitPolicy.PER_TILE);
  }

  /**
   * Creates a file system tile store in the given directory with given environment and commit policy.
   *
   * @param aHome         the location of this file system store
   * @param aCreate       {@code true} if a tile store should be created if not present in the given directory
   * @param aEnvironment  the environment in which this tile store should operate
   * @param aCommitPolicy how often to submit all transactions
   * @throws IOException when an IO issue occurs creating the tile store
   */
  public TLfnFileSystemTileStore(File aHome, boolean aCreate, ALfnEnvironment aEnvironment, CommitPolicy aCommitPolicy) throws IOException {
    // The environment must be a TLinEnvironment, or this cast throws ClassCastException.
    environment = (TLinEnvironment) aEnvironment;
    home = aHome;
    Path h = home.toPath();

    userDataAccess = new UserDataStore(h);

    // Asset, theme and coverage metadata are kept as files in their own subdirectories under the
    // home directory.
    ILinMetadataStore assetStore = FileMetadataStore.create(h.resolve("Assets"), environment);
    ILinMetadataStore themeStore = FileMetadataStore.create(h.resolve("Themes"), environment);
    ILinMetadataStore coverageStore = FileMetadataStore.create(h.resolve("Coverages"), environment);

    try {
      // The last argument is true here, while the constructor that takes metadata stores passes
      // false.
      tileStore = environment.getTileStoreManager().newTileStore(h, aCreate, environment, aCommitPolicy, assetStore, coverageStore, themeStore, true);
    } catch (TLfnServiceException aException) {
      // This constructor declares only IOException, so a service failure is wrapped in an
      // unchecked exception.
      throw new RuntimeException(aException);
    }

    // Paired with objectDestroyed in close().
    TLinDestroyableObjectCounter.objectCreated(this, false);
  }

  /**
   * Creates a file system tile store in the given directory with given environment and using {@link CommitPolicy#PER_TILE} policy.
   *
   * @param aHome          the location of this file system store
   * @param aCreate        {@code true} if a tile store should be created if not present in the given directory
   * @param aEnvironment   the environment in which this tile store should operate
   * @param aAssetStore    the metadata store for raster assets
   * @param aCoverageStore the metadata store for raster coverages
   * @param aThemeStore    the metadata store for themes
   * @throws IOException when an IO issue occurs creating the tile store
   */
  public TLfnFileSystemTileStore(File aHome, boolean aCreate, ALfnEnvironment aEnvironment, ALfnBinaryMetadataStore aAssetStore,
                                 ALfnBinaryMetadataStore aCoverageStore, ALfnBinaryMetadataStore aThemeStore) throws IOException, TLfnServiceException {
    this(aHome, aCreate, aEnvironment, CommitPolicy.PER_TILE, aAssetStore, aCoverageStore, aThemeStore);
  }

  /**
   * Creates a file system tile store in the given directory with given environment and commit policy.
   *
   * @param aHome          the location of this file system store
   * @param aCreate        {@code true} if a tile store should be created if not present in the given directory
   * @param aEnvironment   the environment in which this tile store should operate
   * @param aCommitPolicy  how often to submit all transactions
   * @param aAssetStore    the metadata store for raster assets
   * @param aCoverageStore the metadata store for raster coverages
   * @param aThemeStore    the metadata store for themes
   * @throws IOException when an IO issue occurs creating the tile store
   */
  public TLfnFileSystemTileStore(File aHome, boolean aCreate, ALfnEnvironment aEnvironment, CommitPolicy aCommitPolicy,
                                 ALfnBinaryMetadataStore aAssetStore, ALfnBinaryMetadataStore aCoverageStore, ALfnBinaryMetadataStore aThemeStore) throws IOException, TLfnServiceException {
    environment = (TLinEnvironment) aEnvironment;
    home = aHome;
    // User data lives directly under the home directory and is served apart from the tile store.
    userDataAccess = new UserDataStore(home.toPath());

    // Metadata goes through the caller's binary stores. Service failures propagate as declared.
    tileStore = environment.getTileStoreManager().newTileStore(aHome.toPath(), aCreate, environment, aCommitPolicy,
                                                               new ResourceMetadataStore<>(aAssetStore, environment),
                                                               new ResourceMetadataStore<>(aCoverageStore, environment),
                                                               new ResourceMetadataStore<>(aThemeStore, environment),
                                                               false);
  }

  /**
   * Returns the location of this file system store.
   *
   * @return the location
   */
  public File getHome() {
    return home;
  }

  @Override
  public URI getURI() {
    return home.toPath().toUri();
  }

  @Override
  public boolean deleteResource(String aID) throws IOException, TLfnServiceException {
    return tileStore.deleteResource(aID);
  }

  @Override
  public ALfnCoverage getCoverage(String aID) throws IOException, TLfnServiceException {
    return tileStore.getCoverage(aID);
  }

  @Override
  public ALfnAsset getAsset(String aID) throws IOException, TLfnServiceException {
    return tileStore.getAsset(aID);
  }

  @Override
  public ALfnTheme getTheme(String aID) throws IOException, TLfnServiceException {
    return tileStore.getTheme(aID);
  }

  @Override
  public Future<?> query(ILfnQueryHandler aQueryHandler, TLfnQuery aQuery) {
    return tileStore.query(aQueryHandler, aQuery);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ALfnResourceMetadata> T getResourceMetadata(String aID) throws IOException, TLfnServiceException {
    return (T) tileStore.getResourceMetadata(aID);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends ALfnResourceMetadata> T putResourceMetadata(T aMetadata) throws IOException, TLfnServiceException {
    // Vector coverage metadata is refused with status 403 before anything is written.
    if (aMetadata instanceof TLfnVectorCoverageMetadata) {
      String reason = "Fusion vector coverage is no longer supported.";
      String message = "The coverage meta data is of type VECTOR. " +
                       "Support for coverages of type VECTOR has been superseded with other mechanisms. " +
                       "Please refer to the Fusion migration guide for more information.";
      throw new TLfnServiceException(message, 403, reason, null);
    }

    // The global update sequence is stamped with the shared clock's time in milliseconds. For
    // example, a clock in nanoseconds reading 5000000000 gives 5000. The rebuilt metadata is what
    // gets stored and returned.
    if (TLinTileStoreUtil.shouldUpdateGlobalUpdateSequenceOnPut(this, aMetadata.getId())) {
      long seqNb = TimeUnit.MILLISECONDS.convert(TLinTileStoreUtil.sClock.getTime(), TLinTileStoreUtil.sClock.getTimeUnit());
      aMetadata = (T) aMetadata.asBuilder().globalUpdateSequence(seqNb).build();
    }
    return (T) tileStore.putResourceMetadata(aMetadata);
  }

  @Override
  public TLfnTileStoreCapabilities getCapabilities() throws IOException, TLfnServiceException {
    TLfnTileStoreMetadata tileStoreMetadata = tileStore.getTileStoreMetadata();
    // The update sequence is read in a separate call from the metadata it describes.
    long updateSequence = tileStore.getTileStoreMetadataUpdateSequence();
    return new TLfnTileStoreCapabilities(updateSequence, tileStoreMetadata, supportedOperations);
  }

  @Override
  public void putMetadata(TLfnTileStoreMetadata aTileStoreMetadata) throws IOException, TLfnServiceException {
    tileStore.updateTileStoreMetadata(aTileStoreMetadata);
  }

  @Override
  public List<String> getCoverageIds() {
    return tileStore.getCoverageIds();
  }

  @Override
  public void close() throws IOException {
    // The destruction is recorded before the close steps, which may throw.
    TLinDestroyableObjectCounter.objectDestroyed(this);
    super.close();
    if (tileStore != null) {
      tileStore.close();
    }
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putUserData(String aKey, ReadableByteChannel aSource,
                                                       ILfnCallback<WriteResult> aCallback) {
    // User data bypasses the tile store and goes to the store rooted at the home directory.
    return userDataAccess.putUserData(aKey, aSource, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getUserData(String aKey, WritableByteChannel aSink,
                                                      ILfnCallback<ReadResult> aCallback) {
    return userDataAccess.getUserData(aKey, aSink, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteUserData(String aKey,
                                                          ILfnCallback<WriteResult> aCallback) {
    return userDataAccess.deleteUserData(aKey, aCallback);
  }

}
