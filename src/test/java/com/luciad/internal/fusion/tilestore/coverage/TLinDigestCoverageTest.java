/*
 * Wraps a stored coverage that always answers with three bytes and a stored digest that does not
 * match them, then reads a tile through the digest coverage without a caller digest buffer. The
 * blocking callback is expected to fail with IllegalStateException instead of reporting the tile.
 * The mismatch must therefore reach the callback even when the caller never asked for the digest.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.core.io.TLinByteBufferWritableByteChannel;
import com.luciad.internal.fusion.tilestore.TLinBlockingReadCallback;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.time.Duration;
import java.util.concurrent.Future;
import org.junit.jupiter.api.Test;

/**
 * Tiles read through the digest coverage are checked against the digest stored with them.
 */
class TLinDigestCoverageTest {

  @Test
  void omittedCorruptTileEndsTheRead() {
    ALfnCoverageMetadata metadata = TLfnRasterCoverageMetadata.newBuilder().id("coverage").messageDigestAlgorithm("MD5").build();
    ALfnCoverage stored = new ALfnCoverage() {
      @Override
      public ALfnCoverageMetadata getMetadata() {
        return metadata;
      }

      @Override
      public Future<ALfnTileStore.ReadResult> getTile(TLfnTileCoordinates aCoordinates, long aModificationTime, WritableByteChannel aSink,
                                                      ByteBuffer aMessageDigest, ILfnReadCallback aCallback) {
        try {
          aSink.write(ByteBuffer.wrap(new byte[]{1, 2, 3}));
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
        // a stored digest of zeros, which is not the MD5 of the tile
        aMessageDigest.put(new byte[aMessageDigest.remaining()]);
        // Both found and completed are called before getTile returns, so the wrapper receives
        // every event of the read synchronously.
        aCallback.found(3, 0);
        aCallback.completed(ALfnTileStore.ReadResult.FOUND);
        // Returning null is enough because the test watches only the callback and never the
        // Future.
        return null;
      }
    };
    TLinDigestCoverage coverage = new TLinDigestCoverage(stored, true, true);
    // The blocking callback lets the test wait on the outcome that the wrapper reports.
    TLinBlockingReadCallback callback = new TLinBlockingReadCallback();

    // Null is passed for the caller's digest buffer, so the buffer that the stored coverage fills
    // with remaining() has to come from the wrapper.
    coverage.getTile(TLinTileCoordinatesUtil.getInstance(0, 0, 0), -1L, new TLinByteBufferWritableByteChannel(), null, callback);

    // The preemptive timeout turns a read that never completes into a failure after ten seconds,
    // instead of a hung test run.
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(IllegalStateException.class, callback::awaitResult));
  }
}
