package com.luciad.geodesy;

import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class computes the undulation values for a geoid approximated by the spherical harmonics of the EGM84 model,
 * up to degree and order 180.
 */
class Egm84Model
  implements HeightProvider {
  private static volatile boolean initialized = false;

  private static final double semiMajorAxis = TLcdEllipsoid.DEFAULT.getA();
  private static final double eccentricitySquared = TLcdEllipsoid.DEFAULT.getE2();
  /**
   * GM divided by a. The final sum is scaled by this over normal gravity, which gives GM / (a *
   * gamma).
   */
  private static final double gravitationalParameter = 398600.15e9 / semiMajorAxis;
  private static double[] cCoefficients = new double[16472];
  private static double[] sCoefficients = new double[16472];
  private static double[] indexOffsets = new double[184];
  private static double[] normalizers = new double[183];
  private static double[] recurrenceA = new double[16836];
  private static double[] recurrenceB = new double[16836];

  private double gravity;         // Gravitation
  private double sinTheta;        // Sine of co-latitude (geocentric)
  private double radiusRatio;     // Radius ratio
  private double scaleFactor;
  private double[] cosMultiples = new double[181];         //   Matrices of cos(MM*PHL)
  private double[] sinMultiples = new double[181];         //   Matrices of sin(MM*PHL)
  private double[] sumC = new double[183];
  private double[] sumS = new double[183];
  private double[] bufferC = new double[183];          //   Intermediate values of sigma C/S
  private double[] bufferS = new double[183];          //   Intermediate values of sigma C/S
  private double[] tempSums = new double[183];
  /**
   * MAX_VALUE makes the first call compute both the latitude and the longitude terms.
   */
  private double lastLat = Double.MAX_VALUE, lastLon = Double.MAX_VALUE; // used for storing input parameters
  private double lastHeight = 0;
  private int maxDegree = 180;

  public Egm84Model() {
    ensureInitialized();
  }

  private void ensureInitialized() {
    if (!initialized) {
      synchronized (Egm84Model.class) {
        if (!initialized) {
          loadCoefficients();
          initialized = true;
        }
      }
    }
  }

  private static void loadCoefficients() {
    try {
      loadTables(180);
      for (int n = 1; n < 184; n++) {
        // Worked example: N = 2, M = 0 gives 1 + 0 + 1 + 1 + 1 = 4, the J2 slot.
        indexOffsets[n] = n * (n - 1) / 2.0;
      }
      for (int n = 1; n < 181; n++) {
        normalizers[n] = -Math.sqrt((2.0 * n + 1.0) / (2.0 * n));
      }

      for (int M = 0; M < 181; M++) {
        for (int N = M + 1; N < 181; N++) {
          // indexOffsets[N + 1] + M + 1 equals N(N+1)/2 + M + 1, the same layout the file loader
          // uses. Entries are filled only up to N = 180, so higher offsets read by sumHeight stay
          // zero and end each recurrence.
          int LL = (int) (indexOffsets[N + 1] + M + 1.0);
          recurrenceA[LL] = -Math.sqrt((2.0 * N + 1.0) * (2.0 * N - 1.0) / ((N - M) * (N + M)));
          // For N = M + 1 the factor (N - M - 1) is zero, so the B term drops out.
          recurrenceB[LL] = Math.sqrt((2.0 * N + 1.0) * (N + M - 1) * (N - M - 1) / ((2 * N - 3) * (N + M) * (N - M)));
        }
      }

    } catch (IOException e) {
      throw new RuntimeException("IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path", e);
    }
  }

  @Override
  public synchronized double retrieveHeightAt(ILcdPoint aPoint) {
    return computeHeight(Math.toRadians(aPoint.getX()), Math.toRadians(aPoint.getY()));
  }

  @Override
  public String getName() {
    return "EGM84 (Model)";
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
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
    return sumHeight(aLongitude, aLatitude, maxDegree);
  }

  /**
   * Computes the height with given coordinates up to the given degree of approximation (NMAX).
   *
   * @param aLon     the longitude, in radians.
   * @param aLat     the latitude, in radians
   * @param NMAX     the degree of approximation.
   *
   * @return the undulation.
   */
  private double sumHeight(double aLon, double aLat, int NMAX) {
    double HT=0;
    double tBB, tAA, RE, RN, PSI, GP;
    double TH, T, TBB, TAA;

    // Co-latitudes (theta)
    if (lastLat != aLat || lastHeight != HT) {

      // Latitude terms are rebuilt only when the latitude changes. HT is fixed at 0, so the point
      // lies on the ellipsoid.
      double sin_lat = Math.sin(aLat);
      double cos_lat = Math.cos(aLat);
      double sin_lat_pow_2 = sin_lat * sin_lat;
      double sqrt_3 = Math.sqrt(3);
      double tmp_value1 = 1.0 / Math.sqrt(1 - (eccentricitySquared * sin_lat_pow_2));

      RN = semiMajorAxis * tmp_value1;

      tAA = (RN + HT) * cos_lat;
      tBB = (RN * (1 - eccentricitySquared) + HT) * sin_lat;
      TAA = tAA * tAA;
      TBB = tBB * tBB;
      PSI = Math.atan(tBB / Math.sqrt(TAA));
      RE = Math.sqrt(TAA + (TBB));
      GP = 9.7803267714 * (1 + 0.001931851386 * sin_lat_pow_2) * tmp_value1 - HT * 3.086e-6; //Gravity calculation on ellipsoid (WGS-84)
      gravity = GP;
      TH = Math.PI / 2.0 - PSI;
      T = Math.cos(TH);
      sinTheta = Math.sin(TH);

      radiusRatio = semiMajorAxis / RE;
      double f2 = radiusRatio * radiusRatio;
      scaleFactor = sqrt_3 * sinTheta * f2;

      // Backward recurrence over degree for each order M. bufferC and bufferS above NMAX are never
      // written and stay zero, which seeds the recurrence.
      for (int M = NMAX; M >= 0; M--) {
        for (int I = NMAX; I >= M; I--) {
          int LL = (int) (indexOffsets[I + 1] + M + 1.0);
          int L1 = (int) (indexOffsets[I + 2] + M + 1.0);
          int L2 = (int) (indexOffsets[I + 3] + M + 1.0);
          bufferC[I] = -recurrenceA[L1] * T * radiusRatio * bufferC[I + 1] - recurrenceB[L2] * f2 * bufferC[I + 2] + cCoefficients[LL];
          bufferS[I] = -recurrenceA[L1] * T * radiusRatio * bufferS[I + 1] - recurrenceB[L2] * f2 * bufferS[I + 2] + sCoefficients[LL];
        }

        sumC[M] = bufferC[M];
        sumS[M] = bufferS[M];
      }
    }
    // Sines and cosines of multiples of the longitude (phi)
    if (lastLon != aLon) {
      // Multiples come from sin(jx) = 2cos(x)sin((j-1)x) - sin((j-2)x) and are rebuilt only when
      // the longitude changes.
      sinMultiples[0] = 0.0;
      cosMultiples[0] = 1.0;
      sinMultiples[1] = Math.sin(aLon);
      cosMultiples[1] = Math.cos(aLon);
      for (int j = 2; j < 181; j++) {
        sinMultiples[j] = 2.0 * cosMultiples[1] * sinMultiples[j - 1] - sinMultiples[j - 2];
        cosMultiples[j] = 2.0 * cosMultiples[1] * cosMultiples[j - 1] - cosMultiples[j - 2];
      }
    }

    // tempSums[NMAX + 1] is never written, so it stays zero and starts the outer sum.
    for (int M = NMAX; M >= 0; M--) {
      tempSums[M] = -normalizers[M + 1] * sinTheta * radiusRatio * tempSums[M + 1] + sumC[M] * cosMultiples[M] + sumS[M] * sinMultiples[M];
    }
    double SUMHT = (sumC[0] + sumS[0]) * radiusRatio + tempSums[1] * scaleFactor;
    SUMHT *= gravitationalParameter / gravity;

    // save input parameters
    lastLat = aLat;
    lastLon = aLon;
    lastHeight = HT;

    return SUMHT;
  }

  /**
   * Loads the geoid data.
   *
   * @param NMAX the maximum degree of approximation.
   *
   * @throws IOException if the loading fails.
   */
  private static void loadTables(int NMAX) throws IOException {
    loadCoefficientFile(NMAX);
  }

  /**
   * Loads the EGM84 coefficient file (.nor) which contains the 180 degree and order model
   *
   * @param NMAX the maximum degree of approximation of the EGM model to be used. Note that only the
   * lower portion of the data table corresponding to the chosen NMAX will be used.
   *
   * @throws IOException if the loading fails.
   */
  private static void loadCoefficientFile(int NMAX) throws IOException {
    TLcdIOUtil io = new TLcdIOUtil();
    io.setSourceName("geoid/EGM84/egm180.nor");
    try (BufferedReader input = new BufferedReader(new InputStreamReader(io.retrieveInputStream()))) {
      String s;
      while ((s = input.readLine()) != null) {
        // Fixed columns are n [0,5), m [5,10), C [10,25) and S [25,40). A shorter line throws
        // StringIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        String item1 = s.substring(0, 5).trim();
        String item2 = s.substring(5, 10).trim();
        String item3 = s.substring(10, 25).trim();
        String item4 = s.substring(25, 40).trim();
        int n = Integer.valueOf(item1);
        int m = Integer.valueOf(item2);
        if (n > NMAX) { //We don't need values > max degree
          continue;
        }
        // Index n(n+1)/2 + m + 1 peaks at 16471 for n = m = 180, which fits the 16472 slots.
        n = n * (n + 1) / 2 + m + 1;
        cCoefficients[n] = Double.valueOf(item3);
        sCoefficients[n] = Double.valueOf(item4);
      }
      //Correct for ellipsoidal J-values
      double CONST = 0.00108262998905;
      double[] C2 = new double[6];
      for (int i = 2; i <= 5; i++) {
        C2[i] = Math.pow(-1.0, i + 1) *
                (3.0 * Math.pow(eccentricitySquared, i) / ((2.0 * i + 1.0) * (2.0 * i + 3.0))) *
                (1.0 - i + 5 * i * CONST / eccentricitySquared);
      }

      // The divisors are sqrt(2l + 1) for degrees l = 2, 4, 6, 8, 10: sqrt(5), 3, sqrt(13),
      // sqrt(17), sqrt(21).
      double CB2 = -1.0 * CONST / Math.sqrt(5.0);
      double CB4 = -1.0 * C2[2] / 3.0;
      double CB6 = -1.0 * C2[3] / Math.sqrt(13.0);
      double CB8 = -1.0 * C2[4] / Math.sqrt(17.0);
      double CB10 = -1.0 * C2[5] / Math.sqrt(21.0);

      // Applying corrections
      cCoefficients[4] = cCoefficients[4] - CB2; // J2
      // Order-0 slots from n(n+1)/2 + 1: degree 2 is 4, 4 is 11, 6 is 22, 8 is 37 and 10 is 56.
      cCoefficients[11] = cCoefficients[11] - CB4; // J4
      cCoefficients[22] = cCoefficients[22] - CB6; // J6
      if (NMAX > 6) {
        cCoefficients[37] = cCoefficients[37] - CB8; // J8
      }
      if (NMAX > 9) {
        cCoefficients[56] = cCoefficients[56] - CB10; // J10
      }
    }
  }
}
