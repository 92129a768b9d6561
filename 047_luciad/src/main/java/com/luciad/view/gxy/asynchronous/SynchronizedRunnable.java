package com.luciad.view.gxy.asynchronous;

/**
 * Runs a runnable while holding the locks of the layer's GXY layer and of its pending label state.
 */
class SynchronizedRunnable implements Runnable {

  private final Runnable runnable;
  final ViewPaintQueues queue;

  public SynchronizedRunnable(ViewPaintQueues aQueue, Runnable aRunnable) {
    queue = aQueue;
    runnable = aRunnable;
  }

  @Override
  public void run() {
    // The locks are always taken in this order, GXY layer first and then pending label state.
    // Taking them in the opposite order elsewhere could deadlock.
    synchronized(queue.layer.getGXYLayer()) {
      synchronized(queue.layer.getPendingLabelState()) {
        runnable.run();
      }
    }
  }

}
