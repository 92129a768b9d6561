/*
 * Wraps a Callable so that, once the pool runs it, the permit taken by BoundedExecutorService on
 * submission is handed back whether the call returns a value or throws.
 */
package com.luciad.internal.fusion.core;

import java.util.concurrent.Callable;

class BoundedCallableFuture<R> extends BoundedFutureBase<R> implements Callable<R> {

  private final Callable<R> task;
  final BoundedExecutorService executorService;

  public BoundedCallableFuture(BoundedExecutorService owner, Callable<R> task) {
    super(owner);
    this.executorService = owner;
    this.task = task;
  }

  @Override
  public R call() throws Exception {
    try {
      return task.call();
    } finally {
      releasePermit();
    }
  }
}
