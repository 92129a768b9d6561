/*
 * A Runnable that also exposes a Future for its result.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.util.concurrent.Future;

interface FutureRunnable<R>  extends Runnable {
  public Future<R> getFuture();
}
