/*
 * Computes a hypsometric value from the terrain normal. computeValue asks the normal provider for
 * the unit normal of the footprint and hands its three components to the subclass, returning NaN
 * when the normal is unknown. The footprint is always the normal provider's own.
 */
package com.luciad.tea.hypsometry;

import java.awt.Rectangle;

/**
 * Base of the value providers that derive their value from the normal of the terrain, which their
 * normal provider computes.
 */
abstract class NormalValueProvider implements ILcdHypsometricValueProvider {

  private final ILcdHypsometricNormalProvider normalProvider;
  /**
   * A scratch array shared by all calls; computeValue is synchronized so that concurrent calls do
   * not overwrite each other's normal.
   */
  private final double[] normal = new double[3];

  NormalValueProvider(ILcdHypsometricNormalProvider aNormalProvider) {
    if (aNormalProvider == null) {
      throw new IllegalArgumentException("A normal provider is required");
    }
    normalProvider = aNormalProvider;
  }

  @Override
  public Rectangle getFootPrint() {
    return normalProvider.getFootPrint();
  }

  @Override
  public synchronized double computeValue(double[] aHeights, double aPixelWidth, double aPixelHeight) {
    if (!normalProvider.retrieveNormalSFCT(aHeights, aPixelWidth, aPixelHeight, normal)) {
      return Double.NaN;
    }
    return computeValue(normal[0], normal[1], normal[2]);
  }

  /**
   * The value for a unit normal (east, north, up).
   */
  abstract double computeValue(double aNormalEast, double aNormalNorth, double aNormalUp);

  /**
   * Normalizes a direction to length 1.
   */
  static double[] unit(double... aDirection) {
    double length = 0;
    for (double component : aDirection) {
      length += component * component;
    }
    length = Math.sqrt(length);
    // A zero direction has no unit direction, so it is refused; unit(3, 0, 4), for example, gives
    // (0.6, 0, 0.8).
    if (length == 0) {
      throw new IllegalArgumentException("The reference direction has no length");
    }
    double[] unit = new double[aDirection.length];
    for (int i = 0; i < unit.length; i++) {
      unit[i] = aDirection[i] / length;
    }
    return unit;
  }
}
