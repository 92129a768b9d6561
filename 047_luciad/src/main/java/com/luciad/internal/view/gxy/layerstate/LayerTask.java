package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ItemRunnable;

/**
 * A single unit of work on a layer.
 */
public abstract class LayerTask implements ItemRunnable {

  private final ILcdGXYLayer target;

  /**
   * Constructs a new layer task.
   *
   * @param aTarget the layer to which the task should be applied
   */
  public LayerTask(ILcdGXYLayer aTarget) {
    // A null target makes the queue run this task immediately with a null layer, without
    // dispatching it.
    target = aTarget;
  }

  /**
   * Returns the layer to which the task should be applied.
   * @return The job's target layer.
   */
  public ILcdGXYLayer getTarget() {
    return target;
  }
}
