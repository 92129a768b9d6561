package com.luciad.internal.format.nitf;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Determines the length of JPEG streams embedded in a NITF file.
 * This is needed to locate the tiles of a tiled JPEG image.
 */
class JpegStreamScanner {
  /**
   * Indexed by the marker code, the byte after 0xff. Codes 0x00 and 0xff get no entry and stay
   * null.
   */
  private static JpegMarker[] segmentTable = new JpegMarker[256];

  private static final int SOI_MARKER = 0xd8;
  private static final int EOI_MARKER = 0xd9;
  private static final int SOS_MARKER = 0xda;
  private static final int SOF0_MARKER = 0xc0;
  private static final int SOF1_MARKER = 0xc1;
  private static final int SOF2_MARKER = 0xc2;
  private static final int SOF3_MARKER = 0xc3;
  private static final int SOF5_MARKER = 0xc5;
  private static final int SOF6_MARKER = 0xc6;
  private static final int SOF7_MARKER = 0xc7;
  private static final int SOF9_MARKER = 0xc9;
  private static final int SOF10_MARKER = 0xca;
  private static final int SOF11_MARKER = 0xcb;
  private static final int SOF13_MARKER = 0xcd;
  private static final int SOF14_MARKER = 0xce;
  private static final int SOF15_MARKER = 0xcf;
  private static final int JPG_MARKER = 0xc8;
  private static final int DHT_MARKER = 0xc4;
  private static final int DAC_MARKER = 0xcc;

  public static final int RST0_MARKER = 0xd0;
  public static final int RST7_MARKER = 0xd7;

  static {
    segmentTable[SOF0_MARKER] = new JpegMarker(SOF0_MARKER, "SOF0", "Baseline DCT", true);
    segmentTable[SOF1_MARKER] = new JpegMarker(SOF1_MARKER, "SOF1", "Extended sequential DCT", true);
    segmentTable[SOF2_MARKER] = new JpegMarker(SOF2_MARKER, "SOF2", "Progressive DCT", true);
    segmentTable[SOF3_MARKER] = new JpegMarker(SOF3_MARKER, "SOF3", "Lossless (sequential)", true);
    segmentTable[SOF5_MARKER] = new JpegMarker(SOF5_MARKER, "SOF5", "Differential sequential DCT", true);
    segmentTable[SOF6_MARKER] = new JpegMarker(SOF6_MARKER, "SOF6", "Differential progressive DCT", true);
    segmentTable[SOF7_MARKER] = new JpegMarker(SOF7_MARKER, "SOF7", "Differential lossless (sequential)", true);
    segmentTable[JPG_MARKER] = new JpegMarker(JPG_MARKER, "JPG", "Reserved for JPEG extensions", true);
    segmentTable[SOF9_MARKER] = new JpegMarker(SOF9_MARKER, "SOF9", "Extended sequential DCT", true);
    segmentTable[SOF10_MARKER] = new JpegMarker(SOF10_MARKER, "SOF10", "Progressive DCT", true);
    segmentTable[SOF11_MARKER] = new JpegMarker(SOF11_MARKER, "SOF11", "Lossless (sequential)", true);
    segmentTable[SOF13_MARKER] = new JpegMarker(SOF13_MARKER, "SOF13", "Differential sequential DCT", true);
    segmentTable[SOF14_MARKER] = new JpegMarker(SOF14_MARKER, "SOF14", "Differential progressive DCT", true);
    segmentTable[SOF15_MARKER] = new JpegMarker(SOF15_MARKER, "SOF15", "Differential lossless (sequential)", true);
    segmentTable[DHT_MARKER] = new JpegMarker(DHT_MARKER, "DHT", "Define Huffman table(s)", true);
    segmentTable[DAC_MARKER] = new JpegMarker(DAC_MARKER, "DAC", "Define arithmetic coding conditioning(s)", true);
    // RST0..RST7 (0xd0..0xd7) have no length field; they occur inside entropy-coded scan data.
    for (int i = RST0_MARKER; i <= RST7_MARKER; i++) {
      int index = i - RST0_MARKER;
      segmentTable[i] = new JpegMarker(i, "RST" + index, "Restart with modulo 8 count " + index, false);
    }
    segmentTable[SOI_MARKER] = new JpegMarker(SOI_MARKER, "SOI", "Start of image", false);
    segmentTable[EOI_MARKER] = new JpegMarker(EOI_MARKER, "EOI", "End of image", false);
    segmentTable[SOS_MARKER] = new JpegMarker(SOS_MARKER, "SOS", "Start of scan", true);
    segmentTable[0xdb] = new JpegMarker(0xdb, "DQT", "Define quantization table(s)", true);
    segmentTable[0xdc] = new JpegMarker(0xdc, "DNL", "Define number of lines", true);
    segmentTable[0xdd] = new JpegMarker(0xdd, "DRI", "Define restart interval", true);
    segmentTable[0xde] = new JpegMarker(0xde, "DHP", "Define hierarchical progression", true);
    segmentTable[0xdf] = new JpegMarker(0xdf, "EXP", "Expand reference component(s)", true);
    // APP0..APP15 occupy 0xe0..0xef and carry a length field.
    for (int i = 0; i < 16; i++) {
      segmentTable[0xe0 + i] = new JpegMarker(0xe0 + i, "APP" + i, "Reserved for application segments", true);
    }
    // JPG0..JPG13 occupy 0xf0..0xfd and are treated as having no length field.
    for (int i = 0; i < 14; i++) {
      segmentTable[0xf0 + i] = new JpegMarker(0xf0 + i, "JPG" + i, "Reserved for JPEG extensions", false);
    }
    segmentTable[0xfe] = new JpegMarker(0xfe, "COM", "Comment", true);
    segmentTable[0x01] = new JpegMarker(0x01, "TEM", "For temporary private use in arithmetic coding", false);

    // Reserved markers
    for (int i = 2; i <= 0xbf; i++) {
      // Codes 0x02..0xbf are treated as reserved segments with a length field.
      segmentTable[i] = new JpegMarker(i, "RES", "Reserved (" + i + ")", true);
    }
  }

  /**
   * Determines the length of the JPEG stream, reading the stream up to and including the EOI marker.
   *
   * @param aStream Input stream to the JPEG stream data.
   * @return        Length of the JPEG stream.
   */
  public static long computeStreamLength(DataInputStream aStream) throws IOException {
    // The stream must be positioned at the SOI marker; on return, it is positioned just after EOI.
    // Consecutive calls on one stream therefore measure consecutive JPEG streams.
    long totalSize = 0;
    long[] count = new long[1];

    JpegMarker segment = null;

    // Read SOI marker
    segment = readMarker(aStream);
    // SOI has no length field, so only its two marker bytes count.
    totalSize += 2;
    if (segment.getCode() != SOI_MARKER) {
      throw new IOException("First marker was not " + segmentTable[SOI_MARKER] + ": " + segment);
    }

    // Read the next segments
    segment = readMarker(aStream);
    // Every marker read through readMarker adds two bytes: 0xff and the code.
    totalSize += 2;
    while (segment.getCode() != EOI_MARKER) {
      long segmentSize = skipSegmentData(segment, aStream);
      totalSize += segmentSize;

      // Scan data after SOS has no length field, so it is scanned up to the next non-RST marker.
      // That count already includes the two bytes of the found marker, so no extra 2 is added.
      if (segment.getCode() == SOS_MARKER) {
        segment = skipToNextMarker(aStream, count);
        totalSize += count[0];
      } else {
        // Read next segment if not at SOS anymore
        segment = readMarker(aStream);
        totalSize += 2;
      }
    }
    return totalSize;
  }

  /**
   * Has no effect if segment has no data
   *
   * @return  Amount of skipped bytes (including the length field).
   */
  private static long skipSegmentData(JpegMarker aSegment, DataInputStream aStream) throws IOException {
    // The length field counts its own two bytes, so 2 fewer are skipped; for example, a DQT length
    // of 67 skips 65 more bytes and returns 67. skipBytes may skip less than asked, so it is
    // repeated; a return of 0 with bytes still left means the data ended and raises EOFException.
    int totalSize;
    if (aSegment.hasSegmentLength()) {
      totalSize = aStream.readUnsignedShort();
    } else {
      totalSize = 0;
    }
    if (totalSize > 0) {
      int remaining = totalSize - 2;
      int skipped;
      while (remaining > 0 && (skipped = aStream.skipBytes(remaining)) > 0) {
        remaining -= skipped;
      }
      if (remaining > 0) {
        throw new EOFException();
      }
    }
    return totalSize;
  }

  /**
   * A marker must start with 0xff; any other byte aborts the scan with an IOException.
   */
  private static JpegMarker readMarker(DataInputStream aStream) throws IOException {
    int b = aStream.readUnsignedByte();
    if (b != 0xff) {
      throw new IOException("Invalid marker encountered");
    }
    b = aStream.readUnsignedByte();
    return segmentTable[b];
  }

  /**
   * Reads through the stream and returns the next marker after RSTn markers.
   *
   * @param aStream The stream to read through
   * @param aOut    An array used for output as the return type indicates the marker that was found whereas the amount of skipped bytes is also needed.
   * @return        The next marker after RSTn-markers
   */
  private static JpegMarker skipToNextMarker(DataInputStream aStream, long[] aOut) throws IOException {
    // marker starts at 0 so the loop body runs at least once. A following 0x00 (a stuffed 0xff
    // data byte) or an RST code counts as scan data and scanning continues. Every byte is counted;
    // for example, 10 data bytes followed by FF D9 give 12.
    int marker = 0;
    long counter = 0;
    while (marker == 0 || (marker >= RST0_MARKER && marker <= RST7_MARKER)) {
      int b = aStream.readByte() & 0xff;
      counter++;
      while (b != 0xff) {
        b = aStream.readByte() & 0xff;
        counter++;
      }
      marker = aStream.readByte() & 0xff;
      counter++;
      // 0xff fill bytes may precede the marker code
      while (marker == 0xff) {
        marker = aStream.readByte() & 0xff;
        counter++;
      }
    }
    JpegMarker result = segmentTable[marker];
    aOut[0] = counter;
    return result;
  }
}
