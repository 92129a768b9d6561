package com.luciad.util;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Dispatches an event to listeners.
 */
public interface EventDispatcher extends Serializable {

  /**
   * Dispatches an event to the given <code>EventListener</code>.
   *
   * @param aEventListener the listener <code>EventListener</code>
   */
  void dispatch(EventListener aEventListener);
}
