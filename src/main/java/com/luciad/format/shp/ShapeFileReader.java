/*
 * Reads an ESRI shapefile one record at a time: the constructor takes the total length and 2D
 * bounds from the 100-byte header, and each readRecord loads one record's content into a reused
 * buffer. Record lengths come from the companion index when it opened, and otherwise from each
 * record header, whose byte order the first record fixes. Callers loop on hasMoreRecords and
 * readRecord, and must read a record's type, bounds or bytes before the next call overwrites them.
 */
package com.luciad.format.shp;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.io.EndianDataInput;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides access to the ESRI Shapefile record data.
 */
final class ShapeFileReader implements Closeable {

  private EndianDataInput dataInput;
  private ShxIndexReader indexReader;

  private byte[] header = new byte[100];
  private InputStream stream;
  private boolean indexSizeFlag;
  private boolean firstRecord = true;
  private long contentLength;
  /**
   * A byte position in the file, header included, compared against contentLength.
   */
  private long bytesRead = 0;
  private ILcdBounds bounds;

  private byte[] recordBuffer = new byte[1000];
  private int recordLength;
  private int shapeType;

  public ShapeFileReader(String aShpFileName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    // Derives the index name by replacing a trailing ".shp", so "roads.shp" gives "roads.shx"; a
    // name without that lowercase suffix is used unchanged for both files.
    this(aShpFileName, aShpFileName.replaceAll("\\.shp$", ".shx"), aInputStreamFactory);
  }

  public ShapeFileReader(String aShpFileName, String aShxFileName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    try {
      indexReader = new ShxIndexReader(aShxFileName, aInputStreamFactory);
      // Any failure here is swallowed, and if the index cannot be opened, indexReader stays null.
      // Skipping the first offset makes each later nextOffset call read as the start of the
      // following record.
      indexReader.nextOffset();
    } catch (Exception e) {
      // no index file...
    }

    stream = new BufferedInputStream(aInputStreamFactory.createInputStream(aShpFileName), 256*1024);
    dataInput = new EndianDataInput(new BufferedInputStream(stream));
    dataInput.readFully(header);

    bytesRead += 100;
    // The header length is counted in 16-bit words and includes the header itself, so 1000 becomes
    // 2000 bytes, matching bytesRead starting at 100.
    contentLength = readBigEndianInt(header, 24) * 2L;

    double minX = readLittleEndianDouble(header, 36);
    double minY = readLittleEndianDouble(header, 44);
    double maxX = readLittleEndianDouble(header, 52);
    double maxY = readLittleEndianDouble(header, 60);

    bounds = new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY);
  }

  @Override
  public void close() throws IOException {
    dataInput.close();
    stream.close();
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public byte[] getHeader() {
    return header;
  }

  public boolean hasMoreRecords() {
    return bytesRead < contentLength;
  }

  public void readRecord() throws IOException {
    int sth = dataInput.readIntBigEndian();
    // The first record number decides the byte order of all record lengths
    if (firstRecord) {
      // For record number 1, a big-endian record reads as 0x00000001, with a zero top byte.
      // Written little-endian, the same number reads as 0x01000000, which selects little-endian
      // lengths.
      indexSizeFlag = (sth & 0xFF000000) == 0;
      firstRecord = false;
    }

    int rl = indexSizeFlag ? dataInput.readIntBigEndian() : dataInput.readIntLittleEndian();

    // Prefer the length derived from the index file when one is available
    long length = indexReader != null && indexReader.hasNextRecord() ? indexReader.nextOffset() - bytesRead - 8 : rl * 2L;
    // The index offset minus this record's start and its 8-byte header gives the content length;
    // with no index, or past its last entry, the header length in words is doubled. The check
    // rejects a record that would run past the file end: with contentLength 2000 and bytesRead
    // 1900, at most 92 bytes are allowed.
    if (length < 0 || length > contentLength - bytesRead - 8) {
      throw new IOException("Invalid record length: " + length);
    }
    recordLength = (int) length;
    if (recordBuffer.length < recordLength) {
      recordBuffer = new byte[recordLength];
    }

    // Read all record data as fast as possible
    dataInput.readFully(recordBuffer, 0, recordLength);

    // Process the data from the memory buffer
    shapeType = readLittleEndianInt(recordBuffer, 0);

    bytesRead += (8 + recordLength);
  }

  public int getRecordLength() {
    return recordLength;
  }

  /**
   * Returns the shared buffer itself. Only the first getRecordLength bytes belong to the current
   * record, and the next readRecord replaces them.
   */
  public byte[] getRecordBuffer() {
    return recordBuffer;
  }

  public double getRecordMinX() throws IOException {
    return readLittleEndianDouble(recordBuffer, 4);
  }

  public double getRecordMinY() throws IOException {
    return readLittleEndianDouble(recordBuffer, 12);
  }

  public double getRecordMaxX() throws IOException {
    // For types that RecordSizes treats as parted, the max values are read at offsets 20 and 28.
    // Otherwise only the values at offsets 4 and 12 are read, so max equals min.
    return RecordSizes.isPartedShapeType(getShapeType())
        ? readLittleEndianDouble(recordBuffer, 20)
        : getRecordMinX();
  }

  public double getRecordMaxY() throws IOException {
    return RecordSizes.isPartedShapeType(getShapeType())
        ? readLittleEndianDouble(recordBuffer, 28)
        : getRecordMinY();
  }

  public int getShapeType() throws IOException {
    return shapeType;
  }

  private int readBigEndianInt(byte[] aBuffer, int aOffset) throws IOException {
    int ch1 = toUnsignedByte(aBuffer[aOffset]);
    int ch2 = toUnsignedByte(aBuffer[aOffset + 1]);
    int ch3 = toUnsignedByte(aBuffer[aOffset + 2]);
    int ch4 = toUnsignedByte(aBuffer[aOffset + 3]);
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException();
    }

    return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
  }

  private int readLittleEndianInt(byte[] aBuffer, int aOffset) throws IOException {
    // Least significant byte first: bytes 05 00 00 00 give 5.
    return (aBuffer[aOffset + 3] & 255) << 24 |
        (aBuffer[aOffset + 2] & 255) << 16 |
        (aBuffer[aOffset + 1] & 255) << 8 |
        (aBuffer[aOffset] & 255);
  }

  private double readLittleEndianDouble(byte[] aBuffer, int aOffset) throws IOException {
    return Double.longBitsToDouble(readLittleEndianLong(aBuffer, aOffset));
  }

  private long readLittleEndianLong(byte[] aBuffer, int aOffset) throws IOException {
    return aBuffer[aOffset] & 255L |
        (aBuffer[aOffset + 1] & 255L) << 8 |
        (aBuffer[aOffset + 2] & 255L) << 16 |
        (aBuffer[aOffset + 3] & 255L) << 24 |
        (aBuffer[aOffset + 4] & 255L) << 32 |
        (aBuffer[aOffset + 5] & 255L) << 40 |
        (aBuffer[aOffset + 6] & 255L) << 48 |
        (aBuffer[aOffset + 7] & 255L) << 56;
  }

  private int toUnsignedByte(byte b) {
    return b & 0xFF;
  }
}
