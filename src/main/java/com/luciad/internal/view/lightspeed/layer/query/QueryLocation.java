package com.luciad.internal.view.lightspeed.layer.query;

/**
 * Encapsulates the data required to execute a query.
 * <p/>
 */
public final class QueryLocation {

  /**
   * The point coordinate in the X axis.
   */
  private final double pointX;
  /**
   * The point coordinate in the Y axis.
   */
  private final double pointY;

  /**
   * The sensitivity coordinate in the X axis.
   */
  private final double sensitivityX;
  /**
   * The sensitivity coordinate in the Y axis.
   */
  private final double sensitivityY;


  /**
   * Creates instance of this class.
   *
   * @param aPointX       the point coordinate in the X axis.
   * @param aPointY       the point coordinate in the Y axis.
   * @param aSensitivityX the sensitivity coordinate in the X axis.
   * @param aSensitivityY the sensitivity coordinate in the Y axis.
   */
  public QueryLocation( double aPointX, double aPointY,
                        double aSensitivityX, double aSensitivityY ) {
    // Values are stored as given with no validation, so NaN, infinite or negative sensitivities
    // pass through unchanged to whoever runs the query.
    this.pointX = aPointX;
    this.pointY = aPointY;
    this.sensitivityX = aSensitivityX;
    this.sensitivityY = aSensitivityY;
  }

  /**
   * Returns the point coordinate in the X axis.
   *
   * @return the point coordinate in the X axis.
   */
  public double getX() {
    // Immutable after construction, so one instance can be shared between queries without copying.
    return pointX;
  }

  /**
   * Returns the point coordinate in the Y axis.
   *
   * @return the point coordinate in the Y axis.
   */
  public double getY() {
    return pointY;
  }

  /**
   * Returns the sensitivity coordinate in the X axis.
   *
   * @return the sensitivity coordinate in the X axis.
   */
  public double getSensitivityX() {
    return sensitivityX;
  }

  /**
   * Returns the sensitivity coordinate in the Y axis.
   *
   * @return the sensitivity coordinate in the Y axis.
   */
  public double getSensitivityY() {
    return sensitivityY;
  }
}
