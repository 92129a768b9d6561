/*
 * Deferred cleanup that destroys a queue's Lightspeed buffers only if they are still stale when it
 * runs.
 */
package com.luciad.view.gxy.buffered;

class DestroyStaleBuffersTask implements Runnable {
  final PaintBufferQueue target;

  DestroyStaleBuffersTask(PaintBufferQueue aTarget) {
    target = aTarget;
  }

  @Override
  public void run() {
    synchronized (target) {
      if (target.bufferStale) {
        target.destroy();
      }
    }
  }
}
