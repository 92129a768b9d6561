package com.luciad.shape.geodesic;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Interface indicating state of an Arcband.
 */
public interface ArcBandState
    extends ILcdShape {

  /**
   * Returns the center of this arcband.
   *
   * @return a Point2
   */
  public ILcdPoint getCenter();

  /**
   * Returns the first semi-axis length.
   *
   * @return the first semi-axis length.
   */
  public double getSemiAxisX();

  /**
   * Returns the second semi-axis length.
   *
   * @return the second semi-axis length.
   */
  public double getSemiAxisY();

  /**
   * Returns the third semi-axis length.
   *
   * @return the third semi-axis length.
   */
  public double getSemiAxisZ();

  public double getRotationAngle();

  public double getMinX();

  public double getMinY();

  /**
   * Lower end of the vertical range. It is paired with getMaxZ and changed through
   * ArcBandProperties.setMinZ.
   */
  public double getMinZ();

  /**
   * Upper end of the vertical range that starts at getMinZ.
   */
  public double getMaxZ();
}
