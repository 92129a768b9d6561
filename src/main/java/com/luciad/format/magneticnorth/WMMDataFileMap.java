/*
 * Computes the declination, inclination and total intensity of the geomagnetic field from
 * spherical harmonic coefficients read from a coefficients file. Every public query first calls
 * initialise, which parses the file once into the epoch and the g, h, gDot and hDot tables; later
 * calls reuse them. retrieveElementAt turns the point into geodetic latitude, longitude and height
 * in km. It then lets computeField sum the series for the years between the set date and the
 * epoch, and derives the requested element from the north, east and down components. The date is
 * shared state: setDate fixes it, and a query made without one sets a default first.
 */
package com.luciad.format.magneticnorth;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Magnetic north map of one "WMM coefficients" file (World Magnetic Model, WMM.COF format).
 * <p>
 * The file starts with a header line holding the epoch (decimal year), the model name and its
 * release date, followed by one line per coefficient, <code>n m g h gDot hDot</code> (nT and nT per
 * year), and ends with a line of nines. The field at a point and date is the spherical harmonic
 * synthesis of the Schmidt semi-normalized coefficients, extrapolated from the epoch with the
 * secular variation. A file is valid for five years from its epoch; with the model life span ignored
 * other dates are extrapolated too.
 * <p>
 * The file is read on first use, so the input stream factory can be set after construction.
 * Points are lon/lat in degrees with the height in meters above the WGS 84 ellipsoid.
 */
class WMMDataFileMap extends ALcdMagneticNorthMap implements ILcdInputStreamFactoryCapable {

  private static final String SHORT_MODEL_NAME = "WMM";
  private static final float VALIDITY_SPAN_YEARS = 5.0f;

  /**
   * Reference radius of the geomagnetic models, in km.
   */
  private static final double REFERENCE_RADIUS = 6371.2;
  /**
   * WGS 84 semi-major axis (km) and flattening.
   */
  private static final double WGS84_A = 6378.137;
  /**
   * Inverse of the stored 1/f value; WGS84_E2 = f(2 − f) is the first eccentricity squared, used
   * in the geodetic to geocentric step.
   */
  private static final double WGS84_F = 1 / TLcdConstant.WGS_1984_1OverF;
  private static final double WGS84_E2 = WGS84_F * (2 - WGS84_F);

  /**
   * Stays null with the no-argument constructor, and then initialise throws instead of reading.
   */
  private String dataFileName;
  private ILcdInputStreamFactory inputStreamFactory;
  private boolean ignoreModelLifeSpan = false;

  /**
   * Set only after a file has been fully parsed, so a failed read is tried again on the next
   * query; epoch, modelName and maxDegree hold file values only once it is true.
   */
  private boolean initialised = false;
  private float epoch;
  private String modelName = SHORT_MODEL_NAME;
  private int maxDegree;
  /**
   * Coefficients indexed [n][m]: main field and secular variation.
   */
  private double[][] g;
  private double[][] h;
  private double[][] gDot;
  private double[][] hDot;

  /**
   * Null until setDate runs; decimalTime is derived from it in the same call, so the two stay in
   * step.
   */
  private Calendar date;
  private float decimalTime;

  /**
   * Creates a map without a data file; it can only open input streams (see
   * {@link #retrieveInputStream(String)}).
   */
  WMMDataFileMap() {
  }

  /**
   * Creates a map for the given WMM coefficients file.
   *
   * @param aDataFileName the WMM coefficients file
   */
  WMMDataFileMap(String aDataFileName) {
    dataFileName = aDataFileName;
  }

  public String getDataFileName() {
    return dataFileName;
  }

  public void setIgnoreModelLifeSpan(boolean aIgnoreModelLifeSpan) {
    ignoreModelLifeSpan = aIgnoreModelLifeSpan;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Opens the given file through the input stream factory, or as a file or class path resource when
   * none is set.
   */
  InputStream retrieveInputStream(String aDataFileName) throws IOException {
    // Without a factory the name is resolved by TLcdIOUtil; with one, the factory alone decides
    // how the name is opened.
    if (inputStreamFactory == null) {
      TLcdIOUtil file_util = new TLcdIOUtil();
      file_util.setSourceName(aDataFileName);
      return file_util.retrieveInputStream();
    }
    return inputStreamFactory.createInputStream(aDataFileName);
  }

  @Override
  public String getModelName() {
    initialise();
    return modelName;
  }

  @Override
  public String getShortModelName() {
    return SHORT_MODEL_NAME;
  }

  @Override
  public float retrieveDeclinationAt(ILcdPoint aPoint) {
    return retrieveElementAt(aPoint, DECLINATION);
  }

  @Override
  public float retrieveInclinationAt(ILcdPoint aPoint) {
    return retrieveElementAt(aPoint, INCLINATION);
  }

  @Override
  public float retrieveTotalIntensityAt(ILcdPoint aPoint) {
    return retrieveElementAt(aPoint, TOTAL_INTENSITY);
  }

  @Override
  public boolean isValidDate(Calendar aDate) {
    initialise();
    float time = convertCalendarToDecimalTime(aDate);
    // Both ends are inclusive: with epoch E, both E and E + 5.0 are valid, but E + 5.01 is not.
    return time >= epoch && time <= epoch + VALIDITY_SPAN_YEARS;
  }

  @Override
  public Calendar getBeginValidDate() {
    initialise();
    return convertDecimalTimeToCalendar(epoch);
  }

  @Override
  public Calendar getEndValidDate() {
    initialise();
    return convertDecimalTimeToCalendar(epoch + VALIDITY_SPAN_YEARS);
  }

  /**
   * Sets the date for which the field is computed.
   *
   * @throws IllegalArgumentException when the date lies outside the model life span and that life
   *                                  span is not ignored
   */
  @Override
  public void setDate(Calendar aDate) {
    // When the life span is ignored the check is skipped, so any date is accepted and computeField
    // extrapolates linearly with the secular variation.
    if (!ignoreModelLifeSpan && !isValidDate(aDate)) {
      throw new IllegalArgumentException("Trying to set a time value that is outside the model life span");
    }
    date = aDate;
    decimalTime = convertCalendarToDecimalTime(aDate);
  }

  @Override
  public Calendar getDate() {
    return date;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  private float retrieveElementAt(ILcdPoint aPoint, int aElement) {
    initialise();
    // The fallback date goes through setDate, so it gets the same life span check and the same
    // decimalTime update.
    if (date == null) {
      setDate(getValidDateClosestToToday());
    }
    // Y is the latitude and X the longitude, and the height goes from meters to km to match
    // REFERENCE_RADIUS and WGS84_A; decimalTime − epoch is the extrapolation span, for example 2.5
    // for a date 2.5 years after the epoch.
    double[] xyz = computeField(aPoint.getY(), aPoint.getX(), aPoint.getZ() / 1000.0, decimalTime - epoch);
    double x = xyz[0];
    double y = xyz[1];
    double z = xyz[2];
    // Horizontal intensity; for example, north 20000 nT and east 20000 nT give about 28284 nT and
    // a declination of 45 degrees.
    double horizontal = Math.sqrt(x * x + y * y);
    switch (aElement) {
    case DECLINATION:
      // atan2(east, north) is positive when magnetic north lies east of true north.
      return (float) Math.toDegrees(Math.atan2(y, x));
    case INCLINATION:
      // Positive when the field points downward.
      return (float) Math.toDegrees(Math.atan2(z, horizontal));
    case TOTAL_INTENSITY:
      return (float) Math.sqrt(horizontal * horizontal + z * z);
    default:
      throw new IllegalArgumentException("Property value " + aElement + " not supported.");
    }
  }

  /**
   * Computes the north, east and down components (nT, geodetic frame) of the field at the given
   * geodetic latitude and longitude (degrees) and height (km), aYears after the epoch.
   */
  private double[] computeField(double aLat, double aLon, double aHeight, double aYears) {
    // geodetic -> geocentric spherical coordinates
    double lat = Math.toRadians(Math.max(-89.999, Math.min(89.999, aLat)));
    double sin_lat = Math.sin(lat);
    double cos_lat = Math.cos(lat);
    // N is the prime vertical radius of curvature; p and zc are the distances in km from the
    // rotation axis and from the equatorial plane, and their ratio gives the geocentric latitude.
    // Clamping the latitude just inside ±90 degrees keeps p, and so st, above zero.
    double prime_vertical = WGS84_A / Math.sqrt(1 - WGS84_E2 * sin_lat * sin_lat);
    double p = (prime_vertical + aHeight) * cos_lat;
    double zc = (prime_vertical * (1 - WGS84_E2) + aHeight) * sin_lat;
    double r = Math.sqrt(p * p + zc * zc);
    double geocentric_lat = Math.atan2(zc, p);

    // cos and sin of the geocentric colatitude
    double ct = Math.sin(geocentric_lat);
    double st = Math.cos(geocentric_lat);

    // The Schmidt semi-normalized Legendre values and their derivatives with respect to colatitude
    // are rebuilt on every call, since they depend only on this point's colatitude.
    int nmax = maxDegree;
    double[][] legendre = new double[nmax + 1][nmax + 1];
    double[][] derivative = new double[nmax + 1][nmax + 1];
    legendre[0][0] = 1;
    derivative[0][0] = 0;
    for (int n = 1; n <= nmax; n++) {
      for (int m = 0; m <= n; m++) {
        // Each diagonal term is the previous diagonal term times st, scaled by k; for n = 2, k =
        // sqrt(3/4), so P(2,2) = sqrt(3)/2 · st².
        if (n == m) {
          double k = n == 1 ? 1 : Math.sqrt((2.0 * n - 1) / (2.0 * n));
          legendre[n][n] = k * st * legendre[n - 1][n - 1];
          derivative[n][n] = k * (st * derivative[n - 1][n - 1] + ct * legendre[n - 1][n - 1]);
        } else {
          // The n−2 term exists only for m ≤ n−2, and 0 is used otherwise, where a is zero anyway.
          // Example: n = 1, m = 0 gives a = 0 and b = 1, so P(1,0) = ct and its derivative is −st.
          double previous2 = n >= 2 && m <= n - 2 ? legendre[n - 2][m] : 0;
          double previous2_derivative = n >= 2 && m <= n - 2 ? derivative[n - 2][m] : 0;
          double a = Math.sqrt((double) (n - 1) * (n - 1) - (double) m * m);
          double b = Math.sqrt((double) n * n - (double) m * m);
          legendre[n][m] = ((2.0 * n - 1) * ct * legendre[n - 1][m] - a * previous2) / b;
          // Obtained by differentiating the same recursion with respect to colatitude, using
          // d(ct)/dθ = −st.
          derivative[n][m] = ((2.0 * n - 1) * (ct * derivative[n - 1][m] - st * legendre[n - 1][m]) - a * previous2_derivative) / b;
        }
      }
    }

    double lon = Math.toRadians(aLon);
    double ratio = REFERENCE_RADIUS / r;
    double north = 0;
    double east = 0;
    double down = 0;
    // The floor on sin θ keeps the east term, which divides by it, finite near the poles.
    double sin_theta = Math.max(st, 1e-10);
    for (int n = 1; n <= nmax; n++) {
      // (a/r)^(n+2) scales degree n; it is 1 for every n when r equals REFERENCE_RADIUS, and it
      // shrinks with height.
      double radial = Math.pow(ratio, n + 2);
      for (int m = 0; m <= n; m++) {
        // Coefficients are extrapolated linearly as g + aYears·gDot; for example, g = 100, gDot =
        // −4 and aYears = 2.5 give 90.
        double gnm = g[n][m] + aYears * gDot[n][m];
        double hnm = h[n][m] + aYears * hDot[n][m];
        // For m = 0, cos is 1 and sin is 0, so h and hDot at m = 0 never contribute and that east
        // term vanishes.
        double cos_ml = Math.cos(m * lon);
        double sin_ml = Math.sin(m * lon);
        double cos_term = gnm * cos_ml + hnm * sin_ml;
        // The components are summed in the geocentric spherical frame; the loops start at n = 1,
        // so any n = 0 coefficients are never used.
        north += radial * cos_term * derivative[n][m];
        east += radial * m * (gnm * sin_ml - hnm * cos_ml) * legendre[n][m] / sin_theta;
        down -= radial * (n + 1) * cos_term * legendre[n][m];
      }
    }

    // rotate from the geocentric to the geodetic frame
    double psi = geocentric_lat - lat;
    // psi is the angle between the geocentric and geodetic verticals; rotating north and down by
    // psi expresses them in the geodetic frame, and east is left unchanged.
    double north_geodetic = north * Math.cos(psi) - down * Math.sin(psi);
    double down_geodetic = north * Math.sin(psi) + down * Math.cos(psi);
    return new double[]{north_geodetic, east, down_geodetic};
  }

  /**
   * Reads the coefficients file once.
   *
   * @throws IllegalArgumentException when the file cannot be read or has another format
   */
  private synchronized void initialise() {
    // The flag is checked under the lock, so concurrent first calls parse only once and later
    // calls return at once.
    if (initialised) {
      return;
    }
    if (dataFileName == null) {
      throw new IllegalArgumentException("No WMM coefficients file set");
    }
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(retrieveInputStream(dataFileName)))) {
      String header = reader.readLine();
      if (header == null) {
        throw new IllegalArgumentException("The given file " + dataFileName + " does not have the correct format");
      }
      StringTokenizer header_tokens = new StringTokenizer(header);
      // The first header token is the epoch as a decimal year; a missing or non-numeric token
      // lands in the catch below as a format error.
      epoch = Float.parseFloat(header_tokens.nextToken());
      if (header_tokens.hasMoreTokens()) {
        // Without a second token the model name stays SHORT_MODEL_NAME.
        modelName = header_tokens.nextToken();
      }

      java.util.List<double[]> records = new java.util.ArrayList<>();
      int degree = 0;
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty()) {
          continue;
        }
        // A line starting with 9999 ends the coefficient list, and any lines after it are not
        // read.
        if (line.startsWith("9999")) {
          break;
        }
        StringTokenizer tokens = new StringTokenizer(line);
        double[] record = new double[6];
        // Every record needs six numeric tokens: n, m, g, h, gDot, hDot. Fewer tokens, or text,
        // raise a runtime exception that is reported as a format error.
        for (int i = 0; i < 6; i++) {
          record[i] = Double.parseDouble(tokens.nextToken());
        }
        // The highest n seen sets the table size, so records may come in any order.
        degree = Math.max(degree, (int) record[0]);
        records.add(record);
      }
      // An empty list, or one holding only n = 0 records, leaves degree at 0 and is rejected.
      if (degree == 0) {
        throw new IllegalArgumentException("The given file " + dataFileName + " holds no coefficients");
      }
      maxDegree = degree;
      g = new double[degree + 1][degree + 1];
      h = new double[degree + 1][degree + 1];
      gDot = new double[degree + 1][degree + 1];
      hDot = new double[degree + 1][degree + 1];
      // Pairs without a record keep zero coefficients, and a repeated n, m pair keeps its last
      // record.
      for (double[] record : records) {
        int n = (int) record[0];
        int m = (int) record[1];
        g[n][m] = record[2];
        h[n][m] = record[3];
        gDot[n][m] = record[4];
        hDot[n][m] = record[5];
      }
      // Set last, so after a failed parse the next call reads the file again.
      initialised = true;
    } catch (IOException | RuntimeException e) {
      // This method's own IllegalArgumentExceptions pass through with their message; IO and
      // parsing failures are wrapped with the file name.
      if (e instanceof IllegalArgumentException) {
        throw (IllegalArgumentException) e;
      }
      throw new IllegalArgumentException("The given file " + dataFileName + " does not have the correct format", e);
    }
  }
}
