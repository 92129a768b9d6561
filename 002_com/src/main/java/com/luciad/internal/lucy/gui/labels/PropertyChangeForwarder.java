/*
 * Passes every property change event it receives to one Consumer, the same event object, whatever
 * its property name or source.
 */
package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Consumer;

class PropertyChangeForwarder implements PropertyChangeListener {
  final PropertyNotifier owner;
  final Consumer consumer;

  PropertyChangeForwarder(PropertyNotifier notifier, Consumer aConsumer){
    owner= notifier;
    consumer= aConsumer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    consumer.accept(aEvent);
  }
}
