/*
 * Interpolates an undulation from a padded float grid indexed [longitude][latitude]. interpolate
 * turns the point into fractional grid positions, picks a square window of nodes and returns
 * 999999.0 when that window leaves the array. Otherwise it blends four nodes bilinearly or, for
 * larger windows, splines along longitude at each latitude of the window and then across those
 * results, with tk03 giving second derivatives and splint evaluating them.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdLonLatCoord;

final class GeoidInterpolator {

  private final static double NO_DATA = 999999.0;

  static double interpolate(int aWindowSize, double aCutOffDistanceKm, float[][] gridData,
                            double aMinLatitude, double aMinLongitude, double aDeltaLatitude, double aDeltaLongitude,
                            int aRowCount, int aColumnCount, int aPaddingRowCount, int aPaddingColumnCount,
                            double aLatitude, double aLongitude) {

    // Points with longitude already in [0, 360) are used as they are; other points are normalized,
    // and a negative longitude is shifted up by 360.
    if (!((aLongitude >= 0.0) && (aLongitude < 360.0))) {
      // longitude out of range
      aLongitude = TLcdLonLatCoord.normalizeLon(aLongitude);

      if (aLongitude < 0.0) {
        aLongitude = aLongitude + 360.0;
      }

      aLatitude = TLcdLonLatCoord.normalizeLat(aLatitude);
    }

    // The work buffers hold 20 values, so the window size is clamped to the range 2 to 20.
    int lWindowMax = 20;
    double[] temp = new double[lWindowMax];
    double[] y = new double[lWindowMax];
    double[] w = new double[lWindowMax];
    double[] valueBuffer = new double[lWindowMax];
    int lWindowMax2 = lWindowMax;
    double lDegreesPerRadians = 360.0 / 6.28318530717959;
    double lEarthRadius = 6371000.0;
    if (aWindowSize < 2) {
      aWindowSize = 2;
    }
    if (aWindowSize > lWindowMax2) {
      aWindowSize = lWindowMax2;
    }
    // Turns the cut-off distance into a count of grid cells. For example, 10 km on a one-minute
    // grid gives 10000*57.2958/(6371000/60), about 5.4 cells; a cut-off of 0 gives 0.
    double aPadding2 = aCutOffDistanceKm * 1000.0 * lDegreesPerRadians / (lEarthRadius * aDeltaLatitude);
    double aPadding4 = aCutOffDistanceKm * 1000.0 * lDegreesPerRadians / (lEarthRadius * aDeltaLongitude * Math.cos((aMinLatitude + aDeltaLatitude * aRowCount / 2.0) / lDegreesPerRadians));
    // True for odd window sizes. Those positions are shifted by half a cell before truncation, so
    // the window centres on the nearest node.
    boolean lOffset = (aWindowSize / 2 * 2) != aWindowSize;
    // The row reference comes from longitude and the column reference from latitude. On the
    // one-minute grid, longitude 10 gives (10+7/60)*60 = 607, and with a window of 6 the window
    // spans indices 605 to 610.
    double aRowRef = (aLongitude - aMinLongitude) / aDeltaLongitude;
    double aColumnRef = (aLatitude - aMinLatitude) / aDeltaLatitude;


    int aRow = lOffset ? (int) (aRowRef - 0.5) : (int) aRowRef;
    int aColumn = lOffset ? (int) (aColumnRef - 0.5) : (int) aColumnRef;

    int l2 = aColumn - aWindowSize / 2 + 1;
    int l3 = aRow - aWindowSize / 2 + 1;
    int l2Max = l2 + aWindowSize - 1;
    int l3Max = l3 + aWindowSize - 1;

    if ((l2 < 0) || (l2Max >= aRowCount) || (l3 < 0) || (l3Max >= aColumnCount)) {
      return NO_DATA;// point out of range of model
    } else if ((l2 < aPadding2) || (l2Max > aRowCount - aPadding2) || (l3 < aPadding4) || (l3Max > aColumnCount - aPadding4)) {
      return NO_DATA;// point outside of non-cut-off range
    } else if (aWindowSize <= 2) {
      // Positions are shifted by one because bilinear uses 1-based indices. Its first argument is
      // the latitude position.
      return bilinear(
          aColumnRef + 1.0, aRowRef + 1.0,
          gridData,
          aRowCount, aColumnCount,
          aPaddingRowCount, aPaddingColumnCount
      );
    } else {

      // interpolate along each column of the window, then across the interpolated values
      for (int i = 1; i <= aWindowSize; i++) {
        for (int j = 1; j <= aWindowSize; j++) {
          // Collects the window's values along longitude at the latitude index l2+i-1.
          y[j - 1] = gridData[(l3 + j - 1)][(l2 + i - 1)];
        }

        tk03(y, aWindowSize, w, temp);
        // The position is 1-based within the window. For reference 607 and l3 605, it is 3.0.
        valueBuffer[(i - 1)] = splint(aRowRef - l3 + 1.0, y, aWindowSize, w);
      }

      tk03(valueBuffer, aWindowSize, w, temp);
      return splint(aColumnRef - l2 + 1.0, valueBuffer, aWindowSize, w);
    }

  }

  /**
   * Blends the four nodes around a 1-based position with weights taken from the fractional parts.
   * A position below 1 is pinned to the first node, and one past the count is pinned to the last.
   */
  private static double bilinear(double aRow, double aColumn, float[][] gridData,
                                 int aRowCount, int aColumnCount, int aPaddingRowCount, int aPaddingColumnCount) {
    int r = floorToInt(aRow);
    int c = floorToInt(aColumn);
    double rMax = aRow - r;
    double cMax = aColumn - c;
    if (r < 1) {
      r = 1;
      rMax = 0.0;
    } else if (r > aRowCount) {
      r = aRowCount - 1;
      rMax = 1.0;
    }
    if (c < 1) {
      c = 1;
      cMax = 0.0;
    } else if (c > aColumnCount) {
      c = aColumnCount - 1;
      cMax = 1.0;
    }

    double rMin = 1.0 - rMax;
    double cMin = 1.0 - cMax;

    double interpolatedValue = (rMin * cMin * gridData[(c - 1)][(r - 1)] + rMax * cMin * gridData[(c - 1)][(r + 1 - 1)] + rMin * cMax * gridData[(c + 1 - 1)][(r - 1)] + rMax * cMax * gridData[(c + 1 - 1)][(r + 1 - 1)]);
    return interpolatedValue;
  }

  /**
   * Computes the second derivatives of a natural cubic spline through equally spaced values.
   */
  private static void tk03(double[] aY,
                           int aDataCount,
                           double[] aY2,
                           double[] aTemp) {

    // Solves the tridiagonal system for unit spacing in a single forward sweep, with aTemp holding
    // the elimination factors. Back substitution then follows, and both end second derivatives are
    // zero.
    aTemp[0] = 0.0;
    aY2[0] = (0.0);

    for (int i = 2; i <= aDataCount - 1; i++) {
      double p = aTemp[(i - 1 - 1)] / 2.0 + 2.0;
      aTemp[(i - 1)] = -0.5 / p;
      aY2[(i - 1)] = (3.0 * (aY[(i + 1 - 1)] - 2.0 * aY[(i - 1)] + aY[(i - 1 - 1)]) - aY2[(i - 1 - 1)] / 2.0) / p;
    }

    aY2[(aDataCount - 1)] = (0.0);

    // Back substitution turns the forward-sweep values into second derivatives, working from the
    // end toward the start.
    for (int j = aDataCount - 1; j >= 2; j--) {
      aY2[(j - 1)] = (aTemp[(j - 1)] * aY2[(j + 1 - 1)] + aY2[(j - 1)]);
    }

  }

  private static double splint(double aX,
                               double[] aY2,
                               int aDataCount,
                               double[] aY2A) {

    double lSplineValue = 0.0;
    if (aX < 1.0) {
      double lDeltaX = aX - 1.0;
      lSplineValue = aY2 [0] + lDeltaX * (aY2[1] - aY2[0] - aY2A[1] / 6.0);
    } else if (aX > aDataCount) {
      double lDeltaX = aX - aDataCount;
      lSplineValue = aY2[(aDataCount - 1)]
          * lDeltaX
          * (aY2[(aDataCount - 1)] - aY2[(aDataCount - 1 - 1)] + aY2A[(aDataCount - 1 - 1)] / 6.0);
    } else {
      // For example, aX 3.4 gives k 3 and offset 0.4. The cubic is then built from values k and
      // k+1 and their second derivatives, with unit spacing.
      int k = floorToInt(aX);
      double lDeltaX = aX - k;
      lSplineValue = aY2[(k - 1)] + lDeltaX * (aY2[(k + 1 - 1)] - aY2[(k - 1)] - aY2A[(k - 1)] / 3.0 - aY2A[(k + 1 - 1)] / 6.0
          + lDeltaX * (aY2A[(k - 1)] / 2.0 + lDeltaX * (aY2A[(k + 1 - 1)] - aY2A[(k - 1)]) / 6.0));
    }

    return lSplineValue;
  }

  /**
   * For negative input, the whole part of the magnitude is negated and one is subtracted, so -2.5
   * gives -3.
   */
  private static int floorToInt(double aToModQuareRoot) {
    if (aToModQuareRoot >= 0.0) {
      int lCastedQuareRoot = (int) (Math.floor(aToModQuareRoot));
      return lCastedQuareRoot;
    } else {
      aToModQuareRoot = Math.abs(aToModQuareRoot);
      int lCastedQuareRoot = -1 * ((int) (Math.floor(aToModQuareRoot)));
      return lCastedQuareRoot - 1;
    }
  }


}
