/*
 * Mutable holder that ImageDataBlock's parser fills and that class's constructor copies into final
 * fields.
 */
package com.luciad.internal.format.nitf.file;

public class ImageDataBlockFields extends RecordFields {
  public int recordLength;
  public int blockMaskLength;
  public int padMaskLength;
  public int padBits;
  public int padValueLength;
  public int[][] blockMask;
  public int[][] padMask;

  protected ImageDataBlockFields() {
  }
}
