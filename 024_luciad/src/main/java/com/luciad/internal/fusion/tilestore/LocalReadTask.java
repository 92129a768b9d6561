/*
 * Runnable that runs the owning fetch's local cache read, the first step of the fetch.
 */
package com.luciad.internal.fusion.tilestore;

class LocalReadTask implements Runnable {
  LocalReadTask(FetchFuture aFuture) {
    this.owner = aFuture;
  }


  @Override
  public void run() {
    this.owner.runLocalRead();
  }

  final FetchFuture owner;


}
