package com.luciad.internal.format.las;

import com.github.mreutegg.laszip4j.laszip.ByteStreamIn;
import com.luciad.io.EndianDataInputStream;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

// Helper functions for reading LAS streams.
public class LasStreamUtil {

  static final Logger LOGGER = LoggerFactory.getLogger(LasStreamUtil.class);

  /**
   * Each byte becomes one code point from 0 to 255. trim() then removes leading and trailing
   * characters up to U+0020, including NUL padding.
   */
  static String readFixedString(EndianDataInputStream aStream, int aSize) throws IOException {
    int[] data = new int[aSize];
    for (int i = 0; i < data.length; i++) {

      data[i] = aStream.readUnsignedByte();
    }
    return new String(data, 0, data.length).trim();
  }

  // reads a value checked to be a non-negative value that fits into a signed long value
  static long readNonNegativeLong(EndianDataInputStream aStream) throws IOException {
    // Unsigned values above Long.MAX_VALUE come back negative and are rejected with an
    // IOException.
    return checkNonNegative(aStream.readLong());
  }

  static long checkNonNegative(long value) throws IOException {
    if (value < 0) {
      throw new IOException("Value exceeds " + Long.MAX_VALUE + " : " + value);
    }
    return value;
  }

  // Skips forward to the given absolute position in the stream
  public static void skipTo(EndianDataInputStream aStream, long aPosition) throws IOException {
    // Converts the absolute position into a distance from the current position.
    aStream.skipBytes(aPosition - aStream.getPosition());
  }

  public static ByteStreamIn createByteStream(EndianDataInputStream aStream) {
    return new LasSeekableStream(aStream);
  }
}
