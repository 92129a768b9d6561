package com.luciad.internal.format.C;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.io.EndianDataInputStream;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fixed 100-byte file header: big-endian code and record length, little-endian version, header
 * size and bounding box, with skipped fields between.
 */
public final class BinaryHeader {
  private static final int bufferSize = 100;

  private int code;
  private int recordLength;
  private int version;
  private int headerSize;
  private ILcdBounds bounds;

  /**
   * Reads the header located at the start of the specified input file.
   *
   * @param aFileName the file to read
   * @throws IOException when reading went wrong
   */
  public BinaryHeader(String aFileName, ILcdModelReference aModelReference) throws IOException {
    // The buffer size matches the header length, so the factory never buffers past what is read
    // here.
    try (InputStream stream = new TLcdInputStreamFactory(bufferSize).createInputStream(aFileName);
         EndianDataInputStream i = new EndianDataInputStream(stream)) {
      readHeader(i, aModelReference);
    }
  }

  /**
   * Reads the header located at the current position of the input data stream.
   *
   * @param aInput the input stream from which to read
   * @throws IOException when reading went wrong
   */
  public BinaryHeader(EndianDataInputStream aInput, ILcdModelReference aModelReference) throws IOException {
    // Reads from the current position; the stream must be positioned at the start of a header and
    // is left just after its 100 bytes.
    readHeader(aInput, aModelReference);
  }

  private void readHeader(EndianDataInputStream aInput, ILcdModelReference aModelReference) throws IOException {
      code = aInput.readIntBigEndian();
      // Skips the unused fields between the code and the length word, keeping later reads at their
      // fixed offsets.
      aInput.skipBytes(20);
      // The stored length counts 16-bit words; doubling gives bytes, so 50 becomes 100.
      recordLength = 2 * aInput.readIntBigEndian();
      version = aInput.readIntLittleEndian();
      headerSize = aInput.readIntLittleEndian();
      double x1 = aInput.readDoubleLittleEndian();
      double y1 = aInput.readDoubleLittleEndian();
      double x2 = aInput.readDoubleLittleEndian();
      double y2 = aInput.readDoubleLittleEndian();
      // Skips the remaining 32 bytes so the stream ends exactly at byte 100.
      aInput.skipBytes(32);

      // Any NaN coordinate yields empty XY bounds, even for a geodetic reference.
      if (Double.isNaN(x1) || Double.isNaN(x2) || Double.isNaN(y1) || Double.isNaN(y2)) {
        bounds = new TLcdXYBounds();
      } else {
        // Stored as min and max corners; converted to origin plus width and height, so x from 2 to
        // 5 gives width 3.
        bounds = TLinReferenceUtil.isGeodeticReference(aModelReference) ? new LonLatBounds(x1, y1, x2 - x1, y2 - y1) : new TLcdXYBounds(x1, y1, x2 - x1, y2 - y1);
      }
  }

  public int getCode() {
    return code;
  }

  public int getRecordLength() {
    return recordLength;
  }

  public int getVersion() {
    return version;
  }

  public int getHeaderSize() {
    return headerSize;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }
}
