package com.luciad.model;

import java.util.EventListener;

/**
 * This interface is implemented by a class that wants to receive a model
 * notification if a model, for which it is registered, has changed.
 *
 */
public interface ILcdModelListener
    extends EventListener {

  /**
   * This method gets invoked whenever a model has changed.
   * @param aModelEvent the ModelEvent
   */
  public void modelChanged(TLcdModelChangedEvent aModelEvent);

}
