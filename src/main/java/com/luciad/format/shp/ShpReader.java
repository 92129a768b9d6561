package com.luciad.format.shp;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a .shp file. This class provides methods for retrieving information from the records in the .shp file. This reader does not
 * decode the content of a record.
 */
final class ShpReader implements Closeable {

  // An input stream based on the .shp file.
  private InputStream fInputStream;

  // The main data stream for reading from the .shp file.
  private TLcdDataInputStream dataStream;

  // The .shx file index used to keep track of the position of the record that is being read.
  private ShxIndexReader shxIndex;

  // The object used to store the 100-byte .shp header.
  private byte[] header = new byte[100];

  // Some .shp files are organized in little-endian format. This can be determined by looking
  // if the first byte of the first .shp entry is 0.
  private boolean bigEndianContent;

  /**
   * True when the first record has not been read.
   */
  private boolean firstRecord = true;

  /**
   * End offset of the file
   */
  private long fileEnd;

  // The current position in the .shp file.
  private long fPosition = 0;

  // The bounds of the .shp file.
  private ILcdBounds fBounds;

  // The object that holds the most recently read record.
  private byte[] recordBuffer = new byte[1000];

  // current content length
  private int contentLength;

  // shape type of current record
  private int shapeType;

  /**
   * Opens a .shp file.
   *
   * @param aSHPSource        The .shp file to open.
   * @param aInputStreamFactory A stream factory to open the .shp file.
   *
   * @throws IOException If an IO error occurs.
   */
  public ShpReader(String aSHPSource, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    // Only a trailing lowercase ".shp" is swapped for ".shx"; any other name passes through
    // unchanged, the index open then fails and the reader carries on without an index.
    this(aSHPSource, aSHPSource.replaceAll("\\.shp$", ".shx"), aInputStreamFactory);
  }

  /**
   * Constructs a new reader on a shape file with an index file. If the .shx file cannot be read,
   * the reader works without an index.
   *
   * @param aSHPFile          the .shp file to read from.
   * @param aSHXFile          the .shx file with the index; you can supply <code>null</code> in cases where this file does not exist
   * @param aInputStreamFactory A stream factory.
   *
   * @throws IOException if an input/output error occurs
   */
  public ShpReader(String aSHPFile, String aSHXFile, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    // Any failure to read the index, including a bad header or invalid offsets, leaves shxIndex
    // null, and record lengths then come from the record headers in the .shp file.
    try {
      shxIndex = new ShxIndexReader(aSHXFile, aInputStreamFactory);
      // The first index entry points at the first record, where reading already starts, so it is
      // consumed here; each later entry marks where the current record ends.
      shxIndex.nextOffset(); // skip first record
    }
    catch (Exception e) {
    }
    // Both stream wrappers are closed in close(); the data stream gets a second, default-size
    // buffer on top of the 256 KB one.
    fInputStream = new BufferedInputStream(aInputStreamFactory.createInputStream(aSHPFile), 256 * 1024);
    dataStream = new TLcdDataInputStream(new BufferedInputStream(fInputStream));
    // Read the 100-byte file header. We will need parts of it later.
    dataStream.readFully(header);
    // fPosition counts bytes consumed from the .shp stream and must match the byte offsets from
    // the index, which start at 100 for the first record.
    fPosition += 100;

    // the file length, stored as a big endian int in 16-bit words
    fileEnd = readBigEndianInt(header, 24) * 2L;

    // figure out the bounds before reading records.
    double minX = readDouble(header, 36); // x
    double minY = readDouble(header, 44); // y
    double maxX = readDouble(header, 52); // x
    double maxY = readDouble(header, 60); // y
    // The header holds corner coordinates, but the bounds take an origin plus width and height,
    // e.g. x 10..30 gives origin 10 and width 20.
    fBounds = new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Closes this reader. After closing this reader, no other files can be read using this reader.
   * @throws IOException — if an I/O error occurs.
   */
  @Override
  public void close() throws IOException {
    dataStream.close();
    fInputStream.close();
  }

  /**
   * Returns the bounds of the .shp file.
   *
   * @return the bounds of the .shp file.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Retrieves the 100-byte file header from the .shp file.
   *
   * @return the 100-byte file header.
   */
  public byte[] getHeader() {
    return header;
  }

  /**
   * Returns whether there are more records to read.
   *
   * @return true if there are more records to read.
   */
  public boolean hasMoreRecords() {
    // fileEnd comes from the header word count times two, so a header length of 500 words ends
    // reading at byte 1000.
    return fPosition < fileEnd;
  }

  /**
   * Reads a .shp entry. The result is stored in a byte array that can be retrieved with
   * {@link #getRecordBuffer()}. Only {@link #getContentLength()} bytes in that array are used.
   *
   * @throws IOException if an error occurs while reading
   */
  public void readRecord() throws IOException {
    // Read the next record. The first 4 bytes are the record number. This is a
    // big-endian integer. We don't need it, but we need to check whether the
    // file is big or little endian. We do this by looking whether the first
    // byte of the first .shp entry is 0.
    int record_number = dataStream.readBIInt();
    // Only the first record number decides byte order, and that choice holds for every later
    // record length.
    if (firstRecord) {
      // Store the endian-ness of the .shp file as the first operation in the first (read) record,
      // so any test afterwards can use it.
      bigEndianContent = (record_number & ~0xffffff) == 0;
      firstRecord = false;
    }
    // next is length of this record (as 2-byte parts), more big endian.
    int words_in_record = bigEndianContent ? dataStream.readBIInt() : dataStream.readLIInt();

    // If we have an index we can derive the length from that, and ignore what the
    // file tells us.
    long length = shxIndex != null && shxIndex.hasNextRecord()
                  ? shxIndex.nextOffset() - fPosition - 8
                  : words_in_record * 2L;
    // A length from either source must fit before the header-declared end after the 8-byte record
    // header, so a corrupt length cannot cause a huge allocation or a read past the file.
    if (length < 0 || length > fileEnd - fPosition - 8) {
      throw new IOException("Invalid record length [" + length + "] at offset " + fPosition);
    }
    // The cast is lossless because the check above bounds length by fileEnd, which is an int word
    // count times two.
    contentLength = (int) length;

    // The buffer only grows and is reused across records, so bytes past contentLength may be left
    // over from an earlier, longer record.
    if (recordBuffer.length < contentLength) {
      recordBuffer = new byte[contentLength];
    }
    // read the rest of the record
    dataStream.readFully(recordBuffer, 0, contentLength);

    // first 4, little-endian, at start of buffer is the shape type
    shapeType = readLittleEndianInt(recordBuffer, 0);

    // The 8 bytes are the record number and the length word read before the content.
    fPosition += 8 + contentLength;
  }

  /**
   * Gets the content length of the current record. Use this method only after {@link #readRecord()} is called, otherwise
   * this returns 0.
   *
   * @return the content length of the current record.
   */
  public int getContentLength() {
    return contentLength;
  }

  /**
   * Returns a byte array with more information on the record that is currently being read. Use this method only after
   * {@link #readRecord()} is called; otherwise the array holds no record data.
   *
   * @return a byte array with more information on the record that is currently being read.
   */
  public byte[] getRecordBuffer() {
    return recordBuffer;
  }

  /**
   * Returns the minimum X value of the current record.
   *
   * @return the minimum X value of the current record.
   *
   * @throws IOException an IO error occurs.
   */
  public double getXMin() throws IOException {
    return readDouble(recordBuffer, 4);
  }

  /**
   * Returns the minimum Y value of the current record.
   *
   * @return the minimum Y value of the current record.
   *
   * @throws IOException an IO error occurs.
   */
  public double getYMin() throws IOException {
    return readDouble(recordBuffer, 12);
  }

  /**
   * Returns the maximum X value of the current record.
   *
   * @return the maximum X value of the current record.
   *
   * @throws IOException an IO error occurs.
   */
  public double getXMax() throws IOException {
    // Only variable-length types carry a bounding box after the shape type; other types store a
    // single point, so max equals min.
    if (ShpRecordSizes.isVariableLengthShapeType(getShapeType())) {
      return readDouble(recordBuffer, 20);
    } else {
      return getXMin();
    }
  }

  /**
   * Returns the maximum Y value of the current record.
   *
   * @return the maximum Y value of the current record.
   *
   * @throws IOException an IO error occurs.
   */
  public double getYMax() throws IOException {
    if (ShpRecordSizes.isVariableLengthShapeType(getShapeType())) {
      return readDouble(recordBuffer, 28);
    } else {
      return getYMin();
    }
  }

  /**
   * returns the shape type of the current record
   *
   * @return the shape type of the current record.
   *
   * @throws IOException an IO error occurs.
   */
  public int getShapeType() throws IOException {
    return shapeType;
  }

  /**
   * Reads a big-endian int as used in the data in a shp file.
   *
   * @param aBuffer The buffer to read from
   * @param aStart  The index in the array at which to read the data.
   *
   * @return The data read.
   *
   * @throws IOException if an I/O error occurs.
   */
  private int readBigEndianInt(byte[] aBuffer, int aStart) throws IOException {
    int ch1 = toUnsigned(aBuffer[aStart]);
    int ch2 = toUnsigned(aBuffer[aStart + 1]);
    int ch3 = toUnsigned(aBuffer[aStart + 2]);
    int ch4 = toUnsigned(aBuffer[aStart + 3]);
    // Every value here is 0 to 255 after masking, so this check can never throw; the bytes come
    // from an array, not a stream.
    if ((ch1 | ch2 | ch3 | ch4) < 0)
      throw new EOFException();
    return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
  }

  /**
   * Reads a little-endian int as used in the data in a shp file.
   *
   * @param aBuffer The buffer to read from
   * @param aStart  The index in the array at which to read the data.
   *
   * @return The data read.
   *
   * @throws IOException if an I/O error occurs.
   */
  private int readLittleEndianInt(byte[] aBuffer, int aStart) throws IOException {
    return ((aBuffer[aStart + 3] & 0xff) << 24) |
           ((aBuffer[aStart + 2] & 0xff) << 16) |
           ((aBuffer[aStart + 1] & 0xff) << 8) |
           (aBuffer[aStart] & 0xff);
  }

  /**
   * Reads a double as used in the data in a shp file.
   *
   * @param aBuffer The buffer to read from
   * @param aStart  The index in the array at which to read the data.
   *
   * @return The data read.
   *
   * @throws IOException if an I/O error occurs.
   */
  private double readDouble(byte[] aBuffer, int aStart) throws IOException {
    return Double.longBitsToDouble(readLong(aBuffer, aStart));
  }

  /**
   * Reads a 64-bit little-endian long as used in the data in a shp file.
   *
   * @param aBuffer The buffer to read from
   * @param aStart  The index in the array at which to read the data.
   *
   * @return the data read
   *
   * @throws IOException if an I/O error occurs.
   */
  private long readLong(byte[] aBuffer, int aStart) throws IOException {
    // The low bytes use int masks, which is still correct because a value of at most 24 bits is
    // never negative when widened to long.
    return ((aBuffer[aStart] & 0xff) |
            ((aBuffer[aStart + 1] & 0xff) << 8) |
            ((aBuffer[aStart + 2] & 0xffL) << 16) |
            ((aBuffer[aStart + 3] & 0xffL) << 24) |
            ((aBuffer[aStart + 4] & 0xffL) << 32) |
            ((aBuffer[aStart + 5] & 0xffL) << 40) |
            ((aBuffer[aStart + 6] & 0xffL) << 48) |
            ((aBuffer[aStart + 7] & 0xffL) << 56)
    );
  }

  private int toUnsigned(byte aByte) {
    return aByte & 0xff;
  }

}
