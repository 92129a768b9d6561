package com.luciad.internal.fusion.core.codec;

/**
 * Reads pairs of a value and an unsigned run length, as produced by RunLengthWriter.
 */
class RunLengthReader {

  private final byte[] data;
  private int position = 0;
  private byte currentValue = -1;
  private int runRemaining = 0;

  /**
   * Initializes a new {@code RunLengthReader} reading a run-length encoded data from the provided array.
   * @param aData the byte array to read the data from.
   */
  public RunLengthReader( byte[] aData ) {
    data = aData;
  }

  /**
   * @return the next byte from the data
   */
  public byte nextByte() {
    // Reading beyond the last pair throws ArrayIndexOutOfBoundsException.
    if ( runRemaining == 0 ) {
      //Read the value, and length. The length is a byte which is unsigned ([0..255] instead of [-128..127])
      currentValue = data[position++];
      runRemaining = ( (int) data[position++] ) & 0xff;
      //A stored length of 0 stands for a run of 256.
      if ( runRemaining == 0 ) {
        runRemaining = 256;
      }
    }
    --runRemaining;
    return currentValue;
  }
}
