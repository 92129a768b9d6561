package com.luciad.shape;

/**
 * Interface for a closed n-gon.
 *
 * <p>No holes are allowed in a polygon. For polygons with holes, see class TLcdComplexPolygon.</p>
 *
 */
public interface ILcdPolygon extends ILcdPointList, ILcdShape {

  /**
   * Flag indicating orientation is clockwise.
   */
  public static final int CLOCKWISE = 0;

  /**
   * Flag indicating orientation is counterclockwise.
   */
  public static final int COUNTERCLOCKWISE = 1;

  /**
   * Flag indicating orientation could not be determined.
   */
  public static final int INVALID_ORIENTATION = -1;

  /**
   * Returns the orientation of the polygon. Either clockwise, counterclockwise or invalid.
   *
   * @return The orientation of the polygon.
   */
  public int getOrientation();

}
