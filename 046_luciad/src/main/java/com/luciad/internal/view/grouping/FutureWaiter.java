/*
 * Blocks on a future until it ends and ignores cancellation, interruption and task failure.
 * GxyLayerAdapter schedules one on the view's task scheduler for each background paint it submits.
 */
package com.luciad.internal.view.grouping;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class FutureWaiter
    implements Runnable {

  final Future future;

  FutureWaiter(GxyLayerAdapter aGxyLayerAdapter, Future<?> aFuture) {
    future = aFuture;
  }

  @Override
  public void run() {
    try {
      future.get();
    }
    catch (CancellationException ignore) {
      /* no-op */
    }
    catch (InterruptedException ignore) {
      /* no-op */
    }
    catch (ExecutionException ignore) {
      /* no-op */
    }
  }
}
