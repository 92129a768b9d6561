package com.luciad.internal.format.raster;

/**
 * Base class for SFCT icons.
 */ 
public abstract class ParameterizedIcon extends AbstractCenterAnchor {
  /**
   * The gradient mode used to translate a two-dimensional parameter into an one-dimensional value.
   */
  private GradientMode parameterization;

  /**
   * Creates a ParameterizedIcon with the given gradient mode.
   */
  protected ParameterizedIcon(GradientMode aParameterization) {
    this.parameterization = aParameterization;
  }

  /**
   * Returns the gradient mode used to translate a two-dimensional parameter into an one-dimensional value.
   */
  public GradientMode getParameterization() {
    return parameterization;
  }

  /**
   * Sets the gradient mode used to translate a two-dimensional parameter into an one-dimensional value.
   */
  public void setParameterization(GradientMode aType) {
    parameterization = aType;
  }

  /**
   * Returns the angle value of the SFCT parameter, taking into account the gradient mode.
   */
  protected double getAngle(double[] aAlphaBeta) {
    // Uses the current parameterization, which must be non-null.
    return computeAngle(aAlphaBeta, parameterization);
  }

  /**
   * Returns the angle value of the SFCT parameter corresponding to the given gradient mode.
   */
  public static double computeAngle(double[] aAlphaBeta, GradientMode aType) {
    // Dispatches on the constant's position, so reordering GradientMode constants changes the
    // meaning. A null mode throws NullPointerException.
    switch (aType.ordinal()) {
      case 0:
        // the parameter is a vector: use its direction
        double a0 = aAlphaBeta[0];
        // Angle of the vector in radians, for example (0, 1) gives PI/2.
        return Math.atan2(aAlphaBeta[1], a0);
      case 1:
      case 2:
        // the first value is the angle itself
        return aAlphaBeta[0];
      default:
        throw new IllegalStateException("Parameterization = " + aType);
    }
  }

  /**
   * Returns the size value of the SFCT parameter, taking into account the gradient mode.
   */
  protected double getSize(double[] aAlphaBeta) {
    return computeSize(aAlphaBeta, parameterization);
  }

  /**
   * Returns the size value of the SFCT parameter corresponding to the given gradient mode.
   */
  public static double computeSize(double[] aAlphaBeta, GradientMode aType) {
    // Vector mode and mode 1 read two elements, so aAlphaBeta needs length 2 there. Mode 2 reads
    // nothing.
    switch (aType.ordinal()) {
      case 0:
        // the parameter is a vector: use its length
        double a0 = aAlphaBeta[0];
        double a1 = aAlphaBeta[1];
        // Vector length, for example (3, 4) gives 5.
        return Math.sqrt(a0 * a0 + a1 * a1);
      case 1:
        // the second value is the size
        return aAlphaBeta[1];
      case 2:
        // fixed size
        return 1;
      default:
        throw new IllegalStateException("Parameterization = " + aType);
    }
  }

}
