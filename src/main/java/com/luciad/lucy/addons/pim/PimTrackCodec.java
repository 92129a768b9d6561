/*
 * Reads and writes PIM tracks as line-oriented text: a version header, then one block per track,
 * then an end marker. Each block is the line "pimtrack", the name, the start date in epoch
 * milliseconds, the default speed, the unit height, the smooth-turns flag, the symbol code with a
 * count of text-modifier key/value line pairs, and a point count followed by four lines per point.
 * writePimTrack and readPimTrack walk these fields in the same order, so a change to one must be
 * mirrored in the other. readPimTrack returns null at the end marker or end of stream, so a reader
 * can loop until it gets null.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.samples.symbology.common.ms2525.MS2525Object;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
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
 * Codec for PIM Tracks.
 */
class PimTrackCodec {

  public static final String TYPE_NAME = "PIMTrack";
  public static final String DEFAULT_DISPLAY_NAME = TLcyLang.getString("PIMs");
  private static final String HEADER = "#PIMDecoderEncoderV1.1";
  private static final String EOF_MARKER = "#EOF";
  private static final String UNEXPECTED_EOF_MESSAGE = "Unexpected EOF";

  /**
   * Exact, case-sensitive match on the version header; null or a header for any other version is
   * rejected.
   */
  public static boolean isValidHeader(String aHeader) {
    return aHeader != null && aHeader.equals(HEADER);
  }

  public static void writeHeader(Writer aWriter) throws IOException {
    aWriter.write(HEADER);
    aWriter.write('\n');
  }

  public static void writeFooter(Writer aWriter) throws IOException {
    aWriter.write(EOF_MARKER);
    aWriter.write('\n');
  }

  /**
   * @param buffered_reader initialized buffered reader
   * @return read PIMtrack, or null if EOF or if no trajectory could be read
   */
  public static PIMTrack readPimTrack(BufferedReader buffered_reader) throws IOException {
    String linePIMTrack = buffered_reader.readLine();
    // Null means end of stream; the end marker or any line other than "pimtrack" also ends reading
    // without an exception, while a block cut short after this line throws IOException.
    if (EOF_MARKER.equals(linePIMTrack) || linePIMTrack == null || !linePIMTrack.equals("pimtrack")) {
      return null;
    }

    // Fields must be read in exactly the order writePimTrack emits them; a missing line or an
    // unparsable number throws IOException.
    String name = readRequiredLine(buffered_reader);
    Date start_date = readDate(buffered_reader);
    float default_speed = readFloat(buffered_reader);
    float unit_height = readFloat(buffered_reader);
    boolean smooth_turns = readBoolean(buffered_reader);
    ILcdEditableMS2525bCoded ms2525b_coded = readMS2525bCoded(buffered_reader);

    PIMTrack pim = new PIMTrack();
    pim.setName(name);
    pim.setStartDate(start_date);
    pim.setDefaultSpeed(default_speed);
    pim.setUnitHeight(unit_height);
    pim.setSymbol(ms2525b_coded);
    pim.setUseSmoothTurns(smooth_turns);
    // Points come last in the block; readPoints appends them to pim in file order.
    readPoints(buffered_reader, pim);
    return pim;
  }

  /**
   * Returns the next line from the BufferedReader
   * @param aReader the BufferedReader to read from
   * @return the next line from the BufferedReader
   * @throws IOException if the next line could not be read or if EOF has been reached
   */
  private static String readRequiredLine(BufferedReader aReader) throws IOException {
    // Every field reader goes through here, so a stream that ends anywhere inside a block fails
    // with the same IOException message instead of yielding a null field.
    String line = aReader.readLine();
    if (line == null) {
      throw new IOException(UNEXPECTED_EOF_MESSAGE);
    }
    return line;
  }

  public static void writePimTrack(PrintWriter print_writer, PIMTrack pim_track) {
    print_writer.println("pimtrack");
    print_writer.println(pim_track.getName());
    writeDate(print_writer, pim_track.getStartDate());
    writeFloat(print_writer, pim_track.getDefaultSpeed());
    writeFloat(print_writer, pim_track.getUnitHeight());
    writeBoolean(print_writer, pim_track.isUseSmoothTurns());
    writeMS2525bCoded(print_writer, pim_track.getSymbol());
    writePoints(print_writer, pim_track);
  }

  private static ILcdEditableMS2525bCoded readMS2525bCoded(BufferedReader aReader) throws IOException {
    TLcdEditableMS2525bObject unit = new MS2525Object();

    String ms2525code = readRequiredLine(aReader);
    if (ms2525code == null) {
      throw new IOException(UNEXPECTED_EOF_MESSAGE);
    }
    unit.setMS2525Code(ms2525code);

    // The count line gives how many key/value line pairs follow; a count of 0 or less reads none.
    int count = readInt(aReader);
    for (int i = 0; i < count; i++) {
      String key = readRequiredLine(aReader);
      String value = readRequiredLine(aReader);
      if (key == null || value == null) {
        throw new IOException(UNEXPECTED_EOF_MESSAGE);
      }
      // Empty values and the literal text "null" are not stored, so a modifier written with an
      // empty value line comes back unset.
      if (!"null".equals(value) && !"".equals(value)) {
        unit.putTextModifier(key, value);
      }
    }
    return (ILcdEditableMS2525bCoded) unit;
  }

  private static void writeMS2525bCoded(PrintWriter aWriter, ILcdMS2525bCoded aMS2525bCoded) {
    String code = aMS2525bCoded.getMS2525Code();
    aWriter.println(code);

    int count = aMS2525bCoded.getTextModifierCount();
    writeInt(aWriter, count);
    for (int i = 0; i < count; i++) {
      String key = aMS2525bCoded.getTextModifierKey(i);
      aWriter.println(key);

      String value = aMS2525bCoded.getTextModifierValue(i);
      // A null value is written as an empty line so each modifier stays exactly two lines; the
      // reader then treats that empty line as absent.
      if (value != null) {
        aWriter.println(value);
      } else {
        aWriter.println();
      }
    }
  }

  private static Date readDate(BufferedReader aBufferedReader) throws IOException {
    String line = readRequiredLine(aBufferedReader);
    if (line == null) {
      throw new IOException(UNEXPECTED_EOF_MESSAGE);
    }
    try {
      return new Date(Long.parseLong(line));
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeDate(PrintWriter aWriter, Date aDate) {
    aWriter.println(aDate.getTime());
  }

  private static float readFloat(BufferedReader aBufferedReader) throws IOException {
    String line = readRequiredLine(aBufferedReader);
    if (line == null) {
      throw new IOException(UNEXPECTED_EOF_MESSAGE);
    }
    try {
      return Float.parseFloat(line);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeFloat(PrintWriter aWriter, float aValue) {
    aWriter.println(aValue);
  }

  private static int readInt(BufferedReader aBufferedReader) throws IOException {
    String line = readRequiredLine(aBufferedReader);
    if (line == null) {
      throw new IOException(UNEXPECTED_EOF_MESSAGE);
    }
    try {
      return Integer.parseInt(line);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeInt(PrintWriter aWriter, int aInteger) {
    aWriter.println(aInteger);
  }

  private static boolean readBoolean(BufferedReader aBufferedReader) throws IOException {
    String line = readRequiredLine(aBufferedReader);
    if (line == null) {
      throw new IOException(UNEXPECTED_EOF_MESSAGE);
    }
    try {
      // Boolean.valueOf yields true only for "true" in any letter case; any other text, such as
      // "yes" or "1", reads as false.
      return Boolean.valueOf(line);
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void writeBoolean(PrintWriter aWriter, boolean aBoolean) {
    aWriter.println(aBoolean);
  }


  private static void readPoints(BufferedReader aBufferedReader, PIMTrack aPIMSFCT) throws IOException {
    String line = readRequiredLine(aBufferedReader);
    if (line == null) {
      throw new IOException(UNEXPECTED_EOF_MESSAGE);
    }
    // The count is parsed as a double and truncated, so "3" and "3.0" both read three points.
    int n_point = Double.valueOf(line).intValue();

    for (int index = 0; index < n_point; index++) {
      readPoint(aBufferedReader, aPIMSFCT);
    }
  }

  private static void writePoints(PrintWriter aPrintWriter, PIMTrack aPIM) {

    // After the count, each point takes four lines: space-separated x y z, name, speed, overfly
    // type.
    aPrintWriter.println("" + aPIM.getPointCount());

    for (int index = 0; index < aPIM.getPointCount(); index++) {
      writePoint(aPrintWriter, aPIM.getPoint(index), aPIM.getPointName(index), aPIM.getSpeed(index), aPIM.getOverflyType(index));
    }
  }

  private static ILcd3DEditablePoint readPoint(BufferedReader aBufferedReader, PIMTrack aPIMSFCT) throws IOException {
    String line = readRequiredLine(aBufferedReader);
    if (line == null) {
      throw new IOException(UNEXPECTED_EOF_MESSAGE);
    }
    // The coordinate line is split on whitespace; fewer than three tokens throws
    // NoSuchElementException and a bad number throws NumberFormatException, neither of which is an
    // IOException.
    StringTokenizer string_tokenizer = new StringTokenizer(line);
    double x = Double.valueOf(string_tokenizer.nextToken());
    double y = Double.valueOf(string_tokenizer.nextToken());
    double z = Double.valueOf(string_tokenizer.nextToken());

    // The new point goes at the current end of the track, so points keep file order; its name,
    // speed and overfly type are then set at that same index.
    int point_index = aPIMSFCT.getPointCount();
    aPIMSFCT.insert3DPoint(point_index, x, y, z);
    aPIMSFCT.setPointName(point_index, readRequiredLine(aBufferedReader));
    aPIMSFCT.setSpeed(point_index, Float.valueOf(readRequiredLine(aBufferedReader)));
    aPIMSFCT.setOverflyType(point_index, Integer.valueOf(readRequiredLine(aBufferedReader)));
    return new TLcdLonLatHeightPoint(x, y, z);
  }

  private static void writePoint(PrintWriter aPrintWriter, ILcdPoint aPoint, String aName, float aSpeed,
                                 int aOverflyType) {
    // Coordinates use default double formatting, which Double.valueOf in readPoint parses back.
    aPrintWriter.println("" + aPoint.getX() + " " + aPoint.getY() + " " + aPoint.getZ());
    aPrintWriter.println(aName);
    aPrintWriter.println(Float.toString(aSpeed));
    aPrintWriter.println(Integer.toString(aOverflyType));
  }

}
