/*
 * Checks that a region request whose server call throws still leaves its future done, so a caller
 * waiting on it gets an ExecutionException rather than blocking. The future reaches the test only
 * through the callback's queued method, which must be called for this request before the check.
 */
package com.luciad.internal.format.raster.jpeg2000;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import com.luciad.internal.format.raster.ILinStreamingCallback;

class RequestSchedulerTest {

  @Test
  void failedRequestIsDone() throws Exception {
    TLcdJPIPImageKduCache.RegionRequester unreachableServer = new TLcdJPIPImageKduCache.RegionRequester(null) {
      @Override
      public boolean retrieveRegion(int aTotalWidth, int aTotalHeight, int aX, int aY, int aWidth, int aHeight, boolean aRetrieveCompletely) throws IOException {
        // Every region retrieval fails, as it would against a server that refuses connections.
        throw new IOException("Connection refused");
      }
    };
    RequestScheduler scheduler = new RequestScheduler(new CacheCallback(null), unreachableServer);
    // A holder is needed because the anonymous callback can only write through an effectively
    // final local.
    AtomicReference<Future> future = new AtomicReference<>();
    ILinStreamingCallback callback = new ILinStreamingCallback() {
      @Override
      public void queued(Future aFuture) {
        future.set(aFuture);
      }

      @Override
      public boolean streamedData() {
        return true;
      }

      @Override
      public void noData() {
      }

      @Override
      public void complete() {
      }

      @Override
      public void failed(Throwable aT) {
      }
    };
    try {
      scheduler.requestData(new ImageRequest(0, 256, 256, 0, 0, 256, 256), callback);

      // If queued was never called, future.get() is null and this fails on a NullPointerException
      // instead. The 10 second limit keeps a future that never completes from hanging the test.
      assertThrows(ExecutionException.class, () -> future.get().get(10, TimeUnit.SECONDS));
      assertTrue(future.get().isDone());
    } finally {
      // Closing in finally releases the scheduler even when an assertion fails.
      scheduler.close();
    }
  }
}
