package com.luciad.internal.fusion.tilestore.asset;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.tilestore.ALinAsset;
import com.luciad.internal.fusion.tilestore.TLinNullReadCallback;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.coverage.AreaOfInterestFilter;
import com.luciad.internal.fusion.tilestore.resource.UpdatableResource;
import com.luciad.internal.fusion.util.TLinNullCallback;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Path;
import java.util.concurrent.Future;

/**
 * An Asset is a representation for a data set of asset files. An Asset is
 * composed of an ALfnAssetMetadata object and a set of asset resource files.
 * <p>
 * The asset resource files are stored through the {@link AssetDataRepository} that is passed to the Asset on
 * construction. This means an Asset behaves as a "facade", providing a view on data in its
 * {@link AssetDataRepository}.
 */
public class Asset extends ALinAsset implements UpdatableResource {

  private final AssetDataRepository dataRepository;
  private final boolean ownsDataRepository;
  private final UserDataStore userDataStore;

  private ALfnAssetMetadata assetMetadata;

  /**
   * Create an {@link Asset} for the given {@link AssetDataRepository}.
   * @param aSourceRepository    The {@link AssetDataRepository} for which the {@link Asset} is created.
   * @param aOwnsSourceRepository Whether the {@link AssetDataRepository} is closed when this asset is closed.
   * @param aMetadata             The asset metadata ({@link ALfnAssetMetadata}).
   * @param aUserDataStore        The store for the user data of this asset.
   */
  public Asset(AssetDataRepository aSourceRepository, final boolean aOwnsSourceRepository, ALfnAssetMetadata aMetadata, UserDataStore aUserDataStore) {
    this.dataRepository = aSourceRepository;
    this.ownsDataRepository = aOwnsSourceRepository;
    this.userDataStore = aUserDataStore;
    this.setAssetMetadata(aMetadata);
  }

  /***********************
   *     Sources         *
   ***********************/

  @Override
  public Future<ALfnTileStore.WriteResult> putSource(final ALfnAssetMetadata.AssetPart aAssetPart, final String aRelativePath, ReadableByteChannel aContent, long aModificationTime,
                                                     ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    // aAssetPart is not used. All parts share a single path namespace in the repository.
    aCallback = TLinNullCallback.getInstanceIfNull(aCallback);
    return dataRepository.writeSource(aRelativePath, aContent, aModificationTime, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getSource(final ALfnAssetMetadata.AssetPart aAssetPart, final String aRelativePath, WritableByteChannel aContent, long aModificationTime,
                                                    ILfnReadCallback aCallback) {
    // The null replacement for reads differs from TLinNullCallback because ILfnReadCallback also
    // receives found().
    aCallback = TLinNullReadCallback.getInstanceIfNull(aCallback);
    return dataRepository.readSource(aRelativePath, aContent, aModificationTime, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteSource(final ALfnAssetMetadata.AssetPart aAssetPart, final String aRelativePath, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    aCallback = TLinNullCallback.getInstanceIfNull(aCallback);
    return dataRepository.deleteSource(aRelativePath, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    // importFrom is not overridden in AssetDataRepository; the inherited implementation is used.
    return dataRepository.importFrom(aSource, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> exportTo(WritableByteChannel aSink, ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoReference,
                                                   ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    // Without an area of interest, every file the repository filter accepts is exported.
    ILcdFilter<Path> sourceFileFilter = null;
    if (aAreaOfInterest != null) {
      // The filter is built from the metadata current at call time. A later setAssetMetadata does
      // not change an export that is already running.
      sourceFileFilter = new AreaOfInterestFilter(aAreaOfInterest, aAreaOfInterestGeoReference, assetMetadata);
    }
    return dataRepository.exportTo(aSink, sourceFileFilter, aCallback);
  }

  @Override
  public long getSize() throws IOException, TLfnServiceException {
    return dataRepository.getSize();
  }

  /***********************
   *      Metadata       *
   ***********************/

  public synchronized ALfnAssetMetadata getAssetMetadata() {
    return assetMetadata;
  }

  /**
   * Synchronized together with getAssetMetadata, so updateMetadata from one thread is visible to
   * readers on other threads.
   */
  public synchronized void setAssetMetadata(final ALfnAssetMetadata aMetadata) {
    this.assetMetadata = aMetadata;
  }

  /***********************
   *     User data       *
   ***********************/

  @Override
  public Future<ALfnTileStore.WriteResult> putUserData(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return userDataStore.putUserData(aKey, aSource, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getUserData(final String aKey, final WritableByteChannel aSink, final ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
    return userDataStore.getUserData(aKey, aSink, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteUserData(final String aKey, final ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return userDataStore.deleteUserData(aKey, aCallback);
  }

  @Override
  public void close() throws IOException {
    // A repository that is not owned is left open for its owner to close.
    if (ownsDataRepository) {
      dataRepository.close();
    }
  }

  public void setShadowAsHomeDir() throws IOException {
    // Makes the shadow directory, which putSource writes into, the repository's home directory.
    dataRepository.setShadowAsHomeDir();
  }

  /**
   * Returns the Metadata for the Asset.
   * @return the Asset metadata.
   */
  @Override
  public ALfnAssetMetadata getMetadata() {
    return getAssetMetadata();
  }

  @Override
  public void updateMetadata(ALfnResourceMetadata metadata) throws IOException, TLfnServiceException {
    // The cast requires asset metadata, otherwise a ClassCastException is thrown and the old
    // metadata is kept.
    setAssetMetadata((ALfnAssetMetadata) metadata);
  }
}
