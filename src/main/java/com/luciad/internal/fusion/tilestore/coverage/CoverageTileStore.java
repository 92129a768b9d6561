/*
 * Maps coverage tile-store calls onto a tile repository that is keyed by byte buffers, and adds
 * transaction bookkeeping for writes. Tile reads, writes and deletes turn the coordinates into a
 * ByteBuffer key and forward it to the repository. Writes and deletes also draw a sequential
 * transaction id from the transaction manager. That id is committed when the repository reports
 * sync or failure, or right away if the forwarding call throws. User data goes to a separate
 * store, and the metadata lives in a volatile field. When that metadata first becomes complete,
 * the repository and the assets switch to their shadow directories.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTransactionStatus;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.asset.Asset;
import com.luciad.internal.fusion.tilestore.asset.AssetResourceStore;
import com.luciad.internal.fusion.tilestore.metadata.TLinCoverageMetadataUtil;
import com.luciad.internal.fusion.tilestore.resource.UpdatableResource;
import com.luciad.internal.fusion.tilestore.transaction.ILinTransactionManager;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.concurrent.Future;

public class CoverageTileStore extends ALinCoverageWithCallbacks implements UpdatableResource<ALfnCoverageMetadata>, Closeable {

  /**
   * Used only for trace messages that link a request to the identity hash of its key buffer.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CoverageTileStore.class);

  private final ILinTileRepository tileRepository;
  private final UserDataStore userDataStore;
  private final ILinTransactionManager transactionManager;
  private final AssetResourceStore assetProvider;

  /**
   * Volatile so that getMetadata on other threads sees the latest value, including a value
   * restored by a failed updateMetadata.
   */
  private volatile ALfnCoverageMetadata metadata;

  public CoverageTileStore(ILinTileRepository aTileRepository, UserDataStore aUserDataStore,
                           ILinTransactionManager aTransactionManager,
                           ALfnCoverageMetadata aMetadata, AssetResourceStore aAssetProvider) {
    // Only the repository is checked here; the user data store, transaction manager and asset
    // store are stored as given.
    if (aTileRepository == null) {
      throw new NullPointerException();
    }
    metadata = aMetadata;
    tileRepository = aTileRepository;
    userDataStore = aUserDataStore;
    transactionManager = aTransactionManager;
    assetProvider = aAssetProvider;
    // Paired with objectDestroyed in close, so each store that is constructed should also be
    // closed.
    TLinDestroyableObjectCounter.objectCreated(this, false);
  }

  @Override
  public ALfnCoverageMetadata getMetadata() {
    return metadata;
  }

  public void updateMetadata(ALfnCoverageMetadata aMetadata) throws IOException,
                                                                    TLfnServiceException {
    // The switch runs only on the transition from incomplete to complete. For example, if the old
    // metadata has an asset with status "INCOMPLETE" and the new one has none, the switch runs. If
    // both are already complete, only the field is replaced.
    ALfnCoverageMetadata oldMetadata = metadata;
    metadata = aMetadata;

    // Change working status when the metadata completes
    if (TLinCoverageMetadataUtil.isComplete(aMetadata) &&
        !TLinCoverageMetadataUtil.isComplete(oldMetadata)) {
      // The repository is switched and its commit time marked before the assets follow it. If
      // this throws, the previous metadata is put back so a later call tries again.
      try {
        tileRepository.setShadowAsHomeDir();
        tileRepository.markHighestCommitTime();
        for (ALfnCoverageMetadata.AssetInfo assetInfo : aMetadata.getAssetInfos()) {
          // Assets whose id the asset store cannot resolve are skipped and keep their current
          // directory.
          Asset asset = (Asset) assetProvider.getResource(assetInfo.getId());
          if (asset != null) {
            asset.setShadowAsHomeDir();
          }
        }
      } catch (IOException | TLfnServiceException | RuntimeException | Error e) {
        metadata = oldMetadata;
        throw e;
      }
    }
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getTile(TLfnTileCoordinates aTileCoordinates,
                                                  long aModificationTime,
                                                  WritableByteChannel aData,
                                                  ByteBuffer aMessageDigest,
                                                  ILfnReadCallback aCallback) {
    try {
      // The same coordinate-to-key conversion is used by getTile, putTile and deleteTile, so all
      // three address the same repository entry.
      ByteBuffer coordinates = TLinTileCoordinatesUtil.toByteBuffer(aTileCoordinates);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapping request to hash: GET//" + aTileCoordinates + "=" + Integer.toHexString(System.identityHashCode(coordinates)));
      }
      // Reads take no transaction id; only writes and deletes advance the transaction counter.
      return tileRepository.getTile(coordinates, aModificationTime, aData, aMessageDigest, aCallback);
    } catch (RuntimeException | Error e) {
      // A synchronous failure is reported both through the callback and as an already-failed
      // future, so a caller that uses either style sees it.
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putTile(TLfnTileCoordinates aTileCoordinates,
                                                   ReadableByteChannel aData,
                                                   ByteBuffer aMessageDigest,
                                                   ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    try {
      ByteBuffer coordinates = TLinTileCoordinatesUtil.toByteBuffer(aTileCoordinates);
      // Always true here, so every put is sent to the repository as a forced update.
      boolean forceUpdate = true;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapping request to hash: PUT//" + aTileCoordinates + "=" + Integer.toHexString(System.identityHashCode(coordinates)));
      }
      // The id is allocated before the repository call so that the adapter can report it in the
      // write result.
      long sequentialTransactionId = transactionManager.newSequentialTransactionId();
      try {
        return tileRepository.putTile(coordinates, aData, aMessageDigest, forceUpdate, new WriteCallbackAdapter(aCallback, sequentialTransactionId));
      } catch (RuntimeException | Error e) {
        // If putTile throws, the id is committed here, just as the adapter's synced or threw would
        // do. The exception is then rethrown to the outer handler, which notifies the callback.
        transactionManager.commit(sequentialTransactionId);
        throw e;
      }
    } catch (RuntimeException | Error e) {
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteTile(TLfnTileCoordinates aTileCoordinates,
                                                      ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    try {
      ByteBuffer coordinates = TLinTileCoordinatesUtil.toByteBuffer(aTileCoordinates);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapping request to hash: DELETE//" + aTileCoordinates + "=" + Integer.toHexString(System.identityHashCode(coordinates)));
      }
      // Same transaction pattern as putTile: allocate the id first, and commit it if the
      // repository call throws before returning.
      long sequentialTransactionId = transactionManager.newSequentialTransactionId();
      try {
        return tileRepository.deleteTile(coordinates, new WriteCallbackAdapter(aCallback, sequentialTransactionId));
      } catch (RuntimeException | Error e) {
        transactionManager.commit(sequentialTransactionId);
        throw e;
      }
    } catch (RuntimeException | Error e) {
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putUserData(String aKey,
                                                       ReadableByteChannel aSource,
                                                       ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    // User data calls go straight to the user data store, with no transaction id and no key
    // conversion.
    return userDataStore.putUserData(aKey, aSource, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getUserData(String aKey,
                                                      WritableByteChannel aSink,
                                                      ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
    return userDataStore.getUserData(aKey, aSink, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteUserData(String aKey,
                                                          ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return userDataStore.deleteUserData(aKey, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> exportTo(WritableByteChannel aSink,
                                                   ILcdShape aAreaOfInterest,
                                                   ILcdGeoReference aAreaOfInterestGeoReference,
                                                   ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    // A null filter is passed on when no area of interest is given.
    ILcdFilter<ByteBuffer> tileFilter = null;
    if (aAreaOfInterest != null) {
      // The grid is built from the current metadata's geo reference, bounding box origin and size,
      // and level-0 row and column counts. TileKeyFilter uses it together with the area of
      // interest to choose which tile keys are exported.
      TLinTileGrid tileGrid = new TLinTileGrid(getMetadata().getGeoReference(),
                                               getMetadata().getBoundingBox().getLocation().getX(),
                                               getMetadata().getBoundingBox().getLocation().getY(),
                                               getMetadata().getBoundingBox().getWidth(),
                                               getMetadata().getBoundingBox().getHeight(),
                                               getMetadata().getLevel0RowCount(),
                                               getMetadata().getLevel0ColumnCount());
      tileFilter = new TileKeyFilter(aAreaOfInterest, aAreaOfInterestGeoReference, tileGrid);
    }
    return tileRepository.exportTo(aSink, tileFilter, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource,
                                                      ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    // Imports take no transaction id, unlike putTile and deleteTile.
    return tileRepository.importFrom(aSource, aCallback);
  }

  @Override
  public long getSize() throws IOException {
    return tileRepository.getSize();
  }

  @Override
  public Iterable<TLfnTileCoordinates> getTileCoordinates() {
    // The repository's key iterable is fetched once, when getTileCoordinates is called. Each
    // iterator() call then walks it afresh, turning keys into coordinates on the fly.
    return new Iterable<TLfnTileCoordinates>() {
      private final Iterable<ByteBuffer> tileKeys = tileRepository.getTileKeys();

      @Override
      public Iterator<TLfnTileCoordinates> iterator() {
        // This iterator is raw; next returns the result of nextTileCoordinates as an Object.
        return new Iterator() {
          private final Iterator<ByteBuffer> keyIterator = tileKeys.iterator();

          @Override
          public boolean hasNext() {
            return keyIterator.hasNext();
          }

          public TLfnTileCoordinates nextTileCoordinates() {
            ByteBuffer tileKey = keyIterator.next();
            // A null key yields null coordinates instead of an exception.
            if (tileKey != null) {
              return TLinTileCoordinatesUtil.fromByteBuffer(tileKey, false);
            }
            else {
              return null;
            }
          }

          @Override
          public void remove() {
            // Removal is forwarded to the key iterator, so it acts on the repository's key view.
            keyIterator.remove();
          }

          @Override
          public Object next() {
            return nextTileCoordinates();
          }
        };
      }
    };
  }

  @Override
  public TLfnTransactionStatus getTransactionStatus() throws IOException, TLfnServiceException {
    // The status pairs the manager's id with the highest committed id, the same two values that
    // each write result carries.
    return new TLfnTransactionStatus(transactionManager.getTransactionManagementId(), transactionManager.getHighestCommittedTransactionId());
  }

  @Override
  public void close() throws IOException {
    // The repository is closed before the counter is told, so if close throws, the object is not
    // reported as destroyed.
    tileRepository.close();
    TLinDestroyableObjectCounter.objectDestroyed(this);
  }

  /**
   * Bridges the repository's sync callback to the caller's write callback. It adds transaction
   * data to the result and commits the id on sync or failure.
   */
  private final class WriteCallbackAdapter implements ILinTileRepository.SyncCallback {

    private final ILfnCallback<ALfnTileStore.WriteResult> delegate;
    private final long sequentialTransactionId;

    private WriteCallbackAdapter(ILfnCallback<ALfnTileStore.WriteResult> aDelegate, long aSequentialTransactionId) {
      this.delegate = aDelegate;
      this.sequentialTransactionId = aSequentialTransactionId;
    }

    @Override
    public void completed(ALfnTileStore.WriteResult aResult) {
      // The highest committed id is read at completion time. Since this write's own id is
      // committed only in synced, the value reported here may be lower than
      // sequentialTransactionId.
      long highestCommittedTransactionId = transactionManager.getHighestCommittedTransactionId();
      ALfnTileStore.WriteResult result = new ALfnTileStore.WriteResult(aResult.getCode(),
            transactionManager.getTransactionManagementId(),
            sequentialTransactionId, highestCommittedTransactionId,
            aResult.getContentLength());
      delegate.completed(result);
    }

    @Override
    public void synced() {
      // The commit follows the repository's sync report rather than completion, so a write counts
      // as committed only once synced is called.
      transactionManager.commit(sequentialTransactionId);
    }

    @Override
    public void threw(Throwable aThrowable) {
      // On failure the id is still committed, then the failure is passed to the caller's callback.
      transactionManager.commit(sequentialTransactionId);
      delegate.threw(aThrowable);
    }
  }


}
