/*
 * Parses the mask table at the start of a block's image data. It reads a 4-byte image data offset,
 * three 2-byte lengths and an optional pad pixel code, then up to two tables of 4-byte entries,
 * one entry per block. Finally it skips forward so the stream stands on the first byte of image
 * data. readState fills a mutable builder, and the private constructor copies it into final
 * fields. The package constructor chains the two, so each instance comes from exactly one read.
 * The caller supplies the block columns and rows that size both tables.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;

import java.io.IOException;

/**
 * Image data mask.
 */
public final class ImageDataMask extends NitfStructure {

  // region Record components
  public final int imageDataOffset;             // image data offset from the beginning of this mask

  public final int blockMaskRecordLength;       // block mask record length

  public final int padMaskRecordLength;         // pad pixel mask record length

  public final int padPixelCodeLength;          // pad pixel code length

  public final int padPixelCode;                // pad pixel code (::defaults to -1 when not present)

  public final int[][] blockMasks;              // block mask records, one per block

  public final int[][] padMasks;                // pad pixel mask records, one per block
  // endregion

  private static ImageDataMaskBuilder readState(final NitfDataInputStream aInput, final int aColumns, final int aRows) throws IOException {
    ImageDataMaskBuilder builder = new ImageDataMaskBuilder();

    builder.offset = aInput.getPosition();

    builder.imageDataOffset = aInput.readInt();
    builder.blockMaskRecordLength = aInput.readShort();
    builder.padMaskRecordLength = aInput.readShort();
    builder.padPixelCodeLength = aInput.readShort();
    // The pad pixel code's width follows its declared bit length. A length of 0 means no code and
    // gives -1. Up to 8 bits reads one unsigned byte, and more reads an unsigned 16-bit value; for
    // example, a length of 12 with bytes 0x0F 0xFF gives 4095.
    builder.padPixelCode = builder.padPixelCodeLength == 0 ? -1 : builder.padPixelCodeLength <= 8 ? (aInput.readByte() & 0xFF) : (aInput.readShort() & 0xFFFF);

    builder.blockMasks = null;
    if (builder.blockMaskRecordLength != 0) {
      // Only 4-byte records are accepted, matching the single readInt per entry below.
      if (builder.blockMaskRecordLength != 4)
        throw new IOException("Unsupported block mask record length [" + builder.blockMaskRecordLength + "], should be 0 or 4");
      // The check runs before allocating: a 10 x 20 block table of 4-byte records needs 800 bytes,
      // so imageDataOffset must be at least 800.
      checkMaskSize(aRows, aColumns, builder.blockMaskRecordLength, builder.imageDataOffset);
      // The table is indexed [row][column] and filled row by row, in the same order the entries
      // appear in the stream.
      builder.blockMasks = new int[aRows][aColumns];
      for (int row=0; row<aRows; row++)
        for (int col=0; col<aColumns; col++)
          builder.blockMasks[row][col] = aInput.readInt();
    }

    builder.padMasks = null;
    if (builder.padMaskRecordLength != 0) {
      if (builder.padMaskRecordLength != 4)
        throw new IOException("Unsupported pad pixel mask record length [" + builder.padMaskRecordLength + "], should be 0 or 4");
      // The pad pixel table is checked on its own against the same image data offset.
      checkMaskSize(aRows, aColumns, builder.padMaskRecordLength, builder.imageDataOffset);
      builder.padMasks = new int[aRows][aColumns];
      for (int row=0; row<aRows; row++)
        for (int col=0; col<aColumns; col++)
          builder.padMasks[row][col] = aInput.readInt();
    }

    // Skip to the start of image data
    aInput.skipBytes((int) (builder.offset + builder.imageDataOffset - aInput.getPosition()));

    // Length is measured after the skip, so this structure spans the mask tables plus any bytes up
    // to the image data.
    builder.length = aInput.getPosition() - builder.offset;

    return builder;
  }

  /**
   * Mask records precede the image data, so their total size cannot exceed the image data offset.
   */
  private static void checkMaskSize(int aRows, int aColumns, int aRecordLength, int aImageDataOffset) throws IOException {
    // The product is computed in long so rows x columns x 4 cannot wrap around: 40000 x 40000 x 4
    // = 6.4 billion, beyond int range. Negative counts are rejected.
    if (aRows < 0 || aColumns < 0 || (long) aRows * aColumns * aRecordLength > (long) aImageDataOffset)
      throw new IOException("Invalid mask size [" + aRows + "x" + aColumns + "] for image data offset [" + aImageDataOffset + "]");
  }

  // region Implementation
  ImageDataMask(final NitfDataInputStream aInput, int aColumns, int aRows) throws IOException {
    this(readState(aInput, aColumns, aRows));
  }

  protected static class ImageDataMaskBuilder extends MutableState {
    public int      imageDataOffset;
    public int      blockMaskRecordLength;
    public int      padMaskRecordLength;
    public int      padPixelCodeLength;
    public int      padPixelCode;
    public int[][]  blockMasks;
    public int[][]  padMasks;
  }

  /**
   * The mask arrays are assigned from the builder, not copied.
   */
  private ImageDataMask(ImageDataMaskBuilder aMutableState) {
    super(aMutableState);

    this.imageDataOffset = aMutableState.imageDataOffset;
    this.blockMaskRecordLength = aMutableState.blockMaskRecordLength;
    this.padMaskRecordLength = aMutableState.padMaskRecordLength;
    this.padPixelCodeLength = aMutableState.padPixelCodeLength;
    this.padPixelCode = aMutableState.padPixelCode;
    this.blockMasks = aMutableState.blockMasks;
    this.padMasks = aMutableState.padMasks;
  }
  // endregion
}
