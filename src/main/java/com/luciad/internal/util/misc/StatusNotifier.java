/*
 * Passes each status event it receives on to its own listeners, re-issued through
 * TLcdStatusEvent.cloneAs with the value given at construction, so listeners see that value as the
 * source.
 */
package com.luciad.internal.util.misc;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

/**
 * A status notifier of which you control the source of the notification.
 */
public class StatusNotifier<E> implements ILcdStatusListener {

  /**
   * Set once in the constructor; every forwarded event carries it.
   */
  private E value;
  private TLcdStatusEventSupport fStatusEventSupport;

  public StatusNotifier(E value) {
    this.value = value;
    fStatusEventSupport = new TLcdStatusEventSupport();
  }

  public void addStatusListener(ILcdStatusListener listener) {
    fStatusEventSupport.addStatusListener(listener);
  }

  public void removeStatusListener(ILcdStatusListener listener) {
    fStatusEventSupport.removeStatusListener(listener);
  }

  public void statusChanged(TLcdStatusEvent aEvent) {
    fStatusEventSupport.fireStatusEvent(TLcdStatusEvent.cloneAs(value, aEvent));
  }

}
