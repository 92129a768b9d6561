package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.function.Consumer;

/**
 * Passes the map component to the consumer when a map whose view is of the given class is created.
 */
class ViewCreatedListener implements MapManagerListener<ILcdView, ILcdLayer> {
  final Class viewClass;
  final Consumer consumer;

  ViewCreatedListener(Class aViewClass, Consumer aConsumer) {
    viewClass = aViewClass;
    consumer = aConsumer;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    // The map component is read before the type check, so it must be non-null for every event.
    ILcdView view = aEvent.getMapComponent().getMainView();
    // Only type 0 events whose view matches viewClass are forwarded.
    if (aEvent.getId() == 0 && viewClass.isInstance(view)) {
      consumer.accept(aEvent.getMapComponent());
    }
  }
}
