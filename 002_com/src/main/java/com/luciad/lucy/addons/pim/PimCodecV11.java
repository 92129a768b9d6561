/*
 * Serialises PimTrajectory records in a layout that also carries per-waypoint data. After the
 * marker and name come a date, two floats, a boolean and the symbol code with text modifiers. Then
 * comes a waypoint count and, for each waypoint, a coordinate line followed by label, speed and
 * type lines. Reading builds an empty trajectory and appends each waypoint into it in file order.
 * Every line after the record marker is fetched through readLine, which turns end of stream into
 * an IOException. writeEof writes a closing marker that readTrack recognises.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Reads and writes PIM tracks in the V1.1 text format. Unlike V1.0, it stores
 * the label, speed and type of every waypoint and ends with an EOF marker.
 */
class PimCodecV11 {

  public static final String trackTypeName = "PIMTrack";
  public static final String pimsLabel = com.luciad.lucy.util.language.TLcyLang.getString("PIMs");
  private static final String headerV11 = "#PIMDecoderEncoderV1.1";
  /**
   * writeEof writes this marker after the last record, and readTrack returns null when it meets
   * it.
   */
  private static final String eofMarker = "#EOF";

  private static final String unexpectedEofMessage = "Unexpected EOF";

  /**
   * Return true if the given string represents a recognizable V1.1 header.
   *
   * @param aHeader string.
   * @return true if the string is recognized.
   */
  public static boolean isV11Header(String aHeader) {
    // This is an exact, case-sensitive match, so a V1.0 header line or one with trailing spaces
    // gives false.
    return aHeader != null && aHeader.equals(headerV11);
  }

  /**
   * Write the header for our PIMDecoderEncoder.
   *
   * @throws IOException in case the Writer throws an IOException while writing.
   */
  public static void writeHeader(Writer aWriter) throws IOException {
    aWriter.write(headerV11);
    aWriter.write('\n');
  }

  /**
   * Like the header, the marker ends with a bare '\n'. It must be the line readTrack sees where
   * the next record marker would otherwise be.
   */
  public static void writeEof(Writer aWriter) throws IOException {
    aWriter.write(eofMarker);
    aWriter.write('\n');
  }

  /**
   * Reads a new PimTrajectory.
   *
   * @return the track, or null when the end marker or no track record is found.
   * @throws IOException when the stream ends unexpectedly or holds invalid values.
   */
  public static PimTrajectory readTrack(BufferedReader aReader) throws IOException {
    String type = aReader.readLine();
    // The end marker, end of stream and any other unexpected line all give null. The return value
    // alone does not tell these three cases apart.
    if (eofMarker.equals(type)) { // eof
      return null;
    } else if (type == null || !type.equals("pimtrack")) {
      return null;
    } else {
      // From here on, a missing line is an IOException rather than a null result, because only the
      // first line may legitimately be absent.
      String name = readLine(aReader);
      Date date = readDate(aReader);
      // The order must match writeTrack line for line: date, two floats, boolean, symbol, then
      // waypoints. A shifted field misparses everything after it.
      float maxPointToPointDistance = readFloat(aReader);
      float frequency = readFloat(aReader);
      boolean stayInBounds = readBoolean(aReader);
      ILcdEditableMS2525bCoded pimAttribute = readMs2525Coded(aReader);

      // The no-argument constructor starts the trajectory with no points. readWaypoints fills them
      // in after all scalar fields have been set.
      PimTrajectory result = new PimTrajectory();
      result.setName(name);
      result.E(date);
      result.aN(maxPointToPointDistance);
      result.aO(frequency);
      result.a(pimAttribute);
      result.rj(stayInBounds);
      // Waypoints come last because each one is appended to result at its current point count.
      readWaypoints(aReader, result);
      return result;
    }
  }

  /**
   * This is the single place where end of stream becomes an IOException, so every caller receives
   * a non-null line.
   */
  private static String readLine(BufferedReader aReader) throws IOException {
    String line = aReader.readLine();
    if (line == null) {
      throw new IOException(unexpectedEofMessage);
    }
    return line;
  }

  /**
   * Write a PimTrajectory to a PrintWriter.
   */
  public static void writeTrack(PrintWriter aWriter, PimTrajectory aTrack) {
    aWriter.println("pimtrack");
    aWriter.println(aTrack.getName());
    writeDate(aWriter, aTrack.fS());
    writeFloat(aWriter, aTrack.fBv());
    writeFloat(aWriter, aTrack.fBA());
    writeBoolean(aWriter, aTrack.fBw());
    writeMs2525Coded(aWriter, aTrack.fBz());
    // The waypoints are written last, to mirror readTrack, which reads them after the symbol and
    // its modifiers.
    writeWaypoints(aWriter, aTrack);
  }

  private static ILcdEditableMS2525bCoded readMs2525Coded(BufferedReader aReader) throws IOException {
    TLcdEditableMS2525bObject ms2525Coded = new com.luciad.internal.samples.symbology.common.ms2525.b();
    String ms2525Code = readLine(aReader);
    if (ms2525Code == null) {
      throw new IOException(unexpectedEofMessage);
    }
    ms2525Coded.setMS2525Code(ms2525Code);

    int textModifierCount = readInt(aReader);
    for (int i = 0; i < textModifierCount; i++) {
      String key = readLine(aReader);
      // Both lines of a pair come from readLine, so a truncated pair fails there before the null
      // test is reached.
      String value = readLine(aReader);
      if (key == null || value == null) {
        throw new IOException(unexpectedEofMessage);
      }
      // A value that is the literal "null" or empty is skipped. A modifier whose value was null,
      // written as an empty line, is therefore not restored.
      if (!("null".equals(value) || "".equals(value))) {
        ms2525Coded.putTextModifier(key, value);
      }
    }
    return ms2525Coded;
  }

  private static void writeMs2525Coded(PrintWriter aWriter, ILcdMS2525bCoded aCoded) {
    aWriter.println(aCoded.getMS2525Code());
    int textModifierCount = aCoded.getTextModifierCount();
    writeInt(aWriter, textModifierCount);
    for (int i = 0; i < textModifierCount; i++) {
      aWriter.println(aCoded.getTextModifierKey(i));
      String value = aCoded.getTextModifierValue(i);
      if (value != null) {
        aWriter.println(value);
      } else {
        aWriter.println();
      }
    }
  }

  private static Date readDate(BufferedReader aReader) throws IOException {
    String date = readLine(aReader);
    if (date == null) {
      throw new IOException(unexpectedEofMessage);
    }
    try {
      // The line holds epoch milliseconds: "1234" gives new Date(1234). Text such as "12.5" is
      // rethrown as an IOException.
      return new Date(Long.parseLong(date));
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeDate(PrintWriter aWriter, Date aDate) {
    aWriter.println(aDate.getTime());
  }

  private static float readFloat(BufferedReader aReader) throws IOException {
    String floatValue = readLine(aReader);
    if (floatValue == null) {
      throw new IOException(unexpectedEofMessage);
    }
    try {
      // For example, "83.333336" parses to the float that Float.toString produced. Text such as
      // "abc" becomes an IOException with the parser's message.
      return Float.parseFloat(floatValue);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeFloat(PrintWriter aWriter, float aFloat) {
    aWriter.println(aFloat);
  }

  private static int readInt(BufferedReader aReader) throws IOException {
    String intString = readLine(aReader);
    if (intString == null) {
      throw new IOException(unexpectedEofMessage);
    }
    try {
      return Integer.parseInt(intString);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeInt(PrintWriter aWriter, int aInt) {
    aWriter.println(aInt);
  }

  private static boolean readBoolean(BufferedReader aReader) throws IOException {
    String boolString = readLine(aReader);
    if (boolString == null) {
      throw new IOException(unexpectedEofMessage);
    }
    try {
      // This gives true only for "true" in any letter case. Any other text gives false without an
      // error.
      return Boolean.parseBoolean(boolString);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeBoolean(PrintWriter aWriter, boolean aBoolean) {
    aWriter.println(aBoolean);
  }

  private static void readWaypoints(BufferedReader aReader, PimTrajectory aTrack) throws IOException {
    String line = readLine(aReader);
    if (line == null) {
      throw new IOException(unexpectedEofMessage);
    }
    // The count passes through Double and is truncated, so "3.0" gives 3 and "2.9" gives 2. Zero
    // or a negative count reads no waypoint lines at all.
    int numPoints = Double.valueOf(line).intValue();
    for (int i = 0; i < numPoints; i++) {
      readWaypoint(aReader, aTrack);
    }
  }

  private static void writeWaypoints(PrintWriter aWriter, PimTrajectory aTrack) {
    aWriter.println("" + aTrack.getPointCount());
    for (int i = 0; i < aTrack.getPointCount(); i++) {
      // For each index, the point and the values of WP, WF and WG fill the label, speed and type
      // parameters of writeWaypointEntry.
      writeWaypointEntry(aWriter, aTrack.getPoint(i), aTrack.WP(i), aTrack.WF(i), aTrack.WG(i));
    }
  }

  private static com.luciad.shape.shape3D.ILcd3DEditablePoint readWaypoint(BufferedReader aReader, PimTrajectory aTrack) throws IOException {
    String line = readLine(aReader);
    if (line == null) {
      throw new IOException(unexpectedEofMessage);
    }
    StringTokenizer st = new StringTokenizer(line);
    double x = Double.parseDouble(st.nextToken());
    double y = Double.parseDouble(st.nextToken());
    double z = Double.parseDouble(st.nextToken());

    // The new point's index equals the current count, so waypoints are appended in file order. The
    // label, speed and type that follow are attached to that same index through aa, f and gf.
    int index = aTrack.getPointCount();
    aTrack.insert3DPoint(index, x, y, z);
    // The label is taken as read. A null label written by println appears in the file as the text
    // "null" and comes back as that text.
    String label = readLine(aReader);
    aTrack.aa(index, label);
    // Speed and type are parsed directly. Bad text here raises NumberFormatException instead of
    // the IOException that the scalar fields give.
    float speed = Float.parseFloat(readLine(aReader));
    aTrack.f(index, speed);
    int type = Integer.parseInt(readLine(aReader));
    aTrack.gf(index, type);
    return new com.luciad.shape.b.R(x, y, z);
  }

  private static void writeWaypointEntry(PrintWriter aWriter, com.luciad.shape.ILcdPoint aPoint, String aLabel, float aSpeed, int aType) {
    // This writes coordinates as "x y z", for example "4.5 50.8 0.0", which readWaypoint splits on
    // whitespace.
    aWriter.println("" + aPoint.getX() + " " + aPoint.getY() + " " + aPoint.getZ());
    aWriter.println(aLabel);
    // The speed is written in Float.toString form, for example "12.5", and the type as a decimal
    // integer, each on its own line.
    aWriter.println(Float.toString(aSpeed));
    aWriter.println(Integer.toString(aType));
  }
}
