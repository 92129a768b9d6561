/*
 * Adapts layer event callbacks to a single Consumer: both the state event and the paint state
 * event go unchanged to the same consumer, so it must accept either event type.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.view.lightspeed.layer.K;
import com.luciad.view.lightspeed.layer.M;
import com.luciad.view.lightspeed.layer.r;

import java.util.function.Consumer;

class LayerStateListener implements r {
  final PropertyNotifier owner;
  final Consumer consumer;

  LayerStateListener(PropertyNotifier notifier, Consumer aConsumer){
    owner= notifier;
    consumer= aConsumer;
  }

  public void layerStateEvent(M aEvent) {
    consumer.accept(aEvent);
  }

  public void layerPaintStateEvent(K aEvent) {
    consumer.accept(aEvent);
  }

}
