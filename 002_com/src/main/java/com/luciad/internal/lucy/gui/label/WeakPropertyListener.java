/*
 * Listener placed on edited objects that refers to its panel only weakly, so the objects do not
 * keep the panel alive.
 */
package com.luciad.internal.lucy.gui.label;

import java.lang.ref.WeakReference;
import java.util.EventObject;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

class WeakPropertyListener<T> implements Consumer {

  private final WeakReference<AbstractObjectCustomizerPanel<T>> owner;
  private Object[] arguments;
  private final BiConsumer<T, Object> onEvent;

  WeakPropertyListener( AbstractObjectCustomizerPanel<T> owner, BiConsumer<T, Object> onEvent ) {
    this.owner = new WeakReference<>( owner );
    this.onEvent = onEvent;
  }

  /**
   * Called once the event sources exist, because those sources are created with this listener.
   */
  void setArguments( Object[] arguments ) {
    this.arguments = arguments;
  }

  public void handleEvent( EventObject aEvent ) {
    AbstractObjectCustomizerPanel<T> target = owner.get();
    // Once the panel is gone, an event calls onEvent, the panel's remove callback, with the event
    // source and the stored source array.
    if ( target == null ) {
      // The panel has been garbage collected.
      Object source = aEvent.getSource();
      onEvent.accept( (T) source, arguments );
    } else {
      // Skips re-collecting while the panel is pushing or loading properties, which would
      // otherwise overwrite the values being applied.
      if ( target.updating ) {
        // Collect the latest properties from the objects.
        target.updating = false;
        try {
          target.collectProperties();
        } finally {
          target.updating = true;
        }
      }
    }
  }

  @Override
  public void accept(Object o) {
    handleEvent((EventObject) o);
  }
}
