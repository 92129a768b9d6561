/*
 * Parses one block mask record from a segment source. The record holds a record length, a
 * block-mask entry size, a pad-mask entry size and a pad bit count, then an optional pad value and
 * up to two per-block int masks. The static readBlock fills a mutable fields holder, and the
 * private constructor copies that holder into final fields. The package-private constructor chains
 * the two, so a caller passes only the source and the block grid dimensions.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class ImageDataBlock extends NitfHeaderBase {
  public final int recordLength;
  public final int blockMaskLength;
  public final int padMaskLength;
  public final int padBits;
  public final int padValueLength;
  public final int[][] blockMask;
  public final int[][] padMask;

  private static ImageDataBlockFields readBlock(NitfSegmentSource source, int columns, int rows) throws IOException {
    ImageDataBlockFields fields = new ImageDataBlockFields();
    fields.startOffset = source.getPosition();

    fields.recordLength = source.readInt();
    fields.blockMaskLength = source.readShort();
    fields.padMaskLength = source.readShort();
    fields.padBits = source.readShort();
    // No value is read when padBits is 0, and -1 is stored instead. A padBits value of 1 to 8
    // reads a single byte, and a larger value reads a short.
    fields.padValueLength = (fields.padBits == 0) ? -1 : ((fields.padBits <= 8) ? source.readByte() : source.readShort());

    fields.blockMask = null;
    if (fields.blockMaskLength != 0) {
      // Only a 4-byte entry size is accepted, which matches the one readInt per block below. Any
      // other nonzero size fails the whole read.
      if (fields.blockMaskLength != Integer.BYTES) {
        throw new IOException("Unsupported block mask record length [" + fields.blockMaskLength + "], should be 0 or 4");
      }
      // The mask is indexed [row][column] and read row by row, one int per block. For example, 3
      // columns and 2 rows read 6 ints, which is 24 bytes.
      fields.blockMask = new int[rows][columns];
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < columns; j++) {
          fields.blockMask[i][j] = source.readInt();
        }
      }
    }

    fields.padMask = null;
    if (fields.padMaskLength != 0) {
      if (fields.padMaskLength != Integer.BYTES) {
        throw new IOException("Unsupported pad pixel mask record length [" + fields.padMaskLength + "], should be 0 or 4");
      }
      fields.padMask = new int[rows][columns];
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < columns; j++) {
          fields.padMask[i][j] = source.readInt();
        }
      }
    }

    // Skips whatever part of recordLength was not consumed, so the source ends at startOffset +
    // recordLength. For example, a start of 100, a recordLength of 40 and a position of 120 skip
    // 20 bytes.
    source.skipBytes((int) (fields.startOffset + fields.recordLength - source.getPosition()));
    // The length is measured from the actual position rather than taken from recordLength.
    fields.length = source.getPosition() - fields.startOffset;
    return fields;
  }

  /**
   * Parses the record at the source's current position. The columns and rows arguments size both
   * masks.
   */
  ImageDataBlock(NitfSegmentSource source, int columns, int rows) throws IOException {
    this(readBlock(source, columns, rows));
  }

  private ImageDataBlock(ImageDataBlockFields fields) {
    super(fields);
    recordLength = fields.recordLength;
    blockMaskLength = fields.blockMaskLength;
    padMaskLength = fields.padMaskLength;
    padBits = fields.padBits;
    padValueLength = fields.padValueLength;
    blockMask = fields.blockMask;
    padMask = fields.padMask;
  }
}
