package com.luciad.lucy.addons.pim;

import com.luciad.internal.samples.symbology.common.ms2525.MS2525Object;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Texts for a PIMTrack:
 * - name
 * - A list of latitudes, longitudes and altitudes: the waypoints of the PIM.
 * - A starting date
 * - The speed of the PIMs
 */
class PimTrackCodec2 {

  public static final String TYPE_NAME = "PIMTrack";
  public static final String DEFAULT_DISPLAY_NAME = TLcyLang.getString("PIMs");

  /**
   * First line of a PIMTrack file
   */
  private static final String HEADER = "#PIMDecoderEncoderV1.0";

  private static final String EOF_MESSAGE = "Unexpected EOF";

  /**
   * Returns if the line denotes that this is the header indeed.
   * @param aHeader The line containing the header.
   * @return If the given String contains a valid header.
   */
  public static boolean isHeader(String aHeader) {
    return aHeader != null && aHeader.equals(HEADER);
  }

  /**
   * Writes the header to the given writer
   * @param aWriter The writer to write to.
   * @throws IOException Whenever the writer couldn't complete the write
   */
  public static void writeHeader(Writer aWriter) throws IOException {
    // The header is followed by a single '\n', whatever the platform's line separator is.
    aWriter.write(HEADER);
    aWriter.write('\n');
  }

  /**
   * Reads a pimtrack from the given reader
   * @param aReader The reader to read from.
   * @return The read PIMTrack.
   * @throws IOException Whenever the reading goes wrong.
   */
  public static PIMTrack readTrack(BufferedReader aReader) throws IOException {
    // Read a line: should be "pimtrack"
    // When no line can be read, return null to indicate no more tracks
    // can be read.
    String pim_start = aReader.readLine();
    // Any line other than exactly "pimtrack", or end of input, means no more tracks can be read.
    // It is not treated as an error.
    if (pim_start == null || !pim_start.equals("pimtrack")) {
      return null;
    }

    // Read the name
    String name = aReader.readLine();
    if (name == null) {
      throw new IOException(EOF_MESSAGE);
    }

    // Read the starting time
    Date startDate = readDate(aReader);

    // Read the speed
    float speed = readSpeed(aReader);

    // Read the point list
    ILcd3DEditablePoint[] point_array = readPoints(aReader);

    // Boolean.valueOf never throws: any text other than "true" (ignoring case) reads as false.
    boolean useSmoothTurns = readBoolean(aReader);

    // Handle the track codes
    ILcdEditableMS2525bCoded ms2525bCoded = readMS2525bCoded(aReader);

    // All well, make the track
    PIMTrack pim = new PIMTrack(point_array, speed);
    pim.setName(name);
    pim.setStartDate(startDate);
    pim.setSymbol(ms2525bCoded);
    pim.setUseSmoothTurns(useSmoothTurns);
    return pim;
  }

  private static boolean readBoolean(BufferedReader aReader) throws IOException {
    String readLine = aReader.readLine();
    if (readLine == null) {
      throw new IOException(EOF_MESSAGE);
    }
    try {
      // Boolean.valueOf cannot throw NumberFormatException, so this catch is never reached.
      return Boolean.valueOf(readLine);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes a PIMTrack to the given writer. This method doesn't flush.
   * @param aPrintWriter The PrintWriter to write to.
   * @param aPimTrack The pim track to write.
   */
  public static void writeTrack(PrintWriter aPrintWriter, PIMTrack aPimTrack) {
    // Each value goes on its own line. The name must not contain a line break, or every field
    // after it is read one line off.
    aPrintWriter.println("pimtrack");
    aPrintWriter.println(aPimTrack.getName());
    writeDate(aPrintWriter, aPimTrack.getStartDate());
    writeSpeed(aPrintWriter, aPimTrack.getDefaultSpeed());
    writePointList(aPrintWriter, aPimTrack);
    writeBoolean(aPrintWriter, aPimTrack.isUseSmoothTurns());
    writeMS2525bCoded(aPrintWriter, aPimTrack.getSymbol());
  }

  /**
   * Reads an Ms2525bCoded from a given reader
   * @param aReader The reader to read from.
   * @return A MS2525bCoded.
   * @throws IOException When something goes wrong while reading
   */
  private static ILcdEditableMS2525bCoded readMS2525bCoded(BufferedReader aReader) throws IOException {
    TLcdEditableMS2525bObject unit = new MS2525Object();

    // Get the MS2525Code
    String ms2525code = aReader.readLine();
    if (ms2525code == null) {
      throw new IOException(EOF_MESSAGE);
    }
    unit.setMS2525Code(ms2525code);

    // Add text modifiers
    int count = readCount(aReader);
    for (int i = 0; i < count; i++) {
      String key = aReader.readLine();
      String value = aReader.readLine();
      if (key == null || value == null) {
        throw new IOException(EOF_MESSAGE);
      }
      // Empty values are written as blank lines by writeMS2525bCoded, and the text "null" also
      // counts as missing. Neither is restored as a modifier, so a round trip drops them.
      if (!"null".equals(value) && !"".equals(value)) {
        unit.putTextModifier(key, value);
      }
    }
    return (ILcdEditableMS2525bCoded) unit;
  }

  /**
   * Writes an MS2525bCoded to a given writer
   * @param aPrintWriter The writer to write to
   * @param aMS2525bCoded The ms2525bCoded to write
   */
  private static void writeMS2525bCoded(PrintWriter aPrintWriter, ILcdMS2525bCoded aMS2525bCoded) {

    // Write the ms2525Code
    String code = aMS2525bCoded.getMS2525Code();
    aPrintWriter.println(code);

    // Write the text modifiers
    int count = aMS2525bCoded.getTextModifierCount();
    writeCount(aPrintWriter, count);
    for (int i = 0; i < count; i++) {
      String key = aMS2525bCoded.getTextModifierKey(i);
      aPrintWriter.println(key);
      String value = aMS2525bCoded.getTextModifierValue(i);
      // A null value becomes an empty line, so the reader still gets one value line for each key.
      if (value != null) {
        aPrintWriter.println(value);
      } else {
        aPrintWriter.println();
      }
    }

  }

  /**
   * Reads the starting time from the given reader
   * @param aReader The reader to read from.
   * @return The read time.
   * @throws IOException Whenever the reading goes wrong.
   */
  private static Date readDate(BufferedReader aReader) throws IOException {
    String readLine = aReader.readLine();
    if (readLine == null) {
      throw new IOException(EOF_MESSAGE);
    }
    try {
      // The date is stored as epoch milliseconds, matching writeDate.
      return new Date(Long.parseLong(readLine));
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes a date to a given PrintWriter
   * @param aWriter Where to write
   * @param aDate The date to write
   */
  private static void writeDate(PrintWriter aWriter, Date aDate) {
    // A null start date throws here.
    aWriter.println(aDate.getTime());
  }

  /**
   * Reads a speed from the given reader.
   * @param aReader The reader to read from.
   * @return The read speed
   * @throws IOException Whenever the reading goes wrong.
   */
  private static float readSpeed(BufferedReader aReader) throws IOException {
    String readLine = aReader.readLine();
    if (readLine == null) {
      throw new IOException(EOF_MESSAGE);
    }
    try {
      return Float.parseFloat(readLine);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes a float to the given PrintWriter
   * @param aWriter The PrintWriter to write to
   * @param aSpeed The speed to write
   */
  private static void writeSpeed(PrintWriter aWriter, float aSpeed) {
    aWriter.println(aSpeed);
  }

  /**
   * Reads a counting int from the reader, and throws an IOException when encountering
   * something unexpected.
   * @param aReader Where to read from
   * @return The read count.
   * @throws IOException When something unexpected is encountered.
   */
  private static int readCount(BufferedReader aReader) throws IOException {
    String readLine = aReader.readLine();
    if (readLine == null) {
      throw new IOException(EOF_MESSAGE);
    }
    try {
      return Integer.parseInt(readLine);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeCount(PrintWriter aWriter, int aCount) {
    aWriter.println(aCount);
  }

  private static void writeBoolean(PrintWriter aWriter, boolean aBoolean) {
    aWriter.println(aBoolean);
  }

  /**
   * Reads a list of points (longitudes, latitudes and heights) from the stream.
   * @param aReader The stream to read from.
   * @return An array of ILcd3DEditablePoint, where each point represent a waypoint of the PIM.
   * @throws IOException When something goes wrong with reading the points.
   */
  private static ILcd3DEditablePoint[] readPoints(BufferedReader aReader) throws IOException {
    // Read the count
    String readLine = aReader.readLine();
    if (readLine == null) {
      throw new IOException(EOF_MESSAGE);
    }
    // The count is parsed as a double and then truncated, so "3.0" and "3.7" both give 3. A value
    // that is not a number throws an unchecked NumberFormatException rather than an IOException.
    int n_point = Double.valueOf(readLine).intValue();
    // Zero is accepted and gives an empty point array.
    if (n_point < 0) {
      throw new IOException("Invalid point count: " + n_point);
    }
    List<ILcd3DEditablePoint> points = new ArrayList<ILcd3DEditablePoint>();

    // Read the points
    for (int i = 0; i < n_point; i++) {
      ILcd3DEditablePoint p = readPoint(aReader);
      points.add(p);
    }
    return points.toArray(new ILcd3DEditablePoint[points.size()]);
  }

  /**
   * Writes a list of points to the given writer
   * @param aWriter The writer to write to
   * @param aPointList The list of points to write
   */
  private static void writePointList(PrintWriter aWriter, ILcdPointList aPointList) {
    // The count line comes first; readPoints reads exactly that many point lines.
    aWriter.println("" + aPointList.getPointCount());
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      ILcdPoint p = aPointList.getPoint(i);
      writePoint(aWriter, p);
    }
  }

  /**
   * Reads a point (longitude, latitude and height) from the stream.
   * @param aReader The stream to read from.
   * @return The point.
   * @throws IOException When something goes wrong with reading the points.
   */
  private static ILcd3DEditablePoint readPoint(BufferedReader aReader) throws IOException {
    String readLine = aReader.readLine();
    if (readLine == null) {
      throw new IOException(EOF_MESSAGE);
    }
    StringTokenizer string_tokenizer = new StringTokenizer(readLine);
    // Each point line must hold three numbers separated by whitespace. With fewer tokens,
    // NoSuchElementException is thrown; with bad numbers, NumberFormatException. Neither is an
    // IOException.
    double x = Double.valueOf(string_tokenizer.nextToken());
    double y = Double.valueOf(string_tokenizer.nextToken());
    double z = Double.valueOf(string_tokenizer.nextToken());
    // Coordinates are always read as lon/lat/height, whatever reference the points had when
    // written.
    return new TLcdLonLatHeightPoint(x, y, z);
  }

  /**
   * Writes a point to the stream.
   * @param aWriter The stream to write to
   * @param aPoint The point
   */
  private static void writePoint(PrintWriter aWriter, ILcdPoint aPoint) {
    // Writes x, y and z in the same order readPoint expects them back.
    aWriter.println("" + aPoint.getX() + " " + aPoint.getY() + " " + aPoint.getZ());
  }
}
