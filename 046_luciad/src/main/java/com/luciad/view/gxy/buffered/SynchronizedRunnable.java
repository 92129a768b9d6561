/*
 * Wraps a queued task so that it runs while holding a PaintBufferQueue's buffer lock, never
 * overlapping Lightspeed painting or buffer destruction.
 */
package com.luciad.view.gxy.buffered;

class SynchronizedRunnable implements Runnable {
  final LightspeedPaintQueue owner;
  final PaintBufferQueue buffers;
  final Runnable task;

  SynchronizedRunnable(LightspeedPaintQueue owner, PaintBufferQueue buffers, Runnable task) {
    this.owner = owner;
    this.buffers = buffers;
    this.task = task;
  }

  @Override
  public void run() {
    synchronized (buffers.getBufferLock()) {
      task.run();
    }
  }
}
