/*
 * Scores each terrain normal by how squarely its horizontal part points along a fixed horizontal
 * reference direction, which the constructor stores through the inherited unit helper. The base
 * class supplies the normals, and computeValue sees only their three components. It returns a
 * cosine in the declared range of -1 to 1, or NaN when the normal has no usable horizontal part.
 */
package com.luciad.tea.hypsometry;

/**
 * How much the terrain faces a horizontal reference direction: the cosine of the angle between
 * the direction the terrain faces (the horizontal part of its normal) and the reference
 * direction, from -1 (facing away) to 1 (facing it). Flat terrain faces no direction: its value is
 * unknown.
 */
public class TLcdHypsometricOrientation extends NormalValueProvider {

  /**
   * Holds east and north as returned by unit; the getters report these stored components, not the
   * constructor arguments.
   */
  private final double[] referenceDirection;

  /**
   * @param aReferenceDirectionX the east component of the reference direction
   * @param aReferenceDirectionY the north component of the reference direction
   * @param aNormalProvider      computes the normals of the terrain
   */
  public TLcdHypsometricOrientation(double aReferenceDirectionX, double aReferenceDirectionY,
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
    return -1;
  }

  @Override
  public double getMaximumValue() {
    return 1;
  }

  @Override
  double computeValue(double aNormalEast, double aNormalNorth, double aNormalUp) {
    double horizontal = Math.sqrt(aNormalEast * aNormalEast + aNormalNorth * aNormalNorth);
    // Below 1e-9 the normal points straight up, so its compass direction is undefined and dividing
    // by horizontal would blow up; the value is reported as NaN instead.
    if (horizontal < 1e-9) {
      return Double.NaN;
    }
    // The dot product divided by the horizontal length is a cosine only if the reference has
    // length 1. Example: normal (0.6, 0, 0.8) gives horizontal 0.6; with reference east (1, 0) the
    // result is 0.6 / 0.6 = 1, and with reference north (0, 1) it is 0. The up component never
    // matters.
    return (aNormalEast * referenceDirection[0] + aNormalNorth * referenceDirection[1]) / horizontal;
  }
}
