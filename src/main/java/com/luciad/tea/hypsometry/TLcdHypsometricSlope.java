/*
 * Computes hill shading from the terrain normals that the base class supplies. computeValue takes
 * the 3D dot product of each normal with a fixed reference direction, stored through the inherited
 * unit helper. The declared range of -1 to 1 is what the tile factory spreads over its color
 * indices.
 */
package com.luciad.tea.hypsometry;

/**
 * Hill shading: the cosine of the angle between the normal of the terrain and a reference
 * direction (the direction towards the light), from -1 (the terrain faces away from it) to 1 (the
 * terrain faces it).
 */
public class TLcdHypsometricSlope extends NormalValueProvider {

  /**
   * Holds east, north and up as returned by unit; the getters report these stored components.
   */
  private final double[] referenceDirection;

  /**
   * @param aReferenceDirectionX the east component of the reference direction
   * @param aReferenceDirectionY the north component of the reference direction
   * @param aReferenceDirectionZ the up component of the reference direction
   * @param aNormalProvider      computes the normals of the terrain
   */
  public TLcdHypsometricSlope(double aReferenceDirectionX, double aReferenceDirectionY, double aReferenceDirectionZ,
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
    return -1;
  }

  @Override
  public double getMaximumValue() {
    return 1;
  }

  @Override
  double computeValue(double aNormalEast, double aNormalNorth, double aNormalUp) {
    // Example with the hill shading shader's default light direction (0, 0.707, 0.707): flat
    // terrain with normal (0, 0, 1) gives 0.707, and a 45-degree slope facing the light with
    // normal (0, 0.707, 0.707) gives 1. The result stays within -1 to 1 only for unit vectors, and
    // nothing here clamps it.
    return aNormalEast * referenceDirection[0] + aNormalNorth * referenceDirection[1] + aNormalUp * referenceDirection[2];
  }
}
