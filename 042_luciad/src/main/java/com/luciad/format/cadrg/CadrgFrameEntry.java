package com.luciad.format.cadrg;

import com.luciad.internal.format.cadrg.CadrgFileName;
import com.luciad.internal.format.cadrg.CadrgFileNameParts;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maintains information concerning an individual CADRG frame, parsed from its file name.
 */
class CadrgFrameEntry extends CadrgFileName {
  // Regular expression used to parse frame attributes from the filename
  static final Pattern FILENAME_PATTERN =
      Pattern.compile("([0-9a-hj-np-z]{5})([0-9a-hj-np-z]{2})([0-9a-hj-np-z])\\.([a-z0-9]{2})([0-9a-hj])$", Pattern.CASE_INSENSITIVE);
  /**
   * The pattern is anchored only at the end and used with find(), so leading directory text is
   * allowed. Matching is case-insensitive. The first three groups exclude the letters i and o. The
   * last character must be a digit, a to h, or j. Groups keep their original case.
   */
  static final int GROUP_ZONE = 1;
  static final int GROUP_BOUNDS = 2;
  static final int GROUP_EDITION = 3;
  static final int GROUP_PRODUCER = 4;
  static final int GROUP_SCALE = 5;

  /**
   * Constructs a CadrgFrameEntry instance by parsing the specified filename.
   *
   * @param aFilename a CADRG filename.
   * @throws IOException if the filename does not match the CADRG file name pattern.
   */
  public CadrgFrameEntry(String aFilename) throws IOException {
    // Parsing runs before the superclass is built. An unmatched name throws IOException and no
    // entry is created.
    super(parseFilename(aFilename));
  }

  private static CadrgFileNameParts parseFilename(String aFilename) throws IOException {
    // Create a matcher to parse the filename
    Matcher matcher = FILENAME_PATTERN.matcher(aFilename);
    if (matcher.find()) {
      // The whole input string, including any leading path, is stored as the file name.
      CadrgFileNameParts result = new CadrgFileNameParts();
      result.fileName = aFilename;
      result.rowCode = matcher.group(GROUP_ZONE);
      result.colCode = matcher.group(GROUP_BOUNDS);
      result.zoneCode = matcher.group(GROUP_EDITION);
      result.seriesCode = matcher.group(GROUP_PRODUCER);
      result.scaleCode = matcher.group(GROUP_SCALE);
      return result;
    } else {
      throw new IOException("Invalid CADRG filename [" + aFilename + "]");
    }
  }

  /**
   * Returns the number of pixel rows.
   *
   * @return the number of pixel rows
   */
  public int getRowCount() {
    return super.pixelWidth();
  }

  /**
   * Returns the number of pixel columns.
   *
   * @return the number of pixel columns
   */
  public int getColumnCount() {
    return super.pixelHeight();
  }

  public double getVerticalResolution() {
    return super.resolutionX();
  }

  public double getHorizontalResolution() {
    return super.resolutionY();
  }

  public double getMinLatitude() {
    return super.frameTop();
  }

  public double getMinLongitude() {
    return super.frameBottom();
  }
}
