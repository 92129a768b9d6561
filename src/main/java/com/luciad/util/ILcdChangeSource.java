package com.luciad.util;

/**
 * Indicates that an object can fire a TLcdChangeEvent to interested listeners,
 * when its internal state has been changed in any way.
 *
 *
 * @see ILcdChangeListener
 * @see TLcdChangeEvent
 */
public interface ILcdChangeSource {

  /**
   * Adds the specified change listener to receive change events from this object.
   *
   * @param aListener the listener.
   */
  public void addChangeListener(ILcdChangeListener aListener);

  /**
   * Removes the specified change listener so that it receives no other change events from this object.
   *
   * @param aListener the listener.
   */
  public void removeChangeListener(ILcdChangeListener aListener);
}
