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
}
