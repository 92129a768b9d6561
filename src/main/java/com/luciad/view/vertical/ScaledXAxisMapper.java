package com.luciad.view.vertical;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Class to keep track of a set of scaled X values.
 * The original X values are mapped onto scaled X values by a linear formula derived from a left and a
 * right ratio; the order of the values is kept unchanged.
 * To map a screen X value back to a point index, the midpoints between consecutive scaled X values
 * are computed, and the first midpoint not below the screen X value identifies the point index.
 */
class ScaledXAxisMapper {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ScaledXAxisMapper.class.getName() );

  // Member variables
  private double[] scaledX = null;
  private double[] intervalMidpoints = null;
  private boolean prepared = false;

  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Prepares the arrays to be used to convert provided X coordinates.
   * @param aOriginalXpoints an array of X coordinates to be converted.
   * @param aLeftRatio      the ratio applied at the left side of the scaling.
   * @param aRightRatio     the ratio applied at the right side of the scaling.
   */
  public void prepare( double[] aOriginalXpoints, double aLeftRatio, double aRightRatio ) {
    // A null input clears the prepared flag but keeps the old midpoints, so getIntervalIndex still
    // answers from the previous data.
    if ( aOriginalXpoints == null ) {
      prepared = false;
      return;
    }
    int point_count = aOriginalXpoints.length;
    // map all x points into screen space, and compute a midpoint between each pair of consecutive scaled x values.
    // then search for the midpoint closest to the given screen x value.
    //
    // Therefore we need to prepare:
    // 1) a scaling formula to map 1:1 the old x values into the scaled x values, with their order kept unchanged
    // 2) a set of midpoints to be able to map a scaled index to an original index.
    double x_one = aOriginalXpoints[0] - 2.;
    double x_two = aOriginalXpoints[point_count - 1] + 2.;
    double f_one = aLeftRatio;
    double f_two = aRightRatio;

    double scaleFactor = 1. / ( 1. - f_one - f_two );
    double translation = - scaleFactor * ( f_one * x_two + f_two * x_one );

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( " * * * * * * * * Preparing calculations * * * * * * " );
      sLogger.trace( "Point count original [" + point_count + "]" );
      sLogger.trace( "X-one [" + x_one + "] X-two [" + x_two + "]" );
      sLogger.trace( "f-one [" + f_one + "] f-two [" + f_two + "]" );
      sLogger.trace( "b [" + scaleFactor + "]" );
      sLogger.trace( "a [" + translation + "]" );
    }

    scaledX = new double[ point_count ];
    for ( int index = 0; index < point_count; index++ ) {
      scaledX[index] = translation + scaleFactor * aOriginalXpoints[index];
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Converting [" + aOriginalXpoints[index] + "] into [" + scaledX[index] + "]" );
      }
    }

    // Correct for right ratio
    if ( aRightRatio == 0 ) {
      scaledX[point_count - 1] = aOriginalXpoints[point_count - 1];
    }

    // Correct for left ratio
    if ( aLeftRatio == 0 ) {
      scaledX[0] = aOriginalXpoints[0];
    }

    //Set scaledMidPoint array
    if ( point_count >= 2 ) {
      int number_of_intervals = point_count - 1;
      intervalMidpoints = new double[number_of_intervals];
      for ( int newPointIndex = 0; newPointIndex < number_of_intervals; newPointIndex++ ) {
        intervalMidpoints[newPointIndex] = ( scaledX[newPointIndex] + scaledX[newPointIndex + 1] ) / 2.;
      }
    } else {
      intervalMidpoints = null;
    }

    prepared = true;
  }

  /**
   * Returns the index of an interval between two (scaled) X values that are closest to the specifed X value.
   * @param aScreenX an X value
   * @return the index of an interval between two (scaled) X values that are closest to the specifed X value.
   *         Or <code>Integer.MIN_VALUE</code> if no midpoints are available
   */
  public int getIntervalIndex( int aScreenX ) {
    if ( intervalMidpoints == null ) {
      return Integer.MIN_VALUE;
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "screenX [" + aScreenX + "]" );
      for ( int i = 0; i < intervalMidpoints.length; i++ ) {
        sLogger.trace ( "Interval [" + i + "]"   + "  = " + intervalMidpoints[i] );
      }
    }

    int current_interval = 0;
    // Linear scan for the first midpoint not below aScreenX. A result of midpoints.length means
    // the position is past the last midpoint. E.g. midpoints {5, 15} and x 10 give 1.
    while ( ( current_interval < intervalMidpoints.length ) && ( aScreenX > intervalMidpoints[current_interval] ) ) {
      current_interval++;
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "The index returning from scaled index [" + current_interval + "]" );
    }

    return current_interval;
  }

  /**
   * Returns the index of the point that corresponds to given interval index.
   * @param aScaledIndex the index of the interval between two points
   * @return the index of the point that corresponds to given interval index.
   * @see ScaledXAxisMapper#getIntervalIndex(int)
   */
  public int getPointIndex( int aScaledIndex ) {
    return aScaledIndex;
  }

  /**
   * Returns the scaled value corresponding to a X point index.
   * @param aPointIndex the X point index
   * @return the scaled value corresponding to a X point index, 0 if not prepared, or -1 if the index is out of range.
   * @see ScaledXAxisMapper#getIntervalIndex(int)
   */
  public double getScaledX( int aPointIndex ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "requesting scaled X of [" + aPointIndex + "]" );
    }

    if ( !prepared ) {
      return 0.;
    }

    // Out-of-range indices return -1, which cannot be told apart from a real scaled value of -1.
    return ( ( aPointIndex >= 0 ) && ( aPointIndex < scaledX.length ) ) ? scaledX[aPointIndex] : -1.;
  }

}
