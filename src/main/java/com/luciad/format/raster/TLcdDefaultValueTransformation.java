/*
 * Fills a rectangle of a caller-supplied primitive array with one constant, either through warp,
 * which ignores the requested coordinates, or through the static fillBlock helper. The type code
 * selects a byte, short or int array, and the constant is narrowed to the element type.
 */
package com.luciad.format.raster;

class TLcdDefaultValueTransformation implements ILcdRasterTransformation {

  private int fDefaultValue;

  /**
   * Constructs a transformation that fills all requested values with the given default value.
   * @param aDefaultValue The default value
   */
  public TLcdDefaultValueTransformation( int aDefaultValue ) {
    fDefaultValue = aDefaultValue;
  }

  @Override
  public void warp( double aX,
                    double aY,
                    int aWidth,
                    int aHeight,
                    Object aValues,
                    int aOffset,
                    int aType ) {
    // Passing the width as the scan width writes the rows back to back, with no gap between them.
    fillBlock( aWidth, aHeight, aWidth, aValues, aOffset, aType, fDefaultValue );
  }

  public static void fillBlock( int aBlockWidth,
                                int aBlockHeight,
                                int aScanWidth,
                                Object aValues,
                                int aOffset,
                                int aType,
                                int aDefaultValue ) {
    switch ( aType ) {
    // byte values
    case 0: {
      byte[] ar = (byte[]) aValues;
      // The cast keeps only the low 8 bits, so a default value of 300 is stored as 44.
      byte value = (byte) aDefaultValue;
      for ( int i, j = 0; j < aBlockHeight; j++ ) {
        // Row j starts at aOffset + j * aScanWidth; with offset 5 and scan width 10, row 2 starts
        // at index 25.
        i = aOffset + j * aScanWidth;
        for ( int k = 0; k < aBlockWidth; k++ ) {
          ar[i++] = value;
        }
      }
      break;
    }

    // short values
    case 1: {
      short[] ar = (short[]) aValues;
      short value = (short) aDefaultValue;
      for ( int i, j = 0; j < aBlockHeight; j++ ) {
        i = aOffset + j * aScanWidth;
        for ( int k = 0; k < aBlockWidth; k++ ) {
          ar[i++] = value;
        }
      }
      break;
    }

    // int values
    case 2: {
      int[] ar = (int[]) aValues;
      for ( int i, j = 0; j < aBlockHeight; j++ ) {
        i = aOffset + j * aScanWidth;
        for ( int k = 0; k < aBlockWidth; k++ ) {
          ar[i++] = aDefaultValue;
        }
      }
      break;
    }

    // Any other type code leaves the array unchanged.
    default: {
      break;
    }

    }
  }

}
