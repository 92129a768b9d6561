/*
 * Runnable that runs the owning fetch's invalidation step when the executor schedules it.
 */
package com.luciad.internal.fusion.tilestore;

class InvalidateTask implements Runnable {
  InvalidateTask(FetchFuture aFuture) {
    this.owner = aFuture;
  }


  @Override
  public void run() {
    this.owner.runInvalidate();
  }

  final FetchFuture owner;


}
