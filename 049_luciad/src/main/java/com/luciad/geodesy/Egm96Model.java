package com.luciad.geodesy;

import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Computes the EGM96 geoid undulation from the spherical harmonic coefficients plus a correction
 * series.
 */
class Egm96Model implements HeightProvider {

  private static final int MAX_DEGREE = 360;
  private static final int MAX_DEGREE_PLUS_ONE = MAX_DEGREE + 1;
  /**
   * Degree 360 needs 361*362/2 = 65341 coefficients, indexed from 1 as n(n+1)/2 + m + 1.
   */
  private static final int TRIANGULAR_COUNT_360 = (MAX_DEGREE + 1) * (MAX_DEGREE + 2) / 2;
  private static final double GM_EGM96 = 3.986004418e+14;

  private static final double SEMI_MAJOR_AXIS = TLcdEllipsoid.DEFAULT.getA();
  private static final double ECCENTRICITY_SQUARED = TLcdEllipsoid.DEFAULT.getE2();
  private static final double NORMAL_GRAVITY_EQUATOR = 9.7803253359;
  private static final double GRAVITY_FLATTENING = 0.00193185265246;
  private static final double HALF_PI = Math.PI / 2.0;
  /**
   * Indices up to 721 are needed: the Legendre recursion reads sqrt(2n + 1) for n = 360.
   */
  private static double[] sqrtTable = new double[MAX_DEGREE_PLUS_ONE * 2];
  private static double[] invSqrtTable = new double[MAX_DEGREE_PLUS_ONE * 2];
  private static double[] corrCCoefficients;
  private static double[] corrSCoefficients;
  private static double[] geoidCCoefficients;
  private static double[] geoidSCoefficients;
  /**
   * Legendre values use the same slot n(n+1)/2 + m + 1 as the coefficient arrays.
   */
  private double[] legendreCoeffs = new double[TRIANGULAR_COUNT_360 + 1];
  private double[] sinMultiples = new double[MAX_DEGREE_PLUS_ONE];
  private double[] cosMultiples = new double[MAX_DEGREE_PLUS_ONE];
  private double[] legendreRow = new double[MAX_DEGREE_PLUS_ONE + 1];
  private double[] legendreTemp = new double[MAX_DEGREE_PLUS_ONE + 1];
  private int degreeLimit = MAX_DEGREE;

  static {
    // fill SQRT(n), and 1/SQRT(n) tables up to and including 721
    for (int n = 1; n < sqrtTable.length; n++) {
      // Slot 0 is left at 0; the recursions never read it.
      sqrtTable[n] = Math.sqrt(n);
      invSqrtTable[n] = 1.0d / sqrtTable[n];
    }
    corrCCoefficients = new double[TRIANGULAR_COUNT_360 + 1];
    corrSCoefficients = new double[TRIANGULAR_COUNT_360 + 1];
    geoidCCoefficients = new double[TRIANGULAR_COUNT_360 + 1];
    geoidSCoefficients = new double[TRIANGULAR_COUNT_360 + 1];
    try {
      loadCoefficients(MAX_DEGREE);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public synchronized double retrieveHeightAt(ILcdPoint aPoint) {
    // Synchronized because the Legendre and multiple arrays are per-instance scratch.
    return heightAt(Math.toRadians(aPoint.getX()), Math.toRadians(aPoint.getY()));
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  @Override
  public String getName() {
    return "EGM96 (Model)";
  }

  public void setMaxDegree(int aMaxDegree) {
    if (aMaxDegree > MAX_DEGREE) {
      throw new IllegalArgumentException("The degree and order property is limited to " + MAX_DEGREE + ".");
    }
    degreeLimit = aMaxDegree;
  }

  private double heightAt(double aLongitude, double aLatitude) {
    // The order is one more than the degree. A degree of 360 will give
    // a degree and order 360 model.
    return computeHeight(aLongitude, aLatitude, degreeLimit, degreeLimit + 1);
  }

  private double computeHeight(double aLon, double aLat, int nmax, int k) {
    // (IN) NMAX = max degree allowed during current execution
    // (IN) K = order allowed during current execution
    //

    PointGeometry gi = new PointGeometry();

    computeGeocentric(aLat, aLon, gi);

    // Colatitude from the geocentric, not the geodetic, latitude.
    double rlat = HALF_PI - gi.geocentricLat;
    for (int j = 1; j <= k; j++) {
      int m1 = j - 1;

      // Fills legendreRow[n + 1] = P(n, m1) for n = m1 .. nmax.
      computeLegendre(m1, rlat, legendreRow, nmax);

      // Store this column of Legendre coefficients into LEGCOF
      for (int i = j; i <= k; i++) {
        // i is n + 1, so (i-1)i/2 + m1 + 1 = n(n+1)/2 + m1 + 1; for n = 2, m1 = 0 that is 4.
        legendreCoeffs[(i - 1) * i / 2 + m1 + 1] = legendreRow[i];
      }
    }

    // Compute multiples of the longitude
    computeTrigMultiples(aLon, nmax, sinMultiples, cosMultiples);

    // Compute geoid undulation
    //
    return computeUndulation(nmax, legendreCoeffs, geoidCCoefficients, geoidSCoefficients,
                             sinMultiples, cosMultiples,
                             gi.normalGravity, gi.radius, corrCCoefficients, corrSCoefficients);
  }

  /////////////////////////////////////////////////////////////////////////
  //   This function converts the geodetic latitude to geocentric latitude *
  //                                                                       *
  //   input:                                                              *
  //            lat     - is the geodetic latitude in rads                 *
  //            lon     - is the longitude in rads                         *
  //   output (stored in gi):                                              *
  //            geocentric latitude (rads)                                 *
  //            radius  - radius (meters)                                  *
  //            normal gravity for the point                               *
  /////////////////////////////////////////////////////////////////////////
  private void computeGeocentric(double lat, double lon, PointGeometry gi) {

    double t1 = Math.sin(lat) * Math.sin(lat);
    // compute normal radius
    double n = SEMI_MAJOR_AXIS / Math.sqrt(1.0 - ECCENTRICITY_SQUARED * t1);
    double t2 = n * Math.cos(lat);

    double x = t2 * Math.cos(lon);
    double y = t2 * Math.sin(lon);
    double z = n * (1.0 - ECCENTRICITY_SQUARED) * Math.sin(lat);
    gi.radius = Math.sqrt(x * x + y * y + z * z);
    gi.geocentricLat = Math.atan(z / Math.sqrt(x * x + y * y));
    // Normal gravity on the ellipsoid at the geodetic latitude.
    gi.normalGravity = NORMAL_GRAVITY_EQUATOR * (1.0 + GRAVITY_FLATTENING * t1) / Math.sqrt(1.0 - ECCENTRICITY_SQUARED * t1);
  }

  //======================================================================
  // Subroutine COMPUTE_LEGENDRE calculates geophysical normalized associated
  // Legendre functions.
  //
  // CALLING ARGUMENTS:
  // ==================
  //   (IN)  M - order
  //   (IN)  THETA - colatitude, in radians
  //   (OUT) RLEG - Legendre functions (array dimension NMAX+2)
  //   (IN)  NMAX - maximum degree
  //
  //  NOMENCLATURE: P(N,M) = RLEG(N+1) Normalized Legendre Functions
  //----------------------------------------------------------------------

  private void computeLegendre(int m1, double theta, double[] rleg, int nmax) {
    int nmax1 = nmax + 1;
    int m11 = m1 + 1;
    int m2 = m1 + 2;
    int m3 = m1 + 3;

    //  compute cosine and sine of the colatitude

    double cothet = Math.cos(theta);
    double sithet = Math.sin(theta);

    // Calculate the Associated Legendre Functions using recursion techniques.

    legendreTemp[1] = 1.0;
    // P(1,1) = sqrt(3) sin(theta).
    legendreTemp[2] = sithet * sqrtTable[3];

    // Sectoral values P(n,n) = sqrt((2n+1)/(2n)) sin(theta) P(n-1,n-1); for n = 2 the factor is
    // sqrt(5)/2.
    for (int n1 = 3; n1 <= m11; n1++) {
      int n = n1 - 1;
      int n2 = 2 * n;
      legendreTemp[n1] = ((sqrtTable[n2 + 1] * invSqrtTable[n2]) * sithet) * legendreTemp[n1 - 1];
    }
    switch (m1) {
      case 0: // Special case for M=0
        rleg[1] = 1.0;
        rleg[2] = cothet * sqrtTable[3];
        break;
      case 1: // Special case for M=1
        rleg[2] = legendreTemp[2];
        rleg[3] = (sqrtTable[5] * cothet) * rleg[2];
        break;
      default:
        break;
    }
    rleg[m11] = legendreTemp[m11];
    if (m2 <= nmax1) {
      // First non-sectoral term, P(m+1,m) = sqrt(2m+3) cos(theta) P(m,m).
      rleg[m2] = (sqrtTable[m11 * 2 + 1] * cothet) * rleg[m11];
      if (m3 <= nmax1) {
        for (int n1 = m3; n1 <= nmax1; n1++) {
          int n = n1 - 1;
          if ((m1 != 0 || n >= 2) && (m1 != 1 || n >= 3)) {
            int n2 = 2 * n;
            // Standard three-term recursion in n for fixed order m; needs rleg[n1 - 1] and rleg[n1
            // - 2], so n1 must run upward.
            rleg[n1] = (sqrtTable[n2 + 1] * invSqrtTable[n + m1] * invSqrtTable[n - m1])
                     * (sqrtTable[n2 - 1] * cothet * rleg[n1 - 1] - (sqrtTable[n + m1 - 1] * sqrtTable[n - m1 - 1]) * invSqrtTable[n2 - 3] * rleg[n1 - 2]);
          }
        }
      }
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  // This function computes multiples of the spherical coordinate rlon       *
  //                                                                         *
  // computes sin and cosines of multiples of longitude                      *
  /////////////////////////////////////////////////////////////////////////////

  private void computeTrigMultiples(double rlon, int nmax, double[] sinml, double[] cosml) {
    double a = Math.sin(rlon);
    double b = Math.cos(rlon);
    sinml[1] = a;
    cosml[1] = b;
    sinml[2] = 2.0 * b * a;
    cosml[2] = 2.0 * b * b - 1.0;

    // Entries above nmax keep values from earlier calls and are never read for this nmax.
    for (int m1 = 3; m1 <= nmax; m1++) {
      sinml[m1] = 2.0 * b * sinml[m1 - 1] - sinml[m1 - 2];
      cosml[m1] = 2.0 * b * cosml[m1 - 1] - cosml[m1 - 2];
    }
  }

  //===========================================================================
  // Function GEOID computes the geoid undulation, in meters, at one point.
  //
  // CALLING ARGUMENTS:
  // ==================
  //   (IN)  NMAX      maximum degree being applied
  //   (IN)  P         LEGCF (matrix of normalized Legendre functions)
  //   (IN)  H         geoid coefficients (HC) cosine coefficients
  //   (IN)  S         geoid coefficients (HS) sine coefficients
  //   (IN)  SINML     sine of m*RLON
  //   (IN)  COSL      cosine of m*RLON
  //   (IN)  GR        normal gravity at reference ellipsoid
  //   (IN)  RE        radius (from center of the Earth to the point, in meters)
  //   (IN)  cc        correction cosine coefficients   (CC1)    1-dimensional
  //   (IN)  cs        correction sine coefficients     (CS1)
  //===========================================================================

  private double computeUndulation(int nmax, double[] p, double[] hc, double[] hs, double[] sinml, double[] cosml, double gr, double re, double[] cc, double[] cs) {
    // arn is (a/r)^n: the first loop pass makes it (a/r)^2.
    double ar = SEMI_MAJOR_AXIS / re;
    double arn = ar;
    double b = 0.0;
    double a = 0.0;
    double ac = 0.0;
    // k steps through the coefficient arrays
    int k = 3;
    // Loop through all n from 2 to NMAX.
    for (int n = 2; n <= nmax; n++) {
      arn *= ar;

      // Step to the index of this n for m = 0
      k++;

      // Sum up the m == 0 terms for the undulation in the variable sum.
      double sum = p[k] * hc[k];
      double sumc = p[k] * cc[k];
      double sum2 = 0.0;

      // Loop through all m-orders for this n.
      for (int m1 = 1; m1 <= n; m1++) {
        // Step once by order
        k++;

        // Calculate the undulation for this index
        double tempc = cc[k] * cosml[m1] + cs[k] * sinml[m1];
        double temp = hc[k] * cosml[m1] + hs[k] * sinml[m1];

        // Accumulate results into the sums.
        sumc += p[k] * tempc;
        sum += p[k] * temp;
      }

      ac += sumc;
      a += sum * arn;
    }
    // Degrees 0 and 1 of the correction series; P(0,0) is 1, so cc[1] is taken as it stands.
    ac += cc[1] + p[2] * cc[2] + p[3] * (cc[3] * cosml[1] + cs[3] * sinml[1]);
    // a * GM / (gr * re) turns the potential sum into meters; ac / 100 and the fixed 0.53 are
    // added on top.
    return a * GM_EGM96 / (gr * re) + ac / 100.0 - 0.53;
  }

  //***************************************************************************
  // LOAD_COEFF_DATA:
  //
  // This subroutine reads the correction and geoid coefficients to arrays
  // for later use
  //***************************************************************************

  private static void loadCoefficients(int nmax) throws IOException {

    //Read correction coefficients
    readCorrectionFile();

    //Read Geoid Coefficients
    readGeoidFile(nmax);
  }

  private static void readCorrectionFile() throws IOException {
    TLcdIOUtil io = new TLcdIOUtil();
    io.setSourceName("geoid/EGM96/CORCOEF");
    BufferedReader input = new BufferedReader(new InputStreamReader(io.retrieveInputStream()));
    try {
      String line;
      while ((line = input.readLine()) != null) {
        // Fixed-width columns: degree 0-4, order 4-8, C 8-36, S 36-63.
        String item1 = line.substring(0, 4).trim();
        String item2 = line.substring(4, 8).trim();
        String item3 = line.substring(8, 36).trim();
        String item4 = line.substring(36, 63).trim();
        int n = Integer.valueOf(item1);
        int m1 = Integer.valueOf(item2);
        int ig = n * (n + 1) / 2 + m1 + 1;
        corrCCoefficients[ig] = Double.valueOf(item3);
        // Every line is stored without a degree limit, so the file must not exceed degree 360.
        corrSCoefficients[ig] = Double.valueOf(item4);
      }
    } finally {
      input.close();
    }
  }

  private static void readGeoidFile(int nmax) throws IOException {
    // ADD CORRECTIONS (J_n) TO DEGREE 2 TO 10 COEFFICIENTS
    double j2 = +1.08262982131e-3;
    double j4 = -2.37091120053e-6;
    double j6 = +6.08346498882e-9;
    double j8 = -1.42681087920e-11;
    double j10 = +1.21439275882e-14;

    TLcdIOUtil io = new TLcdIOUtil();
    io.setSourceName("geoid/EGM96/EGM96");
    BufferedReader input = new BufferedReader(new InputStreamReader(io.retrieveInputStream()));
    try {
      String line;
      while ((line = input.readLine()) != null) {
        String item1 = line.substring(0, 4).trim();
        String item2 = line.substring(4, 8).trim();
        String item3 = line.substring(8, 28).trim();
        String item4 = line.substring(28, 48).trim();
        int n = Integer.valueOf(item1);
        int m1 = Integer.valueOf(item2);
        if (n > nmax) {
          continue;
        }
        n = n * (n + 1) / 2 + m1 + 1;
        geoidCCoefficients[n] = Double.valueOf(item3);
        geoidSCoefficients[n] = Double.valueOf(item4);
      }
      // Adding J_n/sqrt(2n+1) to the m = 0 terms of degrees 2 to 10 removes the normal field; this
      // is done whatever nmax is.
      geoidCCoefficients[4] = geoidCCoefficients[4] + (j2 / Math.sqrt(5.0d));
      geoidCCoefficients[11] = geoidCCoefficients[11] + (j4 / 3.0d);
      geoidCCoefficients[22] = geoidCCoefficients[22] + (j6 / Math.sqrt(13.0d));
      geoidCCoefficients[37] = geoidCCoefficients[37] + (j8 / Math.sqrt(17.0d));
      geoidCCoefficients[56] = geoidCCoefficients[56] + (j10 / Math.sqrt(21.0d));
    } finally {
      input.close();
    }
  }

  private static class PointGeometry {
    double geocentricLat;
    double normalGravity;
    double radius;
  }

}
