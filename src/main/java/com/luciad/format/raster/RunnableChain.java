/*
 * Runs the given runnables in array order, skipping null entries; an exception from one stops the
 * rest.
 */
package com.luciad.format.raster;

class RunnableChain implements Runnable {
  private final Runnable[] runnables;

  public RunnableChain(Runnable... aRunnables) {
    runnables = aRunnables;
  }

  @Override
  public void run() {
    for (Runnable runnable : runnables) {
      if (runnable != null) {
        runnable.run();
      }
    }
  }
}
