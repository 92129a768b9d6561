package com.luciad.event;

/**
 * A source of AWT events. This can be used to add/ remove listeners for AWT events.
 */
public interface AWTEventSource {

  /**
   * Adds a listener for this source.
   *
   * @param listener the listener to add.
   */
  void addListener( AWTEventListener2 listener );

  /**
   * Removes a listener for this source.
   *
   * @param listener the listener to remove.
   */
  void removeListener( AWTEventListener2 listener );
}
