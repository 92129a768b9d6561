package com.luciad.projection;

import com.luciad.shape.ILcdPoint;

/**
 * Interface implemented by the projections or transformations whose output is a pasted rectification of multiple zones.
 */
public interface ILcdRectifiedProjection extends ProjectionModel {

  /**
   * Returns the number of zones in the rectified projection.
   *
   * @return the number of zones in the rectification.
   */
  public int getZoneCount();

  /**
   * Retrieves the min corner of the aZone'th region.
   *
   * @param aZone the zone in the rectified projection.
   * @return the min corner of the aZone'th region.
   */
  public ILcdPoint getZoneMinCorner(int aZone);

  /**
   * Retrieves the max corner of the aZone'th region.
   *
   * @param aZone the zone in the rectified projection.
   * @return the max corner of the aZone'th region.
   */
  public ILcdPoint getZoneMaxCorner(int aZone);

  /**
   * Returns the base projection.
   *
   * @return the base projection.
   */
  public ProjectionModel getBaseProjection();
}
