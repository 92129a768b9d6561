/*
 * Acts as a map manager listener that hands the map component of each matching event to the
 * consumer supplied at construction and ignores all other events.
 */
package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.function.Consumer;

/**
 * Mirrors ViewCreatedListener but forwards only type 1 events whose view is an instance of
 * viewClass.
 */
class ViewRemovedListener implements MapManagerListener<ILcdView, ILcdLayer> {
  final Class viewClass;
  final Consumer consumer;

  ViewRemovedListener(Class aViewClass, Consumer aConsumer) {
    viewClass = aViewClass;
    consumer = aConsumer;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    // The map component is read before the id check, so events of every id need a non-null map
    // component.
    ILcdView view = aEvent.getMapComponent().getMainView();
    if (aEvent.getId() == 1 && viewClass.isInstance(view)) {
      consumer.accept(aEvent.getMapComponent());
    }
  }
}
