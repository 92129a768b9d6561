package com.luciad.internal.view.cache;

/**
 * Adapts a runnable and removes it from the painter's pending futures when
 * the runnable is done.
 */
class FutureRemovingRunnable implements Runnable {

  final Runnable runnable;
  final AbstractObjectPainter painter;

  FutureRemovingRunnable(AbstractObjectPainter painter, Runnable runnable) {
    this.painter = painter;
    this.runnable = runnable;
  }

  @Override
  public void run() {
    // The entry is removed only after the wrapped runnable returns normally. If run throws, the
    // entry stays in pendingFutures.
    runnable.run();
    painter.mutex.lock();
    try {
      this.painter.pendingFutures.remove(this);
    } finally {
      painter.mutex.unlock();
    }
  }
}
