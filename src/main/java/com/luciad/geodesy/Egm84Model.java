package com.luciad.geodesy;

import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * This HeightProvider computes the geoid undulation using the EGM84 spherical harmonic
 * coefficients.
 */
class Egm84Model implements HeightProvider {
  /**
   * MAX_DEGREE bounds the harmonic sum; the tables below are sized two or three rows larger
   * because the recurrences read rows n+1, n+2 and n+3 of the last degree.
   */
  private static final int MAX_DEGREE = 180;
  private static final int MAX_DEGREE_PLUS_ONE = MAX_DEGREE + 1;
  private static final int COEFF_ROWS = MAX_DEGREE + 3;
  private static final int COEFF_ROWS_PLUS_ONE = COEFF_ROWS + 1;
  /**
   * Recurrence tables hold 183*184/2 = 16836 entries; the largest index used, for n = m = 180, is
   * 183*182/2 + 180 + 1 = 16834.
   */
  private static final int TRIANGULAR_COEFF_COUNT = COEFF_ROWS * COEFF_ROWS_PLUS_ONE / 2;
  /**
   * Degree 180 needs 181*182/2 = 16471 coefficients; the arrays get one extra slot because the
   * index n(n+1)/2 + m + 1 starts at 1.
   */
  private static final int TRIANGULAR_COUNT_180 = (MAX_DEGREE + 1) * (MAX_DEGREE + 2) / 2;
  private static final double SEMI_MAJOR_AXIS = TLcdEllipsoid.DEFAULT.getA();
  private static final double ECCENTRICITY_SQUARED = TLcdEllipsoid.DEFAULT.getE2();
  private static final double GM_CONSTANT = 3.98600150000000e+14;
  private static final double NORMAL_GRAVITY_EQUATOR = 9.78032677140000;
  private static final double GRAVITY_FLATTENING = 0.0019318513860;
  private static final double GM_OVER_A = GM_CONSTANT / SEMI_MAJOR_AXIS;
  private static final double HALF_PI = Math.PI / 2.0;
  /**
   * Static tables are filled once by the initializer and shared, read-only, by every instance.
   */
  private static double[] cCoefficients = new double[TRIANGULAR_COUNT_180 + 1];
  private static double[] sCoefficients = new double[TRIANGULAR_COUNT_180 + 1];
  private static double[] triangularIndex = new double[COEFF_ROWS_PLUS_ONE];
  private static double[] sqrtRatioTable = new double[COEFF_ROWS];
  private static double[] recurrenceCoeffP = new double[TRIANGULAR_COEFF_COUNT];
  private static double[] recurrenceCoeffQ = new double[TRIANGULAR_COEFF_COUNT];
  /**
   * Per-instance scratch and cache state, mutated on every call; retrieveHeightAt is synchronized
   * for this reason.
   */
  private double gravity;
  private double sinTheta;
  private double radiusRatio;
  private double chiTerm;
  private double[] cosLonMultiples = new double[MAX_DEGREE_PLUS_ONE];
  private double[] sinLonMultiples = new double[MAX_DEGREE_PLUS_ONE];
  private double[] sumC = new double[COEFF_ROWS];
  private double[] sumS = new double[COEFF_ROWS];
  private double[] accumC = new double[COEFF_ROWS];
  private double[] accumS = new double[COEFF_ROWS];
  private double[] heightRowSum = new double[COEFF_ROWS];
  /**
   * Double.MAX_VALUE as last latitude and longitude forces both caches to be filled on the first
   * call.
   */
  private double lastLatitude = Double.MAX_VALUE;
  private double lastLongitude = Double.MAX_VALUE;
  private double lastHeight = 0.0;
  private int degreeLimit = MAX_DEGREE;
  //
  // This part of the file makes sure the coefficients and helper tables are loaded and computed.
  // They need to be loaded only the first time the class is used and then retained in memory
  // indefinitely.
  //
  static {
    try {
      loadCoefficients(MAX_DEGREE);
      for (int n = 1; n < COEFF_ROWS_PLUS_ONE; n++) {
        // triangularIndex[n + 1] + m + 1 = n(n+1)/2 + m + 1, the same slot the file loader uses;
        // for n = 2, m = 0 this gives 3 + 1 = 4.
        triangularIndex[n] = n * (n - 1) / 2.0;
      }
      for (int n = 1; n < MAX_DEGREE_PLUS_ONE; n++) {
        // Slot 0 and slots above 180 stay 0, so the row sum gets no contribution from m + 1 = 181.
        sqrtRatioTable[n] = -Math.sqrt((2.0 * n + 1.0) / (2.0 * n));
      }
      // Calculate recurrence relation factors
      for (int m = 0; m < MAX_DEGREE_PLUS_ONE; m++) {
        // Only n > m is filled; for n = m + 1 the Q factor is 0 because n - m - 1 is 0.
        for (int n = m + 1; n < MAX_DEGREE_PLUS_ONE; n++) {
          int LL = (int) (triangularIndex[n + 1] + m + 1.0);
          recurrenceCoeffP[LL] = -Math.sqrt((2.0 * n + 1.0) * (2.0 * n - 1.0) / ((n - m) * (n + m)));
          recurrenceCoeffQ[LL] = Math.sqrt((2.0 * n + 1.0) * (n + m - 1) * (n - m - 1) / ((2.0 * n - 3.0) * (n + m) * (n - m)));
        }
      }
    } catch (IOException e) {
      // A static initializer cannot throw a checked exception; a failed load leaves the class
      // unusable.
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public synchronized double retrieveHeightAt(ILcdPoint aPoint) {
    // X is longitude and Y latitude, both in degrees.
    return heightAt(Math.toRadians(aPoint.getX()), Math.toRadians(aPoint.getY()));
  }

  @Override
  public String getName() {
    return "EGM84 (Model)";
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  public void setMaxDegree(int aMaxDegree) {
    if (aMaxDegree > MAX_DEGREE) {
      throw new IllegalArgumentException("The degree and order property is limited to " + MAX_DEGREE + ".");
    }
    degreeLimit = aMaxDegree;
    lastLatitude = Double.MAX_VALUE;
    Arrays.fill(accumC, 0.0);
    Arrays.fill(accumS, 0.0);
    Arrays.fill(heightRowSum, 0.0);
  }

  private double heightAt(double aLongitude, double aLatitude) {
    return computeHeight(aLongitude, aLatitude, degreeLimit);
  }

  ///////////////////////////////////////////////
  // computeHeight
  //
  // Computes the geoid undulation, in meters, using a spherical harmonic sum for Earth Gravitational Model 1984.
  //
  // Longitude / Latitude values should be in
  // radians.
  ///////////////////////////////////////////////
  private double computeHeight(double aLon, double aLat, int NMAX) {
    // Heights are always evaluated on the ellipsoid (HT = 0), so the free-air gravity term and the
    // height cache key stay constant.
    double HT = 0.0;

    // if the latitude and height are the same as the previous ones the buffered
    // latitude dependent sums can be used
    if (lastLatitude != aLat || lastHeight != HT) {
      double sin_lat = Math.sin(aLat);
      double cos_lat = Math.cos(aLat);
      double sin_lat_pow_2 = sin_lat * sin_lat;
      double sqrt_3 = Math.sqrt(3.0);
      double tmp_value1 = 1.0 / Math.sqrt(1.0 - ECCENTRICITY_SQUARED * sin_lat_pow_2);
      double RN = SEMI_MAJOR_AXIS * tmp_value1;
      double T22 = (RN + HT) * cos_lat;
      double X2Y2 = T22 * T22;
      double Z1 = (RN * (1.0 - ECCENTRICITY_SQUARED) + HT) * sin_lat;
      // PSI is the geocentric latitude and r the geocentric radius of the point.
      double PSI = Math.atan(Z1 / Math.sqrt(X2Y2));
      double r = Math.sqrt(X2Y2 + Z1 * Z1);
      gravity = NORMAL_GRAVITY_EQUATOR * (1.0 + GRAVITY_FLATTENING * sin_lat_pow_2) * tmp_value1 - HT * 3.086e-6;
      double TH = HALF_PI - PSI;
      double T = Math.cos(TH);
      sinTheta = Math.sin(TH);
      radiusRatio = SEMI_MAJOR_AXIS / r;
      double f2 = radiusRatio * radiusRatio;
      chiTerm = sqrt_3 * sinTheta * f2;

      // Clenshaw summation per order m: n must run downward so accumC[n + 1] and accumC[n + 2]
      // already hold this order's values.
      for (int m = NMAX; m >= 0; m--) {
        for (int n = NMAX; n >= m; n--) {
          // It is possible to increase performance even more at the cost of readability.
          // What happens is that square roots are calculated for quite a large number of fixed P values.
          // These are now implemented as a lookup table, but the values could be directly inserted
          // in the formula as a constant.

          // get values for position L in the sequence
          int LL = (int) (triangularIndex[n + 1] + m + 1.0);
          int LL2 = (int) (triangularIndex[n + 2] + m + 1.0);
          int LL3 = (int) (triangularIndex[n + 3] + m + 1.0);
          accumC[n] = (-recurrenceCoeffP[LL2] * T * radiusRatio * accumC[n + 1]) - recurrenceCoeffQ[LL3] * f2 * accumC[n + 2] + cCoefficients[LL];
          accumS[n] = (-recurrenceCoeffP[LL2] * T * radiusRatio * accumS[n + 1]) - recurrenceCoeffQ[LL3] * f2 * accumS[n + 2] + sCoefficients[LL];
        }
        // accumC[m] now holds the latitude-dependent sum for order m.
        sumC[m] = accumC[m];
        sumS[m] = accumS[m];
      }
    }
    // The longitude multiples are cached separately from the latitude sums, so a call that keeps
    // one coordinate still reuses the other's values.
    if (lastLongitude != aLon) {
      // Generate the sine and cosine multiple arrays. Zero out sinLonMultiples[0], and set cosLonMultiples[0] to one.
      sinLonMultiples[0] = 0.0;
      cosLonMultiples[0] = 1.0;
      sinLonMultiples[1] = Math.sin(aLon);
      cosLonMultiples[1] = Math.cos(aLon);
      // Chebyshev recurrence sin(jx) = 2cos(x)sin((j-1)x) - sin((j-2)x); all 180 multiples are
      // filled regardless of NMAX.
      for (int j = 2; j < MAX_DEGREE_PLUS_ONE; j++) {
        sinLonMultiples[j] = ((2.0 * cosLonMultiples[1]) * sinLonMultiples[j - 1]) - sinLonMultiples[j - 2];
        cosLonMultiples[j] = ((2.0 * cosLonMultiples[1]) * cosLonMultiples[j - 1]) - cosLonMultiples[j - 2];
      }
    }

    // Perform the final summing from the bottom up (i.e. M=NMAX, NMAX-1, NMAX-2, ..., 0)
    for (int m = NMAX; m >= 0; m--) {
      // Second Clenshaw pass over the orders; m must run downward because each row reads row m +
      // 1.
      heightRowSum[m] = (-sqrtRatioTable[m + 1] * sinTheta * radiusRatio * heightRowSum[m + 1]) + (sumC[m] * cosLonMultiples[m]) + (sumS[m] * sinLonMultiples[m]);
    }

    // Sum up the harmonic series
    double SUMHT = (sumC[0] + sumS[0]) * radiusRatio + heightRowSum[1] * chiTerm;

    // scale the result to meters
    SUMHT = SUMHT * GM_OVER_A / gravity;

    // store various state information for use during the next iteration of calculations
    lastLatitude = aLat;
    lastLongitude = aLon;
    lastHeight = HT;
    // return calculated undulation in meters
    return SUMHT;
  }

  private static void loadCoefficients(int NMAX) throws IOException {
    readCoefficientFile(NMAX);
  }

  private static void readCoefficientFile(int NMAX) throws IOException {
    TLcdIOUtil io = new TLcdIOUtil();
    io.setSourceName("geoid/EGM84/egm180.nor");
    BufferedReader input = new BufferedReader(new InputStreamReader(io.retrieveInputStream()));
    try {
      String line;
      while ((line = input.readLine()) != null) {
        // Fixed-width columns: degree 0-5, order 5-10, C 10-25, S 25-40; a shorter line throws
        // StringIndexOutOfBoundsException.
        String item1 = line.substring(0, 5).trim();
        String item2 = line.substring(5, 10).trim();
        String item3 = line.substring(10, 25).trim();
        String item4 = line.substring(25, 40).trim();
        int n = Integer.valueOf(item1);
        int m = Integer.valueOf(item2);
        if (n > NMAX) {
          continue;
        }
        // Same slot as the recurrence tables, e.g. n = 4, m = 0 gives 10 + 0 + 1 = 11.
        n = n * (n + 1) / 2 + m + 1;
        cCoefficients[n] = Double.valueOf(item3);
        sCoefficients[n] = Double.valueOf(item4);
      }

      double c2 = 1.08262998905e-3;
      double[] c2n = new double[6];

      for (int i = 2; i <= 5; i++) {
        // Even zonal harmonics of the normal field for degrees 4 to 10; c2n[0] and c2n[1] are
        // never used.
        c2n[i] = Math.pow(-1.0, i + 1) * (3.0 * Math.pow(ECCENTRICITY_SQUARED, i) / ((2.0 * i + 1.0) * (2.0 * i + 3.0))) * (1.0 - i + 5.0 * i * c2 / ECCENTRICITY_SQUARED);
      }
      double CB2 = (-1.0 * c2 / Math.sqrt(5.0));
      double CB4 = (-1.0 * c2n[2] / 3.0);
      double CB6 = (-1.0 * c2n[3] / Math.sqrt(13.0));
      double CB8 = (-1.0 * c2n[4] / Math.sqrt(17.0));
      double CB10 = (-1.0 * c2n[5] / Math.sqrt(21.0));

      // Slots 4, 11, 22, 37 and 56 are the m = 0 terms of degrees 2, 4, 6, 8 and 10; subtracting
      // the normal field leaves the disturbing potential.
      cCoefficients[4] = cCoefficients[4] - CB2;
      cCoefficients[11] = cCoefficients[11] - CB4;
      cCoefficients[22] = cCoefficients[22] - CB6;
      // The degree 8 and 10 terms are corrected only when the limit includes them.
      if (NMAX > 6) {
        cCoefficients[37] = cCoefficients[37] - CB8;
      }
      if (NMAX > 9) {
        cCoefficients[56] = cCoefficients[56] - CB10;
      }
    } finally {
      input.close();
    }
  }
}
