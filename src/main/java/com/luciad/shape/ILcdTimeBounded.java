package com.luciad.shape;

/**
 * This interface represents an object that can be time bounded.
 */
public interface ILcdTimeBounded {
  
  /**
   * Returns the time bounds.
   * @return the time bounds.
   */
  public ILcdTimeBounds getTimeBounds();
}
