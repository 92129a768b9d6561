package com.luciad.lucy.map;

import com.luciad.view.Layer;
import com.luciad.view.MapView;

import java.util.EventListener;
import java.util.function.Consumer;

/**
 * Typed by view and layer, so a listener can be limited to one kind of map.
 */
public interface MapManagerListener<S extends MapView, T extends Layer> extends EventListener {
  /**
   * Notifies the listener of a change in the map manager.
   *
   * @param event the event describing the change
   */
  void mapManagerChanged(MapManagerEvent<? extends S, ? extends T> event);

  /**
   * Returns a listener that passes each created map component to the consumer.
   */
  static MapManagerListener<MapView, Layer> onMapCreated(Consumer<MapComponent<? extends MapView, ? extends Layer>> aConsumer) {
    // MapView.class matches every view, so the consumer receives each created map component.
    return onViewCreated(MapView.class, aConsumer);
  }

  /**
   * Only components whose view is an instance of aViewClass reach the consumer.
   */
  static <View extends MapView> MapManagerListener<MapView, Layer> onViewCreated(Class<View> aViewClass, Consumer<MapComponent<? extends View, ? extends Layer>> aConsumer) {
    return new ViewCreatedListener(aViewClass, aConsumer);
  }

  /**
   * Returns a listener that passes each removed map component to the consumer.
   */
  static MapManagerListener<MapView, Layer> onMapRemoved(Consumer<MapComponent<? extends MapView, ? extends Layer>> aConsumer) {
    // MapView.class matches every view, so the consumer receives each removed map component.
    return onViewRemoved(MapView.class, aConsumer);
  }

  static <View extends MapView> MapManagerListener<MapView, Layer> onViewRemoved(Class<View> aViewClass, Consumer<MapComponent<? extends View, ? extends Layer>> aConsumer) {
    return new ViewRemovedListener(aViewClass, aConsumer);
  }
}
