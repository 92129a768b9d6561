package com.luciad.util;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maintains a list of the registered status listeners and provides methods to fire status events.
 * <p/>
 * To support the {@link StatusListener} functionality in your own implementation, you can
 * delegate the addition and removal of {@link StatusListener StatusListeners} to this class and
 * use it to fire status events.
 *
 * @see StatusListener
 * @see StatusEvent
 */
public class StatusSupport<T> {

  private static Logger sLogger = LoggerFactory.getLogger(StatusSupport.class.getName());

  /**
   * Enables or disables debugging statements for the class (all instances).
   */
  public static void setClassTraceOn(boolean traceOn) {
    sLogger = com.luciad.internal.util.logging.LogConfig.withTraceAll(sLogger, traceOn);
  }

  /**
   * Enables or disables debugging statements specifically for this instance (only this instance).
   */
  public void setTraceOn(boolean traceOn) {
    sLogger = com.luciad.internal.util.logging.LogConfig.withTracedObject(sLogger, this, traceOn);
  }

  /**
   * Checks if debugging statements are enabled for this instance
   *
   * @return a <code>boolean</code> value indicating if trace is enabled for this instance
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * This method adds a StatusListener to the internal list of listeners.
   *
   * @param aListener the listener to add. A <code>NullPointerException</code> will occur if the
   * listener is <code>null</code>.
   */
  public void addStatusListener(StatusListener<T> aListener) {
    // The listener list is created lazily without synchronization, so concurrent first additions
    // may lose a listener.
    if (aListener == null) {
      throw new NullPointerException("Null cannot be added as a status listener.");
    }
    if (statusListeners == null) {
      statusListeners = new CopyOnWriteArrayList<StatusListener<T>>();
    }
    statusListeners.add(aListener);
  }

  /**
   * This method removes the specified StatusListener from the internal statusListeners list.
   *
   * @param aListener the StatusListener to remove.
   */
  public void removeStatusListener(StatusListener<T> aListener) {
    if (statusListeners != null) {
      statusListeners.remove(aListener);
    }
  }

  /**
   * The registered listeners; created when the first listener is added.
   */
  private CopyOnWriteArrayList<StatusListener<T>> statusListeners;

  /**
   * Fire a status event, i.e., notify all listeners of the change.
   *
   * @param aStatusEvent the event to be sent to the listeners.
   */
  public void fireStatusEvent(StatusEvent<T> aStatusEvent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("fireStatusEvent[" + aStatusEvent + "]");
    }

    // Copy-on-write iteration means listeners removed while firing still receive this event.
    if (statusListeners != null) {
      for (StatusListener<T> statusListener : statusListeners) {
        statusListener.statusChanged(aStatusEvent);
      }
    }
  }

  /**
   * Return a copy of current list of status listeners, as an array.
   *
   * @return a copy of current list of registrants, as an array.
   */
  public StatusListener<T>[] getListenerArray() {
    // An empty array is returned, not null, when no listener was ever added.
    StatusListener<T>[] newArray = (StatusListener<T>[]) new StatusListener[0];
    if (statusListeners != null) {
      StatusListener<T>[] listenerArray = (StatusListener<T>[]) new StatusListener[statusListeners.size()];
      // toArray may allocate a new array if listeners are added between the size check and the
      // copy.
      newArray = statusListeners.toArray(listenerArray);
    }

    return newArray;
  }

  /**
   * A single adapter is created per support, so asListener always returns the same instance, which
   * makes removal by identity work.
   */
  private final StatusListener<T> listenerAdapter = new StatusListenerAdapter(this);

  /**
   * Returns a {@link StatusListener} that forwards events to
   * {@link #fireStatusEvent(StatusEvent) fireStatusEvent}.
   *
   * @return an implementation of <code>statusChanged</code>.
   */
  public StatusListener<T> asListener() {
    return listenerAdapter;
  }
}
