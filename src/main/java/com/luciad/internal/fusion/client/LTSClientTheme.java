/*
 * Exposes one theme as a set of calls on a TLinLTSClientTileStore, always naming the theme by
 * metadata.getId(). Imports and exports use the store's async read and write methods on the import
 * or export executor given at construction. Their progress callbacks pass through
 * TLinNullProgressCallback first. User-data calls go to the store's ...Now methods with the
 * caller's callback unchanged. The metadata is fixed at construction and is returned by both
 * metadata getters.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.ALfnTheme;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.tilestore.TLinNullProgressCallback;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * An ALfnTheme implementation that delegates its operations to a {@link TLinLTSClientTileStore}
 */
public class LTSClientTheme extends ALfnTheme {

  private final TLfnThemeMetadata metadata;
  private final TLinLTSClientTileStore tileStore;
  /**
   * Executor handed to every importFrom call; the theme only passes it on and never shuts it down.
   */
  private final TLinBoundedExecutorService importExecutor;
  /**
   * Executor handed to every exportTo call, kept separate from the import executor.
   */
  private final TLinBoundedExecutorService exportExecutor;

  public LTSClientTheme(TLfnThemeMetadata aMetadata, TLinLTSClientTileStore aTileStore,
                        TLinBoundedExecutorService aImportExecutor,
                        TLinBoundedExecutorService aExportExecutor) {
    metadata = aMetadata;
    tileStore = aTileStore;
    importExecutor = aImportExecutor;
    exportExecutor = aExportExecutor;
  }

  public final TLfnThemeMetadata getThemeMetadata() {
    return metadata;
  }

  @Override
  public final long getSize() throws IOException, TLfnServiceException {
    // Passes this theme along with its id, so the store sees the calling theme and not just the
    // resource id.
    return tileStore.getResourceSize(metadata.getId(), this);
  }

  @Override
  public final Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    // The parameter is reassigned so that a null progress callback is normalised before it reaches
    // writeTileAsync.
    aCallback = TLinNullProgressCallback.getInstanceIfNull(aCallback);
    return tileStore.writeTileAsync(metadata.getId(), importExecutor, aSource, aCallback);
  }

  @Override
  public final Future<ALfnTileStore.ReadResult> exportTo(WritableByteChannel aSink, ILcdShape aAreaOfInterest,
                                                         ILcdGeoReference aAreaOfInterestGeoReference,
                                                         ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    aCallback = TLinNullProgressCallback.getInstanceIfNull(aCallback);
    // The area of interest and its geo reference are forwarded unchanged, null included, together
    // with the export executor and the sink.
    return tileStore.readTileAsync(metadata.getId(), aAreaOfInterest, aAreaOfInterestGeoReference, exportExecutor, aSink, aCallback);
  }

  @Override
  public final Future<ALfnTileStore.WriteResult> putUserData(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    // Unlike import and export, no executor is passed and the callback is not normalised, so a
    // null callback reaches the store as null.
    return tileStore.putUserDataNow(metadata.getId(), aKey, aSource, aCallback);
  }

  @Override
  public final Future<ALfnTileStore.ReadResult> getUserData(String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
    return tileStore.getUserDataNow(metadata.getId(), aKey, aSink, aCallback);
  }

  @Override
  public final Future<ALfnTileStore.WriteResult> deleteUserData(String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return tileStore.deleteUserDataNow(metadata.getId(), aKey, aCallback);
  }

  @Override
  public TLfnThemeMetadata getMetadata() {
    // Returns the same object as getThemeMetadata, so both getters always agree.
    return getThemeMetadata();
  }
}
