/*
 * Pulls tile tasks from the preprocessor's shared queue while holding queueLock, and waits while
 * the queue is empty. Each task runs outside the lock, so other workers can dequeue in the
 * meantime.
 */
package com.luciad.earth.metadata.coverage;

/**
 * Takes tile tasks from the preprocessor's queue and runs them until stopped.
 */
class PreprocessWorker implements Runnable {
  final TilePreprocessor preprocessor;

  private volatile boolean stopped;

  public PreprocessWorker(TilePreprocessor _preprocessor) {
    preprocessor = _preprocessor;
    stopped = false;
  }

  @Override
  public void run() {
    while (!stopped) {
      TileTask task = null;
      synchronized (preprocessor.queueLock) {
        while (!stopped) {
          if (!preprocessor.taskQueue.isEmpty()) {
            task = (TileTask) preprocessor.taskQueue.removeFirst();
            break;
          }
          else {
            try {
              preprocessor.queueLock.wait();
            }
            catch (InterruptedException e) {
              TilePreprocessor.sLogger.warn("Interrupted", e);
            }
          }
        }
      }
      // A task taken just as stop was called is dropped instead of run.
      if (!stopped && task != null) {
        task.run();
      }
    }
  }

  public void stop() {
    stopped = true;
    // Notifying while holding queueLock wakes any worker blocked in wait, so it sees the flag and
    // exits.
    synchronized (preprocessor.queueLock) {
      preprocessor.queueLock.notifyAll();
    }
  }
}
