package com.luciad.view;

import java.io.Serializable;
import java.util.EventListener;
import java.util.function.Consumer;

/**
 * The interface for listening to <CODE>LayeredEvent</CODE>'s.
 *
 * @see LayeredEvent
 *
 */
public interface LayeredListener extends Serializable, EventListener {

  /**
   * Invoked when changes to the <CODE>Layered</CODE> have been made.
   *
   * @param aLayeredEvent an <CODE>LayeredEvent</CODE> describing the type of change.
   */
  void layeredStateChanged( LayeredEvent aLayeredEvent );

  /**
   * Static factory method that constructs a {@link LayeredListener} instance on top of
   * a {@link Consumer} of {@link Layer} instances that will be called only when a
   * {@link LayeredEvent} with ID 3 (layer added) is fired.
   *
   * @param consumer The consumer which will be called when a suitable {@code Event} is fired.
   * @return The listener for when a layer is added to a {@code Layered}.
   */
  static LayeredListener onLayerAdded(Consumer<ILcdLayer> consumer) {
    // Events with any other ID are ignored; the consumer gets only the event's layer, not its
    // indices.
    return event -> {
      if (event.getID() == 3) {
        consumer.accept(event.getLayer());
      }
    };
  }

  /**
   * Static factory method that constructs a {@link LayeredListener} instance on top of
   * a {@link Consumer} of {@link Layer} instances that will be called only when a
   * {@link LayeredEvent} with ID 5 (layer removed) is fired.
   *
   * @param consumer The consumer which will be called when a suitable {@code Event} is fired.
   * @return The listener for when a layer is removed from a {@code Layered}.
   */
  static LayeredListener onLayerRemoved(Consumer<ILcdLayer> consumer) {
    // Only ID 5 events reach the consumer, including those replayed by
    // removeLayeredListenerAndNotify.
    return event -> {
      if (event.getID() == 5) {
        consumer.accept(event.getLayer());
      }
    };
  }

  /**
   * Static factory method that constructs a {@link LayeredListener} instance on top of
   * a {@link Consumer} of {@link Layer} instances that will be called only when a
   * {@link LayeredEvent} with ID 9 (layer moved) is fired.
   *
   * @param consumer The consumer which will be called when a suitable {@code Event} is fired.
   * @return The listener for when a layer is moved in a {@code Layered}.
   */
  static LayeredListener onLayerMoved(Consumer<ILcdLayer> consumer) {
    // Only ID 9 events reach the consumer; it sees the moved layer but not its old or new
    // position.
    return event -> {
      if (event.getID() == 9) {
        consumer.accept(event.getLayer());
      }
    };
  }
}
