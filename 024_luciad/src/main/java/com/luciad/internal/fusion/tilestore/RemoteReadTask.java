/*
 * Runnable that runs the owning fetch's remote read after a local miss or a stale local hit.
 */
package com.luciad.internal.fusion.tilestore;

class RemoteReadTask implements Runnable {
  RemoteReadTask(FetchFuture aFuture) {
    this.owner = aFuture;
  }


  @Override
  public void run() {
    this.owner.runRemoteRead();
  }

  final FetchFuture owner;


}
