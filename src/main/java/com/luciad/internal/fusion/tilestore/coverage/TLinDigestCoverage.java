package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTransactionStatus;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.util.ILinTileMessageDigest;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * A tile store that calculates and verifies message digests.
 */
public class TLinDigestCoverage extends ALinCoverageWithCallbacks {

  /**
   * Receives every call; this class only adds digest computation and checking around putTile and
   * getTile.
   */
  private final ALfnCoverage delegate;
  private final ILinTileMessageDigestFactory messageDigestFactory;
  /**
   * When false, getTile does no checking and passes the caller's arguments straight through.
   */
  private final boolean verifyTiles;
  /**
   * When true, a FOUND tile whose digest does not match is reported to the delegate callback as a
   * failure instead of a completion.
   */
  private final boolean omitCorruptTiles;

  public TLinDigestCoverage(ALfnCoverage aDelegate, boolean aVerifyTiles, boolean aOmitCorruptTiles) {
    delegate = aDelegate;
    // The factory depends on the delegate's metadata and may be null, in which case puts send no
    // digest and gets are never verified.
    ILinTileMessageDigestFactory tileMessageDigestFactory = TLinTileMessageDigestFactoryProvider.getTileMessageDigestFactory(aDelegate.getMetadata());

    messageDigestFactory = tileMessageDigestFactory;
    verifyTiles = aVerifyTiles;
    omitCorruptTiles = aOmitCorruptTiles;
  }

  @Override
  public ALfnCoverageMetadata getMetadata() {
    return delegate.getMetadata();
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putTile(TLfnTileCoordinates aTileCoordinates, ReadableByteChannel aSource, ByteBuffer aMessageDigest, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    if (messageDigestFactory != null) {
      ILinTileMessageDigest tileMessageDigest = messageDigestFactory.createTileMessageDigest();

      try {
        // The digest is taken over the source with a 4096-byte work buffer; the returned channel
        // is what the delegate reads.
        ReadableByteChannel digestSource = messageDigestFactory.digest(aSource, tileMessageDigest, ByteBuffer.allocate(4096));
        // The original source is closed and the digest finished before the delegate is called, so
        // the delegate reads only digestSource and receives the completed digest; the caller's
        // aMessageDigest is not used on this path.
        aSource.close();
        return delegate.putTile(aTileCoordinates, digestSource, ByteBuffer.wrap(tileMessageDigest.digest()), aCallback);
      } catch (IOException e) {
        // A read failure is returned as a future that holds the IOException instead of being
        // thrown to the caller.
        return TLinExecutionExceptionFuture.newInstance(e);
      }
    }
    // Without a factory no digest is sent, whatever the caller passed.
    return delegate.putTile(aTileCoordinates, aSource, null, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteTile(TLfnTileCoordinates aTileCoordinates, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return delegate.deleteTile(aTileCoordinates, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getTile(TLfnTileCoordinates aTileCoordinates, long aModificationTime, WritableByteChannel aSink, ByteBuffer aMessageDigest, ILfnReadCallback aCallback) {
    if (messageDigestFactory != null && verifyTiles) {
      ILinTileMessageDigest tileMessageDigest = messageDigestFactory.createTileMessageDigest();

      // Sized to the digest length so the delegate can write the stored digest into it;
      // DigestVerifyingReadCallback flips it before reading.
      ByteBuffer digest = ByteBuffer.allocate(tileMessageDigest.getDigestSize());
      // Every byte the delegate writes to the caller's sink is also fed to the digest, so the
      // computed digest covers exactly the delivered content.
      WritableByteChannel sink = new DigestTappingChannel(aSink, tileMessageDigest);
      // The caller's own digest buffer is kept in the callback and filled with the stored digest
      // only once the tile is found.
      aCallback = new DigestVerifyingReadCallback(aCallback, tileMessageDigest, digest, aMessageDigest);
      return delegate.getTile(aTileCoordinates, aModificationTime, sink, digest, aCallback);
    } else {
      return delegate.getTile(aTileCoordinates, aModificationTime, aSink, aMessageDigest, aCallback);
    }
  }

  @Override
  public Future<ALfnTileStore.ReadResult> exportTo(WritableByteChannel aSink, ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoReference,
                                                   ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    return delegate.exportTo(aSink, aAreaOfInterest, aAreaOfInterestGeoReference, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    return delegate.importFrom(aSource, aCallback);
  }

  @Override
  public TLfnTransactionStatus getTransactionStatus() throws IOException, TLfnServiceException {
    return delegate.getTransactionStatus();
  }

  @Override
  public long getSize() throws IOException, TLfnServiceException {
    return delegate.getSize();
  }

  @Override
  public Iterable<TLfnTileCoordinates> getTileCoordinates() throws IOException, TLfnServiceException {
    return delegate.getTileCoordinates();
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putUserData(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return delegate.putUserData(aKey, aSource, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getUserData(String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
    return delegate.getUserData(aKey, aSink, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteUserData(String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return delegate.deleteUserData(aKey, aCallback);
  }

  /**
   * Passes writes through to the wrapped channel and feeds only the bytes that channel accepted to
   * the digest.
   */
  private static class DigestTappingChannel
      implements WritableByteChannel {

    private final WritableByteChannel delegate;
    private final ILinTileMessageDigest tileMessageDigest;

    private DigestTappingChannel(WritableByteChannel aDelegate, ILinTileMessageDigest aTileMessageDigest) {
      this.delegate = aDelegate;
      this.tileMessageDigest = aTileMessageDigest;
    }

    @Override
    public void close() throws IOException {
      delegate.close();
    }

    @Override
    public int write(ByteBuffer aSource) throws IOException {
      // The duplicate shares content with aSource but keeps its own position, which stays at the
      // start of the data while the delegate's write advances aSource.
      ByteBuffer digestBuffer = aSource.duplicate();
      int bytesWritten = delegate.write(aSource);
      // Limiting the duplicate to the bytes actually written keeps partial writes from being
      // hashed twice: with position 10, limit 100 and 30 bytes written, only bytes 10 to 40 are
      // hashed and the rest is left for the next call.
      int endPosition = digestBuffer.position() + bytesWritten;
      digestBuffer.limit(endPosition);
      tileMessageDigest.update(digestBuffer);
      return bytesWritten;
    }

    @Override
    public boolean isOpen() {
      return delegate.isOpen();
    }
  }

  /**
   * Wraps the caller's callback and, on FOUND, compares the stored digest with the one computed
   * from the delivered bytes before passing the result on.
   */
  private class DigestVerifyingReadCallback
      implements ILfnReadCallback {

    private final ILfnReadCallback fDelegate;
    private final ILinTileMessageDigest tileMessageDigest;
    /**
     * Filled by the delegate with the stored digest; holds that digest after the tile's content
     * has been read.
     */
    private final ByteBuffer tmpMessageDigest;
    /**
     * The caller's digest buffer, which may be null; it receives a copy of the stored digest.
     */
    private final ByteBuffer messageDigest;

    private DigestVerifyingReadCallback(ILfnReadCallback aDelegate, ILinTileMessageDigest aTileSigner, ByteBuffer aTmpMessageDigest, ByteBuffer aMessageDigest) {
      fDelegate = aDelegate;
      tileMessageDigest = aTileSigner;
      tmpMessageDigest = aTmpMessageDigest;
      messageDigest = aMessageDigest;
    }

    @Override
    public void found(long aContentLength, long aModificationTime) {
      fDelegate.found(aContentLength, aModificationTime);
    }

    @Override
    public void threw(Throwable aThrowable) {
      fDelegate.threw(aThrowable);
    }

    @Override
    public void completed(ALfnTileStore.ReadResult aResult) {
      switch (aResult.getCode()) {
        // Nothing was delivered for these results, so no digest is checked.
        case NOT_FOUND:
        case NOT_MODIFIED:
          fDelegate.completed(aResult);

          break;
        case FOUND:
          // The delegate wrote the stored digest into this buffer, so flipping makes exactly those
          // bytes readable for the comparison.
          tmpMessageDigest.flip();
          ByteBuffer actualDigest = ByteBuffer.wrap(tileMessageDigest.digest());
          // ByteBuffer.equals compares the remaining bytes of both buffers, so both the stored
          // digest and the computed one must match in length and content.
          boolean matches = tmpMessageDigest.equals(actualDigest);

          // Only delegates implementing ReadCallback are told about a mismatch here; when corrupt
          // tiles are omitted, every delegate gets the failure below.
          if (!matches && fDelegate instanceof ReadCallback) {
            ((ReadCallback) fDelegate).invalidMessageDigest();
          }

          if (messageDigest != null) {
            // This copy advances tmpMessageDigest's position; the stored digest is copied whether
            // or not it matched.
            messageDigest.put(tmpMessageDigest);
          }

          // A corrupt tile still completes as FOUND unless corrupt tiles are omitted; in that case
          // it is reported to the delegate as a failure.
          if (matches || !omitCorruptTiles) {
            // The fixed FOUND result is passed on rather than aResult.
            fDelegate.completed(ALfnTileStore.ReadResult.FOUND);
          } else {
            fDelegate.threw(new IllegalStateException("Received content does not match the digest"));
          }

          break;
      }
    }
  }

  // helper interfaces

  public interface ReadCallback
      extends ILfnReadCallback {
    /**
     * Called on a digest mismatch before the tile is reported as completed or failed.
     */
    void invalidMessageDigest();
  }
}
