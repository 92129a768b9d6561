/*
 * Measures the byte length of one JPEG interchange stream by walking its markers without decoding
 * image data. A static table maps each second marker byte to a Marker that records its name and
 * whether a two-byte length field and payload follow it. skipJIF requires SOI first and then loops
 * until EOI: skipSegment consumes each marker's payload. After SOS, skipToNextMarker scans the
 * entropy-coded bytes until it meets a marker that is neither a stuffed zero nor a restart. The
 * returned count equals the bytes consumed from the stream, starting at SOI.
 */
package com.luciad.format.raster;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * A very basic JPEG reader. It can parse the different markers and skip segments in order
 * to find out where the compressed image data is.
 *
 */
class TLcdJIFParser {

  /**
   * Indexed by the byte after 0xff; the static block fills every slot except 0x00 and 0xff.
   */
  private static Marker[] markers = new Marker[256];

  static {
    markers[TLcdJIFParser.SOF0] = new Marker(TLcdJIFParser.SOF0, "SOF0", "Baseline DCT", true);
    markers[TLcdJIFParser.SOF1] = new Marker(TLcdJIFParser.SOF1, "SOF1", "Extended sequential DCT", true);
    markers[TLcdJIFParser.SOF2] = new Marker(TLcdJIFParser.SOF2, "SOF2", "Progressive DCT", true);
    markers[TLcdJIFParser.SOF3] = new Marker(TLcdJIFParser.SOF3, "SOF3", "Lossless (sequential)", true);
    markers[TLcdJIFParser.SOF5] = new Marker(TLcdJIFParser.SOF5, "SOF5", "Differential sequential DCT", true);
    markers[TLcdJIFParser.SOF6] = new Marker(TLcdJIFParser.SOF6, "SOF6", "Differential progressive DCT", true);
    markers[TLcdJIFParser.SOF7] = new Marker(TLcdJIFParser.SOF7, "SOF7", "Differential lossless (sequential)", true);
    markers[TLcdJIFParser.JPG] = new Marker(TLcdJIFParser.JPG, "JPG", "Reserved for JPEG extensions", true);
    markers[TLcdJIFParser.SOF9] = new Marker(TLcdJIFParser.SOF9, "SOF9", "Extended sequential DCT", true);
    markers[TLcdJIFParser.SOF10] = new Marker(TLcdJIFParser.SOF10, "SOF10", "Progressive DCT", true);
    markers[TLcdJIFParser.SOF11] = new Marker(TLcdJIFParser.SOF11, "SOF11", "Lossless (sequential)", true);
    markers[TLcdJIFParser.SOF13] = new Marker(TLcdJIFParser.SOF13, "SOF13", "Differential sequential DCT", true);
    markers[TLcdJIFParser.SOF14] = new Marker(TLcdJIFParser.SOF14, "SOF14", "Differential progressive DCT", true);
    markers[TLcdJIFParser.SOF15] = new Marker(TLcdJIFParser.SOF15, "SOF15", "Differential lossless (sequential)", true);

    markers[TLcdJIFParser.DHT] = new Marker(TLcdJIFParser.DHT, "DHT", "Define Huffman table(s)", true);
    markers[TLcdJIFParser.DAC] = new Marker(TLcdJIFParser.DAC, "DAC", "Define arithmetic coding conditioning(s)", true);

    // Restart markers carry no length field, e.g. 0xd3 becomes "RST3" with segment set to false.
    for (int i = TLcdJIFParser.RST0; i <= TLcdJIFParser.RST7; ++i) {
      int m = i - TLcdJIFParser.RST0;
      markers[i] = new Marker(i, "RST" + m, "Restart with modulo 8 count " + m, false);
    }

    markers[TLcdJIFParser.SOI] = new Marker(TLcdJIFParser.SOI, "SOI", "Start of image", false);
    markers[TLcdJIFParser.EOI] = new Marker(TLcdJIFParser.EOI, "EOI", "End of image", false);
    markers[TLcdJIFParser.SOS] = new Marker(TLcdJIFParser.SOS, "SOS", "Start of scan", true);
    markers[0xdb] = new Marker(0xdb, "DQT", "Define quantization table(s)", true);
    markers[0xdc] = new Marker(0xdc, "DNL", "Define number of lines", true);
    markers[0xdd] = new Marker(0xdd, "DRI", "Define restart interval", true);
    markers[0xde] = new Marker(0xde, "DHP", "Define hierarchical progression", true);
    markers[0xdf] = new Marker(0xdf, "EXP", "Expand reference component(s)", true);

    // 0xe0 to 0xef become APP0 to APP15, all followed by a length field.
    for (int i = 0; i < 16; ++i) {
      markers[0xe0 + i] = new Marker(0xe0 + i, "APP" + i, "Reserved for application segments", true);
    }

    // 0xf0 to 0xfd are registered as bare markers, so no length is read after them.
    for (int i = 0; i < 14; ++i) {
      markers[0xf0 + i] = new Marker(0xf0 + i, "JPG" + i, "Reserved for JPEG extensions", false);
    }

    markers[0xfe] = new Marker(0xfe, "COM", "Comment", true);
    markers[0x01] = new Marker(0x01, "TEM", "For temporary private use in arithmetic coding", false);

    // Fills 0x02 to 0xbf as reserved markers with a length field; this range lies below the 0xc0
    // markers above and leaves 0x01 as set.
    for (int i = 2; i <= 0xbf; ++i) {
      markers[i] = new Marker(i, "RES", "Reserved (" + i + ")", true);
    }
  }

  /**
   * Immutable description of one marker code; segment decides whether skipSegment reads a length.
   */
  private static class Marker {
    private int code;
    private String fName;
    private String description;
    private boolean segment;

    private Marker(int aCode, String aName, String aDescription, boolean aIsSegment) {
      code = aCode;
      description = aDescription;
      segment = aIsSegment;
      fName = aName;
    }

    public int getCode() {
      return code;
    }

    public String getDescription() {
      return description;
    }

    public boolean isSegment() {
      return segment;
    }

    public String getName() {
      return fName;
    }

    public String toString() {
      return fName + " (" + code + ")";
    }
  }

  private static final int SOI = 0xd8; // start of image
  private static final int EOI = 0xd9; // end of image
  private static final int SOS = 0xda; // start of scan

  private static final int SOF0 = 0xc0; // Baseline DCT (Huffman)
  private static final int SOF1 = 0xc1; // Extended sequential DCT (Huffman)
  private static final int SOF2 = 0xc2; // Progressive DCT (Huffman)
  private static final int SOF3 = 0xc3; // Lossless (Huffman)
  private static final int SOF5 = 0xc5; // Differential sequential DCT (Huffman)
  private static final int SOF6 = 0xc6; // Differential progressive DCT (Huffman)
  private static final int SOF7 = 0xc7; // Differential lossless (Huffman)
  private static final int JPG = 0xc8; // Reserved for JPEG extensions
  private static final int SOF9 = 0xc9; // Arithmetic DCT
  private static final int SOF10 = 0xca; // Progressive DCT (arithmetic)
  private static final int SOF11 = 0xcb; // Lossless (arithmetic)
  private static final int SOF13 = 0xcd; // Differential sequential DCT (arithmetic)
  private static final int SOF14 = 0xce; // Differential progressive DCT (arithmetic)
  private static final int SOF15 = 0xcf; // Differential lossless (arithmetic);

  private static final int DHT = 0xc4; // define Huffman table
  private static final int DAC = 0xcc; // define arithmetic coding conditioning

  public static final int RST0 = 0xd0; // restart with modulo 8 count 0
  public static final int RST7 = 0xd7; // restart with modulo 8 count 7

  /**
   * The total counts 2 bytes per marker read, each segment's length value and each scan's byte
   * count. Example: SOI 2, DQT marker 2 plus length 67, SOS marker 2 plus length 12, then 100 data
   * bytes followed by ff d9 giving a scan count of 102, for a total of 187.
   */
  public static long skipJIF(DataInputStream aImageInputStream) throws IOException {

    long bytesRead = 0;

    // One-element array used as an out-parameter, because skipToNextMarker already returns the
    // marker.
    long[] scanLength = new long[1];

    Marker marker = readMarker(aImageInputStream);
    bytesRead += 2;
    // Anything other than SOI as the first marker means the stream is not positioned at a JPEG
    // start.
    if (marker.getCode() != SOI) {
      throw new IOException("First marker was not " + markers[SOI] + ": " + marker);
    }

    marker = readMarker(aImageInputStream);
    bytesRead += 2;

    // Every marker except EOI first passes through skipSegment, so SOS has its header consumed
    // before its scan data.
    while (marker.getCode() != EOI) {
      bytesRead += skipSegment(marker, aImageInputStream);

      // Scan data after SOS has no length prefix, so it must be searched byte by byte for the next
      // marker.
      if (marker.getCode() == SOS) {
        marker = skipToNextMarker(aImageInputStream, scanLength);
        bytesRead += scanLength[0];
      } else {
        marker = readMarker(aImageInputStream);
        bytesRead += 2;
      }
    }

    return bytesRead;
  }

  //////////////////////////////////////////////
  //                  private                 //
  //////////////////////////////////////////////

  private static long skipSegment(Marker aMarker, DataInputStream aImageInputStream) throws IOException {
    int segmentLength;

    if (aMarker.isSegment()) {
      // The big-endian length includes its own two bytes but not the marker.
      segmentLength = aImageInputStream.readUnsignedShort();
    } else {
      segmentLength = 0;
    }

    if (segmentLength > 0) {
      // For example, a length of 67 leaves 65 payload bytes to skip.
      int toSkip = segmentLength - 2; // length bytes are included in segment length
      while (toSkip > 0) {
        // skipBytes may skip fewer bytes than asked, so it is repeated; a result of 0 or less is
        // treated as the end of the stream.
        int skipped = aImageInputStream.skipBytes(toSkip);
        if (skipped <= 0) {
          throw new EOFException();
        }
        toSkip -= skipped;
      }
    }

    // Returning the full length rather than toSkip keeps the two length bytes in the caller's
    // count; bare markers add 0.
    return segmentLength;
  }

  private static Marker readMarker(DataInputStream aImageInputStream) throws IOException {
    // A marker must start exactly at the current byte; no leading fill bytes are skipped here.
    int marker1 = aImageInputStream.readUnsignedByte();
    if (marker1 != 0xff) {
      throw new IOException("Invalid marker encountered");
    }
    int marker2 = aImageInputStream.readUnsignedByte();
    return markers[marker2];
  }

  /**
   * Stuffed zeros (ff 00) and restart markers stay inside the scan. Example: ab ff 00 cd ff d0 ef
   * ff d9 passes 00 and d0, stops at d9 and reports 9 bytes.
   */
  private static Marker skipToNextMarker(DataInputStream aImageInputStream, long[] bytesReadOut) throws IOException {
    long bytesRead = 0;
    int mb = 0;
    while (mb == 0 ||
           (mb >= RST0 && mb <= RST7)) {

      // look for 0xff (zfill bits ignored)
      int b = aImageInputStream.readByte() & 0xff;
      bytesRead += 1;
      while (b != 0xff) {
        b = aImageInputStream.readByte() & 0xff;
        bytesRead += 1;
      }

      // search for the next non-zero, skipping 0xff fill bytes
      mb = aImageInputStream.readByte() & 0xff;
      bytesRead += 1;
      // Consecutive 0xff fill bytes before the marker code are skipped and still counted.
      while (mb == 0xff) {
        mb = aImageInputStream.readByte() & 0xff;
        bytesRead += 1;
      }
    }
    Marker marker = markers[mb];

    // The count includes the found marker's own bytes, so skipJIF adds nothing extra for it.
    bytesReadOut[0] = bytesRead;

    return marker;
  }
}
