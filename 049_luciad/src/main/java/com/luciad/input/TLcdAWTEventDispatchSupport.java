package com.luciad.input;

import java.awt.AWTEvent;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A helper class for the implementation of an AWTEventSource.
 * <p/>
 * This class contains a list of ILcdAWTEventListeners to which events can be
 * dispatched. A list is used to allow dispatching events to multiple listeners.
 * The list is implemented as a CopyOnWriteArrayList to avoid synchronization
 * problems. The use of a CopyOnWriteArrayList guarantees that dispatching an
 * event works on a copy of the list of listeners at the time the event was
 * dispatched.
 */
public class TLcdAWTEventDispatchSupport {

  /**
   * Iterating a CopyOnWriteArrayList walks a snapshot. Listeners added or removed during dispatch
   * do not affect the event in progress. Duplicates are allowed and are notified once per
   * registration.
   */
  private CopyOnWriteArrayList<ILcdAWTEventListener> listeners = new CopyOnWriteArrayList<ILcdAWTEventListener>();

  /**
   * Adds the specified listener to the list.
   * @param aAWTEventListener The AWT event listener.
   */
  public void addAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    listeners.add(aAWTEventListener);
  }

  /**
   * Removes the specified listener from the list.
   * @param aAWTEventListener The AWT event listener to remove from the list.
   */
  public void removeAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    // Only the first matching registration is removed.
    listeners.remove(aAWTEventListener);
  }

  /**
   * Dispatches the specified event to all listeners that are part of this
   * dispatch support.
   * @param aAWTEvent The AWT event to dispatch.
   */
  public void fireAWTEvent(AWTEvent aAWTEvent) {
    // If a listener throws, the remaining listeners do not receive the event.
    for (ILcdAWTEventListener awtEventListener : listeners) {
      awtEventListener.handleAWTEvent(aAWTEvent);
    }
  }

}
