package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Represents an arc-band in the Cartesian pixel coordinate system. An arc-band is the band betwen two arcs, defined by their radius and starting/ending angles.
 * An arc-band is located around a center point. This center point can be <code>null</code>, which implies that the arc-band is located at (0, 0).
 *
 */
public interface ILcdArcBand extends ILcdShape {

  /**
   * Index of the starting corner point on the arc-band having the minimum radius.
   */
  public static final int MIN_RADIUS_START_CORNER = 0;

  /**
   * Index of the starting corner point on the arc-band having the maximum radius.
   */
  public static final int MAX_RADIUS_START_CORNER = 1;

  /**
   * Index of the ending corner point on the arc-band having the minimum radius.
   */
  public static final int MIN_RADIUS_END_CORNER = 2;

  /**
   * Index of the ending corner point on the arc-band having the maximum radius.
   */
  public static final int MAX_RADIUS_END_CORNER = 3;

  /**
   * Returns the center point of the arc-band. If this is <code>null</code>, the center point is assumed to be at location (0, 0).
   *
   * @return the center point of the arc-band.
   */
  public ILcdPoint getCenter();

  /**
   * Returns the minimum radius of the arc-band.
   *
   * @return the minimum radius of the arc-band.
   */
  public double getMinRadius();

  /**
   * Returns the maximum radius of the arc-band.
   *
   * @return the maximum radius of the arc-band.
   */
  public double getMaxRadius();

  /**
   * Returns the start angle of the arc-band, measured in the &quot;mathematical&quot; way (counter-clockwise relative to the positive X direction). If the arc angle is positive then
   * the arc extends counter-clockwise from the start angle.
   *
   * @return the start angle of the arc. The angle is within the interval [0,360[.
   */
  public double getStartAngle();

  /**
   * Returns the angle of the arc (zero for full bands). The angle is measured in degrees.
   *
   * @return the angle of the arc.
   */
  public double getArcAngle();

  /**
   * Returns the <code>i</code>-th corner point of the bounding box around the arc-band. From these corners, the location and shape of the arc-band can be reconstructed.
   * The method returns 4 points:
   * <ul>
   * <li> a corner point that lies on the arc-band around the starting angle and having the minimum radius;
   * <li> a corner point that lies on the arc-band around the starting angle and having the maximum radius;
   * <li> a corner point that lies on the arc-band around the ending angle and having the minimum radius;
   * <li> a corner point that lies on the arc-band around the ending angle and having the maximum radius;
   * </ul>
   *
   * @param aCornerIndex the corner index. should be one of:
   *   <ul>
   *   <li><code>ILcdArcBand.MIN_RADIUS_START_CORNER</code>: a corner point that lies on the arc-band around the starting angle and having the minimum radius;
   *   <li><code>ILcdArcBand.MAX_RADIUS_START_CORNER</code>: a corner point that lies on the arc-band around the starting angle and having the maximum radius;
   *   <li><code>ILcdArcBand.MIN_RADIUS_END_CORNER</code>: a corner point that lies on the arc-band around the ending angle and having the minimum radius;
   *   <li><code>ILcdArcBand.MAX_RADIUS_END_CORNER</code>: a corner point that lies on the arc-band around the ending angle and having the maximum radius;
   *   </ul>
   * @param aCorner an editable corner point, which is modified to return the corner's coordinates.
   * @sfcgen setToFocusPointInUserCoords(aCorner)
   */
  public void corner2DEditablePointSFCT(int aCornerIndex, ILcd2DEditablePoint aCorner);
}
