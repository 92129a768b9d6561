package com.luciad.lucy.addons.pim;

import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.Date;

/**
 * Time dependent 2D or 2.5D trajectory.
 */
interface TimedTrajectory extends ILcdTimeBounded {
  /**
   * Sets the time at which the shape is at the specified coordinates.
   *
   * @param aTime  the time on this shape
   * @param aPoint the spatial point at the given time
   */
  void setPointAt(Date aTime, ILcd3DEditablePoint aPoint);

  /**
   * Returns the x coordinate of the shape at the specified time.
   *
   * @param aTime the time on this shape.
   * @return the x coordinate in this shape at the specified time.
   */
  double getX(Date aTime);

  /**
   * Returns the y coordinate of the shape at the specified time.
   *
   * @param aTime the time on this shape.
   * @return the y coordinate in this shape at the specified time.
   */
  double getY(Date aTime);

  /**
   * Returns the z coordinate of the shape at the specified time.
   *
   * @param aTime the time on this shape.
   * @return the z coordinate in this shape at the specified time.
   */
  double getZ2(Date aTime);

  /**
   * Returns the begin time in milliseconds of this shape.
   *
   * @return the begin time in milliseconds of this shape.
   */
  long getBeginTime();

  /**
   * Returns the end time in milliseconds of this shape.
   *
   * @return the end time in milliseconds of this shape.
   */
  long getEndTime();
}
