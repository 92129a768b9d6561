/*
 * Queued by MapWindowStatusListener to rerun its disposable-window check later on the event queue.
 */
package com.luciad.internal.lucy.map;

class RefreshTask implements Runnable {

  final MapWindowStatusListener owner;

  RefreshTask(MapWindowStatusListener aMapWindowStatusListener) {
    owner = aMapWindowStatusListener;
  }

  @Override
  public void run() {
    this.owner.refreshDisposable();
  }
}
