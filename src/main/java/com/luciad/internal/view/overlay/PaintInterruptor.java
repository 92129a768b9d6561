/*
 * Lets another thread interrupt whichever thread is between beginPainting and endPainting.
 */
package com.luciad.internal.view.overlay;

public class PaintInterruptor {

  private volatile Thread paintingThread;

  public synchronized void beginPainting() {
    paintingThread = Thread.currentThread();
  }

  public void endPainting() {
    synchronized (this) {
      paintingThread = null;
    }
    // Clears any pending interrupt so that a late stop does not leak into later work.
    Thread.interrupted();
  }

  public synchronized void stopPainting() {
    if (paintingThread != null) {
      paintingThread.interrupt();
    }
  }
}
