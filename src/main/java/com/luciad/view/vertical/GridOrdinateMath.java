package com.luciad.view.vertical;

/**
 * Static class that represents mathematic functions underlying grid ordinates. Grid ordinates are
 * doubles just like any other. But when the grid has a fixed step size, grid ordinates more readily
 * represent integral multiples of that step size. This class contains functions operating on such
 * grid ordinates.
 */
class GridOrdinateMath {
  /**
   * Tolerance, in units of steps, that lets a value just off a multiple count as on the grid
   * despite floating point error.
   */
  private static final double EPSILON = 1E-10;

  public static double addStep( double aGridLineOrdinate,
                                double aStepSize ) {
    return aGridLineOrdinate + aStepSize;
  }

  public static double subtractStep( double aGridLineOrdinate,
                                     double aStepSize ) {
    return aGridLineOrdinate - aStepSize;
  }

  /**
   * Return the largest value less than or equal to <code>aValue</code> and a multiple of <code>aStepSize</code>.
   * E.g. the result of floorToStep(3, 2) is 2.
   *
   * @param aValue    the value
   * @param aStepSize the step size
   *
   * @return the largest value <= <code>aValue</code> that is a multiple of <code>aStepSize</code>
   */
  public static double floorToStep( double aValue,
                                    double aStepSize ) {
    // Negative values mirror through ceil on the absolute value, so the result moves toward minus
    // infinity; e.g. floorToStep(-3, 2) = -ceilToStep(3, 2) = -4.
    if( aValue < 0 ) {
      return -ceilToStep( Math.abs( aValue ),
                          aStepSize );
    }

    double mod_double = aValue / aStepSize;
    // The int cast truncates toward zero, which is only correct here because aValue is
    // non-negative. Quotients beyond the int range saturate.
    double mod_integer = ( int ) mod_double;

    // Values within EPSILON steps of a multiple come back unchanged instead of being rebuilt from
    // the quotient.
    return isOnGrid( mod_double,
                     Math.rint( mod_double ) ) ?
           aValue :
           mod_integer * aStepSize;
  }

  /**
   * Return the smallest value greater than or equal to value and a multiple of step. E.g. the result of ceilToStep(3, 2) is 4.
   *
   * @param aValue    the value
   * @param aStepSize the step size
   *
   * @return the smallest value >= <code>aValue</code> that is a multiple of <code>aStepSize</code>
   */
  public static double ceilToStep( double aValue,
                                   double aStepSize ) {
    // Mirrors through floor; e.g. ceilToStep(-3, 2) = -floorToStep(3, 2) = -2.
    if( aValue < 0 ) {
      return -floorToStep( Math.abs( aValue ),
                           aStepSize );
    }

    double mod_double = aValue / aStepSize;
    double mod_integer = ( int ) mod_double;

    return isOnGrid( mod_double,
                     mod_integer ) ?
           aValue :
           ( mod_integer + 1 ) * aStepSize;
  }

  public static boolean isOnGrid( double aValue1,
                                  double aValue2 ) {
    return isWithinEpsilon( aValue1,
                            aValue2,
                            EPSILON );
  }

  public static boolean isWithinEpsilon( double aValue1,
                                         double aValue2,
                                         double aEpsilon ) {
    return Math.abs( aValue1 - aValue2 ) <= aEpsilon;
  }
}
