/*
 * A Runnable that passes the stored layer to the stored listener; the factory runs it through
 * invokeAndWaitWithExc, so the caller blocks until it has run.
 */
package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.a.a_2;

class InvokeListenerTask implements Runnable {
  final a_2 listener;
  final ILcdGXYLayer layer;
  final PaintLayerWrapperFactory outer;

  InvokeListenerTask(PaintLayerWrapperFactory outer, a_2 aListener, ILcdGXYLayer aLayer) {
    this.outer = outer;
    listener = aListener;
    layer = aLayer;
  }

  @Override
  public void run() {
    listener.run(layer);
  }
}
