package com.luciad.geodesy;

import com.luciad.internal.circle.NamedItem;
import com.luciad.io.ResourceLocator;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.MissingResourceException;

/**
 * This class implements an EGM84 spherical harmonic model.
 */
class Egm84Model implements NamedItem {

  // indicates whether the static part of the model is initialized
  private static volatile boolean initialized = false;

  private static final int EGM84_MAX_DEGREE = 180;
  private static final int DEGREE_COUNT = EGM84_MAX_DEGREE + 1; // + degree 0
  /**
   * Two slots beyond degree 180 are never written, stay 0 and end the downward recursions.
   */
  private static final int NORM_SIZE = 3 + EGM84_MAX_DEGREE;
  private static final int TRIANGULAR_SIZE = NORM_SIZE + 1;
  private static final int RECURSION_SIZE = NORM_SIZE * TRIANGULAR_SIZE / 2;
  /**
   * Coefficient (n, m) is stored 1-based at n(n+1)/2 + m + 1. For n = m = 180 that is 16471 =
   * COEFF_SIZE, hence the arrays' extra slot.
   */
  private static final int COEFF_SIZE = DEGREE_COUNT * (DEGREE_COUNT + 1) / 2;

  // reference ellipsoid parameters
  private static final double SEMI_MAJOR_AXIS = CustomEllipsoid.REFERENCE.getA();
  private static final double ECCENTRICITY_SQUARED = CustomEllipsoid.REFERENCE.getEccentricitySquared();
  private static final double GM = 3.9860015E14;
  private static final double NORMAL_GRAVITY = 9.7803267714;
  private static final double GRAVITY_FLATTENING = 0.001931851386;
  private static final double GM_PER_RADIUS = GM / SEMI_MAJOR_AXIS;
  private static final double HALF_PI = 1.5707963267948966;
  private static double[] COEFF_C = new double[1 + COEFF_SIZE];
  private static double[] COEFF_S = new double[1 + COEFF_SIZE];
  private static double[] TRIANGULAR = new double[TRIANGULAR_SIZE];
  private static double[] NORM_FACTOR = new double[NORM_SIZE];
  private static double[] RECURSION_A = new double[RECURSION_SIZE];
  private static double[] RECURSION_B = new double[RECURSION_SIZE];

  // non-static temporary variables
  private double normalGravity;
  private double sinColat; // sine colatitude
  private double radiusRatio; // equatorial radius / radius
  private double radialScale; // normalization factor

  private double[] cosM = new double[DEGREE_COUNT];
  private double[] sinM = new double[DEGREE_COUNT];
  private double[] sumC = new double[NORM_SIZE];
  private double[] sumS = new double[NORM_SIZE];
  private double[] vTerm = new double[NORM_SIZE];
  private double[] wTerm = new double[NORM_SIZE];
  private double[] gradTerm = new double[NORM_SIZE];
  private double cachedLat = Double.MAX_VALUE;
  private double cachedLon = Double.MAX_VALUE;
  private double cachedResult = 0;

  private int degree = EGM84_MAX_DEGREE;

  /**
   * Create a new EGM84 calculator instance. Note that independent calculator instances
   * share the same model, but have their own intermediate values.
   */
  public Egm84Model() {
    ensureInitialized();
  }

  /**
   * Ensures that the static part of the model is initialized.
   */
  private void ensureInitialized() {
    if (!initialized) {
      synchronized (Egm84Model.class) {
        if (!initialized) {
          computeTables();
          initialized = true;
        }
      }
    }
  }

  /**
   * Calculates the model once.
   */
  static private void computeTables() {
    try {
      loadCoefficients(EGM84_MAX_DEGREE);
      for (int i = 1; i < TRIANGULAR_SIZE; i++) {
        // TRIANGULAR[n + 1] + m + 1 gives the same index as the file loader, e.g. (2, 0) maps to
        // 4.
        TRIANGULAR[i] = (i * (i - 1)) / 2.;
      }
      for (int i = 1; i < DEGREE_COUNT; i++) {
        NORM_FACTOR[i] = -Math.sqrt((2.0 * i + 1) / (2 * i));
      }
      for (int m = 0; m < DEGREE_COUNT; m++) {
        for (int i = m + 1; i < DEGREE_COUNT; i++) {
          int lIndex = (int) (TRIANGULAR[i + 1] + m + 1.);
          RECURSION_A[lIndex] = -Math.sqrt((2.0 * i + 1.) * (2.0 * i - 1.) / ((i - m) * (i + m)));
          // For i = m + 1 the (i - m - 1) factor makes RECURSION_B 0, so the first step uses a
          // single term.
          RECURSION_B[lIndex] = Math.sqrt((2.0 * i + 1.) * (i + m - 1) * (i - m - 1) / ((2.0 * i - 3.) * (i + m) * (i - m)));
        }
      }
    } catch (IOException ex) {
      // initialized stays false, so a later constructor call reads the file again.
      MissingResourceException exception = new MissingResourceException("IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path", "lcd_geoid_resources.jar", "lcd_geoid_resources");
      exception.initCause(ex);
      throw exception;
    }
  }

  /**
   * Synchronized because evaluate writes this instance's scratch arrays and cache. X is longitude
   * and Y is latitude, both in degrees.
   */
  @Override
  public synchronized double heightAt(ILcdPoint geodeticPosition) {
    return undulation(Math.toRadians(geodeticPosition.getX()), Math.toRadians(geodeticPosition.getY()));
  }

  @Override
  public String getName() {
    return "EGM84 (Model)";
  }

  /**
   * This model has no bounds, so null is returned.
   *
   * @return null
   */
  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  /**
   * Sets the degree <i>n</i> and order <i>m</i> maximum. By default, the
   * model will be evaluated at its full degree of 180.
   *
   * @param aDegree the desired degree or order.
   */
  public void setDegree(int aDegree) {
    if (aDegree > EGM84_MAX_DEGREE) {
      throw new IllegalArgumentException("The degree and order property is limited to " + EGM84_MAX_DEGREE + ".");
    }
    degree = aDegree;
    cachedLat = Double.MAX_VALUE;
    Arrays.fill(vTerm, 0.0);
    Arrays.fill(wTerm, 0.0);
    Arrays.fill(gradTerm, 0.0);
  }

  private double undulation(double aLongitude, double aLatitude) {
    return evaluate(aLongitude, aLatitude, degree);
  }

  private double evaluate(double aLongitude, double aLatitude, int aDegreeOrder) {
    // Height above the ellipsoid. With 0 the evaluation is on the ellipsoid surface, and the
    // height term of normal gravity vanishes.
    double lRadius = (double) 0;

    // The latitude-dependent sums are reused while the latitude is unchanged. The initial
    // MAX_VALUE forces the first computation.
    if ((cachedLat != aLatitude) || (cachedResult != lRadius)) {

      double sinLat = Math.sin(aLatitude);
      double cosLat = Math.cos(aLatitude);
      double sinLat2 = sinLat * sinLat;
      double sqrt3 = Math.sqrt(3.0);

      // convert to geocentric coordinates
      double grsn = 1. / Math.sqrt(1. - ECCENTRICITY_SQUARED * sinLat2);
      double R = SEMI_MAJOR_AXIS * grsn;
      double t = (R + lRadius) * cosLat;
      double X2 = t * t;
      double Z = (R * (1 - ECCENTRICITY_SQUARED) + lRadius) * sinLat;

      // compute nearly geocentric latitude
      double theta = Math.atan(Z / Math.sqrt(X2));
      double radius = Math.sqrt(X2 + Z * Z);

      // compute normal gravity and colatitute
      normalGravity = NORMAL_GRAVITY * (1. + GRAVITY_FLATTENING * sinLat2) * grsn - 3.086E-6 * lRadius;
      theta = HALF_PI - theta;
      double cosTheta = Math.cos(theta);
      sinColat = Math.sin(theta);
      radiusRatio = SEMI_MAJOR_AXIS / radius;
      double lRRPower = radiusRatio * radiusRatio;
      radialScale = sqrt3 * sinColat * lRRPower;

      // for each order, sum up the coefficients over the degrees by recursion
      for (int i = aDegreeOrder; i >= 0; i--) {
        for (int j = aDegreeOrder; j >= i; j--) {
          // Downward recursion over degree j for a fixed order i. Entries 181 and 182 of vTerm and
          // wTerm stay 0.
          int lIndex1 = (int) (TRIANGULAR[j + 1] + i + 1.);
          int lIndex2 = (int) (TRIANGULAR[j + 2] + i + 1.);
          int lIndex3 = (int) (TRIANGULAR[j + 3] + i + 1.);

          final double v1 = RECURSION_A[lIndex2] * cosTheta * radiusRatio * vTerm[j + 1];
          final double v2 = RECURSION_B[lIndex3] * lRRPower * vTerm[j + 2];
          final double w1 = RECURSION_A[lIndex2] * cosTheta * radiusRatio * wTerm[j + 1];
          final double w2 = RECURSION_B[lIndex3] * lRRPower * wTerm[j + 2];
          vTerm[j] = -v1 - v2 + COEFF_C[lIndex1];
          wTerm[j] = -w1 - w2 + COEFF_S[lIndex1];
        }

        sumC[i] = vTerm[i];
        sumS[i] = wTerm[i];
      }
    }
    // Longitude terms are recomputed only when the longitude changes. Multiple angles use sin(m x)
    // = 2 cos x sin((m-1) x) - sin((m-2) x) for all 181 orders, whatever the degree.
    if (cachedLon != aLongitude) {
      sinM[0] = 0.;
      cosM[0] = 1.;
      sinM[1] = Math.sin(aLongitude);
      cosM[1] = Math.cos(aLongitude);

      for (int m = 2; m < DEGREE_COUNT; m++) {
        sinM[m] = 2.0 * cosM[1] * sinM[m - 1] - sinM[m - 2];
        cosM[m] = 2.0 * cosM[1] * cosM[m - 1] - cosM[m - 2];
      }
    }

    for (int i = aDegreeOrder; i >= 0; i--) {
      double temp1 = NORM_FACTOR[i + 1] * sinColat * radiusRatio * gradTerm[i + 1];
      double temp4 = sumC[i] * cosM[i];
      double temp5 = sumS[i] * sinM[i];
      gradTerm[i] = -temp1 + temp4 + temp5;
    }

    double zero_sphericalTerm = sumC[0] + sumS[0];
    double first_sphericalTerm = gradTerm[1];
    double sphericalTerm = zero_sphericalTerm * radiusRatio + first_sphericalTerm * radialScale;
    // Bruns formula: undulation equals disturbing potential over normal gravity, with the
    // potential scaled by GM/a.
    double undulation = GM_PER_RADIUS * sphericalTerm / normalGravity;
    cachedLat = aLatitude;
    cachedLon = aLongitude;
    cachedResult = lRadius;
    return undulation;
  }

  /**
   * Loads the normalized coefficients from the geoid resources.
   *
   * @param aDegree the maximum degree of the coefficients
   * @throws IOException in case the coefficients can not be read
   */
  private static void loadCoefficients(int aDegree) throws IOException {
    parseCoefficientFile(aDegree);
  }

  /**
   * Loads the normalized coefficients from the geoid resources.
   *
   * @param maxDegree the maximum degree of the coefficients
   * @throws IOException in case the coefficients can not be read
   */
  private static void parseCoefficientFile(int maxDegree) throws IOException {
    ResourceLocator loc = new ResourceLocator();
    loc.setSourceName("geoid/EGM84/egm180.nor");
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(loc.openStream()))) {
      // read the coefficients from the file
      String line;
      while ((line = reader.readLine()) != null) {
        // Fixed-width columns: n in 0-5, m in 5-10, C in 10-25, S in 25-40. A line shorter than 40
        // characters throws StringIndexOutOfBoundsException, which is not an IOException.
        String nStr = line.substring(0, 5).trim();
        String mStr = line.substring(5, 10).trim();
        String cStr = line.substring(10, 25).trim();
        String sStr = line.substring(25, 40).trim();
        final int n = Integer.parseInt(nStr);
        final int m = Integer.parseInt(mStr);

        // Degrees above maxDegree are skipped.
        if (n <= maxDegree) {
          int lIndex1 = n * (n + 1) / 2 + m + 1;
          COEFF_C[lIndex1] = Double.parseDouble(cStr);
          COEFF_S[lIndex1] = Double.parseDouble(sStr);
        }
      }

      // Subtract the even zonal terms of the reference ellipsoid from the coefficients.
      double J2 = 0.00108262998905;

      double[] J = new double[6];
      // J[n2] is the ellipsoid's even zonal term of degree 2*n2, derived from J2 and the
      // eccentricity squared.
      for (int n2 = 2; n2 <= 5; n2++) {
        double a = 3 * Math.pow(ECCENTRICITY_SQUARED, n2);
        double b = (2. * n2 + 1.) * (2. * n2 + 3);
        J[n2] = Math.pow(-1., n2 + 1) * (a / b) * (1 - n2 + 5 * n2 * J2 / ECCENTRICITY_SQUARED);
      }

      // fully-normalized coefficients
      double c20 = -J2 / Math.sqrt(5.);
      double c40 = -J[2] / 3.;
      double c60 = -J[3] / Math.sqrt(13.);
      double c80 = -J[4] / Math.sqrt(17.);
      double c10 = -J[5] / Math.sqrt(21.);


      // By n(n+1)/2 + 1, indices 4, 11, 22, 37 and 56 are the zonal terms of degree 2, 4, 6, 8 and
      // 10. Each J above is divided by sqrt(2n+1): sqrt 5, 3, sqrt 13, sqrt 17 and sqrt 21.
      COEFF_C[4] = COEFF_C[4] - c20;
      COEFF_C[11] = COEFF_C[11] - c40;
      COEFF_C[22] = COEFF_C[22] - c60;
      
      if (maxDegree > 6) {
        COEFF_C[37] = COEFF_C[37] - c80;
      }
      if (maxDegree > 9) {
        COEFF_C[56] = COEFF_C[56] - c10;
      }
    }
  }
}
