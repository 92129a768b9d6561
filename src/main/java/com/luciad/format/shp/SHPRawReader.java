/*
 * Reads a shapefile sequentially, one raw record at a time, into a reusable buffer, and exposes
 * the header bounds and each record's shape type and box. The constructor reads the 100-byte
 * header; callers then loop on hasMoreRecords and readNextRecord and must use the getters before
 * the next read overwrites the buffer. When a matching .shx index can be read, its offsets set
 * each record's length; otherwise the length stored in the record header is used.
 */
package com.luciad.format.shp;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class SHPRawReader {
  private InputStream fInputStream;
  private TLcdDataInputStream dataInput;
  private ShxIndex shxIndex;
  private byte[] headerBuffer = new byte[100];
  private boolean recordLengthBigEndian;
  private boolean firstRecord = true;

  private long fileLength;
  private long fPosition = 0;
  private ILcdBounds fBounds;

  private byte[] recordBuffer = new byte[1000];
  private int recordContentLength;
  private int shapeType;

  public SHPRawReader(String aSourceName,
                      ILcdInputStreamFactory aInputStreamFactory) throws IOException {

    String dir = TLcdIOUtil.getDirectoryPath(aSourceName);
    String shp = TLcdIOUtil.getFileName(aSourceName);
    try {
      // The index name is the shapefile name without its extension, in the same directory. The
      // first offset is consumed now so that each later nextOffset gives the start of the record
      // after the one being read. Any failure leaves shxIndex null.
      shxIndex = new ShxIndex(shp.substring(0, shp.lastIndexOf('.')), aInputStreamFactory, dir);
      shxIndex.nextOffset();  // skip the offset of the first record
    } catch (Exception e) {
      // No .shx file found - not a problem.
    }

    fInputStream = new BufferedInputStream(aInputStreamFactory.createInputStream(aSourceName));
    dataInput = new TLcdDataInputStream(new BufferedInputStream(fInputStream));

    dataInput.readFully(headerBuffer);
    fPosition += 100;

    // The header stores the file length in 16-bit words at byte 24, big-endian, so it is doubled
    // to get bytes.
    fileLength = readBigEndianInt(headerBuffer, 24) * 2L;

    // The bounds are little-endian doubles starting at byte 36; width and height are max minus
    // min.
    double minX = readDouble(headerBuffer, 36);
    double minY = readDouble(headerBuffer, 44);
    double maxX = readDouble(headerBuffer, 52);
    double maxY = readDouble(headerBuffer, 60);
    fBounds = new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY);
  }

  public void close() throws IOException {
    dataInput.close();
    fInputStream.close();
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public byte[] getHeaderBuffer() {
    return headerBuffer;
  }

  /**
   * Compares the bytes consumed so far, 100 after the header, with the file length from the
   * header; the stream itself is not checked.
   */
  public boolean hasMoreRecords() {
    return fPosition < fileLength;
  }

  public void readNextRecord() throws IOException {
    // Each record header is 8 bytes: a big-endian record number followed by the content length in
    // words.
    int record_number = dataInput.readBIInt();

    if (firstRecord) {
      // Decided once from the first record: if the number read big-endian has a zero top byte,
      // e.g. 1, lengths are read big-endian; a value such as 0x01000000 means later lengths are
      // read little-endian.
      recordLengthBigEndian = (record_number & ~0xffffff) == 0;

      firstRecord = false;
    }

    int words_in_record = recordLengthBigEndian ? dataInput.readBIInt() : dataInput.readLIInt();
    // With an index, the content length is the next record's offset minus this record's start
    // minus its 8 header bytes, e.g. a record at 100 followed by one at 236 has 128 bytes. Once
    // offsets run out, as for the last record, the header's word count doubled is used.
    recordContentLength = (int) (shxIndex != null && shxIndex.hasMoreOffsets() ?
                                 shxIndex.nextOffset() - fPosition - 8 :
                                 words_in_record * 2);

    // Grows but never shrinks, so the buffer can be longer than the current record; only the first
    // getRecordContentLength bytes belong to it.
    if (recordBuffer.length < recordContentLength) {
      recordBuffer = new byte[recordContentLength];
    }

    dataInput.readFully(recordBuffer, 0, recordContentLength);

    // The first four content bytes, little-endian.
    shapeType = readLittleEndianInt(recordBuffer, 0);

    // Advances by header plus content, keeping hasMoreRecords and the index arithmetic in step
    // with the stream.
    fPosition += (8 + recordContentLength);
  }

  public int getRecordContentLength() {
    return recordContentLength;
  }

  public byte[] getRecordBuffer() {
    return recordBuffer;
  }

  /**
   * Box values are little-endian doubles after the 4-byte shape type: x at 4 and y at 12, and for
   * parted types max x at 20 and max y at 28; other types return the min values as max.
   */
  public double getXMin() throws IOException {
    return readDouble(recordBuffer, 4);
  }

  public double getYMin() throws IOException {
    return readDouble(recordBuffer, 12);
  }

  public double getXMax() throws IOException {
    if (RecordSizes.isPartedShapeType(getShapeType())) {
      return readDouble(recordBuffer, 20);
    } else {
      return getXMin();
    }
  }

  public double getYMax() throws IOException {
    if (RecordSizes.isPartedShapeType(getShapeType())) {
      return readDouble(recordBuffer, 28);
    } else {
      return getYMin();
    }
  }

  public int getShapeType() throws IOException {
    return shapeType;
  }

  private int readBigEndianInt(byte[] aBuffer, int aStart) throws IOException {
    int ch1 = toUnsigned(aBuffer[aStart]);
    int ch2 = toUnsigned(aBuffer[aStart + 1]);
    int ch3 = toUnsigned(aBuffer[aStart + 2]);
    int ch4 = toUnsigned(aBuffer[aStart + 3]);
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException();
    }
    return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
  }

  /**
   * Assembles the int low byte first; the & 0xFF stops each byte's sign from spreading into the
   * higher bits.
   */
  private int readLittleEndianInt(byte[] aBuffer, int aStart) throws IOException {
    return ((aBuffer[aStart + 3] & 0xFF) << 24) |
           ((aBuffer[aStart + 2] & 0xFF) << 16) |
           ((aBuffer[aStart + 1] & 0xFF) << 8) |
           (aBuffer[aStart + 0] & 0xFF);
  }

  private double readDouble(byte[] aBuffer, int aStart) throws IOException {
    return Double.longBitsToDouble(readLittleEndianLong(aBuffer, aStart));
  }

  private long readLittleEndianLong(byte[] aBuffer, int aStart) throws IOException {
    return (aBuffer[aStart + 0] & 0xFFL) +
           ((aBuffer[aStart + 1] & 0xFFL) << 8) +
           ((aBuffer[aStart + 2] & 0xFFL) << 16) +
           ((aBuffer[aStart + 3] & 0xFFL) << 24) +
           ((aBuffer[aStart + 4] & 0xFFL) << 32) +
           ((aBuffer[aStart + 5] & 0xFFL) << 40) +
           ((aBuffer[aStart + 6] & 0xFFL) << 48) +
           ((aBuffer[aStart + 7] & 0xFFL) << 56);
  }

  private int toUnsigned(byte aByte) {
    return (aByte & 0xff);
  }
}
