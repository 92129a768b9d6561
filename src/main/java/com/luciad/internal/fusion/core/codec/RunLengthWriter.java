package com.luciad.internal.fusion.core.codec;

class RunLengthWriter {
  private final AlphaSplitResult result;
  private final int width;
  private final int height;
  /**
   * Starting at -1 means a leading run of -1 bytes allocates nothing. If every byte is -1,
   * alphaData stays null and no alpha is stored.
   */
  private byte currentValue = -1;
  private int runLength = 0;

  public RunLengthWriter( AlphaSplitResult aResult, int aWidth, int aHeight ) {
    result = aResult;
    width = aWidth;
    height = aHeight;
  }

  public void addByte( byte aValue ) {
    if ( aValue != currentValue ) {
      if ( result.alphaData == null ) {
        //Allocated on the first change of value, at twice the pixel count so there is always enough room.
        result.alphaData = new byte[width * height * 2];
        result.alphaPosition = 0;
      }
      //new pixel value reached, so the pending run is written now.
      while ( runLength > 0 ) {
        // Example: a run of 600 is written as (v,0), (v,0), (v,88), which is 256 + 256 + 88.
        result.alphaData[result.alphaPosition++] = currentValue;
        //Write at most 256 equal bytes per run. A run of 256 is stored as 0.
        result.alphaData[result.alphaPosition++] = (byte) Math.min( runLength, 256 );
        //Possibly store the remaining bytes with the same alpha channel value
        runLength -= 256;
      }
      currentValue = aValue;
      runLength = 1;
    } else {
      ++runLength;
    }
  }

  /**
   * Writes the pending run. Should be called when the last byte has been added.
   */
  public void finish() {
    if ( result.alphaData != null ) {
      while ( runLength > 0 ) {
        result.alphaData[result.alphaPosition++] = currentValue;
        //Write at most 256 equal bytes per run. A run of 256 is stored as 0.
        result.alphaData[result.alphaPosition++] = (byte) Math.min( runLength, 256 );
        //Possibly store the remaining bytes with the same alpha channel value
        runLength -= 256;
      }
    }
  }
}
