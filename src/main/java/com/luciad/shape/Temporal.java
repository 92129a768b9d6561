package com.luciad.shape;

/**
 * Interface for temporal part of spatio-temporal objects.
 *
 */
public interface Temporal {
  /**
   * Gets time bounds of this temporal shape.
   *
   * @return the time bounds for this temporal shape.
   */
  public TimeSpan getTimeBounds();
}
