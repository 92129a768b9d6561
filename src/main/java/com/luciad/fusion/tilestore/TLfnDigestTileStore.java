package com.luciad.fusion.tilestore;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.fusion.tilestore.coverage.TLinDigestCoverage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * Decorates a coverage to let it respect a coverage's content digest.
 * <p/>
 * If the <code>omitCorruptTiles</code> option has been enabled this implementation does not allow for the retrieval
 * of coverage content that do not comply with the coverage's digest configuration.
 * Instead, the given handler will be notified of the failed digest.
 * </p>
 */
public class TLfnDigestTileStore extends ALfnTileStoreWrapper {
  private final boolean omitCorruptTiles;
  private final InvalidMessageDigestHandler corruptTileHandler;

  /**
   * Tile store operation exceptions corresponding to corrupt coverage content are sent to a handler of this type.
   * <p/>
   * By default, this class does nothing when notified.
   * </p>
   */
  public static abstract class InvalidMessageDigestHandler {
    /**
     * Called when the tile store retrieved content which does not comply to the specified coverage message digest.
     *
     * @param aCoverage        the coverage
     * @param aTileCoordinates the tile coordinates
     */
    public void invalidMessageDigest(ALfnCoverage aCoverage, TLfnTileCoordinates aTileCoordinates) {
    }
  }

  /**
   * Creates a new tile store using the given delegate.
   *
   * @param aDelegate           the delegate tile store which returns the data
   * @param aOmitCorruptTiles   <code>true</code> to prevent the retrieval of tiles with corrupt content, <code>false</code> to just handle the exception
   * @param aCorruptTileHandler the handler for any invalid message digest exceptions
   */
  public TLfnDigestTileStore(ALfnTileStore aDelegate, boolean aOmitCorruptTiles, InvalidMessageDigestHandler aCorruptTileHandler) {
    super(aDelegate);
    // The handler is checked up front because DigestReadCallback calls it with no null check.
    if (aCorruptTileHandler == null) {
      throw new NullPointerException("Corrupt tile handler must not be null");
    }

    omitCorruptTiles = aOmitCorruptTiles;
    corruptTileHandler = aCorruptTileHandler;
  }

  @Override
  public ALfnCoverage getCoverage(String aID) throws IOException, TLfnServiceException {
    final ALfnCoverage coverage = fDelegate.getCoverage(aID);
    // A missing coverage stays null and is not wrapped.
    if (coverage == null) {
      return null;
    }

    return new TLinDigestCoverage(coverage, true, omitCorruptTiles) {
      @Override
      public Future<ALfnTileStore.ReadResult> getTile(TLfnTileCoordinates aTileCoordinates, long aModificationTime, WritableByteChannel aData, ByteBuffer aMessageDigest, ILfnReadCallback aCallback) {
        // The caller's callback is wrapped so that digest failures reach the store's handler with
        // this coverage and tile. All other callbacks pass through unchanged.
        DigestReadCallback digestCallback = new DigestReadCallback(aCallback, this, aTileCoordinates);
        return super.getTile(aTileCoordinates, aModificationTime, aData, aMessageDigest, digestCallback);
      }
    };
  }

  /**
   * Not static, so it can reach corruptTileHandler. Its fDelegate is the caller's read callback,
   * which hides the outer tile store's field of the same name.
   */
  private class DigestReadCallback implements TLinDigestCoverage.ReadCallback {
    private final ILfnReadCallback fDelegate;
    private final ALfnCoverage coverage;
    private final TLfnTileCoordinates tileCoordinates;

    private DigestReadCallback(ILfnReadCallback aDelegate,
                               ALfnCoverage aCoverage,
                               TLfnTileCoordinates aTileCoordinates) {
      fDelegate = aDelegate;
      coverage = aCoverage;
      tileCoordinates = aTileCoordinates;
    }

    @Override
    public void invalidMessageDigest() {
      // Only the store's handler hears of an invalid digest here. The caller's callback gets no
      // call for it, only the failure when corrupt tiles are omitted.
      corruptTileHandler.invalidMessageDigest(coverage, tileCoordinates);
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
      fDelegate.completed(aResult);
    }
  }
}
