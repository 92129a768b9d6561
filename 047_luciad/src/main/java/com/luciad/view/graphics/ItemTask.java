/*
 * Adapts an ItemRunnable and one GXY layer into a plain Runnable, so the layer-specific task can
 * be run wherever a Runnable is expected.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ItemRunnable;

/**
 * Used by a {@link LayerViewFitter}.
 */
class ItemTask implements Runnable {
  final ItemRunnable task;
  final ILcdGXYLayer item;
  final LayerViewFitter owner;

  ItemTask(LayerViewFitter owner, ItemRunnable task, ILcdGXYLayer item) {
    this.owner = owner;
    this.task = task;
    this.item = item;
  }

  @Override
  public void run() {
    this.task.run(this.item);
  }
}
