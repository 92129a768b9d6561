/*
 * Keeps a set of event listeners in an array that is replaced, never modified in place, on each
 * add or remove; a null array means there are no listeners. Adding and removing are synchronized,
 * while addChangeObserver reads the array without locking and hands each listener to the given
 * dispatcher.
 */
package com.luciad.util;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.EventListener;

/**
 * <P>Basic implementation of EventSource interface.</P>
 *
 */
public class ListenerList implements EventSource {

  private static Logger sLogger = LoggerFactory.getLogger(ListenerList.class.getName());


  protected transient EventListener[] listeners;

  /**
   * {@inheritDoc}
   *
   * <P>Returns <code>true</code> if <code>listeners</code>
   * is not <code>null</code>.</P>
   */
  @Override
  public final boolean hasListeners() {
    return (this.listeners != null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void addChangeObserver(EventDispatcher aDispatcher) {
    // Reading the field once into a local keeps the loop on one snapshot, even if another thread
    // adds or removes a listener meanwhile.
    EventListener[] current = this.listeners;

    if (current != null) {
      for (EventListener aCurrent : current) {
        aDispatcher.dispatch(aCurrent);
      }
    }
  }

  /**
   * Returns the index of the given listener, or -1 if it is not registered.
   */
  protected int indexOfListener(EventListener aListener) {
    if (this.listeners != null) {
      for (int i = 0; i < this.listeners.length; i++) {
        // Identity comparison, so two equal but distinct listener objects both count as
        // registered.
        if (this.listeners[i] == aListener) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final synchronized void addEventListener(EventListener aListener) {
    // A listener that is already present is ignored, so it is never dispatched twice.
    if (this.indexOfListener(aListener) < 0) {
      EventListener[] useArray;

      if (this.listeners == null) {
        useArray = new EventListener[1];
      }
      else {
        useArray = new EventListener[this.listeners.length + 1];
        System.arraycopy(this.listeners, 0, useArray, 0, this.listeners.length);
      }

      useArray[useArray.length - 1] = aListener;
      this.listeners = useArray;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final synchronized void removeEventListener(EventListener aListener) {
    int pos = this.indexOfListener(aListener);
    if (pos > -1) {
      if (this.listeners.length == 1) {
        // Dropping the last listener resets the array to null, which is what makes hasListeners
        // return false again.
        this.listeners = null;
      }
      else {
        EventListener[] useArray = new EventListener[this.listeners.length - 1];
        System.arraycopy(this.listeners, 0, useArray, 0, pos);
        // Skipped when the removed listener was last: removing index 2 of 3 copies two entries
        // before it and none after, while removing index 1 copies one before and one after.
        if (pos < useArray.length) {
          System.arraycopy(this.listeners, pos + 1, useArray, pos, useArray.length - pos);
        }
        this.listeners = useArray;
      }
    }
  }

}
