package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.view.gxy.A;
import com.luciad.view.gxy.a.a_2;

/**
 * Queued by the factory's remove method; it runs the listener on the layer, just as
 * AddListenerTask does.
 */
class RemoveListenerTask implements Runnable {
  final a_2 listener;
  final A layer;
  final PaintLayerWrapperFactory outer;

  RemoveListenerTask(PaintLayerWrapperFactory outer, a_2 aListener, A aLayer) {
    this.outer = outer;
    listener = aListener;
    layer = aLayer;
  }

  @Override
  public void run() {
    listener.run(layer);
  }
}
