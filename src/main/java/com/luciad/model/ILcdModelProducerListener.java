package com.luciad.model;

import java.util.EventListener;

/**
 * This interface is to be implemented by an object that must be notified if
 * a model has been produced, e.g. a network producer has produced a model.
 *
 */
public interface ILcdModelProducerListener
    extends EventListener {

  /**
   * This method gets called by an ILcdModelProducer whenever a new model has
   * been produced.
   * @param aEvent the ModelProducerEvent.
   */
  public void modelProduced(TLcdModelProducerEvent aEvent);

}
