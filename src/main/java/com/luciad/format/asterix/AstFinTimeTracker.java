/*
 * Reads the 8-byte header before each ASTERIX block in an AstFin stream and the 4-byte footer
 * after it, turning the header's day and time into an absolute time. Callers must call readHeader,
 * then read getDataLength() bytes of ASTERIX data themselves, then call readFooter, record after
 * record; the length and time stay valid until the next header.
 */
package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.util.AsterixTimeUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Reads the header and footer around each ASTERIX block of an AstFin stream, as RecordWriter writes
 * them: a big-endian record length (header, block and footer), two status bytes, the recording day
 * (counted from the first day of the recording) and the time since midnight in units of 10 ms;
 * the footer is four flush bytes.
 */
class AstFinTimeTracker {

  private static final int HEADER_LENGTH = 8;
  private static final int FOOTER_LENGTH = 4;
  private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

  /**
   * Midnight of the first recording day.
   */
  private final long recordingStart;
  private int dataLength;
  private long time;

  /**
   * @param aTimeOffset a time on the first recording day, or -1 for today
   */
  AstFinTimeTracker(long aTimeOffset) {
    AsterixTimeUtil timeUtil = new AsterixTimeUtil();
    // The day count in each header is added to this midnight, so the first recording day must be
    // known; -1 falls back to the current day.
    recordingStart = timeUtil.startOfDay(aTimeOffset != -1L ? aTimeOffset : new Date().getTime());
  }

  void readHeader(InputStream aInput) throws IOException {
    // Java evaluates the operands left to right, so the first byte read is the high one: bytes
    // 0x00 0x20 give 32.
    int recordLength = readByte(aInput) << 8 | readByte(aInput);
    readByte(aInput); // status
    readByte(aInput); // status (reserved)
    int recordingDay = readByte(aInput);
    int timeSinceMidnight = readByte(aInput) << 16 | readByte(aInput) << 8 | readByte(aInput);
    // The length covers the header and footer too, so 32 leaves 20 bytes of data.
    dataLength = recordLength - HEADER_LENGTH - FOOTER_LENGTH;
    // E.g. day 1 with time bytes 0x00 0x01 0x00 (256 units) gives midnight of the first day plus
    // 86400000 + 2560 ms.
    time = recordingStart + recordingDay * MILLIS_PER_DAY + timeSinceMidnight * 10L;
  }

  void readFooter(InputStream aInput) throws IOException {
    for (int i = 0; i < FOOTER_LENGTH; i++) {
      readByte(aInput);
    }
  }

  /**
   * @return the number of ASTERIX bytes in the current record
   */
  int getDataLength() {
    return dataLength;
  }

  /**
   * @return the time of the current record, in milliseconds since 1970
   */
  long getTime() {
    return time;
  }

  private static int readByte(InputStream aInput) throws IOException {
    int value = aInput.read();
    if (value == -1) {
      throw new EOFException("Unexpected end of AstFin record");
    }
    return value;
  }
}
