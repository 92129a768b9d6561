package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.view.gxy.A;
import com.luciad.view.gxy.a.a_2;

/**
 * Queued by the factory's add method; runs the listener on the layer on the event thread.
 */
class AddListenerTask implements Runnable {
  final a_2 listener;
  final A layer;
  final PaintLayerWrapperFactory outer;

  AddListenerTask(PaintLayerWrapperFactory outer, a_2 aListener, A aLayer) {
    this.outer = outer;
    listener = aListener;
    layer = aLayer;
  }

  @Override
  public void run() {
    listener.run(layer);
  }
}
