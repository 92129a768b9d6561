package com.luciad.input;

import java.awt.AWTEvent;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Support class for firing AWT events
 */
public class TLcdAWTEventDispatchSupport {

  /**
   * Copy-on-write lets a listener add or remove listeners while an event is being fired; that fire
   * goes on over the snapshot taken when it started. Adding the same listener twice means it is
   * notified twice.
   */
  private CopyOnWriteArrayList<ILcdAWTEventListener> listeners = new CopyOnWriteArrayList<ILcdAWTEventListener>();

  /**
   * Adds the specified listener as listening to AWT events.
   * @param aAWTEventListener the listener to add
   */
  public void addAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    listeners.add(aAWTEventListener);
  }

  /**
   * Removes the specified listener.
   * @param aAWTEventListener the listener to remove
   */
  public void removeAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    // Removes only one occurrence of a listener that was added more than once.
    listeners.remove(aAWTEventListener);
  }

  /**
   * Fires the specified AWT event.
   * @param aAWTEvent the event to fire
   */
  public void fireAWTEvent(AWTEvent aAWTEvent) {
    // A listener that throws stops delivery to the listeners after it.
    for (ILcdAWTEventListener aAWTEventListener : listeners) {
      aAWTEventListener.handleAWTEvent(aAWTEvent);
    }
  }
}
