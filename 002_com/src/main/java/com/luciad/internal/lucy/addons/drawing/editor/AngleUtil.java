package com.luciad.internal.lucy.addons.drawing.editor;

/**
 * Utility methods for retrieving and setting the several angles for the arcband:
 * start angle, end angle and arcband angle.
 */
class AngleUtil {
  private AngleUtil() {

  }
  /**
   * Normalizes the angle such that it lies between 0 and 360 degrees.
   * @param angle Angle to normalize.
   * @return Normalized angle between 0 and 360 degrees.
   */
  static double normalizeAngle(double angle) {
    // Both ends are inclusive, so 360 stays 360 rather than becoming 0. The angle is shifted one
    // turn at a time: -30 gives 330, and 725 gives 5.
    if (angle >= 0 && angle <= 360) return angle;
    else if (angle < 0) return normalizeAngle(angle + 360);
    else return normalizeAngle(angle - 360);
  }
  
  /**
   * Gets the start angle of the arcband.
   * @param arcband Arcband to retrieve the start angle from.
   * @return Start angle expressed in degrees, between 0 and 360 degrees.
   * @see RadiusAccessor
   */
  static double getStartAngle(RadiusAccessor arcband) {
    // Shape angles grow counter-clockwise from east, and azimuth is 90 minus that. With a positive
    // sweep, the clockwise start is where the sweep ends. For example, start 0 and sweep 90 give a
    // start azimuth of 0 and an end azimuth of 90.
    if (arcband.getArcAngle() >= 0) {
      return normalizeAngle(90 - angleSum(arcband));
    } else {
      return normalizeAngle(90 - arcband.getStartAngle());
    }
  }

  /**
  * Returns the length of an arcband, i.e., the angle difference between the begin and the end
  * angle of the arcband. The result is also referred to as sweep angle, or central angle.
  * @param arcband current arcband value
  * @return arcband angle expressed in degrees between 0 and 360 degrees
  * @see  RadiusAccessor
  */
  static double getArcbandAngle(RadiusAccessor arcband) {
    // The sign of the sweep is dropped, so clockwise and counter-clockwise bands report the same
    // length.
    return normalizeAngle(Math.abs(arcband.getArcAngle()));
  }

  /**
  * Returns the angle from north to the end point of the arcband measured clockwise.
  * @param arcband current arcband value
  * @return angle expressed in degrees between 0 and 360 degrees
  * @see RadiusAccessor
  */
  static double getEndAngle(RadiusAccessor arcband) {
    if (arcband.getArcAngle() >= 0) {
      return normalizeAngle(90 - arcband.getStartAngle());
    } else {
      return normalizeAngle(90 - angleSum(arcband));
    }
  }

  /**
   * Sets the start angle of the arcband.
   * The end angle of the arcband is changed in order to keep the current arcband angle.
   * @param startAngle Start angle of the arcband expressed in degrees, between 0 and 360 degrees.
   * @see RadiusAccessor
   */
  static void setStartAngle(double startAngle, RadiusAccessor arcband) {
    double currentStartAngle = getStartAngle(arcband);

    // The sign is flipped because azimuth grows clockwise. For example, going from azimuth 0 to 30
    // moves the shape start from 0 to -30. Both ends shift, so the sweep is kept.
    double angleDiff = -1*(normalizeAngle(startAngle) - currentStartAngle);

    arcband.setStartAngle(arcband.getStartAngle() + angleDiff);
  }

  /**
   * Sets the arcband angle of the arcband.
   * The length of the arcband angle cannot be greater than 360 degrees.
   * The position of the begin angle of the arcband remains unchanged.
   * @param arcbandAngle Angle difference between the begin and the end angle of the arcband.
   * The result is also referred to as sweep angle, or central angle,
   * expressed in degrees between 0 and 360 degrees.
   * @see RadiusAccessor
   */
  static void setArcbandAngle(double arcbandAngle, RadiusAccessor arcband) {
    double currentArcbandAngle = getArcbandAngle(arcband);

    double angleDiff = normalizeAngle(arcbandAngle) - currentArcbandAngle;

    // With a positive sweep, the clockwise start is start plus sweep. Moving both by the same
    // amount keeps that sum, so only the far end moves. With a negative sweep, the start already
    // is that end.
    if (arcband.getArcAngle() >= 0) {
      arcband.setStartAngle(arcband.getStartAngle() - angleDiff);
      arcband.setArcAngle(arcband.getArcAngle() + angleDiff);
    } else {
      arcband.setArcAngle(arcband.getArcAngle() - angleDiff);
    }
  }

  /**
   * Sets the end angle of the arcband.
   * The start angle of the arcband is changed in order to keep the current arcband angle.
   * @param endAngle Angle from north to the end point of the arcband measured clockwise,
   * expressed in degrees between 0 and 360 degrees.
   * @see RadiusAccessor
   */
  static void setEndAngle(double endAngle, RadiusAccessor arcband) {
    double currentEndAngle = getEndAngle(arcband);

    // the factor -1 is because the azimuth grows clockwise while the shape's angles grow counter clockwise
    double angleDiff = -1*(normalizeAngle(endAngle) - currentEndAngle);

    arcband.setStartAngle(arcband.getStartAngle() + angleDiff);
  }

  /**
   * This is where the sweep ends in shape degrees, which can lie outside 0 to 360.
   */
  private static double angleSum(RadiusAccessor arcband) {
    return arcband.getStartAngle() + arcband.getArcAngle();
  }
}
