/*
 * Sleeps SharedEngineManager.DISPOSE_DELAY_MS, then asks the manager to dispose an unused engine;
 * an interrupt, as from cancel(true), skips disposal.
 */
package com.luciad.internal.imaging;

class DisposeTask implements Runnable {
  final SharedEngineManager manager;

  DisposeTask(SharedEngineManager aManager) {
    manager = aManager;
  }

  @Override
  public void run() {
    try {
      Thread.sleep(SharedEngineManager.DISPOSE_DELAY_MS);
    } catch (InterruptedException ignored) {
      return;
    }
    manager.disposeIfUnused();
  }
}
