/*
 * Wraps a runnable so that it runs through the queue implementation's invokeAndWait when executed
 * on the Swing thread.
 */
package com.luciad.view.gxy.asynchronous;

class InvokeAndWaitRunnable implements Runnable {

  final Runnable runnable;
  final AsynchronousPaintQueue queue;

  InvokeAndWaitRunnable(AsynchronousPaintQueue aQueue, Runnable aRunnable) {
    queue = aQueue;
    runnable = aRunnable;
  }

  @Override
  public void run() {
    try {
      queue.impl.invokeAndWait(runnable);
    } catch (InterruptedException e) {
      // Restores the interrupt flag, because run cannot throw InterruptedException.
      Thread.currentThread().interrupt();
    }
  }
}
