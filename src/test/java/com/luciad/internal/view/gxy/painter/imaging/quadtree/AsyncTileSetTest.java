/*
 * Gives the tile set an executor that is already shut down, so submitting a tile request is
 * rejected, and then cancels that same request.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.junit.jupiter.api.Test;

/**
 * The asynchronous tile set of the GXY quad-tree image painter.
 */
class AsyncTileSetTest {

  @Test
  void cancelAfterRejectedSubmit() {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    // A shut-down ExecutorService rejects new tasks with RejectedExecutionException, and
    // produceTile lets that exception through.
    executor.shutdown();
    AsyncTileSet tileSet = new AsyncTileSet(null, executor, false);
    tileSet.setEnabled(true);
    // The callback does nothing; the test only checks that cancelTile throws no exception for the
    // rejected request.
    ILinQuadTreeTileCallback callback = new ILinQuadTreeTileCallback() {
      public void tileAvailable(TLinQuadTreeTile aTile) {
      }

      public void tileNotAvailable(int aLevel, long aTileX, long aTileY, Exception aCause) {
      }
    };
    assertThrows(RejectedExecutionException.class, () -> tileSet.produceTile(0, 0, 0, callback, true));
    // The request whose submit was rejected is cancelled without a failure.
    tileSet.cancelTile(0, 0, 0, callback);
  }
}
