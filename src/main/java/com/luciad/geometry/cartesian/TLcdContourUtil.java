package com.luciad.geometry.cartesian;

import com.luciad.shape.ILcdMatrixView;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

/**
 * Helper class for computing contour levels.
 * This class provides logic for subdividing a data range either linearly
 * or logarithmically.
 */
public class TLcdContourUtil {

  private static final String LOG_NON_POSITIVE_MESSAGE =
    "Logarithmic subdivision cannot be used with non-positive data values.";


  /**
   * Values below aMinLevel are left out of the minimum and values above aMaxLevel are left out of
   * the maximum; if nothing qualifies the range stays from Double.MAX_VALUE to -Double.MAX_VALUE.
   */
  private ILcdInterval computeDataRange( ILcdMatrixView aMatrix, double aMinLevel, double aMaxLevel ) {
    double zMin = Double.MAX_VALUE;
    double zMax = -zMin;
    int ni = aMatrix.getColumnCount();
    for ( int i = 0; i < ni; i++ ) {
      int nj = aMatrix.getRowCount();
      for ( int j = 0; j < nj; j++ ) {
        double zVal = aMatrix.getValue( i, j );
        // A value below aMinLevel can still raise the maximum, and a value above aMaxLevel can
        // still lower the minimum, because each bound is filtered on its own.
        if ( zVal >= aMinLevel ) zMin = Math.min( zMin, zVal );
        if ( zVal <= aMaxLevel ) zMax = Math.max( zMax, zVal );
      }
    }
    return new TLcdInterval( zMin, zMax );
  }

  /**
   * Returns the linear split levels given a matrix and a number of split levels.
   *
   * @param aMatrix         the <code>ILcdMatrixView</code>.
   * @param aNumberOfLevels the number of contour levels.
   * @param aMinLevel       is the minimum level of interest - data values below this level are ignored for the data range.
   * @param aMaxLevel       is the maximum level of interest - data values above this level are ignored for the data range.
   * @return the array of contour levels.
   */
  public double[] getLinearLevels( ILcdMatrixView aMatrix, int aNumberOfLevels, double aMinLevel, double aMaxLevel ) {
    ILcdInterval interval = computeDataRange( aMatrix, aMinLevel, aMaxLevel );
    double[] levels = new double[aNumberOfLevels];
    // equidistance between contour lines
    double delta = ( interval.getMax() - interval.getMin() ) / ( aNumberOfLevels + 1 );
    for ( int i = 0; i < aNumberOfLevels; i++ ) {
      levels[i] = ( interval.getMin() + ( i + 1 ) * delta );
    }
    return levels;
  }

  /**
   * Returns the logarithmic split levels.
   *
   * @param aMatrix         the given Matrix View.
   * @param aNumberOfLevels the number of contour levels.
   * @param aMinLevel       is the minimum level of interest - data values below this level are ignored for the data range.
   * @param aMaxLevel       is the maximum level of interest - data values above this level are ignored for the data range.
   * @return the array of contour levels.
   */
  public double[] getLogarithmicLevels( ILcdMatrixView aMatrix, int aNumberOfLevels, double aMinLevel, double aMaxLevel ) {
    ILcdInterval interval = computeDataRange( aMatrix, aMinLevel, aMaxLevel );
    // The logarithm needs a positive minimum; a zero or negative minimum is rejected here instead
    // of producing NaN levels.
    if ( interval.getMin() <= 0 ) {
      throw new IllegalArgumentException( LOG_NON_POSITIVE_MESSAGE );
    }

    double[] levels = new double[aNumberOfLevels];
    // equidistance between contour lines on a logarithmic scale
    double temp = Math.log( interval.getMin() );
    // Steps are equal in log space, e.g. a range of 1 to 1000 with 2 levels gives 10 and 100.
    double delta = ( Math.log( interval.getMax() ) - temp ) / ( aNumberOfLevels + 1 );
    for ( int i = 0; i < aNumberOfLevels; i++ ) {
      levels[i] = Math.exp( temp + ( i + 1 ) * delta );
    }
    return levels;
  }


}
