/*
 * Turns each terrain normal into the clockwise angle of its horizontal part, measured from a fixed
 * horizontal reference direction that the constructor stores through the inherited unit helper.
 * computeValue reports NaN for flat terrain and otherwise a value in the declared range of 0 to
 * 360.
 */
package com.luciad.tea.hypsometry;

/**
 * The direction the terrain faces (the horizontal part of its normal), as an angle in degrees
 * from 0 to 360 measured clockwise from a horizontal reference direction. With north as reference
 * direction it is the azimuth of the terrain's aspect: 90 for terrain that faces east. Flat terrain
 * faces no direction: its value is unknown.
 */
public class TLcdHypsometricOrientationAngle extends NormalValueProvider {

  private final double[] referenceDirection;

  /**
   * @param aReferenceDirectionX the east component of the reference direction
   * @param aReferenceDirectionY the north component of the reference direction
   * @param aNormalProvider      computes the normals of the terrain
   */
  public TLcdHypsometricOrientationAngle(double aReferenceDirectionX, double aReferenceDirectionY,
                                         ILcdHypsometricNormalProvider aNormalProvider) {
    super(aNormalProvider);
    referenceDirection = unit(aReferenceDirectionX, aReferenceDirectionY);
  }

  public double getReferenceDirectionX() {
    return referenceDirection[0];
  }

  public double getReferenceDirectionY() {
    return referenceDirection[1];
  }

  @Override
  public double getMinimumValue() {
    return 0;
  }

  @Override
  public double getMaximumValue() {
    return 360;
  }

  @Override
  double computeValue(double aNormalEast, double aNormalNorth, double aNormalUp) {
    // This uses the same 1e-9 threshold as the orientation cosine, because a vertical normal has
    // no horizontal direction.
    if (Math.sqrt(aNormalEast * aNormalEast + aNormalNorth * aNormalNorth) < 1e-9) {
      return Double.NaN;
    }
    // atan2(east, north), with east first, measures clockwise from north; subtracting the
    // reference's own azimuth makes the angle relative to the reference. Only the direction of the
    // reference matters here, not its length.
    double angle = Math.toDegrees(Math.atan2(aNormalEast, aNormalNorth) - Math.atan2(referenceDirection[0], referenceDirection[1]));
    // Java's % keeps the sign of its left operand, so a negative difference stays negative and the
    // next line shifts it up by 360. Example: normal north (0, 1) with reference east (1, 0) gives
    // 0 - 90 = -90, which becomes 270.
    angle %= 360;
    return angle < 0 ? angle + 360 : angle;
  }
}
