/*
 * A Runnable that calls the stored listener with the stored layer; b queues it with
 * EventQueue.invokeLater for layers that are not b_2.
 */
package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.a.a_2;

class RemoveListenerTask implements Runnable {
  final a_2 listener;
  final ILcdGXYLayer layer;
  final PaintLayerWrapperFactory outer;

  RemoveListenerTask(PaintLayerWrapperFactory outer, a_2 aListener, ILcdGXYLayer aLayer) {
    this.outer = outer;
    listener = aListener;
    layer = aLayer;
  }

  @Override
  public void run() {
    listener.run(layer);
  }
}
