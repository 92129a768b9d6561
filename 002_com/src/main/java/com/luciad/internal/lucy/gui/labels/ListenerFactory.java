/*
 * Turns one event consumer into two listeners, a LayerStateListener and a PropertyChangeForwarder,
 * both built from this factory.
 */
package com.luciad.internal.lucy.gui.labels;

import java.util.EventObject;
import java.util.function.Consumer;
import java.util.function.Function;

class ListenerFactory implements Function {
  public Object[] createListeners(Consumer<EventObject> consumer) {
    return new Object[]{new LayerStateListener(this, consumer), new PropertyChangeForwarder(this, consumer)};
  }

  @Override
  public Object apply(Object object) {
    // The cast is unchecked, so a non-Consumer argument throws ClassCastException.
    return this.createListeners((Consumer) object);
  }
}
