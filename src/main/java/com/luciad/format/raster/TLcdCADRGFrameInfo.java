package com.luciad.format.raster;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Class that represents the composition of a tile filename.</p>
 * <ul>
 * <li><b>Frame code</b>: a five character string that identifies the frame. </li>
 * <li><b>Version</b>: a 2 character code that keeps track of different incarnations of the same frame. </li>
 * <li><b>Producer code</b>: a single character that identifies the producer of the CADRG frame </li>
 * <li><b>Map type</b>: a 2 character code that identifies the map type and therefore the series code associated with the frame </li>
 * <li><b>Zone code</b>: a single character that identifies the zone of the frame.</li>
 * </ul>
 */

class TLcdCADRGFrameInfo extends ALcdCADRGFrameInfo {

  static final Pattern FILENAME_PATTERN = Pattern.compile("([0-9a-hj-np-z]{5})([0-9a-hj-np-z]{2})([0-9a-hj-np-z])\\.([a-z0-9]{2})([0-9a-hj])$", Pattern.CASE_INSENSITIVE);

  static final int FRAME_CODE_GROUP = 1;
  static final int VERSION_GROUP = 2;
  static final int PRODUCER_GROUP = 3;
  static final int MAP_TYPE_GROUP = 4;
  static final int ZONE_CODE_GROUP = 5;

  public TLcdCADRGFrameInfo(String aFileName) throws IOException {
    super(parseFileName(aFileName));
  }

  private static CADRGFileName parseFileName(String aFileName) throws IOException {
    Matcher matcher = FILENAME_PATTERN.matcher(aFileName);

    // find() with the trailing '$' matches only the end of the string, so directories and any
    // characters before the last eight name characters are ignored.
    if (matcher.find()) {
      CADRGFileName fn = new CADRGFileName();

      fn.fFileName = aFileName;
      fn.fFrameCode = matcher.group(FRAME_CODE_GROUP);
      fn.fVersion = matcher.group(VERSION_GROUP);
      fn.fProducer = matcher.group(PRODUCER_GROUP);
      fn.fMapType = matcher.group(MAP_TYPE_GROUP);
      fn.fZoneCode = matcher.group(ZONE_CODE_GROUP);

      return fn;

    } else {
      // Callers catch this to skip files that are not CADRG frames.
      throw new IOException("Invalid CADRG filename [" + aFileName + "]");
    }
  }

  /**
   * Return the number of pixels for the frame in the North/South direction.
   */

  public int getCADRGNorthSouthPixelConstant() {
    return super.getNorthSouthPixelConstant();
  }

  /**
   * Return the number of pixels for the frame in the East/West direction.
   */

  public int getCADRGEastWestPixelConstant() {
    return super.getEastWestPixelConstant();
  }

  /**
   * Return the size of a pixel in the North/South direction.
   */

  public double getCADRGNortSouthPixelSize() {
    return super.getNortSouthPixelSize();
  }

  /**
   * Return the size of a pixel in the East/West direction.
   */

  public double getCADRGEastWestPixelSize() {
    return super.getEastWestPixelSize();
  }

  public double getCADRGPolewardExtent() {
    return super.getPolewardExtent();
  }

  public double getCADRGEquatorwardExtent() {
    return super.getEquatorwardExtent();
  }
}
