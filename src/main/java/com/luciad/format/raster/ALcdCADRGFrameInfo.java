package com.luciad.format.raster;

import java.io.IOException;

/**
 * Derives a CADRG frame's zone, scale, row, column and geographic extent from the parts of its
 * file name. All derived values are computed once, in the constructor.
 */
abstract class ALcdCADRGFrameInfo {

  /**
   * Side lengths in pixels: one frame is 6 by 6 subframes, so 1536 = 6 * 256.
   */
  protected final int CADRG_SUBFRAME_SIZE = 256;
  protected final int CADRG_FRAME_SIZE = 1536;

  /**
   * Constant declarations that define the physical size of a frame in
   * each zone.
   */
  private static final int[] ADRG_EAST_WEST_NUMERATORS =
      {369664, 302592, 245760, 199168, 163328, 137216, 110080, 82432, 400384,
       369664, 302592, 245760, 199168, 163328, 137216, 110080, 82432, 400384};
  /**
   * The ADRG north-south numerator, which is also the zone 9 and 18 entry of the east-west table.
   * The ADRG pixel constants scale it by one million divided by the scale denominator.
   */
  private static final int ADRG_NUMERATOR = 400384;
  private static final double[] ADRG_EAST_WEST_SIZES =
      {99.9, 99.9, 100.0, 99.9, 99.7, 99.7, 99.8, 100.0, 99.9,
       99.9, 99.9, 100.0, 99.9, 99.7, 99.7, 99.8, 100.0, 99.9};
  private static final double ADRG_NORTH_SOUTH_SIZE = 99.9;

  /**
   * The latitude tables are indexed by zone minus one; zones 10 to 18 repeat zones 1 to 9 and are
   * mirrored into the south by the constructor.
   */
  protected static final double[] NOMINAL_EQUATORWARD_LATITUDE =
      {0.0, 32.0, 48.0, 56.0, 64.0, 68.0, 72.0, 76.0, 80.0,
       0.0, 32.0, 48.0, 56.0, 64.0, 68.0, 72.0, 76.0, 80.0};
  protected static final double[] NOMINAL_POLEWARD_LATITUDE =
      {32.0, 48.0, 56.0, 64.0, 68.0, 72.0, 76.0, 80.0, 90.0,
       32.0, 48.0, 56.0, 64.0, 68.0, 72.0, 76.0, 80.0, 90.0};


  /**
   * The name of the file containing the frame.
   */
  private final String fFileName;
  /**
   * The frame number.
   */
  private final int frameNumber;
  /**
   * The version number.
   */
  private final int versionNumber;
  /**
   * The unique product code as it appears in file names.
   */
  private final int producerCodeId;
  /**
   * The map type specifier as it appears in file names,
   * for example "tp" for a 1:500K chart.
   */
  private final String fMapType;
  /**
   * The zone number.
   * Zones 1-8 are the northern hemisphere, zone 9 is the north pole,
   * zones 10-17 are the southern hemisphere, and zone 18 is the south pole.
   */
  private final int zoneNumber;
  /**
   * The scale (e.g. 250000 for a 1:250000 chart).
   */
  private final int scaleDenominator;
  /**
   * The row number, with indexes starting with 0.
   */
  private final int fRow;
  /**
   * The column number, with indexes starting with 0.
   */
  private final int fColumn;
  /**
   * The longitude of the frame's West edge in degrees,
   * where positive values are East.
   */
  private final double fLon;
  /**
   * The latitude of the frame's South edge in degrees,
   * where positive values are North.
   */
  private final double fLat;
  /**
   * The frame width in degrees.
   */
  private final double fWidth;
  /**
   * The frame height in degrees.
   */
  private final double fHeight;
  /**
   * The producer code as it appears in file names, in lower case.
   */
  private final String producerCode;
  /**
   * The zone code character as it appears in file names, in lower case.
   */
  private final char zoneCode;

  protected ALcdCADRGFrameInfo(CADRGFileName aFileName) throws IOException {
    fFileName = aFileName.fFileName;

    fMapType = aFileName.fMapType.toLowerCase();

    // The parsed codes must be set before the checks below, which read them back through the
    // getters.
    frameNumber = parseCadrgCode(aFileName.fFrameCode);
    versionNumber = parseCadrgCode(aFileName.fVersion);
    producerCodeId = parseCadrgCode(aFileName.fProducer);
    zoneNumber = parseCadrgCode(aFileName.fZoneCode);

    // These attributes are kept just in case somebody has a special use for them.
    producerCode = aFileName.fProducer.toLowerCase();
    // This throws if the zone code is empty, before the -1 checks are reached.
    zoneCode = aFileName.fZoneCode.toLowerCase().charAt(0);

    // Reject file names whose codes could not be parsed.
    if (getFrameNumber() < 0 || getVersionNumber() < 0 || getProducerCodeID() < 0 ||
        getZone() < 0) {
      throw new IOException("Can't parse digits in CADRG file name [" + aFileName + "]");
    }

    // The scale must be known before the row and column counts, because every pixel constant
    // divides by it.
    scaleDenominator = getScaleFromMapType();
    if (getScale() < 0) {
      throw new IOException("Can't parse scale in CADRG file name [" + aFileName + "]");
    }

    int row_count = getFrameRowCount();
    int col_count = getFrameColumnCount();
    // Frame numbers run row by row, col_count frames per row. For example, with 10 columns, frame
    // 23 is row 2, column 3.
    fRow = getFrameNumber() / col_count;
    fColumn = getFrameNumber() % col_count;

    fWidth = getFrameWidth();

    // Each zone's latitude band is split evenly over its frame rows.
    fHeight = (getPolewardExtent() - getEquatorwardExtent()) / row_count;
    fLon = -180.0 + getColumn() * getWidth();
    // Rows count away from the equatorward edge in the north. In the south they start at minus the
    // poleward extent, so row 0 is always the southernmost row.
    fLat = (getZone() < 10 ? getEquatorwardExtent() : -getPolewardExtent()) + getRow() * getHeight();
  }

  public final String getProducerCode() {
    return producerCode;
  }

  public final char getZoneCode() {
    return zoneCode;
  }

  /**
   * Returns the map scale determined from the map type string in the file name.
   *
   * @return The scale as an integer, e.g. 200000 for the 1:200K map scale.
   *         Returns -1 if the scale could not be determined.
   */
  private int getScaleFromMapType() {
    // An unknown map type gives -1, which the constructor rejects.
    return getMapType().equals("gn") ? 5000000 : // ARC Global 1:5M Data Series
           getMapType().equals("jn") ? 2000000 : // Jet Navigation Chart 1:2M
           getMapType().equals("on") ? 1000000 : // Operational Navigation Chart 1:1M
           (getMapType().equals("tp") || // Tactical Pilotage Chart 1:500K
            getMapType().equals("lf")) ? 500000 :
           (getMapType().equals("jg") || // Joint Operations Graphic 1:250K
            getMapType().equals("ja") || // Joint Operations Graphic (Air) Series 1501
            getMapType().equals("jr") ||
            getMapType().equals("tf")) ? 250000 :
           getMapType().equals("at") ? 200000 :  // Army Topographic Map Series 1201 1:200K
           getMapType().equals("tc") ? 100000 : //  Topographic Chart 1:100K
           getMapType().equals("tl") ? 50000 :
           -1;
  }

  /**
   * Returns the map scale as a string, determined from the map type
   * (data series code) in the file name.
   * @return the map scale, e.g. "1:250k", or "Various" or "Unknown"
   */
  public final String getStringScaleFromDataSeriesCode() {
    return getMapType().equals("gn") ? "1:5M" :   // ARC Global
           getMapType().equals("jn") ? "1:2M" :   // Jet Navigation Chart
           getMapType().equals("on") ? "1:1M" :   // Operational Navigation Chart
           (getMapType().equals("tp") ||  // Tactical Pilotage Chart 1:500K
            getMapType().equals("lf")) ? "1:500k" :
           (getMapType().equals("jg") || // Joint Operations Graphic 1:250K
            getMapType().equals("ja") || // Joint Operations Graphic (Air) Series 1501
            getMapType().equals("jr") ||
            getMapType().equals("tf")) ? "1:250k" :
           getMapType().equals("at") ? "1:200k" : // Army Topographic Map Series 1201/1:200K
           getMapType().equals("tc") ? "1:100k" :  // Topographic Chart 1:100K
           getMapType().equals("tl") ? "1:50k" :
           (getMapType().equals("ha") || // composite/special map series codes with more
            getMapType().equals("co") || // than one scale represented in the lot
            getMapType().equals("oa") ||
            getMapType().equals("cg") ||
            getMapType().equals("cm") ||
            getMapType().equals("mm") ||
            getMapType().equals("ov")) ? "Various" :
           getMapType().equals("i1") ? "10m" :
           getMapType().equals("i2") ? "5m" :
           getMapType().equals("d1") ? "100m" :
           getMapType().equals("d2") ? "30m" :
           "Unknown";
  }

  /**
   * Height (in pixels) of the ADRG pixel array. It is an integer multiple of
   * 512 pixels.
   * @return pixel array height
   */
  int getADRGNorthSouthPixelConstant() {
    // For example, at 1:250000 this gives 400384 * 4 = 1601536 pixels, rounded up to 3128 * 512 =
    // 1601536.
    double tmp = ADRG_NUMERATOR * 1000000.0 / (double) getScale();
    return (int) Math.ceil(tmp / 512.0) * 512;
  }

  /**
   * Width (in pixels) of the ADRG pixel array.
   * The array width is an integer multiple of 512 pixels.
   * @return pixel array width
   */
  int getADRGEastWestPixelConstant() {
    // The zone index is minus one because zones start at 1; a zone of 0 or above 18 throws
    // ArrayIndexOutOfBoundsException.
    double tmp = ADRG_EAST_WEST_NUMERATORS[getZone() - 1] * 1000000.0 / (double) getScale();
    return (int) Math.ceil(tmp / 512.0) * 512;
  }

  /**
   * Distance in meters between the centers of adjacent ADRG pixels.
   * @return distance between pixels
   */
  double getADRGNorthSouthPixelSize() {
    return getScale() * ADRG_NORTH_SOUTH_SIZE / 1000000.0;
  }

  /**
   * Distance in meters between the centers of adjacent ADRG pixels.
   * @return distance between pixels
   */
  double getADRGEastWestPixelSize() {
    return getScale() * ADRG_EAST_WEST_SIZES[getZone() - 1] / 1000000.0;
  }

  /**
   * Height (in pixels) of a map classic pixel array over the full range from
   * the south pole to the north pole.
   * It is always 1/6 of the total ADRG pixel height (without overlap blanks).
   * @return pixel array height
   */
  int getNorthSouthPixelConstant() {
    // A sixth of the ADRG height is rounded to the nearest multiple of 256, so it is always a
    // whole number of subframes.
    double tmp = getADRGNorthSouthPixelConstant() / 6.0;
    return (int) Math.rint(tmp / 256.0) * 256;
  }

  /**
   * Width in pixels of a map classic pixel array over the full range from 180 W to 180 E.
   * It is always 2/3 of the total ADRG pixel width (without overlap blanks)
   * and is an integer multiple of 256 pixels.
   * @return pixel array width
   */
  int getEastWestPixelConstant() {
    if (getZone() == 9 || getZone() == 18) {
      // The polar zones have no east-west constant, and callers there must branch to the polar
      // counts instead.
      return -1;
    }
    // Two thirds of the ADRG width, rounded to the nearest multiple of 256.
    double tmp = getADRGEastWestPixelConstant() / 1.5;
    return (int) Math.rint(tmp / 256.0) * 256;
  }

  /**
   * Calculate the number (width) of pixels for the combined western and eastern polar pieces.
   * This number is equal to 18 segments * segment size in pixels.
   * @return total number of pixels in polar pieces
   */
  private int getTotalPixelWidth() {
    // The result is 18 polar segments, each a 27th of the ADRG constant rounded to a multiple of
    // 512.
    double tmp = ADRG_NUMERATOR * (1000000.0 / (double) getScale());
    int adrg_pixel_constant = (int) (Math.ceil(tmp / 512.0) * 512.0);
    tmp = adrg_pixel_constant / 27.0;
    tmp = Math.rint(tmp / 512.0) * 512.0;
    int map_classic_segment_width_in_pixels = (int) tmp;
    return map_classic_segment_width_in_pixels * 18;
  }

  /**
   * Height of a pixel (in meters) in a classic map.
   * @return the height of a pixel in meters
   */
  double getNortSouthPixelSize() {
    return getADRGNorthSouthPixelSize() *
           getADRGNorthSouthPixelConstant() /
           (double) (4 * getNorthSouthPixelConstant());
  }

  /**
   * Width of a pixel (in meters) in a classic map.
   * @return the width of a pixel in meters
   */
  double getEastWestPixelSize() {
    return getADRGEastWestPixelSize() *
           getADRGEastWestPixelConstant() /
           (double) getEastWestPixelConstant();
  }

  /**
   * Returns the poleward latitude extent of the zone in degrees.
   * In the polar zones 9 and 18, the poleward extent is 90 degrees.
   * @return latitude extent in degrees
   */
  double getPolewardExtent() {
    if (getZone() == 9 || getZone() == 18) {
      return 90.0;
    }
    // The pixel count covers 90 degrees, so this gives pixels per degree of latitude.
    double pixels_per_lat_degree = getNorthSouthPixelConstant() / 90.0;
    // Rounding up snaps the poleward edge outward to a whole frame, so the zone's nominal band is
    // fully covered.
    int frame_count_poleward =
        (int) Math.ceil(pixels_per_lat_degree *
                        NOMINAL_POLEWARD_LATITUDE[getZone() - 1] /
                        (double) CADRG_FRAME_SIZE);
    return frame_count_poleward * CADRG_FRAME_SIZE / pixels_per_lat_degree;
  }

  /**
   * Returns maximum equatorward latitude extent in degrees.
   * In zone 9, the equatorward extent is 80 degrees.
   * In zone 18, the equatorward extent is 80 degrees.
   * @return latitude extent in degrees
   */
  double getEquatorwardExtent() {
    if (getZone() == 9 || getZone() == 18) {
      return 80.0;
    }
    double pixels_per_lat_degree = getNorthSouthPixelConstant() / 90.0;
    // Rounding down snaps the equatorward edge outward to a whole frame.
    int frame_count_equatorward =
        (int) Math.floor(pixels_per_lat_degree *
                         NOMINAL_EQUATORWARD_LATITUDE[getZone() - 1] /
                         (double) CADRG_FRAME_SIZE);
    return frame_count_equatorward * CADRG_FRAME_SIZE / pixels_per_lat_degree;
  }


  public int getFrameRowCount() {
    if (getZone() == 9 || getZone() == 18) {
      return getPolarFrameCount();
    }
    double pixelsPerLatDegree = getNorthSouthPixelConstant() / 90.0;
    int frameCountPoleward =
        (int) Math.ceil(pixelsPerLatDegree *
                        NOMINAL_POLEWARD_LATITUDE[getZone() - 1] /
                        CADRG_FRAME_SIZE);
    int frameCountEquatorward =
        (int) Math.floor(pixelsPerLatDegree *
                         NOMINAL_EQUATORWARD_LATITUDE[getZone() - 1] /
                         (double) CADRG_FRAME_SIZE);
    // This must use the same rounding as getPolewardExtent and getEquatorwardExtent, or fHeight
    // would no longer match the frame size.
    return frameCountPoleward - frameCountEquatorward;
  }

  /**
   * Returns the subframe count for the polar zones, which is not supported.
   * @return always -1
   */
  private int getPolarSubframeCount() {
    return -1;
  }

  /**
   * Returns the subframe count over the full range from 180 W to 180 E.
   * @return subframe count in a map
   */
  private int getSubframeCount() {
    if (getZone() == 9 || getZone() == 18) {
      return getPolarSubframeCount();
    }
    // For the polar zones this is -1, and getFrameWidth never reaches it there.
    return getEastWestPixelConstant() / CADRG_SUBFRAME_SIZE;
  }

  public int getFrameColumnCount() {
    if (getZone() == 9 || getZone() == 18) {
      return getPolarFrameCount();
    }
    return (int) Math.ceil(getEastWestPixelConstant() /
                           (double) CADRG_FRAME_SIZE);
  }

  /**
   * Calculates the polar frame count and handles the specific case where the frame count
   * is an even number (in which case it is incremented by one).
   * @return the polar frame count
   */
  private int getPolarFrameCount() {
    int frames = (int) Math.ceil(getTotalPixelWidth() / (18. * CADRG_FRAME_SIZE));
    // An odd count gives the polar grid a center frame.
    return (frames % 2 == 0) ? frames + 1 : frames;
  }

  /**
   * Returns the frame width for the polar zones, which is not supported.
   * @return always NaN
   */
  private double getPolarFrameWidth() {
    // With NaN width in the polar zones, the frame longitude computed in the constructor is NaN as
    // well.
    return Double.NaN;
  }

  /**
   * Returns the width (in degrees) of each frame. The frame width is equal
   * to the subframe width times the number of subframes in each frame.
   * @return frame width in degrees
   */
  public double getFrameWidth() {
    if (getZone() == 9 || getZone() == 18) {
      return getPolarFrameWidth();
    }
    // The full 360 degrees are spread over the subframes, and a frame is 6 subframes wide.
    double subframe_width = 360.0 / getSubframeCount();
    // subframe width * no. of subframes per frame
    return subframe_width * (CADRG_FRAME_SIZE / (double) CADRG_SUBFRAME_SIZE);
  }

  /**
   * Parses a base-34 CADRG code, such as a frame or version code.
   * The alphabet excludes O and I not to confuse them with zeros and ones.
   *
   * @param aString string containing the CADRG code to be parsed, e.g. "0B"
   * @return the numeric value of the code, or -1 if parsing fails
   */
  private static int parseCadrgCode(String aString) {
    // Digits are worth 0 to 9 and letters 10 to 33, with i and o skipped. For example, "0B" is 0 *
    // 34 + 11 = 11 and "J" is 18. An empty string gives 0, and long codes can overflow int
    // silently.
    int result = 0;
    char[] chars = aString.toLowerCase().toCharArray();
    for (int i = 0; i < aString.length(); i++) {
      result = 34 * result;
      if (chars[i] >= '0' && chars[i] <= '9') {
        result += chars[i] - '0';
      } else if (chars[i] >= 'a' && chars[i] < 'i') {
        result += (chars[i] - 'a') + 10;
      } else if (chars[i] > 'i' && chars[i] < 'o') {
        result += (chars[i] - 'a') + 9;
      } else if (chars[i] > 'o' && chars[i] <= 'z') {
        result += (chars[i] - 'a') + 8;
      } else {
        // Any other character, i and o included, makes the whole code invalid, and the constructor
        // rejects it.
        return -1;
      }
    }
    return result;
  }

  /**
   * Returns the name of the file containing this frame.
   *
   * @return name of the file containing this frame.
   */
  public String getFileName() {
    return fFileName;
  }

  /**
   * Returns the frame code.
   *
   * @return frame code.
   */
  public int getFrameNumber() {
    return frameNumber;
  }

  /**
   * Returns the version code.
   *
   * @return the version code.
   */
  public int getVersionNumber() {
    return versionNumber;
  }

  /**
   * Returns the unique product code as it appears in file names
   *
   * @return the unique product code as it appears in file names
   */
  public int getProducerCodeID() {
    return producerCodeId;
  }

  /**
   * Returns the map type (data series code) as it appears in file names,
   * for example "tp" for a 1:500K chart.
   *
   * @return the map type (data series code) as it appears in file names,
   *         for example "tp" for a 1:500K chart.
   */
  public String getMapType() {
    return fMapType;
  }

  /**
   * Returns the zone number.
   *
   * @return The zone number.
   *         Zones 1-8 are the northern hemisphere, zone 9 is the north pole,
   *         zones 10-17 are the southern hemisphere, and zone 18 is the south pole.
   */
  public int getZone() {
    return zoneNumber;
  }

  /**
   * Returns the scale denominator (e.g. 250000 for a 1:250,000 chart).
   *
   * @return The scale denominator.
   */
  public int getScale() {
    return scaleDenominator;
  }

  /**
   * Returns the frame row number.
   *
   * @return The frame row number.
   */
  public int getRow() {
    return fRow;
  }

  /**
   * Returns the frame column number.
   *
   * @return The frame column number.
   */
  public int getColumn() {
    return fColumn;
  }

  /**
   * Returns the frame left longitude.
   *
   * @return The frame left longitude.
   * @see #getWidth()
   */
  public double getLon() {
    return fLon;
  }

  /**
   * Returns the frame bottom latitude.
   *
   * @return The frame bottom latitude.
   * @see #getHeight()
   */
  public double getLat() {
    return fLat;
  }

  /**
   * Returns the frame width in degrees.
   *
   * @return The frame width in degrees.
   * @see #getLon()
   */
  public double getWidth() {
    return fWidth;
  }

  /**
   * Returns the frame height in degrees.
   *
   * @return The frame height in degrees.
   * @see #getLat()
   */
  public double getHeight() {
    return fHeight;
  }

  /**
   * Utility class used to store the different CADRG file name parts.
   */
  protected static class CADRGFileName {
    public String fFileName;
    public String fFrameCode;
    public String fVersion;
    public String fProducer;
    public String fMapType;
    public String fZoneCode;

    public CADRGFileName() {
    }
  }

}
