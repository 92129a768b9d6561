package com.luciad.model;

import java.io.Serializable;

/**
 * This interface is to be implemented by an object that produces ILcdModels.
 *
 */
public interface ILcdModelProducer
    extends Serializable {

  /**
   * Adds the specified model producer listener to this model producer.
   * @param aProducerListener the model producer listener that must be added.
   */
  public void addModelProducerListener(ILcdModelProducerListener aProducerListener);

  /**
   * Removes the specified model producer listener from this model producer.
   * @param aProducerListener the model producer listener that must be removed.
   */
  public void removeModelProducerListener(ILcdModelProducerListener aProducerListener);

}
