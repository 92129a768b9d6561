package com.luciad.util;

import java.io.Serializable;
import java.util.EventListener;

/**
 * An event multicaster handles multiple listeners to the same events. Events are sent as objects
 * that implement the ILcdDispatchableEvent interface.
 *
 *
 * @see ILcdDispatchableEvent
 */
public interface ILcdEventMulticaster extends Serializable {

  /**
   * Returns whether listeners are handled by this object.
   *
   * @return <code>true</code> when there are listeners to handle. <code>false</code> otherwise
   * @see #add(EventListener)
   * @see #remove(EventListener)
   */
  public boolean hasListeners();

  /**
   * Dispatches the given ILcdDispatchableEvent to all listeners.
   * @param aDispatchableEvent the event to dispatch.
   */
  public void dispatch(ILcdDispatchableEvent aDispatchableEvent);

  /**
   * Adds the given EventListener to the known listeners.
   * @param aEventListener the EventListener to add.
   * @see #remove(EventListener)
   */
  public void add(EventListener aEventListener);

  /**
   * Removes the given EventListener from the list of known listeners.
   * @param aEventListener the EventListener to remove.
   * @see #add(EventListener)
   */
  public void remove(EventListener aEventListener);
}
