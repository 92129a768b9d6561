/*
 * Reads the four image corner positions from a BLOCKA record and stores them on the shared
 * ModelBuilder, where their presence stops computeSegmentBounds from requiring default bounds.
 * Each corner is a 21-character latitude-longitude pair, given either in signed decimal degrees or
 * in hemisphere-prefixed form.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.format.nitf.file.TaggedRecord;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.LonLatPoint;
import com.luciad.util.CoordinateParser;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes geographical corner coordinates from the BLOCKA TRE.
 */
public class BlockaDecoder implements TreDecoder {

  /**
   * Compiled once and matched against the whole 21-character field; the sign or hemisphere letter
   * that starts the longitude marks where the latitude ends.
   */
  private static final Pattern cornerPattern = buildCornerPattern();


  @Override
  public boolean matches(TaggedRecord record) {
    return "BLOCKA".equals(record.tagName);
  }

  @Override
  public void decode(TaggedRecord record, ModelBuilder builder) throws IOException {
    try (NitfSegmentSource s = record.openData()) {
      // fields before the corner locations are read but not used
      s.readInt(2);
      s.skipBytes(5);
      s.readInt(5);
      s.readString(3);
      s.readString(3);
      // Together the reads above and this skip consume 2 + 5 + 5 + 3 + 3 + 16 = 34 bytes before
      // the first corner.
      s.skipBytes(16);

      ILcdPoint pointA = readCorner(s);
      ILcdPoint pointB = readCorner(s);
      ILcdPoint pointC = readCorner(s);
      ILcdPoint pointD = readCorner(s);
      s.skipBytes(5);
      // Corners are stored rotated, with the fourth corner read placed first.
      builder.cornerLocations = new ILcdPoint[] {pointD, pointA, pointB, pointC};
    }
  }

  private static ILcdPoint readCorner(NitfSegmentSource s) throws IOException {
    String corner = s.readString(21);
    Matcher m = cornerPattern.matcher(corner);
    if (!m.matches()) {
      throw new IOException(corner + " is not a valid corner location");
    } else {
      double lat = parseCoordinate(m.group(1));
      double lon = parseCoordinate(m.group(2));
      return new LonLatPoint(lon, lat);
    }
  }

  /**
   * A leading letter is a hemisphere and is moved to the end for CoordinateParser, e.g. N123456.78
   * becomes 123456.78N; otherwise the sign stays and the text is parsed as decimal degrees.
   */
  private static double parseCoordinate(String coordinate) {
    char type = coordinate.charAt(0);
    String rest = coordinate.substring(1);
    if (Character.isLetter(type)) {
      return new CoordinateParser().parse(rest + type);
    } else {
      return Double.parseDouble(type + rest);
    }
  }

  private static Pattern buildCornerPattern() {
    String deg = "[+-]\\d{1,3}\\.\\d+";
    String min = "[NS]\\d{6}\\.\\d{2}";
    String lat = "(" + deg + "|" + min + ")";
    String lon = "(" + deg + "|[EW]\\d{7}\\.\\d{2})";
    String corner = lat + lon;
    return Pattern.compile(corner);
  }
}
