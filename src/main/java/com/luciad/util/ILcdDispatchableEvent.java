package com.luciad.util;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Objects that implement this interface can dispatch() themselves to a listener.
 * <p/>
 * Note that this interface is similar to Runnable, except Runnable does not receive an argument.
 */
public interface ILcdDispatchableEvent extends Serializable {

  /**
   * Dispatch the event to the listener that is passed as argument.
   * <p/>
   * Implementation of this method will usually cast the object as the right type of
   * listener, then call the proper method onto it.
   *
   * @param aListener the Listener that will receive the event.
   */
  public void dispatch(EventListener aListener);

}
