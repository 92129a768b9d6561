/*
 * Decodes the fixed-layout header records at the start of a DTED cell (user header label, data set
 * identification and accuracy description) into a descriptor, and holds the result for later reads
 * through accessors. decode wraps the stream in a buffered TLcdDTEDInputStream and checks the
 * sentinel that opens each record. It then reads fixed-width fields in a strict order and skips
 * the bytes it does not keep, so each read and skip depends on the stream position the previous
 * step left. It calls readAccuracySubregions, which calls readAccuracySubregion once per entry to
 * build a lon/lat polygon. When the static DEBUG flag is set, decode also dumps every field
 * through print.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Mutable holder whose fields are filled one by one by decode; the setters store values as given,
 * with no range or format checks.
 */
public class TLcdDTEDCellDescriptor {

  /**
   * Single-character codes a security classification may take; decode stores whichever character
   * it reads without comparing it to these constants.
   */
  public static final char SECURITY_TOP_SECRET = 'T';
  public static final char SECURITY_SECRET = 'S';
  public static final char SECURITY_CONFIDENTIAL = 'C';
  public static final char SECURITY_RESTRICTED = 'R';
  public static final char SECURITY_UNCLASSIFIED = 'U';

  /** Value for a field that is not available. */
  public static final int NOT_AVAILABLE = -1;

  /**
   * Package-visible and not final, so code in the same package can switch it at run time; when
   * true, every descriptor decode builds is printed to System.out before it is returned.
   */
  static boolean DEBUG = false;

  /**
   * Both tile sizes hold the count read from the header minus one, so a stored 1200 comes from a
   * header value of 1201.
   */
  private int fTileWidth;
  private int fTileHeight;

  private double longitude;
  private double latitude;

  /**
   * Typed double, but decode passes in the raw integers read from the header with no scaling
   * applied.
   */
  private double longitudeInterval;
  private double latitudeInterval;

  private char securityClassificationCode;
  private String securityControlAndReleaseMarkings;
  private String securityHandlingDescription;
  private String nimaSeriesDesignator;
  private String uniqueReferenceNumber;
  private int dataEditionNumber;
  private char matchMergeVersion;
  private String maintenanceDate;
  private String matchMergeDate;
  private String maintenanceDescriptionCode;
  private String producerCode;
  private String productSpecification;
  private int productSpecificationAmendmentNumber;
  private int productSpecificationChangeNumber;
  private String productSpecificationDate;
  private String verticalDatum;
  private String horizontalDatum;
  private String digitizingCollectionSystem;
  private String compilationDate;
  /**
   * Never 0 after decode, because a 0 read from the header is replaced by 100.
   */
  private int partialCellIndicator;

  private int absoluteHorizontalAccuracy;
  private int absoluteVerticalAccuracy;
  private int relativeHorizontalAccuracy;
  private int relativeVerticalAccuracy;

  /**
   * Null until set; getAccuracySubregionDescriptionCount reports 0 in that case, while decode
   * always stores an array, possibly empty.
   */
  private TLcdDTEDAccuracySubregionDescription[] accuracySubregionDescriptions;

  /**
   * Writes one line per field, with text values in brackets so the spaces padding fixed-width
   * fields stay visible. It then lists each subregion's accuracies and polygon vertices. Every
   * description must carry a non-null subregion, which readAccuracySubregion always provides.
   */
  private void print(PrintStream aStream) {
    aStream.println("Longitude of origin = " + getLongitude());
    aStream.println("Latitude of origin  = " + getLatitude());

    aStream.println("Longitude interval  = " + getLongitudeInterval());
    aStream.println("Latitude interval   = " + getLatitudeInterval());

    aStream.println("Tile width          = " + getTileWidth());
    aStream.println("Tile height         = " + getTileHeight());

    aStream.println("Security Classification Code           = [" + getSecurityClassificationCode() + "]");
    aStream.println("Security Control And Release Markings  = [" + getSecurityControlAndReleaseMarkings() + "]");
    aStream.println("Security Handling Description          = [" + getSecurityHandlingDescription() + "]");
    aStream.println("Nima Series Designator                 = [" + getNimaSeriesDesignator() + "]");
    aStream.println("Unique Reference Number                = [" + getUniqueReferenceNumber() + "]");
    aStream.println("Data Edition Number                    = [" + getDataEditionNumber() + "]");
    aStream.println("Match Merge Version                    = [" + getMatchMergeVersion() + "]");
    aStream.println("Maintenance Date                       = [" + getMaintenanceDate() + "]");
    aStream.println("Match/Merge Date                       = [" + getMatchMergeDate() + "]");
    aStream.println("Maintenance Description Code           = [" + getMaintenanceDescriptionCode() + "]");
    aStream.println("Producer Code                          = [" + getProducerCode() + "]");
    aStream.println("Product Specification                  = [" + getProductSpecification() + "]");
    aStream.println("Product Specification Amendment Number = [" + getProductSpecificationAmendmentNumber() + "]");
    aStream.println("Product Specification Change Number    = [" + getProductSpecificationChangeNumber() + "]");
    aStream.println("Product Specification Date             = [" + getProductSpecificationDate() + "]");
    aStream.println("Vertical Datum                         = [" + getVerticalDatum() + "]");
    aStream.println("Horizontal Datum                       = [" + getHorizontalDatum() + "]");
    aStream.println("Digitizing/Collection System           = [" + getDigitizingCollectionSystem() + "]");
    aStream.println("Compilation Date                       = [" + getCompilationDate() + "]");
    aStream.println("Partial Cell Indicator                 = [" + getPartialCellIndicator() + "]");
    aStream.println("Absolute Horizontal Accuracy           = [" + getAbsoluteHorizontalAccuracy() + "]");
    aStream.println("Absolute Vertical Accuracy             = [" + getAbsoluteVerticalAccuracy() + "]");
    aStream.println("Relative Horizontal Accuracy           = [" + getRelativeHorizontalAccuracy() + "]");
    aStream.println("Relative Vertical Accuracy             = [" + getRelativeVerticalAccuracy() + "]");

    int accuracySubregionDescriptionCount = getAccuracySubregionDescriptionCount();
    aStream.println("Accuracy Subregion Descriptions        = " + accuracySubregionDescriptionCount);
    for (int r = 0; r < accuracySubregionDescriptionCount; r++) {
      TLcdDTEDAccuracySubregionDescription description = getAccuracySubregionDescriptions(r);
      aStream.println("  Subregion:");
      aStream.println("    Absolute Horizontal Accuracy = [" + description.getAbsoluteHorizontalAccuracy() + "]");
      aStream.println("    Absolute Vertical Accuracy   = [" + description.getAbsoluteVerticalAccuracy() + "]");
      aStream.println("    Relative Horizontal Accuracy = [" + description.getRelativeHorizontalAccuracy() + "]");
      aStream.println("    Relative Vertical Accuracy   = [" + description.getRelativeVerticalAccuracy() + "]");

      ILcdPolygon subregion = description.getSubregion();
      int pointCount = subregion.getPointCount();
      aStream.println("    Point count                  = " + pointCount);
      for (int p = 0; p < pointCount; p++) {
        aStream.println("      " + p + ": (" + subregion.getPoint(p).getX() + ", " + subregion.getPoint(p)
                                                                                              .getY() + ")");
      }
    }

  }

  /**
   * Consumes the three header records in order and returns a fully populated descriptor. It throws
   * IOException as soon as a record sentinel does not match. Because the stream is buffered, it
   * may read ahead past the header, so aInput should not be relied on for a particular position
   * afterwards. Each skip count is tied to the widths of the reads around it, so changing any read
   * width shifts every later field.
   */
  static TLcdDTEDCellDescriptor decode(InputStream aInput) throws IOException {

    TLcdDTEDInputStream input = new TLcdDTEDInputStream(new BufferedInputStream(aInput));
    TLcdDTEDCellDescriptor descriptor = new TLcdDTEDCellDescriptor();

    // User Header Label

    String uhl_sentinel = input.readString(4);
    // A mismatch here means the stream does not start at a user header label, and decoding stops
    // before any field is stored.
    if (!uhl_sentinel.equals("UHL1")) {
      throw new IOException("Missing UHL1 sentinel [" + uhl_sentinel + "]");
    }

    // Two coordinates are read first, then their two intervals, in the same order.
    double lon = input.readLongitudeLatitude(2);
    double lat = input.readLongitudeLatitude(2);
    int lon_interval = input.readInteger(4);
    int lat_interval = input.readInteger(4);

    // If wasLongitude reports true after the second coordinate read, the first value is taken as
    // the latitude. The values and intervals are then swapped as pairs, so each interval stays
    // with its own coordinate.
    if (input.wasLongitude()) {
      double tmp = lon;
      lon = lat;
      lat = tmp;

      int tmp_interval = lon_interval;
      lon_interval = lat_interval;
      lat_interval = tmp_interval;
    }

    descriptor.setLongitude(lon);
    descriptor.setLatitude(lat);

    descriptor.setLongitudeInterval(lon_interval);
    descriptor.setLatitudeInterval(lat_interval);

    // Passes over the 19 header bytes between the intervals and the tile counts, which are not
    // kept.
    input.skip(19);

    // One is subtracted from each count read, for example 3601 becomes 3600; getTileWidth and
    // getTileHeight return the reduced value.
    descriptor.setTileWidth(input.readInteger(4) - 1);
    descriptor.setTileHeight(input.readInteger(4) - 1);

    // Moves past the rest of the user header label so the next read lands on the DSI sentinel.
    input.skip(25);

    // Data Set Identification Record

    String dsi_sentinel = input.readString(3);
    if (!dsi_sentinel.equals("DSI")) {
      throw new IOException("Missing DSI sentinel [" + dsi_sentinel + "]");
    }

    // A single character followed by two text fields of 2 and 27 characters; these widths and the
    // skip below fix where the series designator is read.
    descriptor.setSecurityClassificationCode(input.readCharacter());
    descriptor.setSecurityControlAndReleaseMarkings(input.readString(2));
    descriptor.setSecurityHandlingDescription(input.readString(27));

    input.skip(26);
    descriptor.setNimaSeriesDesignator(input.readString(5));
    descriptor.setUniqueReferenceNumber(input.readString(15));
    input.skip(8);
    // The edition number is read as an integer, while the match/merge version right after it is
    // kept as a single character.
    descriptor.setDataEditionNumber(input.readInteger(2));
    descriptor.setMatchMergeVersion(input.readCharacter());
    // readDate returns text, so all dates here are kept as strings without parsing.
    descriptor.setMaintenanceDate(input.readDate());
    descriptor.setMatchMergeDate(input.readDate());
    descriptor.setMaintenanceDescriptionCode(input.readString(4));
    descriptor.setProducerCode(input.readString(8));

    input.skip(16);
    descriptor.setProductSpecification(input.readString(9));
    descriptor.setProductSpecificationAmendmentNumber(input.readInteger(1));
    descriptor.setProductSpecificationChangeNumber(input.readInteger(1));
    descriptor.setProductSpecificationDate(input.readDate());
    descriptor.setVerticalDatum(input.readString(3));
    descriptor.setHorizontalDatum(input.readString(5));
    descriptor.setDigitizingCollectionSystem(input.readString(10));
    descriptor.setCompilationDate(input.readDate());

    // The 126 skipped bytes lie between the compilation date and the partial cell indicator.
    input.skip(126);
    int partial_cell_indicator = input.readInteger(2);
    // A header value of 0 is stored as 100, while any other value, for example 45, is stored
    // unchanged.
    if (partial_cell_indicator == 0) {
      partial_cell_indicator = 100;
    }
    descriptor.setPartialCellIndicator(partial_cell_indicator);

    // Skips the rest of the data set identification record so the next read lands on the ACC
    // sentinel.
    input.skip(357);

    // Accuracy Description

    String acc_sentinel = input.readString(3);
    if (!acc_sentinel.equals("ACC")) {
      throw new IOException("Missing ACC sentinel [" + acc_sentinel + "]");
    }

    // Four cell-wide accuracy values are read in the same order readAccuracySubregion later uses
    // for each subregion.
    descriptor.setAbsoluteHorizontalAccuracy(input.readInteger(4));
    descriptor.setAbsoluteVerticalAccuracy(input.readInteger(4));
    descriptor.setRelativeHorizontalAccuracy(input.readInteger(4));
    descriptor.setRelativeVerticalAccuracy(input.readInteger(4));
    // Moves to the subregion block. readAccuracySubregions then skips one more byte before it
    // reads the count.
    input.skip(36);

    // Subregions come last, so any error in the earlier skips shows up here as wrong counts or
    // coordinates instead of a sentinel failure.
    TLcdDTEDAccuracySubregionDescription[] accuracy_subregion_descriptions = readAccuracySubregions(input);
    descriptor.setAccuracySubregionDescriptions(accuracy_subregion_descriptions);

    if (DEBUG) {
      descriptor.print(System.out);
    }

    return descriptor;
  }

  /**
   * Reads a single-width count and that many subregion records, in order. A count of 0 yields an
   * empty array rather than null.
   */
  private static TLcdDTEDAccuracySubregionDescription[] readAccuracySubregions(TLcdDTEDInputStream aInput)
      throws IOException {
    aInput.skip(1);
    int accuracy_subregion_description_count = aInput.readInteger(1);

    TLcdDTEDAccuracySubregionDescription[] accuracy_subregion_descriptions =
        new TLcdDTEDAccuracySubregionDescription[accuracy_subregion_description_count];
    for (int index = 0; index < accuracy_subregion_description_count; index++) {
      accuracy_subregion_descriptions[index] = readAccuracySubregion(aInput);
    }

    return accuracy_subregion_descriptions;
  }

  /**
   * Reads four accuracy values, a point count and that many latitude/longitude pairs, then skips
   * to the end of the subregion record. It wraps the points in a polygon measured on a
   * default-constructed TLcdEllipsoid.
   */
  private static TLcdDTEDAccuracySubregionDescription readAccuracySubregion(TLcdDTEDInputStream aInput)
      throws IOException {

    TLcdDTEDAccuracySubregionDescription description = new TLcdDTEDAccuracySubregionDescription();

    description.setAbsoluteHorizontalAccuracy(aInput.readInteger(4));
    description.setAbsoluteVerticalAccuracy(aInput.readInteger(4));
    description.setRelativeHorizontalAccuracy(aInput.readInteger(4));
    description.setRelativeVerticalAccuracy(aInput.readInteger(4));

    // A count above 14 is replaced by 3. A count of 0 produces a polygon with no points and the
    // largest skip, 266 bytes.
    int point_count = aInput.readInteger(2);
    if (point_count > 14) {
      point_count = 3; // counts above 14 are treated as invalid and fall back to 3 points
    }
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[point_count];

    // The trailing skip is 266 minus 19 per point read. For example, 4 points leave 266 - 76 = 190
    // bytes, 14 points leave 0, and the fallback of 3 leaves 209. The record length stays fixed
    // only when each point read consumes 19 bytes.
    for (int point_index = 0; point_index < point_count; point_index++) {
      // The file order is latitude then longitude, while TLcdLonLatPoint takes longitude first, so
      // the arguments below are reversed.
      double subregion_lat = aInput.readLatitude(4);
      double subregion_lon = aInput.readLongitude(4);

      points[point_index] = new TLcdLonLatPoint(subregion_lon, subregion_lat);
    }
    // Skip the remainder of the subregion record
    aInput.skip(266 - point_count * 19);

    // The point array built above becomes the polygon's vertex list, in file order.
    TLcd2DEditablePointList point_list = new TLcd2DEditablePointList(points, false);
    ILcdPolygon polygon = new TLcdLonLatPolygon(point_list, new TLcdEllipsoid());
    description.setSubregion(polygon);

    return description;
  }

  /**
   * The origin, interval and tile-size accessors are package-private, while the metadata accessors
   * further down are public.
   */
  double getLatitude() {
    return latitude;
  }

  void setLatitude(double aLatitude) {
    latitude = aLatitude;
  }

  /**
   * Returns the raw integer interval read from the header, widened to double.
   */
  double getLatitudeInterval() {
    return latitudeInterval;
  }

  void setLatitudeInterval(double aLatitudeInterval) {
    latitudeInterval = aLatitudeInterval;
  }

  double getLongitude() {
    return longitude;
  }

  void setLongitude(double aLongitude) {
    longitude = aLongitude;
  }

  double getLongitudeInterval() {
    return longitudeInterval;
  }

  void setLongitudeInterval(double aLongitudeInterval) {
    longitudeInterval = aLongitudeInterval;
  }

  /**
   * One less than the height count stored in the header.
   */
  int getTileHeight() {
    return fTileHeight;
  }

  void setTileHeight(int aTileHeight) {
    fTileHeight = aTileHeight;
  }

  int getTileWidth() {
    return fTileWidth;
  }

  void setTileWidth(int aTileWidth) {
    fTileWidth = aTileWidth;
  }

  public char getSecurityClassificationCode() {
    return securityClassificationCode;
  }

  public void setSecurityClassificationCode(char aSecurityClassificationCode) {
    securityClassificationCode = aSecurityClassificationCode;
  }

  public String getSecurityControlAndReleaseMarkings() {
    return securityControlAndReleaseMarkings;
  }

  public void setSecurityControlAndReleaseMarkings(String aSecurityControlAndReleaseMarkings) {
    securityControlAndReleaseMarkings = aSecurityControlAndReleaseMarkings;
  }

  public String getSecurityHandlingDescription() {
    return securityHandlingDescription;
  }

  public void setSecurityHandlingDescription(String aSecurityHandlingDescription) {
    securityHandlingDescription = aSecurityHandlingDescription;
  }

  public String getNimaSeriesDesignator() {
    return nimaSeriesDesignator;
  }

  public void setNimaSeriesDesignator(String aNimaSeriesDesignator) {
    nimaSeriesDesignator = aNimaSeriesDesignator;
  }

  public String getUniqueReferenceNumber() {
    return uniqueReferenceNumber;
  }

  public void setUniqueReferenceNumber(String aUniqueReferenceNumber) {
    uniqueReferenceNumber = aUniqueReferenceNumber;
  }

  public int getDataEditionNumber() {
    return dataEditionNumber;
  }

  public void setDataEditionNumber(int aDataEditionNumber) {
    dataEditionNumber = aDataEditionNumber;
  }

  public char getMatchMergeVersion() {
    return matchMergeVersion;
  }

  public void setMatchMergeVersion(char aMatchMergeVersion) {
    matchMergeVersion = aMatchMergeVersion;
  }

  public String getMaintenanceDate() {
    return maintenanceDate;
  }

  public void setMaintenanceDate(String aMaintenanceDate) {
    maintenanceDate = aMaintenanceDate;
  }

  public String getMatchMergeDate() {
    return matchMergeDate;
  }

  public void setMatchMergeDate(String aMatchMergeDate) {
    matchMergeDate = aMatchMergeDate;
  }

  public String getMaintenanceDescriptionCode() {
    return maintenanceDescriptionCode;
  }

  public void setMaintenanceDescriptionCode(String aMaintenanceDescriptionCode) {
    maintenanceDescriptionCode = aMaintenanceDescriptionCode;
  }

  public String getProducerCode() {
    return producerCode;
  }

  public void setProducerCode(String aProducerCode) {
    producerCode = aProducerCode;
  }

  public String getProductSpecification() {
    return productSpecification;
  }

  public void setProductSpecification(String aProductSpecification) {
    productSpecification = aProductSpecification;
  }

  public int getProductSpecificationAmendmentNumber() {
    return productSpecificationAmendmentNumber;
  }

  public void setProductSpecificationAmendmentNumber(int aProductSpecificationAmendmentNumber) {
    productSpecificationAmendmentNumber = aProductSpecificationAmendmentNumber;
  }

  public int getProductSpecificationChangeNumber() {
    return productSpecificationChangeNumber;
  }

  public void setProductSpecificationChangeNumber(int aProductSpecificationChangeNumber) {
    productSpecificationChangeNumber = aProductSpecificationChangeNumber;
  }

  public String getProductSpecificationDate() {
    return productSpecificationDate;
  }

  public void setProductSpecificationDate(String aProductSpecificationDate) {
    productSpecificationDate = aProductSpecificationDate;
  }

  public String getVerticalDatum() {
    return verticalDatum;
  }

  public void setVerticalDatum(String aVerticalDatum) {
    verticalDatum = aVerticalDatum;
  }

  public String getHorizontalDatum() {
    return horizontalDatum;
  }

  public void setHorizontalDatum(String aHorizontalDatum) {
    horizontalDatum = aHorizontalDatum;
  }

  public String getDigitizingCollectionSystem() {
    return digitizingCollectionSystem;
  }

  public void setDigitizingCollectionSystem(String aDigitizingCollectionSystem) {
    digitizingCollectionSystem = aDigitizingCollectionSystem;
  }

  public String getCompilationDate() {
    return compilationDate;
  }

  public void setCompilationDate(String aCompilationDate) {
    compilationDate = aCompilationDate;
  }

  /**
   * Returns 100 when the header held 0, otherwise the header value unchanged.
   */
  public int getPartialCellIndicator() {
    return partialCellIndicator;
  }

  public void setPartialCellIndicator(int aPartialCellIndicator) {
    partialCellIndicator = aPartialCellIndicator;
  }

  /**
   * The raw cell-wide value from the accuracy record, as read, with no unit conversion.
   */
  public int getAbsoluteHorizontalAccuracy() {
    return absoluteHorizontalAccuracy;
  }

  public void setAbsoluteHorizontalAccuracy(int aAbsoluteHorizontalAccuracy) {
    absoluteHorizontalAccuracy = aAbsoluteHorizontalAccuracy;
  }

  public int getAbsoluteVerticalAccuracy() {
    return absoluteVerticalAccuracy;
  }

  public void setAbsoluteVerticalAccuracy(int aAbsoluteVerticalAccuracy) {
    absoluteVerticalAccuracy = aAbsoluteVerticalAccuracy;
  }

  public int getRelativeHorizontalAccuracy() {
    return relativeHorizontalAccuracy;
  }

  public void setRelativeHorizontalAccuracy(int aRelativeHorizontalAccuracy) {
    relativeHorizontalAccuracy = aRelativeHorizontalAccuracy;
  }

  public int getRelativeVerticalAccuracy() {
    return relativeVerticalAccuracy;
  }

  public void setRelativeVerticalAccuracy(int aRelativeVerticalAccuracy) {
    relativeVerticalAccuracy = aRelativeVerticalAccuracy;
  }

  /**
   * Null-safe count that callers such as print use to bound their indexed loops.
   */
  public int getAccuracySubregionDescriptionCount() {
    return accuracySubregionDescriptions == null ? 0 : accuracySubregionDescriptions.length;
  }

  /**
   * aIndex must lie in 0 to getAccuracySubregionDescriptionCount() - 1. Any other index, or a call
   * before an array is set, throws at run time.
   */
  public TLcdDTEDAccuracySubregionDescription getAccuracySubregionDescriptions(int aIndex) {
    return accuracySubregionDescriptions[aIndex];
  }

  /**
   * Keeps the given array reference itself, so later changes to that array show through this
   * descriptor's getters.
   */
  public void setAccuracySubregionDescriptions(TLcdDTEDAccuracySubregionDescription[] aAccuracySubregionDescriptions) {
    accuracySubregionDescriptions = aAccuracySubregionDescriptions;
  }
}
