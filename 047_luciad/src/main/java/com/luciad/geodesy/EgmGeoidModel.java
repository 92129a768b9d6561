/*
 * Computes the geoid height at a point by summing a spherical harmonic series of EGM96
 * coefficients plus a separate correction series. Both coefficient sets are read once into static
 * arrays that every instance shares. heightAt converts degrees to radians and calls evaluate,
 * which turns the geodetic position into geocentric radius, latitude and normal gravity, fills a
 * packed table of normalized Legendre values order by order with computeLegendre, builds sine and
 * cosine multiples of the longitude and hands it all to sumSeries. Coefficients and Legendre
 * values share one packing, index n(n+1)/2 + m + 1 for degree n and order m, so they are walked in
 * step.
 */
package com.luciad.geodesy;

import com.luciad.internal.circle.NamedItem;
import com.luciad.io.ResourceLocator;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.MissingResourceException;

import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * Geoid model that evaluates the EGM96 spherical harmonic expansion up to a configurable degree and order.
 */
class EgmGeoidModel implements NamedItem {
  /**
   * Guard for the double-checked load in ensureInitialized; being volatile, a thread that sees
   * true also sees the filled coefficient arrays.
   */
  private static volatile boolean initialized = false;
  private static final int MAX_DEGREE = 360;
  private static final int DEGREE_COUNT = MAX_DEGREE + 1;
  /**
   * Counts the (n, m) pairs with 0 <= m <= n <= 360: 361 * 362 / 2 = 65341. Arrays using the
   * packing get one extra slot because index 0 is unused.
   */
  private static final int COEFFICIENT_COUNT = (MAX_DEGREE + 1) * (2 + MAX_DEGREE) / 2;
  /**
   * GM of the Earth in m^3/s^2, which scales the gravity sum; the equatorial gravity and gravity
   * flattening below feed the normal gravity in toSpherical.
   */
  private static final double EARTH_GM = 0.3986004418E15;
  private static final double semiMajorAxis = CustomEllipsoid.ELLIPSOID.getA();
  private static final double eccentricitySquared = CustomEllipsoid.ELLIPSOID.getEccentricitySquared();
  private static final double EQUATORIAL_GRAVITY = 9.7803253359;
  private static final double GRAVITY_FLATTENING = 0.00193185265246;
  private static final double HALF_PI = Math.PI / 2;
  /**
   * sqrtTable[i] holds sqrt(i) for i from 1 to 721 and invSqrtTable its reciprocal, covering the
   * 2n+1 factors up to degree 360; index 0 stays 0 in both.
   */
  private static final double[] sqrtTable = new double[2 * MAX_DEGREE + 2];
  private static final double[] invSqrtTable = new double[2 * MAX_DEGREE + 2];
  private static double[] correctionCosCoeffs;
  private static double[] correctionSinCoeffs;
  private static double[] cosCoeffs;
  private static double[] sinCoeffs;

  /**
   * Working buffers reused by every evaluation on this instance, which is why heightAt is
   * synchronized; all are indexed from 1.
   */
  private double[] legendreMatrix = new double[COEFFICIENT_COUNT + 1];
  private double[] sinMultiples = new double[DEGREE_COUNT];
  private double[] cosMultiples = new double[DEGREE_COUNT];
  private double[] legendreRow = new double[DEGREE_COUNT + 1];
  private double[] legendreScratch = new double[DEGREE_COUNT + 1];
  /**
   * Highest degree and order summed; it starts at 360 and can be lowered with setDegree.
   */
  private int degree;

  static {
    for (int i = 1; i < sqrtTable.length; i++) {
      sqrtTable[i] = Math.sqrt(i);
      invSqrtTable[i] = 1. / sqrtTable[i];
    }
    correctionCosCoeffs = new double[COEFFICIENT_COUNT + 1];
    correctionSinCoeffs = new double[COEFFICIENT_COUNT + 1];
    cosCoeffs = new double[COEFFICIENT_COUNT + 1];
    sinCoeffs = new double[COEFFICIENT_COUNT + 1];
  }

  public EgmGeoidModel() {
    degree = MAX_DEGREE;
    ensureInitialized();
  }

  private void ensureInitialized() {
    // The unlocked test skips the lock once loading is done, and the second test stops a thread
    // that waited on the lock from loading again. The lock is the Egm84Model class object.
    if (!initialized) {
      synchronized (Egm84Model.class) {
        if (!initialized) {
          initialize();
          initialized = true;
        }
      }
    }
  }

  private void initialize() {
    try {
      loadCoefficients(MAX_DEGREE);
    } catch (IOException e) {
      // A failed read becomes an unchecked MissingResourceException with the IOException as cause;
      // initialized stays false, so a later construction tries again.
      MissingResourceException exc =
              new MissingResourceException("IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path",
                                           "lcd_geoid_resources.jar",
                                           "lcd_geoid_resources");
      exc.initCause(e);
      throw exc;
    }
  }

  @Override
  public synchronized double heightAt(ILcdPoint pt) {
    // getX is taken as longitude and getY as latitude, both in degrees.
    return computeHeight(Math.toRadians(pt.getX()), Math.toRadians(pt.getY()));
  }

  @Override
  public ILcdBounds getBounds() {
    // This geoid model doesn't have limited bounds
    return null;
  }

  @Override
  public String getName() {
    return "EGM96 (Model)";
  }

  public void setDegree(int degree) {
    // Only values above 360 are rejected; the coefficients are loaded to degree 360 regardless, so
    // a lower degree only shortens the sums.
    if (degree > MAX_DEGREE) {
      throw new IllegalArgumentException("The degree and order property is limited to " + MAX_DEGREE + ".");
    }
    this.degree = degree;
  }

  private double computeHeight(double longitude, double latitude) {
    // n is one more than the degree because column col of the Legendre table holds degree col - 1.
    return evaluate(longitude, latitude, degree, degree + 1);
  }

  private double evaluate(double longitude, double latitude, int m, int n) {
    SphericalCoords coords = new SphericalCoords();
    toSpherical(latitude, longitude, coords);
    // The Legendre functions take the geocentric colatitude, pi/2 minus the geocentric latitude.
    double angle = HALF_PI - coords.geocentricLatitude;

    // Each pass computes every degree for one order, row = i - 1. It then stores legendreRow[col],
    // which holds degree col - 1, at the packed slot of (col - 1, row). For col 3, row 1 that is
    // 2*3/2 + 1 + 1 = 5, matching the coefficient slot of degree 2, order 1.
    for (int i = 1; i <= n; i++) {
      int row = i - 1;
      computeLegendre(row, angle, legendreRow, m);
      for (int j = i; j <= n; j++) {
        int col = j;
        legendreMatrix[(col - 1) * col / 2 + row + 1] = legendreRow[col];
      }
    }

    computeTrigMultiples(longitude, m, sinMultiples, cosMultiples);

    return sumSeries(m,
                     legendreMatrix,
                     cosCoeffs,
                     sinCoeffs,
                     sinMultiples,
                     cosMultiples,
                     coords.gravity,
                     coords.radius,
                     correctionCosCoeffs,
                     correctionSinCoeffs);
  }

  /**
   * Converts geodetic latitude and longitude to Cartesian coordinates using the prime-vertical
   * radius a, then to geocentric radius and latitude; gravity is the normal gravity at the
   * geodetic latitude.
   */
  private void toSpherical(double latitude, double longitude, SphericalCoords coords) {
    double sinSq = sin(latitude) * sin(latitude);
    double a = semiMajorAxis / sqrt(1 - eccentricitySquared * sinSq);
    double projrho = a * cos(latitude);
    double x = projrho * cos(longitude);
    double y = projrho * sin(longitude);
    double z = a * (1 - eccentricitySquared) * sin(latitude);

    coords.radius = sqrt(x * x + y * y + z * z);
    coords.geocentricLatitude = atan(z / sqrt(x * x + y * y));
    coords.gravity = EQUATORIAL_GRAVITY * (1 + GRAVITY_FLATTENING * sinSq) / sqrt(1 - eccentricitySquared * sinSq);
  }

  /**
   * Fills result for order d with fully normalized associated Legendre values, where result[m]
   * holds degree m - 1, for degrees d through max. The sectoral values are rebuilt each call in
   * legendreScratch from P(0,0) = 1 via P(n,n) = sqrt((2n+1)/(2n)) sin(angle) P(n-1,n-1). Then
   * P(d+1,d) = sqrt(2d+3) cos P(d,d), and higher degrees use the three-term recursion.
   */
  private void computeLegendre(int d, double angle, double[] result, int max) {
    int next = max + 1;
    int i = d + 1;
    int j = d + 1 + 1;
    int k = d + 1 + 2;
    double cos = cos(angle);
    double sqrrt = sin(angle);

    legendreScratch[1] = 1.0;
    legendreScratch[2] = sqrrt * sqrtTable[3];
    for (int m = 3; m <= i; m++) {
      int row = m - 1;
      int offset = row * 2;
      legendreScratch[m] = sqrtTable[2 * row + 1] * invSqrtTable[offset] * sqrrt * legendreScratch[row];
    }

    switch (d) {
      case 0:
        result[1] = 1.0;
        result[2] = sqrtTable[3] * cos;
        break;
      case 1:
        result[2] = legendreScratch[2];
        result[3] = sqrtTable[5] * cos * result[2];
        break;
      default:
        break;
    }

    result[i] = legendreScratch[i];
    // When d equals max only the sectoral value is needed, and when d is max - 1 only one value
    // above it, so the recursion is not entered.
    if (j > next) {
      return;
    }
    result[j] = sqrtTable[2 * (d + 1) + 1] * cos * result[i];
    if (k > next) {
      return;
    }
    for (int m = k; m <= next; m++) {
      int row = m - 1;
      if (d == 0 && row < 2) {
        continue;
      }
      if (d == 1 && row < 3) {
        continue;
      }
      int rowIdx = 2 * row;
      // Computes P(n,d) = sqrt((2n+1)/((n+d)(n-d))) * (sqrt(2n-1) cos P(n-1,d) -
      // sqrt((n+d-1)(n-d-1)/(2n-3)) P(n-2,d)) with n = row. Here n - d is at least 2, so
      // invSqrtTable never sees index 0.
      result[m] = sqrtTable[rowIdx + 1] * invSqrtTable[row + d] * invSqrtTable[row - d] *
                  (sqrtTable[rowIdx - 1] * cos * result[m - 1] - sqrtTable[row + d - 1] * sqrtTable[row - d - 1] * invSqrtTable[rowIdx - 3]
                                                                                                                * result[m - 2]);
    }
  }

  /**
   * Uses sin(i x) = 2 cos x sin((i-1) x) - sin((i-2) x), and the same form for cosine, so one sine
   * and one cosine call suffice; index i holds multiple i, filled up to m and always through 2.
   */
  private void computeTrigMultiples(double longitude, int m, double[] sinMult, double[] cosMult) {
    double sin = sin(longitude);
    double cos = cos(longitude);

    sinMult[1] = sin;
    cosMult[1] = cos;
    sinMult[2] = 2 * cos * sin;
    cosMult[2] = 2 * cos * cos - 1.0;
    for (int i = 3; i <= m; i++) {
      sinMult[i] = 2 * cos * sinMult[i - 1] - sinMult[i - 2];
      cosMult[i] = 2 * cos * cosMult[i - 1] - cosMult[i - 2];
    }
  }

  private double sumSeries(int limit,
                           double[] legendreRow,
                           double[] gravityCosCoeffs,
                           double[] gravitySinCoeffs,
                           double[] sinMult,
                           double[] cosMult,
                           double g,
                           double r,
                           double[] correctionCos,
                           double[] correctionSin) {
    // k = a / r; rk becomes (a/r)^n for degree n, starting at (a/r)^2 on the first pass.
    double k = semiMajorAxis / r;
    double rk = k;
    double gravity = 0.0;
    double correction = 0.0;

    // Here legendreRow is the packed table. l starts at 3 and is incremented to 4, the slot of
    // degree 2, order 0; after the inner loop reaches order i it sits one below degree i + 1,
    // order 0. Degrees 0 and 1 are left out of the gravity sum.
    int l = 1 + 1 + 1;
    for (int i = 2; i <= limit; i++) {
      rk *= k;
      l += 1;
      // Order 0 has no longitude term; orders 1 to i combine sine and cosine coefficients with the
      // longitude multiples.
      double gravityTerm = gravityCosCoeffs[l] * legendreRow[l];
      double correctionTerm = correctionCos[l] * legendreRow[l];
      for (int j = 1; j <= i; j++) {
        l += 1;
        double gravityInner = gravitySinCoeffs[l] * sinMult[j] + gravityCosCoeffs[l] * cosMult[j];
        gravityTerm += legendreRow[l] * gravityInner;

        double correctionInner = correctionSin[l] * sinMult[j] + correctionCos[l] * cosMult[j];
        correctionTerm += legendreRow[l] * correctionInner;
      }
      gravity += rk * gravityTerm;
      correction += correctionTerm;
    }
    // Scales the gravity series by GM / (gamma r), gamma being the normal gravity from
    // toSpherical.
    gravity = gravity * EARTH_GM / (g * r);
    // The correction series also covers degrees 0 and 1, at packed slots 1, 2 and 3.
    correction += correctionCos[1] + correctionCos[2] * legendreRow[2] +
                  (correctionCos[3] * cosMult[1] + correctionSin[3] * sinMult[1]) * legendreRow[3];
    correction = correction / 100.0;
    return gravity + correction - 0.53;
  }

  private static void loadCoefficients(int degree) throws IOException {
    // Corrections load before the EGM coefficients; both fill the static arrays allocated in the
    // static initializer.
    loadCorrections();
    loadEgmCoefficients(degree);
  }

  private static void loadCorrections() throws IOException {
    ResourceLocator resourceLocator = new ResourceLocator();
    resourceLocator.setSourceName("geoid/EGM96/CORCOEF");
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(resourceLocator.openStream()))) {
      String line;
      while ((line = reader.readLine()) != null) {
        // Fixed-width columns: degree in 0-3, order in 4-7, cosine term in 8-35 and sine term in
        // 36-62. A shorter line makes substring throw, which is not an IOException.
        String degreeStr = line.substring(0, 4).trim();
        String orderStr = line.substring(4, 8).trim();
        String cosCoeffStr = line.substring(8, 36).trim();
        String sinCoeffStr = line.substring(36, 63).trim();

        int n = Integer.parseInt(degreeStr);
        int m = Integer.parseInt(orderStr);
        // Uses the same packing as the Legendre table: degree 2, order 1 goes to 2*3/2 + 1 + 1 =
        // 5.
        int idx = n * (n + 1) / 2 + m + 1;
        correctionCosCoeffs[idx] = Double.parseDouble(cosCoeffStr);
        correctionSinCoeffs[idx] = Double.parseDouble(sinCoeffStr);
      }
    }
  }

  private static void loadEgmCoefficients(int degree) throws IOException {
    double toCosE2 = 1.08262982131E-3;
    double toCosE4 = -2.37091120053E-6;
    double toCosE6 = 6.08346498882E-9;
    double toCosE8 = -1.4268108792E-11;
    double toCosE10 = 1.21439275882E-14;

    ResourceLocator resourceLocator = new ResourceLocator();
    resourceLocator.setSourceName("geoid/EGM96/EGM96");
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(resourceLocator.openStream()))) {
      String line;
      while ((line = reader.readLine()) != null) {
        // Here the columns are 0-3, 4-7, 8-27 and 28-47.
        String degreeStr = line.substring(0, 4).trim();
        String orderStr = line.substring(4, 8).trim();
        String cosCoeffStr = line.substring(8, 28).trim();
        String sinCoeffStr = line.substring(28, 48).trim();

        int n = Integer.parseInt(degreeStr);
        int m = Integer.parseInt(orderStr);
        if (n > degree) {
          continue;
        }

        int idx = n * (n + 1) / 2 + m + 1;
        cosCoeffs[idx] = Double.parseDouble(cosCoeffStr);
        sinCoeffs[idx] = Double.parseDouble(sinCoeffStr);
      }
      // After parsing, fixed values are added to the zonal cosine terms of degrees 2, 4, 6, 8 and
      // 10, at slots 4, 11, 22, 37 and 56. Each is divided by sqrt(2n + 1): sqrt 5, 3, sqrt 13,
      // sqrt 17 and sqrt 21.
      cosCoeffs[4] += toCosE2 / sqrt(5.);
      cosCoeffs[11] += toCosE4 / 3.0;
      cosCoeffs[22] += toCosE6 / sqrt(13.);
      cosCoeffs[37] += toCosE8 / sqrt(17.);
      cosCoeffs[56] += toCosE10 / sqrt(21.);
    }
  }
}
