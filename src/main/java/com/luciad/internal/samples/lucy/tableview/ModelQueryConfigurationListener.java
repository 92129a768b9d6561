/*
 * Forwards the new value of each modelQueryConfiguration property change to a consumer, cast to
 * TLcdModelQueryConfiguration. The consumer is handed to the superclass, which supplies it to
 * propertyChangeImpl on every event. Events for other property names are ignored.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.beans.PropertyChangeEvent;
import java.util.function.Consumer;

public final class ModelQueryConfigurationListener extends ALcdWeakPropertyChangeListener<Consumer<TLcdModelQueryConfiguration>> {

  public ModelQueryConfigurationListener(Consumer<TLcdModelQueryConfiguration> aConsumer) {
    super(aConsumer);
  }

  @Override
  protected void propertyChangeImpl(Consumer<TLcdModelQueryConfiguration> aConsumer, PropertyChangeEvent aPropertyChangeEvent) {
    if ("modelQueryConfiguration".equals(aPropertyChangeEvent.getPropertyName())) {
      Object modelQueryConfiguration = aPropertyChangeEvent.getNewValue();
      // A null new value is passed on to the consumer as null.
      aConsumer.accept((TLcdModelQueryConfiguration) modelQueryConfiguration);
    }
  }
}
