package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.EventListener;
import java.util.function.Consumer;

/**
 * Typed by view and layer, so a listener can be limited to one kind of map.
 */
public interface MapManagerListener<S extends ILcdView, T extends ILcdLayer> extends EventListener {
  /**
   * Notifies the listener of a change in the map manager.
   *
   * @param event the event describing the change
   */
  void mapManagerChanged(TLcyGenericMapManagerEvent<? extends S, ? extends T> event);

  /**
   * Returns a listener that passes each created map component to the consumer.
   */
  static MapManagerListener<ILcdView, ILcdLayer> onMapCreated(Consumer<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aConsumer) {
    // ILcdView.class matches every view, so the consumer receives each created map component.
    return onViewCreated(ILcdView.class, aConsumer);
  }

  /**
   * Only components whose view is an instance of aViewClass reach the consumer.
   */
  static <View extends ILcdView> MapManagerListener<ILcdView, ILcdLayer> onViewCreated(Class<View> aViewClass, Consumer<ILcyGenericMapComponent<? extends View, ? extends ILcdLayer>> aConsumer) {
    return new ViewCreatedListener(aViewClass, aConsumer);
  }

  /**
   * Returns a listener that passes each removed map component to the consumer.
   */
  static MapManagerListener<ILcdView, ILcdLayer> onMapRemoved(Consumer<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aConsumer) {
    // ILcdView.class matches every view, so the consumer receives each removed map component.
    return onViewRemoved(ILcdView.class, aConsumer);
  }

  static <View extends ILcdView> MapManagerListener<ILcdView, ILcdLayer> onViewRemoved(Class<View> aViewClass, Consumer<ILcyGenericMapComponent<? extends View, ? extends ILcdLayer>> aConsumer) {
    return new ViewRemovedListener(aViewClass, aConsumer);
  }
}
