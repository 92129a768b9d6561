package com.luciad.format.raster;

import com.luciad.internal.io.DuplicableBufferedInputStream;
import com.luciad.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that reads fixed-width fields of different lengths.
 * <p/>
 * <p> All data is encoded as a (whole) number of ASCII characters, where the exact number of characters
 * depends on the data type.
 * <p/>
 * <p>This class provides several methods for various data types and sizes. It also provides a method for skipping
 * multiple records.
 */
class FixedWidthReader extends DuplicableBufferedInputStream {
  /**
   * Scratch buffer shared by all field reads; no field may be longer than 100 bytes.
   */
  private byte[] buffer = new byte[100];

  // records are either separated by line feeds or not, so both modes have to be implemented,
  // and we keep track of which mode we are in
  //
  private boolean lineMode = true;

  /**
   * Inits the reader
   *
   * @param in the input stream to wrap
   */
  public FixedWidthReader(InputStream in) {
    // Uses a default buffer size of 8192 bytes.
    this(in, 8192);
  }

  FixedWidthReader(InputStream in, int bufferSize) {
    super(in, bufferSize);
  }


  /**
   * Reads an integer, encoded with a single character.
   *
   * @return the integer
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public int readInt1() throws IOException {
    return readIntField(1);
  }

  /**
   * Reads an integer, encoded with two characters.
   *
   * @return the integer
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public int readInt2() throws IOException {
    return readIntField(2);
  }

  /**
   * Reads an integer, encoded with four characters.
   *
   * @return the integer
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public int readInt4() throws IOException {
    return readIntField(4);
  }

  /**
   * Reads an integer, encoded with five characters.
   *
   * @return the integer
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public int readInt5() throws IOException {
    return readIntField(5);
  }

  /**
   * Reads an integer, encoded with six characters.
   *
   * @return the integer
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public int readInt6() throws IOException {
    return readIntField(6);
  }

  private int readIntField(int aSize) throws IOException {
    StreamUtils.readFully(this, buffer, 0, aSize);
    return parseDigits(buffer, aSize);
  }

  // spaces are ignored and a '-' anywhere in the field makes the result negative
  private int parseDigits(byte[] aBuffer, int aSize) {
    boolean lNegative = false;
    int lResult = 0;
    for (int i = 0; i < aSize; i++) {
      byte lCharacter = aBuffer[i];
      if (lCharacter == ' ') {
        // ignore
      } else if (lCharacter == '-') {
        lNegative = true;
      } else {
        // Any character other than a space or '-' is taken as a digit without checking. " -12"
        // gives -12, and "1 2" gives 12.
        lResult = lResult * 10 + (lCharacter - '0');
      }
    }
    if (lNegative) {
      lResult = -lResult;
    }
    return lResult;
  }

  /**
   * Reads an double, encoded with 12 characters.
   *
   * @return the double
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public double readDouble12() throws IOException {
    String lString = readRawString(12);
    // A field of only spaces trims to empty and yields 0 instead of a parse error.
    if (lString.isEmpty()) {
      return 0;
    } else {
      // A Fortran-style 'D' exponent is turned into 'E', so "1.5D+03" gives 1500.0. Trailing
      // spaces are ignored by parseDouble.
      return Double.parseDouble(lString.replace('D', 'E'));
    }
  }

  /**
   * Reads an double, encoded with 24 characters.
   *
   * @return the double
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public double readDouble24() throws IOException {
    String lString = readRawString(24);
    if (lString.isEmpty()) {
      return 0;
    } else {
      return Double.parseDouble(lString.replace('D', 'E'));
    }
  }

  /**
   * Reads an float, encoded with 7 characters.
   *
   * @return the float
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public float readFloat7() throws IOException {
    String lString = readRawString(7);
    if (lString.isEmpty()) {
      return 0;
    } else {
      return Float.parseFloat(lString.replace('D', 'E'));
    }
  }

  private String readRawString(int aLength) throws IOException {
    StreamUtils.readFully(this, buffer, 0, aLength);

    // skip leading spaces
    int lFirst = 0;
    while (lFirst < aLength && buffer[lFirst] == ' ') {
      lFirst++;
    }
    // Only leading spaces are removed; trailing spaces stay in the string.
    return new String(buffer, lFirst, aLength - lFirst);
  }

  /**
   * Reads a string with a known length.
   * Leading spaces are removed.
   *
   * @param aLength the number of bytes to read
   *
   * @return the composed string
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public String readString(int aLength) throws IOException {
    return readRawString(aLength);
  }


  /**
   * Use this method to skip multiple records in bulk.
   *
   * @param aRecordCount  the number of records to skip
   * @param aRecordSize   the number of bytes left on the current line
   * @param aReadFirstByte true if the rest of the current line must be skipped as well
   *
   * @return number of bytes left on the current line.
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public int skipRecords(int aRecordCount, int aRecordSize, boolean aReadFirstByte) throws IOException {
    // The mode starts as line mode and is switched only by readLine().
    if (lineMode) {
      return skipRecordsBlocked(aRecordCount, aRecordSize, aReadFirstByte);
    } else {
      return skipRecordsBytes(aRecordCount, aRecordSize, aReadFirstByte);
    }
  }

  private int skipRecordsBytes(int aRecordCount, int aRecordSize, boolean aReadFirstByte) throws IOException {
    // first calculate how many bytes have to be skipped
    int lResult = 0;

    // Computes the total first and then performs one skip. For example, with 10 bytes left and 3
    // records: one record fits, the rest of the line adds 10, and 2 records on the next 1024-byte
    // line add 12. That skips 22 and returns 1012, or skips 1034 and returns 0 when aReadFirstByte
    // is set.
    int lLinesLeft = aRecordSize;
    // lines after the current one are assumed to be 1024 bytes, holding records of 6 bytes
    while (aRecordCount > 0) {
      // read as much records as possible with the information from the current line
      int lLinesRead = lLinesLeft / 6;
      if (lLinesRead > aRecordCount) {
        lLinesRead = aRecordCount;
      }
      aRecordCount -= lLinesRead;

      if (aRecordCount > 0) {
        // we will need more bytes: skip the rest of this line
        lResult += lLinesLeft;
        // which we suppose to be 1024 bytes
        lLinesLeft = 1024;
      } else {
        // read the rest
        int lBytesSkipped = lLinesRead * 6;

        lResult += lBytesSkipped;

        lLinesLeft -= lBytesSkipped;
      }
    }

    if (aReadFirstByte) {
      // number of bytes read = bytes read so far + rest of line
      lResult += lLinesLeft;
      // bytes left = 0 (only this line, it has been completely consumed)
      lLinesLeft = 0;
    }

    StreamUtils.skipFully(this, lResult);

    return lLinesLeft;
  }

  /**
   * Skips record by record. The rest of a line goes through skipBytes, which in line mode stops
   * after '\n', so lines shorter than 1024 bytes are handled.
   */
  private int skipRecordsBlocked(int aRecordCount, int aRecordSize, boolean aReadFirstByte) throws IOException {

    int lLinesLeft = aRecordSize;
    // lines after the current one are assumed to be 1024 bytes, holding records of 6 bytes
    while (aRecordCount > 0) {
      // read as much records as possible with the information from the current line
      int lLinesRead = lLinesLeft / 6;
      if (lLinesRead > aRecordCount) {
        lLinesRead = aRecordCount;
      }
      int lBytesSkipped = lLinesRead * 6;
      StreamUtils.skipFully(this, lBytesSkipped);
      aRecordCount -= lLinesRead;

      // The remaining bytes of the line are skipped before moving on to a line assumed to be 1024
      // bytes long.
      if (aRecordCount > 0) {
        // we will need more bytes: skip the rest of this line
        skipBytes(lLinesLeft - lBytesSkipped);
        // which we suppose to be 1024 bytes
        lLinesLeft = 1024;
      } else {
        // read the rest

        lLinesLeft -= lBytesSkipped;
      }
    }

    // Only skips when bytes remain on the line.
    if (aReadFirstByte && lLinesLeft > 0) {
      // skip rest of current line
      skipBytes(lLinesLeft);
      lLinesLeft = 0;
    }

    return lLinesLeft;
  }


  /**
   * Skips the given number of bytes. In line mode, skipping stops after a '\n' character.
   *
   * @param aByteCount the byte count to skip
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public void skipBytes(int aByteCount) throws IOException {
    // In line mode this can skip fewer bytes than requested, because it stops once the '\n' is
    // consumed. At end of stream read() returns -1 and the loop simply runs out its count.
    if (lineMode) {
      for (int i = 0; i < aByteCount; i++) {
        if (read() == '\n') {
          return;
        }
      }
    } else {
      StreamUtils.skipFully(this, aByteCount);
    }
  }

  /**
   * Returns the next line of data, up to 1024 bytes at maximum.
   *
   * @return an array of bytes representing a single line of ASCII text.
   *
   * @throws IOException in case an I/O exception takes place.
   */
  public byte[] readLine() throws IOException {
    ByteArrayOutputStream lStream = new ByteArrayOutputStream(1024);
    // Reads at most 1024 bytes, and the '\n' is kept in the result. Reaching end of stream before
    // a newline throws even if some bytes were already read.
    for (int i = 0; i < 1024; i++) {
      int lRead = read();
      if (lRead == -1) {
        throw new EOFException();
      }
      lStream.write(lRead);
      if (lRead == '\n') {
        break;
      }
    }
    lStream.close();
    // A 1024-byte result switches to byte mode even when its last byte is '\n'; any shorter line
    // switches back to line mode.
    byte[] lResult = lStream.toByteArray();
    // a line of exactly 1024 bytes switches to byte mode
    //
    lineMode = lResult.length != 1024;
    return lResult;
  }

}
