/*
 * Fills a rectangular block of a primitive array with one constant, either as a BlockFiller using
 * its stored default or through the static fillBuffer.
 */
package com.luciad.format.raster;

// Buffer fill helper.
class ConstantFiller implements BlockFiller {

  private int fDefaultValue;

  public ConstantFiller(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }
  
  @Override
  public void fillBlock(double aX, double aY, int aWidth, int aHeight,
      Object aBuffer,
      int aOffset, int aLength) {
    // The width doubles as scan length, so rows are packed without padding; the block coordinates
    // are ignored.
    fillBuffer(aWidth, aHeight, aWidth, aBuffer, aOffset, aLength,
            fDefaultValue);
  }

  public static void fillBuffer(int aWidth, int aHeight, int aScanLength,
      Object aBuffer, int aOffset, int aLength, int aValue) {
    int tOffset = aOffset;
    int i, j;
    // 1 byte per pixel
    switch (aLength) {
    // aLength selects the element type, not a count: 0 byte, 1 short, 2 int; other codes fill
    // nothing.
    case 0:
      byte[] bb = (byte[]) aBuffer;
      byte b = (byte) aValue;
      for (j = 0; j < aHeight; j++) {
        // Each row restarts at its own offset; e.g. offset 10, scan 100, row 2 starts at 210.
        tOffset = aOffset + j * aScanLength;
        for (i = 0; i < aWidth; i++) {
          bb[tOffset++] = b;
        }
      }
      break;
    // 16 bits per pixel
    case 1:
      short[] ss = (short[]) aBuffer;
      short s = (short) aValue;
      for (j = 0; j < aHeight; j++) {
        tOffset = aOffset + j * aScanLength;
        for (i = 0; i < aWidth; i++) {
          ss[tOffset++] = s;
        }
      }
      break;
    // 32 bits per pixel
    case 2:
      int[] ii = (int[]) aBuffer;
      for (j = 0; j < aHeight; j++) {
        tOffset = aOffset + j * aScanLength;
        for (i = 0; i < aWidth; i++) {
          ii[tOffset++] = aValue;
        }
      }
    }
  }
}
