package com.luciad.internal.format.raster;

/**
 * Base class for parameterized icons that represent a two-dimensional vector.
 */
public abstract class ALin2DVectorIcon extends ALinParameterizedIcon {

  private Parameterization parameterization;


  protected ALin2DVectorIcon( Parameterization aParameterization ) {
    parameterization = aParameterization;
  }


  public Parameterization getParameterization() {
    return parameterization;
  }


  public void setParameterization( Parameterization aParameterization ) {
    parameterization = aParameterization;
  }


  /**
   * Returns the angle for this vector icon, given the provided parameter set.
   * @param aParameters the parameter set, in the order described by the current {@link Parameterization}.
   * @return the angle.
   */
  protected double getAngle( double[] aParameters ) {
    // Uses the parameterization current at call time, so a later setParameterization changes how
    // the same parameters are read.
    return getAngleInternal( aParameters, parameterization );
  }

  public static double getAngleInternal( double[] aParameters, Parameterization aParameterization ) {
    // A null parameterization throws NullPointerException from the switch, not the
    // IllegalStateException below.
    switch ( aParameterization ) {
    case STRENGTH_2D: {
      double u = aParameters[0];
      double v = aParameters[1];
      // Angle in radians from the positive x axis, in the range -pi to pi; (0, 1) gives pi/2.
      return Math.atan2( v, u );
    }
    case ANGLE:
    case ANGLE_AND_STRENGTH: {
      // The angle is passed through unchanged, in whatever unit the parameters use.
      return aParameters[0];
    }
    default:
      throw new IllegalStateException( "Parameterization = " + aParameterization );
    }
  }


  /**
   * Returns the strength for this vector icon, given the provided parameter set.
   * @param aParameters the parameter set, in the order described by the current {@link Parameterization}.
   * @return the strength.
   */
  protected double getStrength( double[] aParameters ) {
    return getStrengthInternal( aParameters, parameterization );
  }

  public static double getStrengthInternal( double[] aParameters, Parameterization aParameterization ) {
    switch ( aParameterization ) {
    case STRENGTH_2D: {
      double u = aParameters[0];
      double v = aParameters[1];
      // Length of (u, v); for example (3, 4) gives 5.
      return Math.sqrt( u * u + v * v );
    }
    case ANGLE: {
      // Only one parameter is given, so the strength is fixed.
      return 1;
    }
    case ANGLE_AND_STRENGTH: {
      return aParameters[1];
    }
    default:
      throw new IllegalStateException( "Parameterization = " + aParameterization );
    }
  }

  public enum Parameterization {
    /**
     * Parameters are of the form: { <code>u</code>, <code>v</code> } — u and v are the flow in the
     * <code>x</code> and <code>y</code> direction.
     * The angle and strength are obtained by conversion of (u, v) to polar coordinates.
     */
    STRENGTH_2D,
    /**
     * Parameters are of the form: { <code>theta</code>, <code>rho</code> } — theta and rho are the angle and strength
     * of the flow vector, and are used directly as angle and strength.
     */
    ANGLE_AND_STRENGTH,
    /**
     * Parameters are of the form: { <code>theta</code> } — theta is the angle of the flow vector,
     * and is used directly as angle. The strength is always 1.
     */
    ANGLE
  }

}
