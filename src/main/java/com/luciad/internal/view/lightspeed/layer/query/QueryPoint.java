/*
 * Holds a query location with separate x and y tolerances, set once in the constructor and read
 * back through getters.
 */
package com.luciad.internal.view.lightspeed.layer.query;

/**
 * A point for query operations, containing the x/y coordinates plus tolerance.
 */
public final class QueryPoint {

  private final double fX;
  private final double fY;
  /**
   * Both tolerances are stored exactly as given; no sign or range check is made.
   */
  private final double sensitivityX;
  private final double sensitivityY;

  public QueryPoint(double aX, double aY, double aSensitivityX, double aSensitivityY) {
    fX = aX;
    fY = aY;
    sensitivityX = aSensitivityX;
    sensitivityY = aSensitivityY;
  }

  public double getX() {
    return fX;
  }

  public double getY() {
    return fY;
  }

  public double getSensitivityX() {
    return sensitivityX;
  }

  public double getSensitivityY() {
    return sensitivityY;
  }
}
