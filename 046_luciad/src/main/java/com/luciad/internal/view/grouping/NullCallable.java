package com.luciad.internal.view.grouping;

import java.util.concurrent.Callable;

/**
 * Callable that does nothing and returns null.
 */
class NullCallable
    implements Callable<Object> {

  /**
   * The adapter argument is unused. This is the marker that waitForPaintTasks queues behind
   * earlier paint tasks.
   */
  NullCallable(GxyLayerAdapter aGxyLayerAdapter) {
  }

  @Override
  public Object call() throws Exception {
    return null;
  }
}
