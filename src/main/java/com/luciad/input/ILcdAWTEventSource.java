package com.luciad.input;

/**
 * An event source to which {@link ILcdAWTEventListener ILcdAWTEventListeners} can register/unregister to receive AWT {@link java.awt.AWTEvent AWTEvents}.
 * @see ILcdAWTEventListener
 */
public interface ILcdAWTEventSource {

  /**
   * Registers the given listener to receive all events from this event source.
   * @param aEventListener the listener to add
   */
  void addAWTEventListener(ILcdAWTEventListener aEventListener);

  /**
   * Unregisters the given listener and causes it to no longer receive events from this event source.
   * @param aEventListener the listener to remove
   */
  void removeAWTEventListener(ILcdAWTEventListener aEventListener);

}
