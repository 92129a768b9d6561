/*
 * Reads shapefile records one at a time into a reused byte buffer. readRecord takes each record's
 * length either from an index reader, when one is set and has offsets left, or from the record
 * header, and checks it against the remaining file length. The getters then decode the shape type
 * and bounds from that buffer in little-endian order. Call hasMoreRecords, then readRecord, before
 * using the getters; each new readRecord overwrites the buffer.
 */
package com.luciad.format.shp;

import com.luciad.io.TLcdDataInputStream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class to read SHP records and its fields.
 *
 */
final class ShpRecordReader implements Closeable {

  private InputStream inputStream;
  private TLcdDataInputStream dataStream;
  private ShpIndexReader indexReader;

  /**
   * The byte order to be used to read values of length of records and parts.
   */
  private boolean bigEndianLengths;

  /**
   * When true, the next readRecord call decides the byte order of the lengths from the record
   * number.
   */
  private boolean firstRecord;

  /**
   * The total length of the SHP file.
   */
  private long fileLength;

  /**
   * The position in the SHP file where the next record begins.
   */
  private long position;

  private byte[] recordBuffer;
  private int contentLength;
  private int shapeType;

  @Override
  public void close() throws IOException {
    // The data stream is closed before the underlying input stream.
    dataStream.close();
    inputStream.close();
  }

  public boolean hasMoreRecords() {
    // position advances by 8 plus the content length for each record read, so this becomes false
    // once the last record ends at fileLength.
    return position < fileLength;
  }

  public void readRecord() throws IOException {
    // Read the record number; on the first record it tells the byte order of the lengths
    int record_number = dataStream.readBIInt();
    if (firstRecord) {
      // The record number is read big-endian. Record 1 stored as bytes 00 00 00 01 reads as 1, so
      // the top byte is zero and lengths are treated as big-endian. Stored as 01 00 00 00, it
      // reads as 0x01000000, so the top byte is non-zero and lengths are read little-endian.
      bigEndianLengths = (record_number & 0xFF_00_00_00) == 0;
      firstRecord = false;
    }

    int words_in_record = bigEndianLengths ?
        dataStream.readBIInt() :
        dataStream.readLIInt();

    // With an index offset, the length is the distance from position to that offset minus the
    // 8-byte record header; for example, position 100 and offset 236 give 128. Without one, the
    // header's 16-bit word count is doubled, so 64 words also give 128.
    long recordLength = indexReader != null && indexReader.hasNextRecord() ?
                        indexReader.nextRecordOffset() - position - 8L :
                        words_in_record * 2L;

    // At least 4 bytes are needed for the shape type, and the content may not run past the end of
    // the file after the 8-byte header.
    if (recordLength < 4 || recordLength > fileLength - position - 8L) {
      throw new IOException("Invalid record length [" + recordLength + "]");
    }

    contentLength = (int) recordLength;

    // The buffer only grows, so it can be longer than contentLength after a large record.
    if (recordBuffer.length < contentLength) {
      recordBuffer = new byte[contentLength];
    }

    dataStream.readFully(recordBuffer, 0, contentLength);

    // The first 4 content bytes hold the shape type in little-endian order.
    shapeType = readIntLE(recordBuffer, 0);

    // Remember the position of the next record
    position += (long) (8 + contentLength);
  }

  public double getXMin() throws IOException {
    return readDoubleLE(recordBuffer, 4);
  }

  public double getYMin() throws IOException {
    return readDoubleLE(recordBuffer, 12);
  }

  public double getXMax() throws IOException {
    // Only poly shape types store a full bounding box; for other types the single coordinate at
    // offsets 4 and 12 serves as both minimum and maximum.
    if (ShapeRecordSizes.isPolyShapeType(getShapeType())) {
      return readDoubleLE(recordBuffer, 20);
    } else {
      return getXMin();
    }
  }

  public double getYMax() throws IOException {
    if (ShapeRecordSizes.isPolyShapeType(getShapeType())) {
      return readDoubleLE(recordBuffer, 28);
    } else {
      return getYMin();
    }
  }

  public int getShapeType() throws IOException {
    return shapeType;
  }

  private int readIntLE(byte[] aBuffer, int aStart) throws IOException {
    // Bytes are taken lowest first; the masks stop sign extension, so bytes 05 00 00 00 give 5 and
    // FF 00 00 00 gives 255, not -1.
    return (aBuffer[aStart + 3] & 0xFF) << 24 |
           (aBuffer[aStart + 2] & 0xFF) << 16 |
           (aBuffer[aStart + 1] & 0xFF) << 8 |
           (aBuffer[aStart + 0] & 0xFF);
  }

  private double readDoubleLE(byte[] aBuffer, int aStart) throws IOException {
    // The 8 bytes are reinterpreted as raw IEEE 754 bits, not converted numerically.
    return Double.longBitsToDouble(readLongLE(aBuffer, aStart));
  }

  private long readLongLE(byte[] aBuffer, int aStart) throws IOException {
    // Masking with 0xFFL widens each byte to long before shifting, so shifts of 32 bits or more
    // keep their bits instead of wrapping as int shifts would.
    return (aBuffer[aStart] & 0xFFL) |
           (aBuffer[aStart + 1] & 0xFFL) << 8 |
           (aBuffer[aStart + 2] & 0xFFL) << 16 |
           (aBuffer[aStart + 3] & 0xFFL) << 24 |
           (aBuffer[aStart + 4] & 0xFFL) << 32 |
           (aBuffer[aStart + 5] & 0xFFL) << 40 |
           (aBuffer[aStart + 6] & 0xFFL) << 48 |
           (aBuffer[aStart + 7] & 0xFFL) << 56;
  }
}
