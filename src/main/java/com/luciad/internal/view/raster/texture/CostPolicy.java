package com.luciad.internal.view.raster.texture;

import java.util.ArrayList;

/**
 * Prices tasks and runs them in batches: tasks are gathered until their summed cost reaches the
 * batch size, and then run together.
 */
public interface CostPolicy {

  /**
   * Returns the cost of the given task, in the units of the batch size.
   */
  double estimateCost(Runnable aTask);

  /**
   * Runs the given tasks as one batch.
   */
  void executeBatch(ArrayList<Runnable> aTasks);
}
