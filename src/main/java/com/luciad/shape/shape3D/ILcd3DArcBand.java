package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * <p>An arcband describes an arc of a band.
 * An arcband is defined by one center point, two roundness tolerances,
 * one width tolerance defined by the inner and outer ring radius,
 * two angles to define the arc length, and two angles to define the
 * depth of the band.</p>
 * <p/>
 * <p>The following figure shows an example of such a band.
 * The headings are all clockwise, starting at North.
 * The pitch angle equals 0 at the North Pole, and 180 degrees at the South Pole.</p>
 * <p/>
 * <img src="doc-files/ILcd3DArcBand-1.png" alt="Schema of arcband.">
 */
public interface ILcd3DArcBand extends ILcdShape {
  /**
   * Returns the location of the center of the arcband.
   * <p/>
   *
   * @return The location of the center.
   */
  ILcdPoint getCenter();

  /**
   * Returns the radius of the smallest ring (in meters).
   * <p/>
   *
   * @return The radius of the smallest ring.
   */

  double getMinRadius();

  /**
   * Returns the radius of the biggest ring (in meters).
   * <p/>
   *
   * @return The radius of the biggest ring.
   */
  double getMaxRadius();

  /**
   * Returns the horizontal start angle (heading angle) of this arc (in degrees). 0 means
   * no start rotation.
   * <p/>
   *
   * @return The horizontal start angle.
   */
  double getStartAngle();

  /**
   * Returns the horizontal length of the arc.
   * <p/>
   *
   * @return The horizontal arc angle.
   */
  double getArcAngle();

  /**
   * Returns the vertical start angle (pitch angle) of this arc (in degrees). 0 means no rotation in the
   * vertical direction.
   * <p/>
   *
   * @return The vertical start angle.
   */
  double getPitchStartAngle();

  /**
   * Returns the vertical length of the arc.
   * <p/>
   *
   * @return The vertical arc angle.
   */
  double getPitchArcAngle();

  /**
   * Returns the heading angle of the primary axis of the arcband.  The primary axis is perpendicular
   * to the face of the arcband, and contains the center point.
   * In particular, the angle between the primary axis and the Pitch axis is roughly equal to the
   * Axis Pitch angle.
   * <p/>
   *
   * @return The angle of the primary axis.
   */
  double getAxisYaw();

  /**
   * Returns the pitch angle of the primary axis of the arcband.
   * <p/>
   *
   * @return The angle of the primary axis.
   */
  double getAxisPitch();
}
