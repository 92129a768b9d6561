/*
 * Runnable that runs the owning fetch's cache-write step on whichever executor thread takes it.
 */
package com.luciad.internal.fusion.tilestore;

class CacheWriteTask implements Runnable {
  CacheWriteTask(FetchFuture aFuture) {
    this.owner = aFuture;
  }


  @Override
  public void run() {
    this.owner.runCacheWrite();
  }

  final FetchFuture owner;


}
