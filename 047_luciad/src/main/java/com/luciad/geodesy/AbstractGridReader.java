/*
 * Gives grid readers one shared StatusSupport, created in the constructor. Listeners register and
 * unregister through it, and subclasses report progress by calling fireStatusEvent, which passes
 * each event on to that support.
 */
package com.luciad.geodesy;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusSupport;

/**
 * Base class for simple grid readers.
 */
abstract class AbstractGridReader<T> implements GeoidGridReader<T>, StatusSource {

  private StatusSupport fStatusEventSupport;

  protected AbstractGridReader() {
    fStatusEventSupport = new StatusSupport();
  }

  @Override
  public void removeStatusListener(StatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  @Override
  public void addStatusListener(StatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  /**
   * This method is package-private, so only classes in this package can fire status events.
   */
  void fireStatusEvent(StatusEvent aEvent) {
    fStatusEventSupport.fireStatusEvent(aEvent);
  }
}
