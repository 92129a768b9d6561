/*
 * Answers declination, inclination and total intensity queries at a point by reading a text file
 * of fixed 80-character coefficient records, building field coefficients for the chosen date and
 * summing a spherical harmonic expansion. The file is read lazily on the first query, date check
 * or setDate: header lines (starting with three spaces) open a new model and widen the overall
 * valid time range, and every other line is a coefficient record appended to the current model.
 * setDate picks a model by its end time, fills gCoefficients and hCoefficients, then interpolates
 * or extrapolates into coefficients and currentDegree. getElement runs synthesizeField then
 * computeAngles, which hand results to each other through shared component and angle fields, so
 * each query overwrites the previous one's state.
 */
package com.luciad.format.magneticnorth;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
 * <p>The IGRF implementation of {@link com.luciad.format.magneticnorth.ALcdMagneticNorthMap}.<p>
 * <p>International Geomagnetic Reference Field (IGRF), implemented in java.</p>
 */
public class TLcdIGRFMagneticNorthMap extends ALcdMagneticNorthMap implements ILcdInputStreamFactoryCapable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdIGRFMagneticNorthMap.class);

  private static final String MODEL_NAME = "IGRF";
  private static final String SHORT_MODEL_NAME = "IGRF";

  /**
   * Every line of the data file must have exactly this many characters, or reading stops with an
   * IllegalArgumentException naming the line.
   */
  private static final int RECORD_LENGTH = 80;
  /**
   * All three are zero; they also serve as the initial values of the result fields and as the zero
   * external-field arguments getElement passes to synthesizeField.
   */
  private static final float DEFAULT_LON = 0.0f;
  private static final float DEFAULT_LAT = 0.0f;
  private static final float DEFAULT_ALTITUDE = 0.0f;
  /**
   * Starting index of the model search in setDate.
   */
  private static final int DEFAULT_INDEX = 0;

  /**
   * Must be set before the first read, otherwise readModelFile throws NullPointerException.
   */
  private String dataFileName;

  /**
   * Set together with decimalTime by setDate; decimalTime is the year-based value used to pick and
   * interpolate the model.
   */
  private Calendar date;
  private float decimalTime;

  // state
  private boolean initialised;
  /**
   * When null, the file is opened through a TLcdIOUtil instead.
   */
  private ILcdInputStreamFactory inputStreamFactory;

  // last computed values.
  private static final int MAX_MODELS = 30;

  /**
   * Coefficient buffers are indexed from 1 (index 0 is never written); degree n uses indices 1 to
   * n(n+2), e.g. degree 13 reaches 195.
   */
  private float[] gCoefficients = new float[300];
  /**
   * Holds either the next model's main field or the current model's secular variation, depending
   * on the branch setDate takes.
   */
  private float[] hCoefficients = new float[300];
  /**
   * Combined coefficients for the current date; this is the only coefficient array synthesizeField
   * reads.
   */
  private float[] coefficients = new float[300];
  /**
   * Angles are in radians when computeAngles sets them and are converted to degrees in getElement.
   */
  private float declination = DEFAULT_LON;
  private float totalIntensity = DEFAULT_ALTITUDE;
  private float horizontalIntensity = DEFAULT_ALTITUDE;
  private float inclination = DEFAULT_LAT;

  /**
   * Written by synthesizeField on each call and read by computeAngles.
   */
  private float northComponent = DEFAULT_ALTITUDE;
  private float eastComponent = DEFAULT_ALTITUDE;
  private float downComponent = DEFAULT_ALTITUDE;

  // model data
  private int modelIndex;

  /**
   * Per-model arrays are all indexed by the model's position in the file and filled by
   * parseModelHeader.
   */
  private int[] maxDegrees = new int[MAX_MODELS];
  private int[] maxDegreesSv = new int[MAX_MODELS];
  private int[] recordCounts = new int[MAX_MODELS];
  /**
   * Degree returned by the interpolation in setDate and used as nmax in synthesizeField.
   */
  private int currentDegree;

  private int lineNumber;
  private String[] modelNames = new String[MAX_MODELS];
  private float[] epochs = new float[MAX_MODELS];
  private float[] startTimes = new float[MAX_MODELS];
  private float[] endTimes = new float[MAX_MODELS];
  /**
   * Earliest start time and latest end time over all models, e.g. models spanning 1900-1905 and
   * 1905-1910 give 1900 to 1910.
   */
  private float beginTime;
  private float endTime;
  /**
   * Read from each header and copied into currentGRate and currentHRate by setDate.
   */
  private float[] gRates = new float[MAX_MODELS];
  private float[] hRates = new float[MAX_MODELS];
  private float currentGRate;
  private float currentHRate;
  /**
   * One inner vector per header line, holding that model's coefficient records in file order.
   */
  private Vector<Vector<CoefficientRecord>> models;
  /**
   * Fixed by the first coefficient line ever read and kept for every later line, including later
   * reads by this instance.
   */
  private IgrfVersion detectedVersion = null;

  /**
   * Creates a new instance of <code>TLcdIGRFMagneticNorthMap</code> without specifying the data file name.
   *
   * @see #setDataFileName
   */
  public TLcdIGRFMagneticNorthMap() {
    // Leaves the instance unread so the file is loaded on first use.
    resetState();
  }

  /**
   * Creates a new instance of <code>TLcdIGRFMagneticNorthMap</code> for the given IGRF data file.
   *
   * @param aDataFileName an IGRF data file.
   */
  public TLcdIGRFMagneticNorthMap(String aDataFileName) {
    this();
    setDataFileName(aDataFileName);
  }

  /**
   * Returns the IGRF data file used.
   *
   * @return the IGRF data file used.
   */
  public String getDataFileName() {
    return dataFileName;
  }

  /**
   * Sets the IGRF data file used.
   *
   * @param aDataFileName the IGRF data file used
   */
  public void setDataFileName(String aDataFileName) {
    // Only stores the name and does not clear initialised, so it takes effect only if called
    // before the first read.
    dataFileName = aDataFileName;
  }

  float getHorizontalIntensity() {
    return horizontalIntensity;
  }

  private void resetState() {
    initialised = false;
  }

  private boolean isInitialised() {
    return initialised;
  }

  /**
   * Wraps I/O failures as IllegalArgumentException; initialised stays false on failure, so the
   * next call tries to read again.
   */
  private void initialise() {
    try {
      readModelFile();
      initialised = true;
    } catch (FileNotFoundException exception) {
      throw new IllegalArgumentException("File " + dataFileName + " not found.", exception);
    } catch (IOException exception) {
      throw new IllegalArgumentException("File " + dataFileName + " corrupted or drive removed or ...", exception);
    }
  }

  private void readModelFile() throws FileNotFoundException, IOException {
    if (dataFileName == null) {
      throw new NullPointerException("Data file name is null, use setDataFileName");
    }

    InputStream inputstream = retrieveInputStream(dataFileName);
    InputStreamReader input_stream_reader = new InputStreamReader(inputstream);
    BufferedReader model_data_file = new BufferedReader(input_stream_reader);
    // A fresh models vector is built on every read, so records never accumulate across reads.
    models = new Vector<Vector<CoefficientRecord>>();
    String currentLine = model_data_file.readLine();
    lineNumber = 0;
    // Starts at -1 so the first header line becomes model 0; a coefficient line before any header
    // has no model, and elementAt(-1) throws.
    modelIndex = -1;

    while (currentLine != null) {
      lineNumber++;
      if (currentLine.length() != RECORD_LENGTH) {
        model_data_file.close();
        throw new IllegalArgumentException("Corrupt record in file " + dataFileName + " on line " + lineNumber);
      }
      // Header lines begin with three spaces; coefficient lines in both supported layouts begin
      // with a digit within the first three columns.
      if (currentLine.startsWith("   ")) { // Model name lines are specified by 3 space chars, coefficient lines not
        modelIndex++;
        if (modelIndex >= MAX_MODELS) {
          model_data_file.close();
          throw new IllegalArgumentException("Too many models in file " + dataFileName + " on line " + lineNumber);
        }
        parseModelHeader(currentLine);
        // The first model sets the range; later ones can only widen it.
        if (modelIndex == 0) {
          beginTime = startTimes[0];
          endTime = endTimes[0];
        } else {
          if (startTimes[modelIndex] < beginTime) {
            beginTime = startTimes[modelIndex];
          }
          if (endTimes[modelIndex] > endTime) {
            endTime = endTimes[modelIndex];
          }
        }
        models.addElement(new Vector<CoefficientRecord>());
      } else {
        parseCoefficientLine(currentLine);
      }

      currentLine = model_data_file.readLine();
    }
    model_data_file.close();
  }

  /**
   * Uses the configured input stream factory when present, otherwise resolves the name through
   * TLcdIOUtil.
   */
  private InputStream retrieveInputStream(String aDataFileName) throws IOException {
    if (inputStreamFactory == null) {
      TLcdIOUtil file_util = new TLcdIOUtil();
      file_util.setSourceName(aDataFileName);
      InputStream inputstream = file_util.retrieveInputStream();
      return inputstream;
    } else {
      return inputStreamFactory.createInputStream(aDataFileName);
    }
  }

  /**
   * Reads nine whitespace-separated tokens in fixed order: name, epoch, maximum degree, maximum
   * secular variation degree, record count, start time, end time and two rates. A missing token
   * throws NoSuchElementException, a malformed number NumberFormatException.
   */
  private void parseModelHeader(String aLine) {
    StringTokenizer parser = new StringTokenizer(aLine);

    modelNames[modelIndex] = parser.nextElement().toString();
    epochs[modelIndex] = Float.valueOf(parser.nextElement().toString()).floatValue();
    maxDegrees[modelIndex] = Integer.valueOf(parser.nextElement().toString()).intValue();
    maxDegreesSv[modelIndex] = Integer.valueOf(parser.nextElement().toString()).intValue();
    recordCounts[modelIndex] = Integer.valueOf(parser.nextElement().toString()).intValue();
    startTimes[modelIndex] = Float.valueOf(parser.nextElement().toString()).floatValue();
    endTimes[modelIndex] = Float.valueOf(parser.nextElement().toString()).floatValue();
    gRates[modelIndex] = Float.valueOf(parser.nextElement().toString()).floatValue();
    hRates[modelIndex] = Float.valueOf(parser.nextElement().toString()).floatValue();
  }

  /**
   * Two column layouts: in IGRF11 order comes first in columns 0-2 and degree in 2-4, in IGRF12
   * degree is in 0-3 and order in 3-6. Both then hold four numbers and a name up to column 77 and
   * a trailing integer from column 77 to the end.
   */
  private void parseCoefficientLine(String aLine) {
    String temp;
    IgrfVersion version = detectVersion(aLine);
    CoefficientRecord record = new CoefficientRecord();
    switch (version) {
      case IGRF11:
        record.order = Integer.decode(aLine.substring(0, 2).trim());
        record.degree = Integer.decode(aLine.substring(2, 4).trim());
        temp = aLine.substring(4, 77);
        break;
      case IGRF12:
        record.degree = Integer.decode(aLine.substring(0, 3).trim());
        record.order = Integer.decode(aLine.substring(3, 6).trim());
        temp = aLine.substring(6, 77);
        break;
      default:
        throw new RuntimeException("Unsupported IGRF version " + version);
    }
    StringTokenizer parser = new StringTokenizer(temp);
    record.gValue = Float.valueOf(parser.nextElement().toString()).floatValue();
    record.hValue = Float.valueOf(parser.nextElement().toString()).floatValue();
    record.gSvValue = Float.valueOf(parser.nextElement().toString()).floatValue();
    record.hSvValue = Float.valueOf(parser.nextElement().toString()).floatValue();
    record.coefficientName = parser.nextElement().toString();
    record.line = Integer.decode(aLine.substring(77).trim());

    models.elementAt(modelIndex).add(record);
  }

  /**
   * Both prefixes describe the first record, degree 1 and order 0: " 0 1" is order then degree, "
   * 1  0" is degree then order. Any other first line fails the whole read.
   */
  private IgrfVersion detectVersion(String aLine) {
    if (detectedVersion == null) {
      if (aLine.startsWith(" 0 1")) {
        detectedVersion = IgrfVersion.IGRF11;
      } else if (aLine.startsWith(" 1  0")) {
        detectedVersion = IgrfVersion.IGRF12;
      } else {
        throw new RuntimeException("Unable to determine the version of IGRF coefficients file " + dataFileName);
      }
      LOGGER.debug("Detected IGRF version " + detectedVersion);
    }
    return detectedVersion;
  }

  /**
   * This is a simple function that converts the coefficients in a file as read
   * to gnm/hnm arrays defined in a particular manner.
   */
  private int fillCoefficients(int iflag, int nmax_of_gh, int gh, int aModelIndex) {

    // This local shadows the models field and holds only the records of the requested model.
    Vector<CoefficientRecord> models = this.models.elementAt(aModelIndex);

    // Records are consumed strictly in order n = 1..nmax, m = 0..n; the first mismatch returns -2
    // and leaves the target array only partly filled.
    int modelNR = 0;
    int ii = 0;
    int ios = 0;

    // Packing layout: for each (n, m) the g value is stored, then the h value if m > 0. For n = 1:
    // ii 1 holds g(1,0), ii 2 g(1,1), ii 3 h(1,1); nmax 2 fills 8 slots, which is nmax(nmax+2).
    for (int nn = 1; nn <= nmax_of_gh; ++nn) {
      for (int mm = 0; mm <= nn; ++mm) {
        CoefficientRecord record = models.get(modelNR++);
        int m = record.order;
        int n = record.degree;
        float g, hh;

        // Main field values or secular variation values
        if (iflag == 1) {
          g = record.gValue;
          hh = record.hValue;
        } else {
          g = record.gSvValue;
          hh = record.hSvValue;
        }
        if (nn != n || mm != m) {
          ios = -2;
          return ios;
        }
        ii++;
        // gh picks the destination: 1 for gCoefficients, 2 for hCoefficients.
        switch (gh) {
        case 1:
          gCoefficients[ii] = g;
          break;
        case 2:
          hCoefficients[ii] = g;
          break;
        default:
          //  Produce an error message.
          throw new IllegalArgumentException("\nError in subroutine getshc, unknown gh value.");
        }

        if (m != 0) {
          ii++;
          switch (gh) {
          case 1:
            gCoefficients[ii] = hh;
            break;
          case 2:
            hCoefficients[ii] = hh;
            break;
          default:
            throw new IllegalArgumentException("\nError in subroutine getshc, unknown gh value.");
          }
        }
      }
    }
    return ios;
  }

  @Override
  public String getModelName() {
    return MODEL_NAME;
  }

  @Override
  public String getShortModelName() {
    return SHORT_MODEL_NAME;
  }

  @Override
  public float retrieveDeclinationAt(ILcdPoint aPoint) {
    // X and Y are passed as longitude and latitude in degrees and Z is scaled by 1/1000 to give
    // the elevation; property 0 selects declination.
    return getElement((float) aPoint.getX(), (float) aPoint.getY(), (float) aPoint.getZ() / 1000.0f, 0);
  }


  @Override
  public float retrieveInclinationAt(ILcdPoint aPoint) {
    return getElement((float) aPoint.getX(), (float) aPoint.getY(), (float) aPoint.getZ() / 1000.0f, 1);
  }


  @Override
  public float retrieveTotalIntensityAt(ILcdPoint aPoint) {
    return getElement((float) aPoint.getX(), (float) aPoint.getY(), (float) aPoint.getZ() / 1000.0f, 2);
  }

  private float getElement(float lon, float lat, float altitude, int aProperty) {
    // The file must be read before setDate can check the date and pick a model.
    if (!isInitialised()) {
      initialise();
    }

    // If the date is not set, use the date that is closest to today
    if (getDate() == null) {
      // Without a date the coefficients were never built, so a date is chosen and setDate fills
      // the coefficients as a side effect.
      setDate(getValidDateClosestToToday());
    }

    // Mode 1 takes the geodetic branch of synthesizeField; iext 0 leaves out the external field.
    synthesizeField(1, lat, lon, altitude, currentDegree, 0, DEFAULT_ALTITUDE, DEFAULT_ALTITUDE, DEFAULT_ALTITUDE);
    computeAngles();

    // Convert from radians to degrees
    declination *= 57.29578F;
    inclination *= 57.29578F;

    switch (aProperty) {
    case 0:
      return declination;
    case 1:
      return inclination;
    case 2:
      return totalIntensity;
    default:
      throw new IllegalArgumentException("Property value " + aProperty + " not supported.");
    }
  }

  /**
   * Extrapolates the coefficients of a model from its epoch to the given date
   * (decimal year) using the secular variation coefficients.
   */
  private int interpolateStep(float date, float dte1, int nmax1, int nmax2) {
    int k, l, ii, nmax;

    // Example: epoch 2015 and date 2017.5 give factor 2.5, so each shared coefficient becomes g +
    // 2.5 * h.
    float factor = date - dte1;
    // k counts coefficients present in both sets; terms beyond k are copied unchanged when the
    // main degree is higher, or taken as factor * h when the secular variation degree is higher.
    // The larger degree is returned.
    if (nmax1 == nmax2) {
      k = nmax1 * (nmax1 + 2);
      nmax = nmax1;
    } else if (nmax1 > nmax2) {
      k = nmax2 * (nmax2 + 2);
      l = nmax1 * (nmax1 + 2);
      for (ii = k + 1; ii <= l; ii++) {
        coefficients[ii] = gCoefficients[ii];
      }
      nmax = nmax1;
    } else {
      k = nmax1 * (nmax1 + 2);
      l = nmax2 * (nmax2 + 2);
      for (ii = k + 1; ii <= l; ii++) {
        coefficients[ii] = factor * hCoefficients[ii];
      }
      nmax = nmax2;
    }

    for (ii = 1; ii <= k; ii++) {
      coefficients[ii] = gCoefficients[ii] + (factor * hCoefficients[ii]);
    }
    return nmax;
  }

  /**
   * Another simple function to interpolate the coefficients between models,
   * takes into account different spherical harmonic degrees.
   */
  private int interpolateRatio(float date, float dte1, int nmax1, float dte2, int nmax2) {
    int k, l, ii, nmax;

    // Example: dte1 1990, dte2 1995 and date 1992 give factor 0.4, so each shared coefficient
    // becomes g + 0.4 * (h - g), that is 60% of the first model and 40% of the second.
    float factor = (date - dte1) / (dte2 - dte1);
    if (nmax1 == nmax2) {
      k = nmax1 * (nmax1 + 2);
      nmax = nmax1;
    } else if (nmax1 > nmax2) {
      k = nmax2 * (nmax2 + 2);
      l = nmax1 * (nmax1 + 2);
      for (ii = k + 1; ii <= l; ++ii) {
        coefficients[ii] = gCoefficients[ii] + (factor * -gCoefficients[ii]);
      }
      nmax = nmax1;
    } else {
      k = nmax1 * (nmax1 + 2);
      l = nmax2 * (nmax2 + 2);
      for (ii = k + 1; ii <= l; ii++) {
        coefficients[ii] = factor * hCoefficients[ii];
      }
      nmax = nmax2;
    }
    // interpolate
    for (ii = 1; ii <= k; ++ii) {
      coefficients[ii] = gCoefficients[ii] + (factor * (hCoefficients[ii] - gCoefficients[ii]));
    }
    return nmax;
  }

  /**
   * Computation of the main field components from the spherical harmonic coefficients.
   */
  private int synthesizeField(int igdgc, float flat, float flon, float elev,
                              int nmax, int iext, float ext1, float ext2, float ext3) {
    float earths_radius = 6371.2f;
    float dtr = 0.01745329f;
    int l, ios, n, m, j, ii;
    // sl and cl hold sin and cos of m times the longitude for m up to 13, and p and q are indexed
    // by k up to npq (104 for nmax 13); nmax above 13 would index past these arrays.
    float sl[] = new float[13 + 1];
    float cl[] = new float[13 + 1];
    float p[] = new float[118 + 1];
    float q[] = new float[118 + 1];
    float fn = 0.0f;
    float rr = 0.0f;
    float aa, bb, cc, dd;
    float ext_b = 4.0680924E07f;
    float ext_d = 4.0408588E07f;
    ios = 0;
    j = 0;
    float r = elev;
    double arguement = flat * dtr;
    float slat = (float) Math.sin(arguement);
    // Only the latitude used for clat is clamped, so clat stays above zero near a pole while slat
    // still uses the unclamped latitude.
    if (90.0 - flat < 0.001) {
      aa = 89.999f; // 300 ft from North pole
    } else {
      if (90.0 + flat < 0.001) {
        aa = -89.999f; // 300 ft from South pole
      } else {
        aa = flat;
      }
    }
    arguement = aa * dtr;
    float clat = (float) Math.cos(arguement);
    arguement = flon * dtr;
    sl[1] = (float) Math.sin(arguement);
    cl[1] = (float) Math.cos(arguement);

    // Components are reset so each call sums from zero.
    northComponent = 0.0f;
    eastComponent = 0.0f;
    downComponent = 0.0f;

    // With cd 1 and sd 0 the final rotation is the identity when igdgc is not 1.
    float sd = 0.0f;
    float cd = 1.0f;
    l = 1;
    n = 0;
    m = 1;
    // Number of (n, m) pairs with 1 <= n <= nmax and 0 <= m <= n, e.g. nmax 2 gives 5.
    int npq = (nmax * (nmax + 3)) / 2;

    // Replaces r with a radius from the elevation and latitude and rotates slat and clat by the
    // angle whose cosine is cd and sine is sd; the same pair rotates the components back at the
    // end.
    if (igdgc == 1) {
      aa = ext_b * clat * clat;
      bb = ext_d * slat * slat;
      cc = aa + bb;
      arguement = (double) cc;
      dd = (float) Math.sqrt(arguement);
      arguement = (double) elev *
                  ((double) elev + 2 * (double) dd) + (ext_b * aa +
                                                       ext_d * bb) /
                                                      cc;
      r = (float) Math.sqrt(arguement);
      cd = (elev + dd) / r;
      sd = (ext_b - ext_d) / dd * slat * clat / r;
      aa = slat;
      slat = (slat * cd) - (clat * sd);
      clat = (clat * cd) + (aa * sd);
    }
    // rr becomes ratio to the power n + 2 each time n increases.
    float ratio = earths_radius / r;
    arguement = (double) 3;
    aa = (float) Math.sqrt(arguement);
    // Compute unnormalized associated Legendre polynomials (p) and derivatives
    // (q) via recursion relations
    p[1] = 2.0f * slat;
    p[2] = 2.0f * clat;
    p[3] = (4.5f * slat * slat) - 1.5f;
    p[4] = 3.0f * aa * clat * slat;
    q[1] = -clat;
    q[2] = slat;
    q[3] = -3.0f * clat * slat;
    q[4] = aa * ((slat * slat) - (clat * clat));
    // n and m start at 0 and 1 so the first pass moves to (1,0); whenever m passes n, m resets to
    // 0 and n increases, e.g. k 2 is (1,1) and k 3 is (2,0).
    for (int k = 1; k <= npq; ++k) {
      if (n < m) {
        m = 0;
        n = n + 1;
        arguement = (double) ratio;
        double power = (double) n + 2;
        rr = (float) Math.pow(arguement, power);
        fn = n;
      }
      float fm = m;
      if (k >= 5) {

        // Diagonal terms use j = k - n - 1, the previous diagonal, e.g. k 5 = (2,2) uses k 2 =
        // (1,1); sl and cl for m are built here by angle addition before any later term of the
        // same m needs them.
        if (m == n) {
          arguement = 1.0 - (0.5 / fm);
          aa = (float) Math.sqrt(arguement);
          j = k - n - 1;
          p[k] = (1.0f + (1.0f / fm)) * aa * clat * p[j];
          q[k] = aa * ((clat * q[j]) + ((slat / fm) * p[j]));
          sl[m] = (sl[m - 1] * cl[1]) + (cl[m - 1] * sl[1]);
          cl[m] = (cl[m - 1] * cl[1]) - (sl[m - 1] * sl[1]);
        } else {
          arguement = (fn * fn) - (fm * fm);
          aa = (float) Math.sqrt(arguement);
          arguement = ((fn - 1.0) * (fn - 1.0)) - (fm * fm);
          bb = (float) Math.sqrt(arguement) / aa;
          cc = (2.0f * fn - 1.0f) / aa;
          // ii points to (n-1, m) and j to (n-2, m), e.g. k 6 = (3,0) uses k 3 and k 1; when m = n
          // - 1 the j term has bb = 0 so its missing pair does not matter.
          ii = k - n;
          j = k - 2 * n + 1;
          p[k] = (fn + 1.0f) * (cc * slat / fn * p[ii] - bb / (fn - 1.0f) * p[j]);
          q[k] = (cc * ((slat * q[ii]) - (clat / fn * p[ii]))) - (bb * q[j]);
        }
      }

      // l walks the packed layout of fillCoefficients: one slot when m is 0, two (g then h)
      // otherwise.
      aa = rr * coefficients[l];
      if (m == 0) {
        northComponent = northComponent + (aa * q[k]);
        downComponent = downComponent - (aa * p[k]);
        l = l + 1;
      } else {
        bb = rr * coefficients[l + 1];
        cc = (aa * cl[m]) + (bb * sl[m]);
        northComponent = northComponent + (cc * q[k]);
        downComponent = downComponent - (cc * p[k]);
        // Away from the poles the east term divides by clat; otherwise a form using q and slat
        // avoids that division.
        if (clat > 0.0f) {
          eastComponent = eastComponent +
                          ((aa * sl[m]) -
                           (bb * cl[m])) *
                          fm * p[k] / ((fn + 1.0f) * clat);
        } else {
          eastComponent = eastComponent + ((aa * sl[m]) - (bb * cl[m])) * q[k] * slat;
        }

        l = l + 2;
      }
      m = m + 1;
    }

    // Add the external field contribution.
    if (iext != 0) {
      aa = (ext2 * cl[1]) + (ext3 * sl[1]);
      northComponent = northComponent - (ext1 * clat) + (aa * slat);
      eastComponent = eastComponent + (ext2 * sl[1]) - (ext3 * cl[1]);
      downComponent = downComponent + (ext1 * slat) + (aa * clat);
    }

    // Translate to geodetic coordinates.
    aa = northComponent;
    northComponent = (northComponent * cd) + (downComponent * sd);
    downComponent = (downComponent * cd) - (aa * sd);

    return ios;
  }

  /**
   * Compute geomagnetic field angles from field components.
   */
  private int computeAngles() {
    // Horizontal intensity is sqrt(N² + E²) and total adds D². Declination uses the half-angle
    // form 2 * atan2(E, H + N), e.g. N 0 and E 1 give 2 * atan2(1, 1) = pi/2; when H + N is near
    // zero it is set to pi. The 999 values mark fields too weak to give an angle.
    int ios = 0;
    float sn = 0.0001f;
    float rad = 57.29578f;
    float pi = 3.1415927f;

    // Here the formulae are given for computing the respective
    // geomagnetic field angles for an INP reference system, mathematical
    // Z-axis up, and the angles I=decl and D=decl measured from X and Y axis,
    // respectively.

    for (int j = 1; j <= 1; j++) {
      float h2 = (this.northComponent * this.northComponent) +
                 (this.eastComponent * this.eastComponent);
      double arguement = (double) h2;
      horizontalIntensity = (float) Math.sqrt(arguement);
      arguement = h2 +
                  (this.downComponent * this.downComponent);
      totalIntensity = (float) Math.sqrt(arguement);
      if (totalIntensity < sn) {
        declination = 999.0f * rad;
        inclination = 999.0f * rad;
      } else {
        arguement = this.downComponent;
        double arguement2 = horizontalIntensity;
        inclination = (float) Math.atan2(arguement, arguement2);
        if (horizontalIntensity < sn) {
          declination = 999.0f * rad;
        } else {
          float hpx = horizontalIntensity + northComponent;
          if (hpx < sn) {
            declination = pi;
          } else {
            arguement = this.eastComponent;
            arguement2 = hpx;
            declination = 2.0f * (float) Math.atan2(arguement, arguement2);
          }
        }
      }
    }
    return ios;
  }

  @Override
  public boolean isValidDate(Calendar aDate) {
    // Bounds are inclusive, and the check may trigger the first file read.
    return isValidDecimalTime(convertCalendarToDecimalTime(aDate));
  }

  private boolean isValidDecimalTime(float aDecimalTime) {
    if (!isInitialised()) {
      initialise();
    }

    return beginTime <= aDecimalTime && aDecimalTime <= endTime;
  }


  @Override
  public Calendar getBeginValidDate() {
    if (!isInitialised()) {
      initialise();
    }
    return convertDecimalTimeToCalendar(beginTime);
  }


  @Override
  public Calendar getEndValidDate() {
    if (!isInitialised()) {
      initialise();
    }
    return convertDecimalTimeToCalendar(endTime);
  }


  @Override
  public void setDate(Calendar aDate) {
    // isValidDate reads the file first if needed, so models is filled before the search below.
    if (!isValidDate(aDate)) {
      throw new IllegalArgumentException("Trying to set a time value '"
                                         + SimpleDateFormat.getDateInstance().format(aDate.getTime()) +
                                         "' which is outside the model life span");
    }
    this.date = aDate;
    this.decimalTime = convertCalendarToDecimalTime(aDate); // Used for interpolation of coefficients.
    modelIndex = DEFAULT_INDEX;

    // Picks the first model whose end time is strictly after the date, e.g. with end times 1905
    // and 1910 a date of 1907 gives index 1, and exactly 1905 also gives index 1; a date at the
    // last end time falls back to the last model.
    while (modelIndex < models.size() && !(decimalTime < endTimes[modelIndex])) {
      modelIndex++;
    }
    if (modelIndex == models.size()) { // take the last one
      modelIndex--;
    }

    currentGRate = gRates[modelIndex];
    currentHRate = hRates[modelIndex];
    // A model without secular variation is interpolated towards the next model by start times, so
    // it must be followed by another model in the file.
    if (maxDegreesSv[modelIndex] == 0) {
      fillCoefficients(1, maxDegrees[modelIndex], 1, modelIndex); // get the values for the model "above"
      fillCoefficients(1, maxDegrees[modelIndex + 1], 2, modelIndex + 1); // get the values for the model "below"
      currentDegree = interpolateRatio(decimalTime,
                                       startTimes[modelIndex], maxDegrees[modelIndex],
                                       startTimes[modelIndex + 1], maxDegrees[modelIndex + 1]);
    } else {
      // Otherwise the main field goes to gCoefficients and the secular variation to hCoefficients,
      // extrapolated from the model's epoch.
      fillCoefficients(1, maxDegrees[modelIndex], 1, modelIndex);
      fillCoefficients(0, maxDegreesSv[modelIndex], 2, modelIndex);
      currentDegree = interpolateStep(decimalTime, epochs[modelIndex], maxDegrees[modelIndex], maxDegreesSv[modelIndex]);
    }
  }

  @Override
  public Calendar getDate() {
    return date;
  }

  /**
   * Clones this TLcdIGRFMagneticNorthMap instance.
   *
   * @return a clone of this TLcdIGRFMagneticNorthMap instance.
   * @throws CloneNotSupportedException if the clone could not be created.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // The three coefficient buffers get their own copies because setDate and the interpolations
    // write into them; the other array fields are not copied here.
    TLcdIGRFMagneticNorthMap clone = (TLcdIGRFMagneticNorthMap) super.clone();
    clone.gCoefficients = gCoefficients.clone();
    clone.hCoefficients = hCoefficients.clone();
    clone.coefficients = coefficients.clone();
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

  /**
   * The two coefficient line layouts told apart by detectVersion.
   */
  private enum IgrfVersion {
    IGRF11, IGRF12
  }

  // Inner classes.

  private class CoefficientRecord { //Structure for IGRF record data
    /**
     * One parsed coefficient line; line holds the trailing integer from column 77 onward.
     */
    int order;
    int degree;
    float gValue;
    float hValue;
    float gSvValue;
    float hSvValue;
    String coefficientName;
    int line;
  }
}
