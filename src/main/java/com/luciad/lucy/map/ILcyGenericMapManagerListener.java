package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.EventListener;
import java.util.function.Consumer;

/**
 * Listener that is notified of changes to an {@link ILcyMapManager}.
 *
 * @see ILcyMapComponent
 */
public interface ILcyGenericMapManagerListener<S extends ILcdView, T extends ILcdLayer> extends EventListener {
  /**
   * Invoked after changes to the {@link ILcyMapManager}.
   * @param aMapManagerEvent a description of the changes to the {@link ILcyMapManager}.
   */
  void mapManagerChanged(TLcyGenericMapManagerEvent<? extends S, ? extends T> aMapManagerEvent);

  /**
   * Creates a map listener that passes every added map component to the given consumer.
   *
   * @param aMapComponentConsumer the consumer that will consume the added map component.
   */
  public static ILcyGenericMapManagerListener<ILcdView, ILcdLayer> onMapAdded(Consumer<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentConsumer) {
    // ILcdView.class matches any non-null main view. A component whose main view is null is never
    // passed, because isInstance(null) is false.
    return onMapAdded(ILcdView.class, aMapComponentConsumer);
  }

  /**
   * Creates a map listener that passes every added map component whose main view is of the given class to the given consumer.
   *
   * @param aViewClass            the class the main view of the added map component must have
   * @param aMapComponentConsumer the consumer that will consume the added map component.
   */
  public static <View extends ILcdView> ILcyGenericMapManagerListener<ILcdView, ILcdLayer> onMapAdded(Class<View> aViewClass, Consumer<ILcyGenericMapComponent<? extends View, ? extends ILcdLayer>> aMapComponentConsumer) {
    return new ILcyGenericMapManagerListener<>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // The main view is read before the id is checked, so every event calls
        // getMapComponent().getMainView(), whatever its id.
        ILcdView view = aMapManagerEvent.getMapComponent().getMainView();
        int id = aMapManagerEvent.getId();

        // event id 0: map component added
        if (id == 0 && aViewClass.isInstance(view)) {
          aMapComponentConsumer.accept((ILcyGenericMapComponent<? extends View, ? extends ILcdLayer>) aMapManagerEvent.getMapComponent());
        }
      }
    };
  }

  /**
   * Creates a map listener that passes every removed map component to the given consumer.
   *
   * @param aMapComponentConsumer the consumer that will consume the removed map component.
   */
  public static ILcyGenericMapManagerListener<ILcdView, ILcdLayer> onMapRemoved(Consumer<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentConsumer) {
    // ILcdView.class matches any non-null main view. A component whose main view is null is never
    // passed.
    return onMapRemoved(ILcdView.class, aMapComponentConsumer);
  }

  /**
   * Creates a map listener that passes every removed map component whose main view is of the given class to the given consumer.
   *
   * @param aViewClass            the class the main view of the removed map component must have
   * @param aMapComponentConsumer the consumer that will consume the removed map component.
   */
  public static <View extends ILcdView> ILcyGenericMapManagerListener<ILcdView, ILcdLayer> onMapRemoved(Class<View> aViewClass, Consumer<ILcyGenericMapComponent<? extends View, ? extends ILcdLayer>> aMapComponentConsumer) {
    return new ILcyGenericMapManagerListener<>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // The main view is read before the id is checked, so every event calls
        // getMapComponent().getMainView(), whatever its id.
        ILcdView view = aMapManagerEvent.getMapComponent().getMainView();
        int id = aMapManagerEvent.getId();

        // event id 1: map component removed
        if (id == 1 && aViewClass.isInstance(view)) {
          aMapComponentConsumer.accept((ILcyGenericMapComponent<? extends View, ? extends ILcdLayer>) aMapManagerEvent.getMapComponent());
        }
      }
    };
  }

}
