/*
 * Lets a caller wait for one asynchronous put. The constructor registers a party on the shared
 * phaser, and completion or failure deregisters it, so the phaser's waiting party advances only
 * after every listener has finished.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.PutResult;

import java.util.concurrent.Phaser;
import java.util.concurrent.atomic.AtomicReference;

class PhaserCompletionListener implements PutCallback {

  private final Phaser phaser;
  private final AtomicReference<Throwable> failure;

  PhaserCompletionListener(Phaser phaser, AtomicReference<Throwable> failure) {
    this.phaser = phaser;
    phaser.register();
    this.failure = failure;
  }

  @Override
  public void onPutComplete() {
    phaser.arriveAndDeregister();
  }

  public void handleResult(PutResult result) {

  }

  @Override
  public void onFailure(Throwable throwable) {
    // compareAndSet keeps the first failure only; later failures are dropped.
    failure.compareAndSet(null, throwable);
    phaser.arriveAndDeregister();
  }

  @Override
  public void onData(Object result) {
    handleResult((PutResult) result);
  }
}
