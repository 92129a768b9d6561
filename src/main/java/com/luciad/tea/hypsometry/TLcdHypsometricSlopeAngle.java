/*
 * Converts each terrain normal into the angle between it and a fixed 3D reference direction,
 * stored through the inherited unit helper, by taking the arc cosine of their dot product. The
 * declared range of 0 to 180 degrees covers every result that arc cosine can give.
 */
package com.luciad.tea.hypsometry;

/**
 * The angle, in degrees from 0 to 180, between the normal of the terrain and a reference
 * direction. With the reference direction straight up, it is the steepness of the terrain.
 */
public class TLcdHypsometricSlopeAngle extends NormalValueProvider {

  private final double[] referenceDirection;

  /**
   * @param aReferenceDirectionX the east component of the reference direction
   * @param aReferenceDirectionY the north component of the reference direction
   * @param aReferenceDirectionZ the up component of the reference direction
   * @param aNormalProvider      computes the normals of the terrain
   */
  public TLcdHypsometricSlopeAngle(double aReferenceDirectionX, double aReferenceDirectionY, double aReferenceDirectionZ,
                                   ILcdHypsometricNormalProvider aNormalProvider) {
    super(aNormalProvider);
    referenceDirection = unit(aReferenceDirectionX, aReferenceDirectionY, aReferenceDirectionZ);
  }

  public double getReferenceDirectionX() {
    return referenceDirection[0];
  }

  public double getReferenceDirectionY() {
    return referenceDirection[1];
  }

  public double getReferenceDirectionZ() {
    return referenceDirection[2];
  }

  @Override
  public double getMinimumValue() {
    return 0;
  }

  @Override
  public double getMaximumValue() {
    return 180;
  }

  @Override
  double computeValue(double aNormalEast, double aNormalNorth, double aNormalUp) {
    double cosine = aNormalEast * referenceDirection[0] + aNormalNorth * referenceDirection[1] + aNormalUp * referenceDirection[2];
    // Rounding can push the dot product of two unit vectors just past 1 or -1, where Math.acos
    // returns NaN; clamping first keeps such pixels from becoming unknown. Example: with reference
    // up (0, 0, 1) and normal (0.6, 0, 0.8), the cosine is 0.8 and the angle is about 36.87
    // degrees.
    return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosine))));
  }
}
