package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reader for binary geoid grid files.
 * <p>
 * Each row of the file holds little-endian float undulation values, preceded and followed
 * by a four-byte value that is skipped. The returned grid is indexed by column first and
 * is padded on all sides with wrapped-around values.
 */
final class GeoidGridReader2 {

  static float[][] readGrid(String aSource, int aRowCount, int aColumnCount, int aPadding) throws IOException {
    TLcdInputStreamFactory lFactory = new TLcdInputStreamFactory();

    try (DataInputStream lInputStream = new DataInputStream(new BufferedInputStream(lFactory.createInputStream(aSource)));) {
      // allocate our target: a collection of columns
      float[][] lOutput = new float[aColumnCount + 2 * aPadding][aRowCount + 2 * aPadding];

      // start processing the file
      for (int i = 1; i <= aRowCount; i++) {
        // File rows are stored from the highest row index down, so the first row read lands at row
        // aRowCount.
        int lRow = aRowCount + 1 - i;

        // skip the leading four bytes of the row
        readLittleEndianFloat(lInputStream);

        for (int k = 1; k <= aColumnCount; k++) {
          final int lColumn = k;

          lOutput[lColumn + aPadding - 1][lRow + aPadding - 1] = readLittleEndianFloat(lInputStream);
        }

        // skip the trailing four bytes of the row
        readLittleEndianFloat(lInputStream);
      }

      fillWraparound(aRowCount, aColumnCount, aPadding, lOutput);
      return lOutput;
    }
  }

  /**
   * Reads a little-endian encoded float of four bytes
   */
  private static float readLittleEndianFloat(DataInputStream aStream) throws IOException {
    // DataInputStream reads big-endian, so the bytes are reordered explicitly. A file that is too
    // short ends in EOFException.
    byte[] lBuffer = new byte[4];
    lBuffer[0] = aStream.readByte();
    lBuffer[1] = aStream.readByte();
    lBuffer[2] = aStream.readByte();
    lBuffer[3] = aStream.readByte();
    return ByteBuffer.wrap(lBuffer).order(ByteOrder.LITTLE_ENDIAN).getFloat();
  }

  /**
   * Must run after every interior cell has been read. Pad columns copy the last and first PADDING
   * interior columns; e.g. with 7 padding and 21600 columns, array column 0 takes array column
   * 21600.
   */
  private static void fillWraparound(int aRowCount, int aColumnCount, int aPadding, float[][] aOutput) {
    // Generate wrap around for longitude boundary
    for (int m = aPadding + 1; m <= aRowCount + aPadding; m++) {
      for (int k = 1; k <= aPadding; k++) {
        aOutput[k - 1][m - 1] = aOutput[k + aColumnCount - 1][m - 1];
      }

      for (int k = aColumnCount + aPadding + 1; k <= aColumnCount + 2 * aPadding; k++) {
        aOutput[k - 1][m - 1] = aOutput[k - aColumnCount - 1][m - 1];
      }
    }

    // Generate wrap around at the poles (latitude boundary)
    for (int m = 1; m <= aPadding; m++) {
      // lSourceColumn indexes rows here. Pad row m mirrors interior row 2*aPadding+1-m (with 7
      // padding, row 1 takes row 14), half the columns around. The longitude wrap above must
      // already be done because the source column can fall in the right padding.
      int lSourceColumn = 2 * aPadding + 1 - m;
      for (int k = 1; k <= aColumnCount + 2 * aPadding; k++) {
        int lSourceRow = k + aColumnCount / 2;
        if (lSourceRow > aColumnCount + 2 * aPadding) {
          lSourceRow = lSourceRow - aColumnCount;
        }

        aOutput[k - 1][m - 1] = aOutput[lSourceRow - 1][lSourceColumn - 1];
      }
    }

    for (int m = aRowCount + aPadding + 1; m <= aRowCount + 2 * aPadding; m++) {
      // Same mirroring about the top edge: row aRowCount+aPadding+1 takes row aRowCount+aPadding.
      int lSourceColumn = 2 * (aRowCount + aPadding) + 1 - m;
      for (int k = 1; k <= aColumnCount + 2 * aPadding; k++) {
        int lSourceRow = k + aColumnCount / 2;
        if (lSourceRow > aColumnCount + 2 * aPadding) {
          lSourceRow = lSourceRow - aColumnCount;
        }

        aOutput[k - 1][m - 1] = aOutput[lSourceRow - 1][lSourceColumn - 1];
      }
    }
  }


}
