/*
 * Serialises a PimTrajectory as a line-oriented text record and parses it back. writeTrack and
 * readTrack emit and consume the same fixed sequence of lines: the marker "pimtrack", the name, a
 * date, a float, a point list, a boolean, then a symbol code with its text modifiers. Each field
 * is handled by a small write/read helper pair. Every reader helper turns a missing line into an
 * IOException carrying the shared EOF message, and the date, float and int readers also wrap
 * unparsable numbers that way. The header line is written and checked separately from the track
 * records.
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
 * Reads and writes PIM tracks in the V1.0 text format.
 */
class PimCodecV10 {

  public static final String trackTypeName = "PIMTrack";

  public static final String pimsLabel = com.luciad.lucy.util.language.TLcyLang.getString("PIMs");

  private static final String headerV10 = "#PIMDecoderEncoderV1.0";

  private static final String unexpectedEofMessage = "Unexpected EOF";

  /**
   * Return true if the given string represents a recognizable V1.0 header.
   *
   * @param aHeader string.
   * @return true if the string is recognized, else false.
   */
  public static boolean isV10Header(String aHeader) {
    // This is an exact, case-sensitive match with no trimming, so a line with trailing spaces or
    // the V1.1 header gives false.
    return aHeader != null && aHeader.equals(headerV10);
  }

  /**
   * Write the header for our PIMDecoderEncoder.
   *
   * @param aWriter the writer to be used for writing.
   * @throws IOException in case the Writer throws an IOException while writing.
   */
  public static void writeHeader(Writer aWriter) throws IOException {
    // The header ends with a bare '\n' while track fields use println. BufferedReader.readLine
    // accepts either line ending, so both read back the same.
    aWriter.write(headerV10);
    aWriter.write('\n');
  }

  public static PimTrajectory readTrack(BufferedReader aReader) throws IOException {
    String type = aReader.readLine();
    // When the stream has ended, or the first line is anything other than the exact marker, the
    // method returns null after consuming only that one line.
    if (type == null || !type.equals("pimtrack")) {
      return null;
    } else {
      // An empty line is accepted as a name; only end of stream is an error here.
      String name = aReader.readLine();
      if (name == null) {
        throw new IOException(unexpectedEofMessage);
      }
      // These reads must follow writeTrack's order exactly. Swapping any two would shift every
      // later field onto the wrong line.
      Date date = readDate(aReader);
      float frequency = readFloat(aReader);
      // In this layout the point list comes before the boolean and the symbol code, so its count
      // line decides how many following lines are coordinates.
      com.luciad.shape.shape3D.ILcd3DEditablePoint[] points = readPoints(aReader);
      boolean stayInBounds = readBoolean(aReader);
      ILcdEditableMS2525bCoded pimAttribute = readMs2525Coded(aReader);

      // The points and the float go to the constructor. The name, date, symbol and boolean are
      // applied afterwards through setName, E, a and rj.
      PimTrajectory result = new PimTrajectory(points, frequency);
      result.setName(name);
      result.E(date);
      result.a(pimAttribute);
      result.rj(stayInBounds);
      return result;
    }
  }

  public static void writeTrack(PrintWriter aWriter, PimTrajectory aTrack) {
    aWriter.println("pimtrack");
    aWriter.println(aTrack.getName());
    // writeDate calls getTime, so the value returned by fS must not be null.
    writeDate(aWriter, aTrack.fS());
    writeFloat(aWriter, aTrack.fBv());
    // The trajectory is written through its ILcdPointList view, so the points written are its own
    // points.
    writePoints(aWriter, (com.luciad.shape.ILcdPointList) aTrack);
    writeBoolean(aWriter, aTrack.fBw());
    writeMs2525Coded(aWriter, aTrack.fBz());
  }

  private static ILcdEditableMS2525bCoded readMs2525Coded(BufferedReader aReader) throws IOException {
    TLcdEditableMS2525bObject ms2525Coded = new com.luciad.internal.samples.symbology.common.ms2525.b();
    String ms2525Code = aReader.readLine();
    if (ms2525Code == null) {
      throw new IOException(unexpectedEofMessage);
    }
    ms2525Coded.setMS2525Code(ms2525Code);

    // A count line follows the code line, then exactly that many key/value line pairs.
    int textModifierCount = readInt(aReader);
    for (int i = 0; i < textModifierCount; i++) {
      String key = aReader.readLine();
      String value = aReader.readLine();
      if (key == null || value == null) {
        throw new IOException(unexpectedEofMessage);
      }
      // A value that is empty or the literal text "null" is dropped. A modifier written with a
      // null value comes back as absent, because writeMs2525Coded writes an empty line for it.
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
      // The key line is always written, so the reader's pair count stays aligned even when the
      // value is null.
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
    String date = aReader.readLine();
    if (date == null) {
      throw new IOException(unexpectedEofMessage);
    }
    try {
      // The line holds milliseconds since the epoch: "1234" gives new Date(1234). A value such as
      // "12.5" fails Long.parseLong and is rethrown as an IOException with the parser's message.
      return new Date(Long.parseLong(date));
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeDate(PrintWriter aWriter, Date aDate) {
    aWriter.println(aDate.getTime());
  }

  private static float readFloat(BufferedReader aReader) throws IOException {
    String floatValue = aReader.readLine();
    if (floatValue == null) {
      throw new IOException(unexpectedEofMessage);
    }
    try {
      return Float.parseFloat(floatValue);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeFloat(PrintWriter aWriter, float aFloat) {
    // println uses Float.toString. For example, 83.333336F is written as "83.333336", which
    // Float.parseFloat reads back to the same float.
    aWriter.println(aFloat);
  }

  private static int readInt(BufferedReader aReader) throws IOException {
    String intString = aReader.readLine();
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
    String boolString = aReader.readLine();
    if (boolString == null) {
      throw new IOException(unexpectedEofMessage);
    }
    try {
      // Boolean.parseBoolean gives true only for "true" in any letter case. Any other text, such
      // as "yes" or "1", quietly gives false.
      return Boolean.parseBoolean(boolString);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeBoolean(PrintWriter aWriter, boolean aBoolean) {
    aWriter.println(aBoolean);
  }

  private static com.luciad.shape.shape3D.ILcd3DEditablePoint[] readPoints(BufferedReader aReader) throws IOException {
    String line = aReader.readLine();
    if (line == null) {
      throw new IOException(unexpectedEofMessage);
    }
    // The count is parsed as a Double and truncated: "3" and "3.0" both give 3, and "2.9" gives 2.
    // A negative count makes the array allocation throw NegativeArraySizeException.
    int numPoints = Double.valueOf(line).intValue();
    com.luciad.shape.shape3D.ILcd3DEditablePoint[] result = new com.luciad.shape.shape3D.ILcd3DEditablePoint[numPoints];
    for (int i = 0; i < numPoints; i++) {
      result[i] = readPoint(aReader);
    }
    return result;

  }

  private static void writePoints(PrintWriter aWriter, com.luciad.shape.ILcdPointList aPointList) {
    // The count is written as a plain integer such as "3", which the Double-based reader accepts.
    aWriter.println("" + aPointList.getPointCount());
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      writePoint(aWriter, aPointList.getPoint(i));
    }
  }

  private static com.luciad.shape.shape3D.ILcd3DEditablePoint readPoint(BufferedReader aReader) throws IOException {
    String line = aReader.readLine();
    if (line == null) {
      throw new IOException(unexpectedEofMessage);
    }
    // StringTokenizer splits on whitespace, so "4.5 50.8 0.0" gives x=4.5, y=50.8, z=0.0. Fewer
    // than three tokens or a bad number raise unchecked exceptions rather than IOException.
    StringTokenizer st = new StringTokenizer(line);
    double x = Double.parseDouble(st.nextToken());
    double y = Double.parseDouble(st.nextToken());
    double z = Double.parseDouble(st.nextToken());
    return new com.luciad.shape.b.R(x, y, z);
  }

  private static void writePoint(PrintWriter aWriter, com.luciad.shape.ILcdPoint p) {
    // This produces lines such as "4.5 50.8 0.0". Double's text form, including exponent forms
    // like "1.0E-5", is accepted by Double.parseDouble on reading.
    String pointLine = "" + p.getX() + " " + p.getY() + " " + p.getZ();
    aWriter.println(pointLine);
  }

}
