package com.luciad.format.magneticnorth;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Calculates the declination (the variation between geographic north and magnetic north), inclination or total field
 * using the IGRF model.
 * <P>
 * An exception will be thrown if the calculation date is outside the model range.
 */
public class IgrfDeclinationModel extends a implements com.luciad.io.b {
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(IgrfDeclinationModel.class);

  /** The name of the model */
  private static final String NAME = "IGRF";

  /** The label of the model */
  private static final String TYPE = "IGRF";

  // No extra field correction is passed to synthesize()
  private static final float noDeltaX = (float) 0.0;
  private static final float noDeltaY = (float) 0.0;
  private static final float noDeltaZ = (float) 0.0;
  private static final int noDelta = 0;

  /** Number of years an epoch stays valid */
  private static final int validityYears = 5;


  private String fileName;
  private Calendar modelTime;
  private boolean loaded;
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Capacity of the per-epoch arrays
   */
  private static final int MAX_DEGREE = 30;

  /**
   * Gauss coefficients of the current epoch
   */
  private float[] gCoefficients = new float[300];

  /**
   * Gauss coefficients of the next epoch or secular variation coefficients
   */
  private float[] hCoefficients = new float[300];

  /**
   * holds interpolated coefficients
   */
  private float[] workCoefficients = new float[300];

  /**
   * The computed declination
   */
  private float declination = (float) 0.0;
  /**
   * The computed total field
   */
  private float totalField = (float) 0.0;

  /**
   * computed horizontal field value
   */
  private float horizontalField = (float) 0.0;

  /**
   * computed inclination angle
   */
  private float inclination = (float) 0.0;

  /**
   * computed magnetic field components
   */
  private float northField = (float) 0.0;
  private float eastField = (float) 0.0;
  private float downField = (float) 0.0;

  /**
   * max_n=max order of the main coefficients, 10 for epochs before 2000, 13 for later epochs
   */
  private int maxDegrees[] = new int[MAX_DEGREE];

  /**
   * secular_max_n=max order of secular variation coefficients, 0 if an epoch has none
   */
  private int secularMaxDegrees[] = new int[MAX_DEGREE];

  /**
   * degree of the current work coefficients
   */
  private int coefficientCount;

  /**
   * file line number for current line
   */
  private int lineNumber;

  /**
   * The dates held in the model
   */
  private float epochs[] = new float[MAX_DEGREE];

  /**
   * the min start time
   */
  private float startTime;
  /**
   * The end time
   */
  private float endTime;

  /**
   * The cofficients stored as a packed array with <B>all</B> information for each epoch.
   */
  private Vector<Vector<SphericalCoefficient>> epochSeries;

  /**
   * Ctor which does not take a file name
   */
  public IgrfDeclinationModel() {
    resetState();
  }

  /**
   * Ctor
   *
   * @param aFileName the filename
   */
  public IgrfDeclinationModel(String aFileName) {
    this();
    setFileName(aFileName);
  }

  /**
   * Gets the fileName attribute of the IgrfDeclinationModel object
   *
   * @return The fileName value
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Sets the fileName attribute of the IgrfDeclinationModel object
   *
   * @param aFileName The new fileName value
   */
  public void setFileName(String aFileName) {
    this.fileName = aFileName;
  }

  /**
   * Get the horizontal field value.
   *
   * @return The horizontal field value
   */
  float getHorizontalFieldValue() {
    return horizontalField;
  }

  /**
   * Resets all the data to unloaded state
   */
  private void resetState() {
    // Only the flag is cleared; the arrays keep their contents until the next load overwrites
    // them.
    loaded = false;
  }

  /**
   * Gets the loaded attribute of the IgrfDeclinationModel object
   *
   * @return The loaded value
   */
  private boolean isLoaded() {
    return loaded;
  }

  /**
   * Load the data from the data file
   */
  private void load() {
    try {
      readFile();
      // Set only after the whole file is parsed, so a failed read is tried again on the next call.
      loaded = true;
    } catch (FileNotFoundException e) {
      throw new IllegalArgumentException("File " + fileName + " not found.", e);
    } catch (IOException e) {
      throw new IllegalArgumentException("File " + fileName + " corrupted or drive removed or ...", e);
    }
  }

  /**
   * Read a file. It is assumed the file is in ASCII format and follows the layout of the IGRF coefficients file
   *
   * @throws FileNotFoundException if the given file name does not exist or could not be found
   * @throws IOException           if the given file could not be read for some reason or other
   */
  private void readFile() throws IOException {
    if (this.fileName == null) {
      throw new NullPointerException("Data file name is null, use setDataFileName");
    }

    InputStream is = openDataFile(this.fileName);
    InputStreamReader reader = new InputStreamReader(is);
    BufferedReader br = new BufferedReader(reader);

    epochSeries = new Vector<Vector<SphericalCoefficient>>();
    String line = br.readLine();
    lineNumber = 0;
    boolean headerNeedsParsing = true;

    while (line != null) {
      // Counts every physical line, comments included, so error messages point at the real file
      // line.
      lineNumber++;

      // Lines starting with "#" or "c/s" are skipped. The first remaining line must be the header
      // and every later one a coefficient row.
      if ((!line.startsWith("#")) && (!line.startsWith("c/s"))) {
        if (headerNeedsParsing) {
          parseHeader(line);
          headerNeedsParsing = false;
        } else {
          parseRecord(line);
        }
      }
      line = br.readLine();
    }
    br.close();
  }

  /**
   * Load a datafile from the file name specified
   *
   * @param aFile the name of the data file
   * @return an inputstream to the datafile
   */
  private InputStream openDataFile(String aFile) throws IOException {
    return openStream(aFile, inputStreamFactory);
  }

  static InputStream openStream(String aFile, ILcdInputStreamFactory aISFactory) throws IOException {
    if (aISFactory == null) {
      com.luciad.io.j rl_ = new com.luciad.io.j();
      rl_.setSourceName(aFile);
      return rl_.fqh();
    } else {
      return aISFactory.createInputStream(aFile);
    }
  }

  /**
   * Parse the header of the file, expected to be first line in file
   *
   * @param aLine the header line
   */
  private void parseHeader(String aLine) {
    StringTokenizer st = new StringTokenizer(aLine);
    String message = "Line " + lineNumber +
        ": expected header row to start with \"g/h n m\". Make sure you are using the official IGRF coefficients file (i.e. igr13coeffs.txt";
    Object msg = st.nextToken();
    // First element must be "g/h"
    if (!"g/h".equals(msg)) {
      throw new IllegalArgumentException(message);
    }
    // Second element must be "n"
    msg = st.nextToken();
    if (!"n".equals(msg)) {
      throw new IllegalArgumentException(message);
    }
    // Third element must be "m"
    msg = st.nextToken();
    if (!"m".equals(msg)) {
      throw new IllegalArgumentException(message);
    }

    // Read the epochs; the last column holds the secular variation of the last epoch
    int i = 0;
    while (st.hasMoreTokens()) {
      String epochString = st.nextToken();
      // Every header token but the last is an epoch year. The last column is never parsed as a
      // number; it only marks that the last epoch carries secular variation, which switches that
      // epoch to extrapolation in b().
      if (st.hasMoreElements()) {
        // Still more items available, continue reading
        epochs[i] = Float.parseFloat(epochString);
        // Epochs from 2000 on carry degree 13 and earlier ones degree 10. For these degrees the
        // packed arrays hold n(n+2) slots: 195 and 120.
        maxDegrees[i] = (epochs[i] >= 2000.0) ? 13 : 10;
        secularMaxDegrees[i] = 0;
        epochSeries.addElement(new Vector<SphericalCoefficient>());
      } else {
        // Secular terms for the last epoch
        secularMaxDegrees[i - 1] = 13;
      }
      i++;
    }

    // Calculate actual start and end time for model
    startTime = epochs[0];
    // Each epoch is valid for validityYears past its date. For example, epochs 1900 to 2020 give a
    // span of 1900 to 2025.
    endTime = epochs[0] + validityYears;
    for (int j = 1; j < epochSeries.size(); j++) {
      startTime = Math.min(startTime, epochs[j]);
      endTime = Math.max(endTime, epochs[j] + validityYears);
    }
  }

  /**
   * Parse a record of the file, assumed in order line by line
   *
   * @param aLine the record line
   */
  private void parseRecord(String aLine) {
    StringTokenizer st = new StringTokenizer(aLine);

    // Columns line up with the header. A column index below the epoch count holds that epoch's
    // value, and the next column holds the last epoch's secular variation.
    String gha = (String) st.nextToken();
    int n = Integer.parseInt((String) st.nextToken());
    int m = Integer.parseInt((String) st.nextToken());

    // Now read in data
    int index = 0;
    while (st.hasMoreTokens()) {
      if (index < epochSeries.size()) {
        Vector<SphericalCoefficient> coeffs = epochSeries.get(index);

        // Rows above an epoch's degree must carry 0 in that column. Any other value rejects the
        // file.
        if (n <= maxDegrees[index]) {
          SphericalCoefficient tmp = (coeffs.isEmpty()) ? null : coeffs.get(coeffs.size() - 1);

          // The g and h rows of the same (n, m) must be adjacent, so that the second row reuses
          // the entry the first one created. For m = 0 there is no h row and hValue stays 0.
          if (tmp == null || tmp.degree != n || tmp.order != m) {
            tmp = new SphericalCoefficient();
            tmp.degree = n;
            tmp.order = m;
            coeffs.addElement(tmp);
          }

          if ("g".equals(gha)) {
            tmp.gValue = Float.parseFloat((String) st.nextToken());
          } else {
            tmp.hValue = Float.parseFloat((String) st.nextToken());
          }
        } else {
          // See if any data
          String ha = st.nextToken();
          if (Float.parseFloat(ha) != 0.0) {
            throw new IllegalArgumentException("Line " + lineNumber + ": encountered record data for n=" + n + " and model with maxN=" + maxDegrees[index]);
          }
        }
      } else {
        // Must be secular data
        Vector<SphericalCoefficient> coeffs = epochSeries.get(index - 1);
        SphericalCoefficient tmp = (SphericalCoefficient) coeffs.get(coeffs.size() - 1);

        if ("g".equals(gha)) {
          tmp.gNextValue = Float.parseFloat(st.nextToken());
        } else {
          tmp.hNextValue = Float.parseFloat(st.nextToken());
        }
      }
      index++;
    }
  }

  /**
   * Copy a group of coefficients from the epoch series coefficient collection to a 1-dimensional linear array.
   * All Gauss coefficients are assigned a unique subscript as a function of Maximum degree.
   *
   * @param gh       0=use the secular variation values, 1=use the main values
   * @param maxN     the max n
   * @param maxIndex 1=fill the g coefficients, 2=fill the h coefficients
   * @param epochIdx the epoch number
   */
  private int fillCoefficients(int gh, int maxN, int maxIndex, int epochIdx) {
    int ncxp1 = 0;

    int errorcode = 0;
    // -2 Error, requested n was not found
    // One or more missing degrees, n, for a specified order, m.
    // Check data file to be sure all values are present
    // for each order

    Vector<SphericalCoefficient> coeffs = epochSeries.elementAt(epochIdx);

    float g;
    float h;
    int idx = 0;

    for (int nx = 1; nx <= maxN; nx++) {
      for (int mx = 0; mx <= nx; mx++) {
        SphericalCoefficient coeff = (SphericalCoefficient) coeffs.get(idx++);
        int m = coeff.order;
        int n = coeff.degree;

        if (gh == 1) {
          g = coeff.gValue;
          h = coeff.hValue;
        } else {
          g = coeff.gNextValue;
          h = coeff.hNextValue;
        }

        // The stored entries must run n = 1..maxN, m = 0..n with nothing missing, else -2 is
        // returned and the rest of the array keeps its old values.
        if ((nx != n) || (mx != m)) {
          errorcode = -2;
          return errorcode;
        }

        ++ncxp1;

        switch (maxIndex) {
          case 1:
            gCoefficients[ncxp1] = g;
            break;
          case 2:
            // In this array g lands first as well. It holds either the next epoch's main values or
            // the secular values, depending on gh.
            hCoefficients[ncxp1] = g;
            break;
          default:
            throw new IllegalArgumentException("\nError in subroutine getshc, unknown gh value.");
        }

        if (m != 0) {
          ++ncxp1;
          switch (maxIndex) {
            case 1:
              gCoefficients[ncxp1] = h;
              break;
            case 2:
              hCoefficients[ncxp1] = h;
              break;
            default:
              throw new IllegalArgumentException("\nError in subroutine getshc, unknown gh value.");
          }
        }
      }
    }
    return errorcode;
  }


  /*
   * Magnetic North Implementation
   */

  /**
   * Returns the name of this model.
   */
  @Override
  public String axo() {
    return NAME;
  }

  /**
   * Returns the label of this model.
   *
   * @return a human-readable label.
   */
  @Override
  public String axp() {
    return TYPE;
  }

  /**
   * Returns the declination at the given point, in degrees.
   */
  @Override
  public float x(ILcdPoint aPoint) {
    // Getx() is longitude, getY() latitude. Height is divided by 1000, so it is taken in metres
    // and passed on in kilometres.
    return computeElement(
        (float) aPoint.getX(),
        (float) aPoint.getY(),
        (float) aPoint.getZ() / 1000,
        0);
  }

  /**
   * Returns the inclination at the given point, in degrees.
   */
  @Override
  public float y(ILcdPoint aPoint) {
    return computeElement(
        (float) aPoint.getX(),
        (float) aPoint.getY(),
        (float) aPoint.getZ() / 1000,
        1);
  }

  /**
   * Returns the total field at the given point.
   */
  @Override
  public float z(ILcdPoint aPoint) {
    return computeElement(
        (float) aPoint.getX(),
        (float) aPoint.getY(),
        (float) aPoint.getZ() / 1000,
        2);
  }

  /**
   * Compute an element.
   *
   * @param aGeo_year   lon geo lon in degrees east of Greenwich England
   * @param aLat        geo lat in degrees north of geographic equator
   * @param aKmsGeodAlt geodetic altitude in km
   * @param aElement    0=declination, 1=inclination, 2=total field
   */
  private float computeElement(float aGeo_year, float aLat, float aKmsGeodAlt, int aElement) {
    if (!isLoaded()) {
      // Load data
      load();
    }

    // Without a set date the date from axe() is applied. b() also fills workCoefficients, which
    // synthesize() needs.
    if (axi() == null) {
      // Use a default date value
      b(axe());
    }

    // Do calculations
    synthesize(1,
               aLat, aGeo_year, aKmsGeodAlt, coefficientCount, noDelta, noDeltaX, noDeltaY, noDeltaZ);
    computeAngles();
    // Convert angles to degrees
    declination *= 57.29578F;
    inclination *= 57.29578F;

    switch (aElement) {
      case 0:
        return declination;
      case 1:
        return inclination;
      case 2:
        return totalField;
      default:
        throw new IllegalArgumentException("Property value " + aElement + " not supported.");
    }
  }

  /**
   * Extrapolates the coefficients of an epoch linearly with its secular variation terms.
   *
   * @param                aDateTimeCurrent  the current decimal year
   * @param                anEarliestEpoch   the epoch
   * @param                aMax_n            max order for main coeff at anEarliestEpoch
   * @param                max_n_next_epoch  max order for secular coeff at anEarliestEpoch
   * @return the degree of the resulting work coefficients
   */
  private int clampDegree(float aDateTimeCurrent, float anEarliestEpoch, int aMax_n, int max_n_next_epoch) {
    // Do clamp calculation

    int lastIndex;
    int coefficientCount;
    // Years since the epoch, used to scale the secular rates. For example, g = -29404.8 with a
    // rate of 5.7 at dt = 2.5 gives -29390.55.
    float dt = aDateTimeCurrent - anEarliestEpoch;

    if (aMax_n == max_n_next_epoch) {
      lastIndex = aMax_n * (aMax_n + 2);

      coefficientCount = aMax_n;
    } else if (aMax_n > max_n_next_epoch) {
      // there are more main coeffs than sv coeffs, copy extra remaining
      // main coeffs from current epoch to work coeffs

      lastIndex = max_n_next_epoch * (max_n_next_epoch + 2);

      // Degrees with no secular rate keep the epoch value unchanged.
      for (int i = (lastIndex + 1); i <= (aMax_n * (aMax_n + 2)); i++) {
        workCoefficients[i] = gCoefficients[i];
      }

      coefficientCount = aMax_n;
    } else {
      // use only the sv terms for which there is no information in the
      // set of main coeffs

      lastIndex = aMax_n * (aMax_n + 2);

      for (int i = (lastIndex + 1); i <= (max_n_next_epoch * (max_n_next_epoch + 2)); i++) {
        // Degrees present only in the secular set start from 0, so only dt times the rate remains.
        workCoefficients[i] = dt * hCoefficients[i];
      }

      coefficientCount = max_n_next_epoch;
    }

    // extrapolate the main coeffs with the secular terms

    for (int i = 1; i <= lastIndex; i++) {
      workCoefficients[i] = gCoefficients[i] + dt * hCoefficients[i];
    }
    return coefficientCount;
  }

  /**
   * Interpolate the coefficients for a date between two epochs.
   *
   * @param                aDateTimeCurrent  the current decimal year
   * @param                anEarliestEpoch   earliest epoch
   * @param                aMax_n            max order for main coeff at anEarliestEpoch
   * @param                aLatestEpoch      next epoch
   * @param                max_n_next_epoch  max order for main coeff at aLatestEpoch
   * @return the degree of the resulting work coefficients
   */
  private int interpolateCoefficients(float aDateTimeCurrent, float anEarliestEpoch, int aMax_n, float aLatestEpoch,
                                      int max_n_next_epoch) {
    int lastIndex;
    int coefficientCount;

    // A fraction from 0 to 1 across the epoch interval. For example, epochs 1995 and 2000 with a
    // date of 1997.5 give 0.5.
    float factor = (aDateTimeCurrent - anEarliestEpoch) / (aLatestEpoch - anEarliestEpoch);

    if (aMax_n == max_n_next_epoch) {
      lastIndex = aMax_n * (aMax_n + 2);

      coefficientCount = aMax_n;
    } else if (aMax_n > max_n_next_epoch) {
      // there are more coeffs in the current epoch than in the next one,
      // interpolate the extra ones towards zero

      lastIndex = max_n_next_epoch * (max_n_next_epoch + 2);

      // Terms that exist only in the earlier epoch fade linearly to 0 at the next epoch.
      for (int i = (lastIndex + 1); i <= (aMax_n * (aMax_n + 2)); i++) {
        workCoefficients[i] = gCoefficients[i] + factor * (-gCoefficients[i]);
      }
      coefficientCount = aMax_n;

    } else {
      // there are more coeffs in the next epoch than in the current one,
      // interpolate the extra ones from zero

      lastIndex = aMax_n * (aMax_n + 2);

      for (int i = (lastIndex + 1); i <= (max_n_next_epoch * (max_n_next_epoch + 2)); i++) {
        // Terms that exist only in the later epoch grow linearly from 0. For example, 1995 (degree
        // 10) to 2000 (degree 13) fills slots 121 to 195 this way.
        workCoefficients[i] = factor * hCoefficients[i];
      }
      coefficientCount = max_n_next_epoch;
    }

    // interpolate the coeffs present in both epochs

    for (int i = 1; i <= lastIndex; i++) {
      workCoefficients[i] = gCoefficients[i] + factor * (hCoefficients[i] - gCoefficients[i]);
    }

    return coefficientCount;
  }

  /**
   * Computes the north, east and down components of the geomagnetic field from the work coefficients.
   *
   * @param aKeepHorizontalField 1 = convert the position from geodetic to geocentric coordinates first
   * @param tc_lat               latitude in degrees
   * @param lon                  longitude in degrees
   * @param radius_in            altitude in km
   * @param maxIndex             degree of the work coefficients
   * @param delta                non-zero to add the given field correction
   * @return the error code, always 0
   */
  private int synthesize(int aKeepHorizontalField, float tc_lat, float lon, float radius_in, int maxIndex, int delta,
                         float dx, float dy, float dz) {

    float radius_km = 6371.2F; // mean radius of the earth in km
    float purly = 0.01745329F; // conversion factor for degs to radians
    // sl and cl are indexed by m, and p and pd by (n, m) pair, so maxIndex must not exceed 13: 13
    // needs 104 pairs, 14 would need 119.
    float sl[] = new float[14];      //sin
    float cl[] = new float[14];      //cos
    float p[] = new float[119];
    float pd[] = new float[119];
    float fn = (float) 0.0;
    float rr = (float) 0.0;
    float a2 = 4.0680924E07F; // squared semi-major axis of the earth in km
    float b2 = 4.0408588E07F; // squared semi-minor axis of the earth in km
    int errorcode = 0;
    float radius = radius_in;

    float sin_tc_lat = (float) Math.sin(tc_lat * purly);

    // keep the latitude used for the cosine away from the poles
    float clamped_lat;
    // The cosine comes from a latitude held 0.001 degrees off the poles, so the east-field
    // division below stays finite. The sine keeps the true latitude.
    if (90.0 - tc_lat < 0.001) {
      clamped_lat = 89.999F;
    } else if (90.0 + tc_lat < 0.001) {
      clamped_lat = -89.999F;
    } else {
      clamped_lat = tc_lat;
    }

    float cos_tc_lat = (float) Math.cos(clamped_lat * purly);

    sl[1] = (float) Math.sin(lon * purly);
    cl[1] = (float) Math.cos(lon * purly);

    // Initialize
    northField = (float) 0.0;
    eastField = (float) 0.0;
    downField = (float) 0.0;

    float sd = (float) 0.0;
    float cd = (float) 1.0;
    int gha = 1;
    int n = 0;
    int m = 1;
    // Number of (n, m) pairs with 1 <= n <= maxIndex and 0 <= m <= n. For 13 this is 13 * 16 / 2 =
    // 104.
    int npq = maxIndex * (maxIndex + 3) / 2;

    if (aKeepHorizontalField == 1) {
      // convert from geodetic to geocentric coordinates
      float aa = a2 * cos_tc_lat * cos_tc_lat;
      float bb = b2 * sin_tc_lat * sin_tc_lat;
      float cc = aa + bb;
      float dd = (float) Math.sqrt(cc);
      radius = (float) Math.sqrt(radius_in * (radius_in + 2.0 * dd) + (a2 * aa + b2 * bb) / cc);
      // Cd and sd are the cosine and sine of the angle between the geodetic and geocentric
      // verticals. They stay 1 and 0 when no conversion is done, and they are used again below to
      // rotate back.
      cd = (radius_in + dd) / radius;
      sd = (a2 - b2) / dd * sin_tc_lat * cos_tc_lat / radius;
      float previous_sin = sin_tc_lat;
      sin_tc_lat = sin_tc_lat * cd - cos_tc_lat * sd;
      cos_tc_lat = cos_tc_lat * cd + previous_sin * sd;
    }

    // Compute Schmidt normalized associated legendre functions

    float ratio = radius_km / radius;
    float sqrt3 = (float) Math.sqrt(3.0);
    // P and pd for i = 1..4, that is (1,0), (1,1), (2,0) and (2,1), are seeded directly. The
    // recurrences from i = 5 on need two earlier degrees.
    p[1] = 2.0F * sin_tc_lat;
    p[2] = 2.0F * cos_tc_lat;
    p[3] = 4.5F * sin_tc_lat * sin_tc_lat - 1.5F;
    p[4] = 3.0F * sqrt3 * cos_tc_lat * sin_tc_lat;
    pd[1] = -cos_tc_lat;
    pd[2] = sin_tc_lat;
    pd[3] = -3.0F * cos_tc_lat * sin_tc_lat;
    pd[4] = sqrt3 * (sin_tc_lat * sin_tc_lat - cos_tc_lat * cos_tc_lat);

    for (int i = 1; i <= npq; i++) {

      // The i loop walks (n, m) in the same order as fillCoefficients packs them. When m passes n,
      // it moves to the next degree and rr becomes (6371.2 / r)^(n+2).
      if (n < m) {
        m = 0;
        n++;
        rr = (float) Math.pow(ratio, n + 2);
        fn = n;
      }

      float fm = m;

      if (i >= 5) {
        if (m == n) {
          float npm = (float) Math.sqrt(1.0 - 0.5 / fm);
          // The sectoral term (m == n) comes from the previous degree's diagonal, which lies n + 1
          // entries back.
          int j = i - n - 1;
          p[i] = (1.0F + 1.0F / fm) * npm * cos_tc_lat * p[j];
          pd[i] = npm * (cos_tc_lat * pd[j] + sin_tc_lat / fm * p[j]);
          // Sin(m*lon) and cos(m*lon) come from the angle addition formulas, one m at a time.
          sl[m] = sl[m - 1] * cl[1] + cl[m - 1] * sl[1];
          cl[m] = cl[m - 1] * cl[1] - sl[m - 1] * sl[1];
        } else {
          float w1 = (float) Math.sqrt(fn * fn - fm * fm);
          float w2 = (float) Math.sqrt((fn - 1.0) * (fn - 1.0) - fm * fm) / w1;
          float w3 = (2.0F * fn - 1.0F) / w1;
          int ir = i - n;
          // ir is (n-1, m) and il is (n-2, m) in the packed order.
          int il = i - 2 * n + 1;
          p[i] = (fn + 1.0F) * (w3 * sin_tc_lat / fn * p[ir] - w2 / (fn - 1.0F) * p[il]);
          pd[i] = w3 * (sin_tc_lat * pd[ir] - cos_tc_lat / fn * p[ir]) - w2 * pd[il];
        }
      }

      float hr = rr * workCoefficients[gha];

      if (m == 0) {
        northField += hr * pd[i];
        downField -= hr * p[i];
        // gha steps 1 for m = 0 (g only) and 2 otherwise (g and h), matching the packed layout.
        gha++;
      } else {
        float ha = rr * workCoefficients[gha + 1];

        float bb = hr * cl[m] + ha * sl[m];
        northField += bb * pd[i];
        downField -= bb * p[i];

        if (cos_tc_lat > 0.0F) {
          eastField += (hr * sl[m] - ha * cl[m]) * fm * p[i] / ((fn + 1.0F) * cos_tc_lat);
        } else {
          // Fallback for a non-positive cosine, where the division above would fail.
          eastField += (hr * sl[m] - ha * cl[m]) * pd[i] * sin_tc_lat;
        }

        gha += 2;
      }
      m++;
    }

    // Never taken from computeElement, which passes noDelta = 0.
    if (delta != 0) {
      float dral = dy * cl[1] + dz * sl[1];
      northField = northField - dx * cos_tc_lat + dral * sin_tc_lat;
      eastField = eastField + dy * sl[1] - dz * cl[1];
      downField = downField + dx * sin_tc_lat + dral * cos_tc_lat;
    }

    float hxx = northField;
    // rotate back to geodetic components (no-op when no conversion was done)
    northField = northField * cd + downField * sd;
    downField = downField * cd - hxx * sd;

    return errorcode; // Return success
  }

  /**
   * Computes the horizontal field, total field, inclination and declination from the field components.
   *
   * @return the error code, always 0
   */
  private int computeAngles() {
    int errorcode = 0;
    float tolerance = 0.0001F;
    float radToDeg = 57.29578F;
    float pi = 3.1415927F;

    // 999 marks an undefined angle
    int i = 1;

    // The body runs exactly once.
    while (i <= 1) {
      float x = northField * northField + eastField * eastField;
      horizontalField = (float) Math.sqrt(x);
      totalField = (float) Math.sqrt(x + downField * downField);

      // Below 0.0001 the angle is undefined and set to the 999 marker scaled by radToDeg.
      if (totalField < tolerance) {
        declination = 999.0F * radToDeg;
        inclination = 999.0F * radToDeg;
      } else {
        inclination = (float) Math.atan2(downField, horizontalField);
        if (horizontalField < tolerance) {
          declination = 999.0F * radToDeg;
        } else {
          // The half-angle form 2*atan2(E, H + N) equals atan2(E, N). When H + N is near 0 the
          // field points due south and the declination is pi.
          float hpx = horizontalField + northField;
          if (hpx < tolerance) {
            declination = pi;
          } else {
            declination = 2.0F * (float) Math.atan2(eastField, hpx);
          }
        }
      }
      i++;
    }

    return errorcode;
  }

  /**
   * Checks whether the given date lies within the model life span.
   */
  @Override
  public boolean c(Calendar aDate) {
    float tc = a(aDate);
    return inRange(tc);
  }

  private boolean inRange(float aDecimalYear) {
    if (!isLoaded()) {
      load();
    }

    // Both ends are inclusive, in decimal years.
    return ((startTime <= aDecimalYear) && (aDecimalYear <= endTime));
  }

  /**
   * Returns the start of the model life span.
   */
  @Override
  public Calendar axq() {
    if (!isLoaded()) {
      load();
    }

    return d(startTime);
  }

  /**
   * Returns the end of the model life span.
   */
  @Override
  public Calendar axr() {
    if (!isLoaded()) {
      load();
    }

    return d(endTime);
  }

  /**
   * Sets the date for which the coefficients are computed.
   *
   * @param aDate the date
   */
  @Override
  public void b(Calendar aDate) {
    if (!c(aDate)) {
      throw new IllegalArgumentException("Trying to set a time value '" + SimpleDateFormat.getDateInstance().format(aDate.getTime()) + "' " +
                                             "which is outside the model life span");
    }

    modelTime = aDate;
    float tc = a(aDate);
    // Find the epoch that contains the date
    int i;

    int epochMatch = 0;
    // Picks the first epoch whose validity window ends after the date, or the last epoch if there
    // is none. This assumes the header lists epochs in ascending order.
    for (i = 0; i < epochSeries.size(); i++) {

      if (!(tc < (epochs[i] + validityYears))) {
        continue;
      }

      epochMatch = i;
      break;
    }

    if (i == epochSeries.size()) {
      epochMatch = i - 1;
    }

    // Determine and extract the coefficients for the appropriate epoch
    if (secularMaxDegrees[epochMatch] == 0) {
      // Can interpolate in time over gaussian coefficients of ranges [e_s, e_s+1]

      fillCoefficients(1, maxDegrees[epochMatch], 1, epochMatch);
      fillCoefficients(1, maxDegrees[epochMatch + 1], 2, epochMatch + 1);

      coefficientCount = interpolateCoefficients(tc, epochs[epochMatch], maxDegrees[epochMatch],
                                                 epochs[epochMatch + 1], maxDegrees[epochMatch + 1]);
    } else {
      // Must be secular degree specified
      // need to make linear sv correction from the epoch
      fillCoefficients(1, maxDegrees[epochMatch], 1, epochMatch);
      /* read the secular variation coeffs */
      fillCoefficients(0, secularMaxDegrees[epochMatch], 2, epochMatch);

      coefficientCount = clampDegree(tc, epochs[epochMatch], maxDegrees[epochMatch],
                                     secularMaxDegrees[epochMatch]);
    }
  }

  /**
   * Returns the date set on this model.
   */
  @Override
  public Calendar axi() {
    return modelTime;
  }

  /**
   * Create a clone of this object.
   *
   * @return a clone of this object.
   * @see Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    IgrfDeclinationModel clone = (IgrfDeclinationModel) super.clone();
    clone.gCoefficients = gCoefficients.clone();
    clone.hCoefficients = hCoefficients.clone();
    clone.workCoefficients = workCoefficients.clone();
    return clone;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }
}
