package com.luciad.shape;

/**
 * <p>Interface for points that are associated with a zone.</p>
 *
 */
public interface ILcdZonalPoint extends ILcdPoint {

  /**
   * Returns the zone in which this point is located.
   * @return the zone of this point.
   */
  public int getZone();

}
