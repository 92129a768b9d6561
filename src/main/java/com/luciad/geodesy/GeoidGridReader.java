/*
 * Reads a binary grid of little-endian floats into an array with iw cells of padding on every
 * side, then fills that padding from the data so that interpolation windows near the edges can
 * read across them. File rows are stored last-first, and each row carries one extra float before
 * and after its values; both are read and dropped.
 */
package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class GeoidGridReader {
  static float[][] readGeoidGrid(String aGridFile, int nrows, int ncols, int iw) throws IOException {
    // The array is indexed [column][row]; data occupies indices iw to iw+n-1 on each axis.
    float[][] grid = new float[ncols + 2 * iw][nrows + 2 * iw];

    TLcdInputStreamFactory isf = new TLcdInputStreamFactory();
    try (DataInputStream is = new DataInputStream(new BufferedInputStream(isf.createInputStream(aGridFile)))) {
      for (int i = 1; i <= nrows; i++) {
        // The first file row lands in the highest data row; e.g. nrows 3 puts it at row index
        // iw+2.
        int ii = nrows + 1 - i;
        float paddingFloatToIgnore = readLittleEndianFloat(is);
        for (int j = 1; j <= ncols; j++) {
          grid[j + iw - 1][ii + iw - 1] = readLittleEndianFloat(is);
        }
        paddingFloatToIgnore = readLittleEndianFloat(is);
      }
    }
    wrapPadding(nrows, ncols, iw, grid);
    return grid;
  }

  private static float readLittleEndianFloat(DataInputStream aIs) throws IOException {
    return ByteBuffer.wrap(new byte[]{
        aIs.readByte(), aIs.readByte(), aIs.readByte(), aIs.readByte()
    }).order(ByteOrder.LITTLE_ENDIAN).getFloat();
  }

  private static void wrapPadding(int nrows, int ncols, int iw, float[][] gridSFCT) {
    int i, j, ii, jj;
    for (i = iw + 1; i <= nrows + iw; i++) {
      for (j = 1; j <= iw; j++) {
        // Side padding wraps around: left padding copies the last iw data columns and right
        // padding copies the first iw, both for data rows only.
        gridSFCT[j - 1][i - 1] = gridSFCT[j + ncols - 1][i - 1];
      }
      for (j = ncols + iw + 1; j <= ncols + 2 * iw; j++) {
        gridSFCT[j - 1][i - 1] = gridSFCT[j - ncols - 1][i - 1];
      }
    }
    // Runs after the side padding because these rows copy across the full padded width. Each
    // padding row mirrors the data row at the same distance from the edge, shifted by half the
    // columns; e.g. with iw 2 and ncols 8, row index 0 copies row index 3, and column index 0
    // takes column index 4.
    for (i = 1; i <= iw; i++) {
      ii = 2 * iw + 1 - i;
      for (j = 1; j <= ncols + 2 * iw; j++) {
        jj = j + ncols / 2;
        if (jj > ncols + 2 * iw) {
          jj = jj - ncols;
        }
        gridSFCT[j - 1][i - 1] = gridSFCT[jj - 1][ii - 1];
      }
    }
    for (i = nrows + iw + 1; i <= nrows + 2 * iw; i++) {
      // Same for the upper padding, mirrored across the last data row at index nrows+iw-1.
      ii = 2 * (nrows + iw) + 1 - i;
      for (j = 1; j <= ncols + 2 * iw; j++) {
        jj = j + ncols / 2;
        if (jj > ncols + 2 * iw) {
          jj = jj - ncols;
        }
        gridSFCT[j - 1][i - 1] = gridSFCT[jj - 1][ii - 1];
      }
    }
  }
}
