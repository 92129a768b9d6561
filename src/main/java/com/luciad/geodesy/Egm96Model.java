package com.luciad.geodesy;

import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * An implementation the undulation of a geoid, approximated by the spherical harmonics, determined using the EGM 1996 model
 * up to degree and order 360.
 */
class Egm96Model
  implements HeightProvider {
  private static volatile boolean initialized = false;
  private static final double semiMajorAxis = TLcdEllipsoid.DEFAULT.getA();
  private static final double eccentricitySquared = TLcdEllipsoid.DEFAULT.getE2();
  /**
   * The size 2*360 + 2 = 722 covers sqrtTable[2n + 1] for n up to 360. Index 0 stays 0 and is
   * never inverted.
   */
  private static final double[] sqrtTable = new double[2 * 360 + 2];  //storing square roots up to 2*(LMAX+1)
  private static final double[] invSqrtTable = new double[2 * 360 + 2];
  private static double[] cFull;
  private static double[] sFull;
  private static double[] cCoefficients;
  private static double[] sCoefficients;

  private double[] legendreValues = new double[65342];
  private double[] cosMultiples = new double[361];
  private double[] sinMultiples = new double[361];
  private double[] legendreRow = new double[362];
  private double[] sinPowers = new double[360 + 2];
  private int maxDegree = 360;
  static {
    for (int n = 1; n < sqrtTable.length; n++) {
      sqrtTable[n] = Math.sqrt(n);
      invSqrtTable[n] = 1.0 / sqrtTable[n];
    }
    // Index n(n+1)/2 + m + 1 peaks at 65341 for n = m = 360. Slot 0 is unused.
    cFull = new double[65342];
    sFull = new double[65342];
    cCoefficients = new double[65342];
    sCoefficients = new double[65342];
  }
  public Egm96Model() {
    ensureInitialized();
  }

  private void ensureInitialized() {
    if (!initialized) {
      synchronized (Egm84Model.class) {
        if (!initialized) {
          loadData();
          initialized = true;
        }
      }
    }
  }

  private void loadData() {
    try {
      loadAll(maxDegree);
    } catch (IOException e) {
      throw new RuntimeException("IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path", e);
    }
  }

  @Override
  public synchronized double retrieveHeightAt(ILcdPoint aPoint) {
    return computeHeight(Math.toRadians(aPoint.getX()), Math.toRadians(aPoint.getY()));
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  @Override
  public String getName() {
    return "EGM96 (Model)";
  }

  /**
   * Return the undulation value of the spherical harmonics geoid approximation for the given point. The returned value must be added to the ellipsoid height to find the approximate orthometric height.
   *
   * @param aLongitude the longitude, in radians.
   * @param aLatitude  the latitude, in radians.
   *
   * @return the undulation value.
   */
  private double computeHeight(double aLongitude, double aLatitude) {
    return computeHeightAt(aLongitude, aLatitude, maxDegree, maxDegree + 1);
  }

  /**
   * Calculate the undulation value, by computing gravitational perturbations using spherical harmonics.
   *
   * @param aLon  the longitude expressed in radians.
   * @param aLat  the latitude expressed in radians.
   * @param nmax  the maximum degree of approximation to be used in the model.
   * @param k     the number of orders for which Legendre functions are computed (nmax + 1).
   * @return the undulation.
   */
  private double computeHeightAt(double aLon, double aLat, int nmax, int k) {

    // Transform the coordinates into geocentric coordinates.
    GeocentricState gi = new GeocentricState();
    computeGeocentric(aLat, aLon, gi);

    // Compute the Legendre functions for the co-latitude, proceeding by order m.
    double rlat = 1.5707963267948966 - gi.geocentricLat;
    for (int j = 1; j <= k; j++) {
      int m = j - 1;
      computeLegendre(m, rlat, legendreRow, nmax);

      for (int i = j; i <= k; i++) {
        // i is degree + 1, so P(n, m) lands at n(n+1)/2 + m + 1, the same layout as the
        // coefficient arrays.
        legendreValues[(i - 1) * i / 2 + m + 1] = legendreRow[i];
      }
    }

    // Compute all the sines and cosines of longitude multiples m*lon
    computeTrig(aLon, nmax, cosMultiples, sinMultiples);

    return sumSpherical(nmax,
                        legendreValues,
                        cCoefficients,
                        sCoefficients,
                        cosMultiples,
                        sinMultiples,
                        gi.normalGravity,
                        gi.radius,
                        cFull,
                        sFull);
  }

  /**
   * Computes the geocentric latitude, the geocentric radius and the normal gravity for a geodetic position.
   *
   * @param lat    geodetic latitude.
   * @param lon    longitude.
   * @param gi the geocentric information class
   */
  private void computeGeocentric(double lat, double lon, GeocentricState gi) {
    double t1 = Math.sin(lat) * Math.sin(lat);
    double n = semiMajorAxis / Math.sqrt(1.0 - eccentricitySquared * t1);
    double t2 = n * Math.cos(lat);
    double x = t2 * Math.cos(lon);
    double y = t2 * Math.sin(lon);
    double z = n * (1.0 -
                    eccentricitySquared) * Math.sin(lat);
    gi.radius = Math.sqrt(x * x + y * y + z * z);
    gi.geocentricLat = Math.atan(z / Math.sqrt(x * x + y * y));
    // Normal gravity on the ellipsoid at zero height, using the latitude-dependent Somigliana
    // form.
    gi.normalGravity = 9.7803253359 * (1.0 + 0.00193185265246 * t1) / Math.sqrt(1.0 -
                                                                                eccentricitySquared * t1);
  }

  /**
   * Routine to compute fully normalized associated Legendre functions. This routine computes all of the normalized associated Legendre functions for degree m. It makes use of the fact that the P_n{m}(x)
   * vanish for n < m.
   *
   * @param m     the required order.
   * @param theta the angle, in radians (i.e. the colatitude).
   * @param rleg  receives the Legendre function values for order m.
   * @param nmax  the maximum degree of approximation to be used.
   */
  private void computeLegendre(int m, double theta, double[] rleg, int nmax) {
    int nmax1 = nmax + 1;
    int m1 = m + 1;
    int m2 = m + 2;
    int m3 = m + 3;

    double cothet = Math.cos(theta);
    double sithet = Math.sin(theta);

    // Various intializations
    sinPowers[1] = 1.0;
    // sinPowers[i] holds the sectoral P(i-1, i-1). Each step multiplies by sqrt((2i-1)/(2i-2)) *
    // sin(theta).
    sinPowers[2] = sqrtTable[3] * sithet;

    for (int i = 3; i <= m1; i++) {     //SQRT[(2I+1)/(2I)] x P(N-1,N-1)
      int prev = i - 1;
      int divisor = 2 * prev;
      sinPowers[i] = sqrtTable[divisor + 1] * invSqrtTable[divisor] * sithet * sinPowers[prev];   // P = s*r*P
    }
    //Initialize
    switch (m) {
      case 0:
        rleg[1] = 1.0;     //P(0,0)
        rleg[2] = sqrtTable[3] * cothet;  //sqrt(3)*P(1,0)
        break;
      case 1:
        rleg[2] = sinPowers[2]; //P(1,1) = sqrt(3) * sin(theta)
        rleg[3] = sqrtTable[5] * cothet * rleg[2]; //P(2,1) = sqrt(5) * cos(theta) * P(1,1)
        break;
      default:
        break;
    }
    // Diagonal term P(m,m)
    rleg[m1] = sinPowers[m1];
    // rleg is indexed by degree + 1. The method stops once the next degree exceeds nmax, so m =
    // 360 fills only P(360,360).
    if (m2 > nmax1) {
      return;
    }
    //P(m+1,m) = sqrt(2m+3) * cos(theta) * P(m,m)
    rleg[m2] = sqrtTable[m1 * 2 + 1] * cothet * rleg[m1];
    if (m3 > nmax1) {
      return;
    }
    for (int i = m3; i <= nmax1; i++) {
      //The low degree terms for m = 0 and m = 1 were already set above
      int n = i - 1;
      if (m == 0 && n < 2) {
        continue;
      }
      if (m == 1 && n < 3) {
        continue;
      }
      // Three-term recurrence in degree for a fixed order. Here n - m is at least 2, so
      // invSqrtTable never receives index 0.
      rleg[i] = sqrtTable[2 * n + 1] * invSqrtTable[n + m] * invSqrtTable[n - m] *
                (sqrtTable[2 * n - 1] * cothet * rleg[i - 1] - sqrtTable[n + m - 1] * sqrtTable[n - m - 1] *
                                                               invSqrtTable[2 * n - 3] * rleg[i - 2]);
    }
  }

  /**
   * Compute trigonometric functions of longitude.
   *
   * @param rlon  the longitude expressed in radians.
   * @param nmax  the maximum degree of approximation.
   * @param sinml receives sin(m * rlon).
   * @param cosml receives cos(m * rlon).
   */
  private void computeTrig(double rlon, int nmax, double[] sinml, double[] cosml) {
    double sinRlon = Math.sin(rlon);
    double cosRlon = Math.cos(rlon);

    sinml[1] = sinRlon;
    cosml[1] = cosRlon;
    sinml[2] = 2.0 * cosRlon * sinRlon;
    cosml[2] = 2.0 * cosRlon * cosRlon - 1.0;
    // Index 0 is not written. sumSpherical reads only m >= 1.
    for (int m = 3; m <= nmax; m++) {
      sinml[m] = 2.0 * cosRlon * sinml[m - 1] - sinml[m - 2];
      cosml[m] = 2.0 * cosRlon * cosml[m - 1] - cosml[m - 2];
    }
  }

  /**
   * Sum the spherical harmonics to obtain the height at a geocentric point.
   *
   * @param nmax  the maximum degree of approximation.
   * @param p     the Legendre function values.
   * @param hc    the cosine coefficients of the model.
   * @param hs    the sine coefficients of the model.
   * @param sinml the sines of the longitude multiples.
   * @param cosml the cosines of the longitude multiples.
   * @param gr    the normal gravity.
   * @param re    the geocentric radius.
   * @param cc    the cosine correction coefficients.
   * @param cs    the sine correction coefficients.
   * @return the undulation.
   */
  private double sumSpherical(int nmax, double[] p, double[] hc, double[] hs,
                              double[] sinml, double[] cosml, double gr, double re,
                              double[] cc, double[] cs) {
    double ac = 0;
    double total = 0;
    double sumc;
    double sum;
    double tempc;
    double temp;
    double ar = semiMajorAxis / re;
    double arn = ar;
    // k walks the n(n+1)/2 + m + 1 layout. Starting at 3 skips degrees 0 and 1, so the first
    // increment lands on 4, which is (2,0).
    int k = 3;
    for (int n = 2; n <= nmax; n++) {
      // arn becomes (a/r)^n before each degree, for example (a/r)^2 at n = 2.
      arn = arn * ar;
      k++;
      sum = p[k] * hc[k];
      sumc = p[k] * cc[k];
      for (int m = 1; m <= n; m++) {
        k++;
        tempc = cc[k] * cosml[m] + cs[k] * sinml[m];
        temp = hc[k] * cosml[m] + hs[k] * sinml[m];
        sumc = sumc + p[k] * tempc;
        sum = sum + p[k] * temp;
      }
      ac = ac + sumc;
      total = total + arn * sum;
    }
    // The correction terms of degrees 0 and 1 (indices 1 to 3) are added here, because the loop
    // starts at degree 2.
    ac = ac + cc[1] + p[2] * cc[2] + p[3] * (cc[3] * cosml[1] + cs[3] * sinml[1]);
    // 398600.4418e9 is the WGS 84 GM in m^3/s^2. Dividing the potential sum by gr * re gives a
    // length.
    return total * 398600.4418e9 / (gr * re) + ac / 100.0 - 0.53;
  }

  /**
   * Loads the EGM96 coefficients and correction data.
   *
   * @param NMAX the maximum degree of approximation.
   *
   * @throws IOException if the loading fails.
   */
  private static void loadAll(int NMAX) throws IOException {
    // Read correction coefficients
    loadCorrections();

    // Read EGM96 coefficient table
    loadCoefficientFile(NMAX);
  }

  /**
   * Reads the EGM96 correction coefficients (CORCOEF file).
   *
   * @throws IOException if the loading fails.
   */
  private static void loadCorrections() throws IOException {
    TLcdIOUtil io = new TLcdIOUtil();
    io.setSourceName("geoid/EGM96/CORCOEF");
    try (BufferedReader input = new BufferedReader(new InputStreamReader(io.retrieveInputStream()))) {
      String s;
      while ((s = input.readLine()) != null) {
        // Fixed columns are n [0,4), m [4,8), C [8,36) and S [36,63). A line shorter than 63
        // characters throws.
        String item1 = s.substring(0, 4).trim();
        String item2 = s.substring(4, 8).trim();
        String item3 = s.substring(8, 36).trim();
        String item4 = s.substring(36, 63).trim();
        int n = Integer.valueOf(item1);
        int m = Integer.valueOf(item2);
        // There is no degree filter here. Every row must have n <= 360, or the index falls outside
        // the arrays.
        int ig = n * (n + 1) / 2 + m + 1;
        cFull[ig] = Double.valueOf(item3);
        sFull[ig] = Double.valueOf(item4);
      }
    }
  }

  /**
   * Loads the EGM96 coefficient file (EGM96 file)
   *
   * @param nmax the maximum degree of approximation of the EGM model to be used. Note that only the lower portion of the data table corresponding to the chosen NMAX will be used.
   *
   * @throws IOException if the loading fails.
   */
  private static void loadCoefficientFile(int nmax) throws IOException {
    //Correct for ellipsoidal J-values
    double CONST = 1082.6298213100e-9;
    double C2N2 = -2.37091120053e-06;
    double C2N3 = 6.08346498882e-09;
    double C2N4 = -1.4268108792e-11;
    double C2N5 = 1.21439275882e-14;

    TLcdIOUtil io = new TLcdIOUtil();
    io.setSourceName("geoid/EGM96/EGM96");
    try (BufferedReader input = new BufferedReader(new InputStreamReader(io.retrieveInputStream()))) {
      String s;
      while ((s = input.readLine()) != null) {
        // Fixed columns are n [0,4), m [4,8), C [8,28) and S [28,48).
        String item1 = s.substring(0, 4).trim();
        String item2 = s.substring(4, 8).trim();
        String item3 = s.substring(8, 28).trim();
        String item4 = s.substring(28, 48).trim();
        int n = Integer.valueOf(item1);
        int m = Integer.valueOf(item2);
        if (n > nmax) { //We don't need values > max degree
          continue;
        }
        n = n * (n + 1) / 2 + m + 1;
        cCoefficients[n] = Double.valueOf(item3);
        sCoefficients[n] = Double.valueOf(item4);
      }

      // Applying corrections
      cCoefficients[4] = cCoefficients[4] + CONST / Math.sqrt(5); // J2
      cCoefficients[11] = cCoefficients[11] + C2N2 / 3; // J4
      cCoefficients[22] = cCoefficients[22] + C2N3 / Math.sqrt(13); // J6
      cCoefficients[37] = cCoefficients[37] + C2N4 / Math.sqrt(17); // J8
      cCoefficients[56] = cCoefficients[56] + C2N5 / Math.sqrt(21); // J10
    }
  }


  /**
   * Geocentric latitude, normal gravity and geocentric radius of a position.
   */
  private static class GeocentricState {
    double geocentricLat;
    double normalGravity;
    double radius;
  }
}
