package com.luciad.internal.lucy.viewpoint;

/**
 * Object with a certain angular span.
 */
public interface AngleSpanned {

  /**
   * Returns the angular span in degrees.
   * @return the angular span in degrees.
   */
  double getAngleSpan();
}
