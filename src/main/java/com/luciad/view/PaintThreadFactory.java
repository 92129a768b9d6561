/*
 * Creates daemon paint threads named from a shared counter, recording each new thread in the
 * shared holder that SingleThreadPaintExecutor reads.
 */
package com.luciad.view;

import java.util.concurrent.ThreadFactory;

class PaintThreadFactory implements ThreadFactory {

  final Thread[] threadHolder;

  PaintThreadFactory(Thread[] aThreadHolder) {
    threadHolder = aThreadHolder;
  }

  @Override
  public Thread newThread(Runnable r) {
    // The modulo keeps the counter below Integer.MAX_VALUE.
    PaintExecutor.threadCount = (PaintExecutor.threadCount + 1) % Integer.MAX_VALUE;
    threadHolder[0] = new Thread(r, "Paint Executor Service Thread " + PaintExecutor.threadCount);
    try {
      threadHolder[0].setDaemon(true);
    } catch (SecurityException e) {
    }
    return threadHolder[0];
  }
}
