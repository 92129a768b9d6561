/*
 * Reads the fixed-width ASCII fields of DEM records, which are 2- and 6-character integers and 12-
 * and 24-character reals that may use a D exponent, and skips elevation fields across 1024-byte
 * logical records. The lineRecords flag selects between newline-terminated records and fixed
 * 1024-byte blocks. It starts in line mode and only readLogicalRecord changes it, from the length
 * of the record just read. The skip methods take the number of bytes left in the current record
 * and return the new count, so callers can chain calls through a profile.
 */
package com.luciad.format.raster;

import com.luciad.internal.io.TLinBufferedInputStream;
import com.luciad.io.TLcdInputStreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This helper class implements extra reading methods for the DEM file format.
 */
class TLcdDEMInputStream extends TLinBufferedInputStream {

  /**
   * Scratch space reused by every field read; the widest field read is 24 bytes.
   */
  private byte[] fieldBuffer;
  private boolean lineRecords;

  public TLcdDEMInputStream(InputStream aInputStream) {
    this(aInputStream, 8192);
  }

  TLcdDEMInputStream(InputStream aInput, int aBufferSize) {
    super(aInput, aBufferSize);
    fieldBuffer = new byte[100];
    lineRecords = true;
  }

  public int readI2() throws IOException {
    return readFieldInt(2);
  }

  public int readI6() throws IOException {
    return readFieldInt(6);
  }

  private int readFieldInt(int aN) throws IOException {
    TLcdInputStreamUtil.readFully(this, fieldBuffer, 0, aN);
    return parseAsciiInt(fieldBuffer, aN);
  }

  /**
   * Blanks are ignored and a minus sign anywhere makes the result negative, so "  -123" gives
   * -123; other characters are not checked.
   */
  private int parseAsciiInt(byte[] aBuffer, int aLength) {
    boolean negative = false;
    int value = 0;
    for (int i = 0; i < aLength; ++i) {
      byte b = aBuffer[i];
      if (b == ' ') {
        continue;
      } else if (b == '-') {
        negative = true;
      } else {
        value = value * 10 + (b - '0');
      }
    }
    if (negative) {
      value = -value;
    }
    return value;
  }

  public double readE12() throws IOException {
    String input = readTrimmedString(12);
    // A blank field reads as 0.0; "0.5D+03" becomes "0.5E+03", which is 500.0.
    return input.isEmpty() ? 0.0 : Double.parseDouble(input.replace('D', 'E'));
  }

  public double readD24() throws IOException {
    String input = readTrimmedString(24);
    return input.isEmpty() ? 0.0 : Double.parseDouble(input.replace('D', 'E'));
  }

  /**
   * Only leading blanks are dropped here; Double.parseDouble itself ignores trailing whitespace.
   */
  private String readTrimmedString(int aLength) throws IOException {
    TLcdInputStreamUtil.readFully(this, fieldBuffer, 0, aLength);
    int offset = 0;
    while (fieldBuffer[offset] == ' ' && offset < aLength) {
      ++offset;
    }
    return new String(fieldBuffer, offset, aLength - offset);
  }

  public int skipBRecordElevations(int aNbElevations, int aBytesLeft, boolean aSkipToNextBRecord) throws IOException {
    if (lineRecords) {
      return skipElevationsLineRecords(aNbElevations, aBytesLeft, aSkipToNextBRecord);
    }
    return skipElevationsBytes(aNbElevations, aBytesLeft, aSkipToNextBRecord);
  }

  /**
   * Adds up the whole distance first and skips it in one call; a record's leftover bytes,
   * including padding when 1024 is not a multiple of 6, are skipped when moving on. For example,
   * 200 elevations with 600 bytes left skips 600, then 600 of the next record, for 1200 in total,
   * and returns 424.
   */
  private int skipElevationsBytes(int aNbElevations, int aBytesLeft, boolean aSkipToNextBRecord) throws IOException {
    int bytesToSkip = 0;
    int bytesRemainingInRecord = aBytesLeft;
    while (aNbElevations > 0) {
      int elevationsInRecord = bytesRemainingInRecord / 6;
      if (elevationsInRecord > aNbElevations) {
        elevationsInRecord = aNbElevations;
      }
      aNbElevations -= elevationsInRecord;
      if (aNbElevations > 0) {
        bytesToSkip += bytesRemainingInRecord;
        bytesRemainingInRecord = 1024;
      } else {
        int bytesToRead = elevationsInRecord * 6;
        bytesToSkip += bytesToRead;
        bytesRemainingInRecord -= bytesToRead;
      }
    }
    if (aSkipToNextBRecord) {
      bytesToSkip += bytesRemainingInRecord;
      bytesRemainingInRecord = 0;
    }
    TLcdInputStreamUtil.skipAll(this, bytesToSkip);
    return bytesRemainingInRecord;
  }

  /**
   * Skips elevation bytes inside each record, then reads up to the newline before continuing in
   * the next 1024-byte record.
   */
  private int skipElevationsLineRecords(int aNbElevations, int aBytesLeft, boolean aSkipToNextBRecord) throws IOException {
    int bytesRemainingInRecord = aBytesLeft;
    while (aNbElevations > 0) {
      int elevationsInRecord = bytesRemainingInRecord / 6;
      if (elevationsInRecord > aNbElevations) {
        elevationsInRecord = aNbElevations;
      }
      int bytesToRead = elevationsInRecord * 6;
      TLcdInputStreamUtil.skipAll(this, bytesToRead);
      aNbElevations -= elevationsInRecord;
      if (aNbElevations > 0) {
        // The leftover byte count caps how far the search for the newline may read.
        skipToNextLogicalRecord(bytesRemainingInRecord - bytesToRead);
        bytesRemainingInRecord = 1024;
      } else {
        bytesRemainingInRecord -= bytesToRead;
      }
    }
    // When nothing is left in the record, no newline search is made.
    if (aSkipToNextBRecord && bytesRemainingInRecord > 0) {
      skipToNextLogicalRecord(bytesRemainingInRecord);
      return 0;
    }
    return bytesRemainingInRecord;
  }

  /**
   * In line mode this stops right after the newline or after aBytesLeft bytes, whichever comes
   * first; at end of stream read() returns -1, so the loop just runs out its count.
   */
  public void skipToNextLogicalRecord(int aBytesLeft) throws IOException {
    if (lineRecords) {
      for (int count = 0; count < aBytesLeft && read() != '\n'; count++) {
      }
    } else {
      TLcdInputStreamUtil.skipAll(this, aBytesLeft);
    }
  }

  /**
   * Reads at most 1024 bytes and keeps the terminating newline in the result; hitting end of
   * stream, even after partial data, throws EOFException.
   */
  public byte[] readLogicalRecord() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    for (int count = 0; count < 1024; count++) {
      int value = read();
      if (value == -1) {
        throw new EOFException();
      }
      out.write(value);
      if (value == '\n') {
        break;
      }
    }
    out.close();
    byte[] record = out.toByteArray();
    // A record shorter than the full logical record size means records are newline-terminated
    lineRecords = (record.length != 1024);
    return record;
  }
}
