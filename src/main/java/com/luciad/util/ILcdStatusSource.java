package com.luciad.util;

/**
 * Interface for objects who can inform interested parties of their status.
 *
 */
public interface ILcdStatusSource {
  /**
   * Adds an Status Listener for this business object extension.
   */
  public  void addStatusListener( ILcdStatusListener aStatusListener );

  /**
   * Stops the given listener from being told about status changes of this source.
   */
  public  void removeStatusListener( ILcdStatusListener aStatusListener );
}
