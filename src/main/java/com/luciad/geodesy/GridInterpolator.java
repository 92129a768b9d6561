/*
 * Interpolates a value from a padded [column][row] float grid at a given latitude and longitude.
 * The point becomes fractional grid indices, and a square window of nodes around it is chosen. The
 * value is then found either by natural cubic splines (fitted along each window row, then across
 * the results) or, for a window of 2, by bilinear weighting. A point whose window would leave the
 * grid, or come within dmin kilometres of its edge, gets the marker 999999.0 instead.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdLonLatCoord;

final class GridInterpolator {

  static double interpolate( int windowSize, double dmin, float[][] h,
                             double phis, double dlaw,
                             double ddfi, double ddla, int nphi, int ndla, int ipdim, int ildim,
                             double phi, double dla ) {
    if ( !( 0 <= dla ) || !( dla < 360 ) ) {
      // Out-of-range longitudes are normalized and any negative result is shifted up by 360;
      // latitude is normalized only in this branch.
      dla = TLcdLonLatCoord.normalizeLon( dla );
      if ( dla < 0.0 ) {
        dla += 360;
      }
      phi = TLcdLonLatCoord.normalizeLat( phi );
    }
    // The work arrays hold 20 entries, so windowSize is clamped to 2..20 below.
    int ipa1 = 20;
    double[] coefs = new double[ipa1];
    double[] second = new double[ipa1];
    double[] temp = new double[ipa1];
    double[] hc = new double[ipa1];
    int idim1 = ipa1;
    // dp is 2*pi, so rho converts radians to degrees.
    double
            dp = 6.28318530717959,
            rho = 360. / dp,
            rEarth = 6371000.0d;
    // check grid dimension
    if ( windowSize < 2 ) {
      windowSize = 2;
    }
    if ( windowSize > idim1 ) {
      windowSize = idim1;
    }

    // ilim and jlim express dmin kilometres as a count of cells, with jlim using the cosine of the
    // grid's middle latitude; with dmin 0 both are 0 and add no margin.
    double ilim = dmin * 1000 * rho / ( rEarth * ddfi );
    double jlim = dmin * 1000 * rho / ( rEarth * ddla * Math.cos( ( phis + ddfi * nphi / 2 ) / rho ) );

    // Odd windows centre on the nearest node and even windows on the node below. Example: windowSize 6
    // and ri 100.3 give i0 98, a window of 98..103.
    boolean lodd = windowSize / 2 * 2 != windowSize;
    double ri = ( phi - phis ) / ddfi;
    double rj = ( dla - dlaw ) / ddla;
    int i0, j0;
    if ( lodd ) {
      i0 = (int) ( ri - 0.5 );
      j0 = (int) ( rj - 0.5 );
    } else {
      i0 = (int) ri;
      j0 = (int) rj;
    }
    i0 = i0 - windowSize / 2 + 1;
    j0 = j0 - windowSize / 2 + 1;
    // Detect edge pts in grid file (sea pt flag)
    double ii = i0 + windowSize - 1;
    double jj = j0 + windowSize - 1;
    // A window reaching outside 0..nphi-1 or 0..ndla-1 returns the marker rather than reading
    // beyond the grid.
    if ( ( i0 < 0 ) || ( ii >= nphi ) || ( j0 < 0 ) || ( jj >= ndla ) ) {
      return 999999.0;
    } else if ( ( ( i0 < ilim ) || ( ii > nphi - ilim ) ) || ( ( j0 < jlim ) || ( jj > ndla - jlim ) ) ) {
      return 999999.0;
    } else {
      double temp_var;
      if ( windowSize > 2 ) {
        // For each window row, a spline is fitted to its windowSize values along the columns and
        // evaluated at the point's column, 1-based so the window start is position 1; e.g. rj
        // 100.3 with j0 98 is evaluated at 3.3.
        for ( int i = 1; i <= windowSize; i++ ) {
          for ( int j = 1; j <= windowSize; j++ ) {
            coefs[ j - 1 ] = h[ j0 + j - 1 ][ i0 + i - 1 ];
          }

          computeSplineSecondDerivs( coefs, windowSize, second, temp );
          temp_var = rj - j0;
          hc[ i - 1 ] = evaluateSpline( temp_var + 1., coefs, windowSize, second );
        }

        computeSplineSecondDerivs( hc, windowSize, second, temp );
        // The per-row results in hc are then splined across rows and evaluated at the point's row.
        temp_var = ri - i0;
        return evaluateSpline( temp_var + 1., hc, windowSize, second );
      } else {
        // Indices are shifted by one because interpolateBilinear works with 1-based positions.
        return interpolateBilinear( ri + 1, rj + 1, h, nphi, ndla, ipdim, ildim );
      }
    }
  }

  /**
   * Weights the four nodes around (ri, rj) by the fractional parts. Positions below 1 are clamped
   * to node 1, and positions past imax or jmax to the last node. Arguments are 1-based, and the
   * grid is read as [column][row].
   */
  private static double interpolateBilinear( double ri, double rj, float[][] grid, int imax, int jmax, int iadim, int jadim ) {
    int in, ie;
    double rn, re;
    in = floorToInt( ri );
    ie = floorToInt( rj );
    rn = ri - in;
    re = rj - ie;
    // out of bound check
    if ( in < 1 ) {
      in = 1;
      rn = 0.0;
    } else if ( in > imax ) {
      in = imax - 1;
      rn = 1.0;
    }
    if ( ie < 1 ) {
      ie = 1;
      re = 0.0;
    } else if ( ie > jmax ) {
      ie = jmax - 1;
      re = 1.0;
    }
    // bilinear interpolation
    double rnm1 = 1.0 - rn,
            rem1 = 1.0 - re;

    return rnm1 * rem1 * grid[ ie - 1 ][ in - 1 ] +
            rn * rem1 * grid[ ie - 1 ][ in + 1 - 1 ] +
            rnm1 * re * grid[ ie + 1 - 1 ][ in - 1 ] +
            rn * re * grid[ ie + 1 - 1 ][ in + 1 - 1 ];
  }

  /**
   * Fits a natural cubic spline through n unit-spaced values, with the second derivatives at both
   * ends set to zero. The tridiagonal system for the inner second derivatives is solved by a
   * forward elimination sweep, with temp holding the multipliers, followed by back substitution.
   */
  private static void computeSplineSecondDerivs( double[] y, int n, double[] second, double[] temp ) {
    temp[ 0 ] = 0.0;
    second[ 0 ] = 0.0;
    for ( int k = 2; k <= n - 1; k++ ) {
      double p = temp[ k - 1 - 1 ] / 2 + 2;
      temp[ k - 1 ] = -0.5 / p;
      second[ k - 1 ] = ( 3 * ( y[ k + 1 - 1 ] - 2 * y[ k - 1 ] + y[ k - 1 - 1 ] ) - second[ k - 1 - 1 ] / 2 ) / p;
    }
    second[ n - 1 ] = 0.0;
    for ( int k = n - 1; k >= 2; k-- ) {
      second[ k - 1 ] = temp[ k - 1 ] * second[ k + 1 - 1 ] + second[ k - 1 ];
    }
  }

  /**
   * x is a 1-based position. Inside 1..n, the cubic for the interval starting at floor(x) is
   * evaluated from its two end values and second derivatives; below 1, the first interval is
   * extended linearly.
   */
  private static double evaluateSpline( double x, double[] y, int n, double[] second ) {
    if ( x < 1 ) {
      return y[ 0 ] + ( x - 1 ) * ( y[ 1 ] - y[ 0 ] - second[ 1 ] / 6 );
    } else if ( x > n ) {
      return y[ n - 1 ] * ( x - n ) * ( y[ n - 1 ] - y[ n - 1 - 1 ] + second[ n - 1 - 1 ] / 6. );
    } else {
      int j = floorToInt( x );
      double xx = x - j;
      return y[ j - 1 ] + xx * ( y[ j + 1 - 1 ] - y[ j - 1 ] - second[ j - 1 ] / 3 - second[ j + 1 - 1 ] / 6 + xx * ( second[ j - 1 ] / 2 + xx * ( second[ j + 1 - 1 ] - second[ j - 1 ] ) / 6 ) );
    }
  }

  /**
   * Rounds toward negative infinity for negative values; e.g. -2.5 gives -3, where a plain cast
   * would give -2.
   */
  private static int floorToInt( double r ) {
    if ( r >= 0 ) {
      return (int) Math.floor( r );
    } else {
      return -1 * (int) Math.floor( Math.abs( r ) ) - 1;
    }
  }

}
