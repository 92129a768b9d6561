package com.luciad.shape;

/**
 * Interface for accessing basic polygon data. A polygon is a closed path around an area.
 *
 */
public interface ILcdPolygon extends ILcdPointList, ILcdShape {

  /**
   * Returns the orientation of the polygon outline.
   * @return one of:
   * <ul>
   * <li>{@link com.luciad.shape.LcdGeoJunctor#ORIENTATION_UPPER JunctorConstants.ORIENTATION_UPPER},</li>
   * <li>{@link com.luciad.shape.LcdGeoJunctor#ORIENTATION_UNKNOWN JunctorConstants.ORIENTATION_UNKNOWN},</li>
   * <li>{@link com.luciad.shape.LcdGeoJunctor#ORIENTATION_LOWER JunctorConstants.ORIENTATION_LOWER}</li>
   * </ul>
   */
  int getOrientation();

}
