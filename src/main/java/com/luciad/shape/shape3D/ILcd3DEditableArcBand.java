package com.luciad.shape.shape3D;

/**
 * Interface for 3D modifiable arcband shapes.
 * <p/>
 * An arcband is defined by one center point, two roundness tolerances, one width tolerance,
 * two angles to define the arc length, and two angles to define the depth of the band.
 * <p/>
 * <img src="doc-files/ILcd3DEditableArcBand-1.png" alt="Schema of arcband.">
 * <p/>
 * The headings are all clockwise, starting at North. The pitch angle equals 0 at the
 * North Pole, and 180 degrees at the South Pole.
 */
public interface ILcd3DEditableArcBand extends ILcd3DArcBand, ILcd3DEditableShape {
  /**
   * Sets the radius of the smallest ring (in meters).
   * <p/>
   *
   * @param aMinRadius The radius of the smallest ring.
   */
  void setMinRadius(double aMinRadius);

  /**
   * Sets the radius of the biggest ring (in meters).
   * <p/>
   *
   * @param aMaxRadius The radius of the biggest ring.
   */
  void setMaxRadius(double aMaxRadius);

  /**
   * Sets the horizontal start angle (heading angle) of this arc (in degrees). 0 means
   * no start rotation.
   * <p/>
   *
   * @param aStartAngle The horizontal start angle.
   */
  void setStartAngle(double aStartAngle);

  /**
   * Sets the horizontal length of the arc.
   * <p/>
   *
   * @param aArcAngle The horizontal arc angle.
   */
  void setArcAngle(double aArcAngle);

  /**
   * Sets the vertical start angle (pitch angle) of this arc (in degrees). 0 means no rotation in the
   * vertical direction.
   * <p/>
   *
   * @param aPitchStartAngle The vertical start angle.
   */
  void setPitchStartAngle(double aPitchStartAngle);

  /**
   * Sets the vertical length of the arc.
   * <p/>
   *
   * @param aPitchArcAngle The vertical arc angle.
   */
  void setPitchArcAngle(double aPitchArcAngle);

  /**
   * Sets the heading angle of the primary axis of the arcband.  The primary axis is perpendicular
   * to the face of the arcband.  In particular, the angle between the primary axis and the
   * Pitch axis is roughly equal to the Axis Pitch angle.
   * <p/>
   *
   * @param aAxisYaw The angle of the primary axis.
   */
  void setAxisYaw(double aAxisYaw);

  /**
   * Sets the pitch angle of the primary axis of the arcband.  The axis is placed at the position
   * where the pitch angle equals the Pitch Start Angle.
   * <p/>
   *
   * @param aAxisPitch The angle of the primary axis.
   */
  void setAxisPitch(double aAxisPitch);
}
