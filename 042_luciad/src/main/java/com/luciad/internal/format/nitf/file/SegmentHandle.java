package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

/**
 * Declared type and lengths of one segment, plus the reader that parses it. A null reader lets the
 * segment be skipped but not read.
 */
public final class SegmentHandle<T extends NitfSegment> {
  final String typeName;
  final long headerLength;
  final long dataLength;
  private final SegmentReader<T> reader;

  SegmentHandle(String typeName, SegmentReader<T> reader, long headerLength, long dataLength) {
    this.typeName = typeName;
    this.headerLength = headerLength;
    this.dataLength = dataLength;
    this.reader = reader;
  }

  boolean hasReader() {
    return reader != null;
  }

  /**
   * Reads the segment this handle represents from the input source. Will fully consume the segment's expected length,
   * even if the reader method is unspecified or exceptions are raised during reading.
   *
   * @param source Input source, of which the cursor should be positioned at the start of the segment header
   *
   * @return Segment held by the handle
   *
   * @throws IOException thrown if reading failed
   */
  T read(NitfSegmentSource source) throws IOException {
    // This holds the position at the start of the segment header. The finally block measures
    // consumption from here.
    final long expectedEndOffset = source.getPosition();

    // Without a reader, the whole segment is still skipped before the exception is thrown, so the
    // caller can go on with the next segment.
    if (reader == null) {
      skip(source);
      throw new IOException("NITF segment constructor not set");
    }

    try {
      return reader.apply(source, this);
    } catch (IOException ex) {
      throw new IOException("Failed to read NITF segment of type [" + typeName + "]", ex);
    } finally {
      // Runs whether the reader returns or throws, so the cursor always ends at the segment's end.
      // For example, with header 100, data 900 and 250 consumed, this skips 750.
      long remaining = headerLength + dataLength - (source.getPosition() - expectedEndOffset);
      while (remaining > Integer.MAX_VALUE) {
        source.skipBytes(Integer.MAX_VALUE);
        remaining -= Integer.MAX_VALUE;
      }
      source.skipBytes((int) remaining);
    }
  }

  /**
   * Skips the segment handled by this header, without attempting to read it.
   *
   * @param source Input source, of which the cursor should be positioned at the start of the segment header
   *
   * @throws IOException thrown if source failed to skip the full length of the segment
   */
  void skip(NitfSegmentSource source) throws IOException {
    long length = headerLength + dataLength;
    // skipBytes takes an int, so a longer segment is rejected rather than truncated.
    if (length > Integer.MAX_VALUE) {
      throw new IOException("Failed to skip segment with size exceeding integer max value");
    }

    source.skipBytes((int) length);
  }

  @Override
  public String toString() {
    // The output looks like typeName(100|900): the header length, then the data length.
    return String.format("%s(%d|%d)", typeName, headerLength, dataLength);
  }
}
