package com.luciad.model;

import java.util.EventListener;

/**
 * This interface is implemented by objects that want to receive a notification
 * if a model container has been modified.
 *
 */
public interface ILcdModelContainerListener
    extends EventListener {

  /**
   * This method gets invoked whenever the state of the model container changed.
   *
   * @param aModelContainerEvent the ModelContainerEvent
   */
  public void modelContainerStateChanged(TLcdModelContainerEvent aModelContainerEvent);

}
