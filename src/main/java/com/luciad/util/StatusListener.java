package com.luciad.util;

import java.util.EventListener;

/**
 * <p>Describes a listener object that listens to {@link StatusEvent status events}.</p>
 *
 * @see StatusSource
 * @see StatusSupport
 */
public interface StatusListener<T> extends EventListener {

  /**
   * Gets called when the status of the source changes.
   *
   * @param aEvent The status event.
   */
  public void statusChanged( StatusEvent<T> aEvent );

}
