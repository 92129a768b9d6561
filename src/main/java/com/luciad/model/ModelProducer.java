package com.luciad.model;

import java.io.Serializable;

/**
 * Serializable; registered listeners are part of the producer's state.
 */
public interface ModelProducer extends Serializable {

  /**
   * Add a model producer listener. The listener will be notified when
   * {@link ModelProducedEvent} events get fired.
   *
   * @param aModelProducerListener a model producer listener.
   */
  public void addModelProducerListener(ModelProducerListener aModelProducerListener);

  /**
   * Remove a model producer listener.
   *
   * @param aModelProducerListener a model producer listener.
   */
  public void removeModelProducerListener(ModelProducerListener aModelProducerListener);
}
