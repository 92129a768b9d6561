package com.luciad.internal.util.misc;

import com.luciad.util.StatusListener;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusSupport;

/**
 * A status notifier of which you control the source of the notification.
 */
public class StatusNotifier<E> implements StatusListener {

  private E value;
  private StatusSupport fStatusEventSupport;

  public StatusNotifier(E value) {
    this.value = value;
    fStatusEventSupport = new StatusSupport();
  }

  public void addStatusListener(StatusListener listener) {
    fStatusEventSupport.addStatusListener(listener);
  }

  public void removeStatusListener(StatusListener listener) {
    fStatusEventSupport.removeStatusListener(listener);
  }

  /**
   * Re-fires each received event with this notifier's value as the source. ID, message, progress
   * and detail are kept, so listeners see value rather than the original sender.
   */
  public void statusChanged(StatusEvent aEvent) {
    fStatusEventSupport.fireStatusEvent(new StatusEvent(value, aEvent.getID(), aEvent.getMessage(), aEvent.getProgress(), aEvent.isBlockingHint()));
  }

}
