package com.luciad.internal.fusion.core;

import com.luciad.fusion.tiling.TileIndex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * Utilities for relations between {@link TileIndex}es and for encoding them to and from bytes.
 */
public class TileIndexes {

  /**
   * Strict ancestor: a tile is not its own ancestor. For example, level 1 (1,1) is an ancestor of
   * level 3 column 5 row 6, since 5>>>2 = 1 and 6>>>2 = 1.
   */
  public static boolean isAncestorOf(TileIndex aAncestor, TileIndex aIndex) {
    if (aAncestor.getLevel() >= aIndex.getLevel()) {
      return false;
    }

    int d = aIndex.getLevel() - aAncestor.getLevel();
    return aAncestor.getColumn() == (aIndex.getColumn() >>> d) && aAncestor.getRow() == (aIndex.getRow() >>> d);
  }

  public static boolean isDescendantOf(TileIndex aIndex, TileIndex aAncestor) {
    return isAncestorOf(aAncestor, aIndex);
  }

  public static TileIndex getAncestor(TileIndex aIndex, int aLevel) {
    if (aIndex.getLevel() == aLevel) {
      return aIndex;
    }
    // The equality check runs first, so a negative level returns null only when it differs from
    // the index's level.
    if (aLevel < 0) {
      return null;
    }

    // A level deeper than the index's own level is rejected.
    int d = aIndex.getLevel() - aLevel;
    if (d < 0) {
      throw new IllegalArgumentException("Ancestor level must be <= child level " + aIndex.getLevel() + ", but was: " + aLevel);
    }

    return create(aLevel, aIndex.getColumn() >>> d, aIndex.getRow() >>> d);
  }

  public static TileIndex getParent(TileIndex aIndex) {
    // Level 0 tiles have no parent.
    if (aIndex.getLevel() > 0) {
      return create(aIndex.getLevel() - 1, aIndex.getColumn() >>> 1, aIndex.getRow() >>> 1);
    } else {
      return null;
    }
  }

  public static boolean isParentOf(TileIndex aParent, TileIndex aChildIndex) {
    if (aParent.getLevel() + 1 != aChildIndex.getLevel()) {
      return false;
    }
    return aParent.getColumn() == (aChildIndex.getColumn() >>> 1) && aParent.getRow() == (aChildIndex.getRow() >>> 1);
  }

  public static boolean isSibling(TileIndex aIndex, TileIndex aSibling) {
    if (aIndex.getLevel() != aSibling.getLevel()) {
      return false;
    }
    // Siblings share a parent, so a tile counts as its own sibling.
    return aIndex.getColumn() >>> 1 == aSibling.getColumn() >>> 1 &&
           aIndex.getRow() >>> 1 == aSibling.getRow() >>> 1;
  }

  /**
   * The argument order is the reverse of isAncestorOf. Returns true when aIndex equals aAncestor
   * or lies above it.
   */
  public static boolean isAncestorOrSelf(TileIndex aIndex, TileIndex aAncestor) {
    int d = aAncestor.getLevel() - aIndex.getLevel();
    if (d < 0) {
      return false; // aIndex lies deeper in the tree than aAncestor
    }
    return aAncestor.getColumn() >>> d == aIndex.getColumn() && aAncestor.getRow() >>> d == aIndex.getRow();
  }

  /**
   * Returns the four children of the given tile, i.e. all tiles which have this tile as parent.
   *
   * @return the children of this tile
   */
  public static List<TileIndex> getChildren(TileIndex aIndex) {
    //Take left shifted x and y  values (*2), add the extra offset (for x: from 0 to +1; for y: from 0 to +1).
    long c = aIndex.getColumn() << 1;
    long r = aIndex.getRow() << 1;
    int l = aIndex.getLevel();

    // Children come in the order (c,r), (c+1,r), (c,r+1), (c+1,r+1). For example, level 2 (3,1)
    // has children (6,2), (7,2), (6,3), (7,3) at level 3.
    return Arrays.asList(
            create(l + 1, c, r),
            create(l + 1, c + 1, r),
            create(l + 1, c, r + 1),
            create(l + 1, c + 1, r + 1));
  }

  public static TileIndex fromTile(com.luciad.earth.b.a_2 aTile) {
    return TileIndex.create2D(aTile.gv(), aTile.gu(), aTile.gt());
  }

  /**
   * Encodes a tile index.
   * The buffer is also flipped and ready for reading.
   *
   * @param aTile the tile index to encode
   * @return the flipped buffer
   */
  public static ByteBuffer encodeTile(TileIndex aTile) {
    // The depth is passed as the sheet, so a depth of -1 encodes no sheet.
    return encode(aTile.getLevel(), aTile.getColumn(), aTile.getRow(), aTile.getDepth());
  }

  /**
   * Equivalent to {@link #encode(int, long, long, long)} with a sheet of -1.
   */
  public static ByteBuffer encodeWithoutSheet(int aLevel, long aColumn, long aRow) {
    return encode(aLevel, aColumn, aRow, -1);
  }

  /**
   * Encodes a tile index.
   * The buffer is also flipped and ready for reading.
   *
   * @param aLevel the level
   * @param aColumn the column to encode
   * @param aRow the row to encode
   * @param aSheet the sheet to encode. This parameter is optional. If the value is -1 then it is not encoded.
   *
   * @return the flipped buffer
   */
  public static ByteBuffer encode(int aLevel, long aColumn, long aRow, long aSheet) {

    // One level byte, plus one byte for the level-0 position, plus 2 bits per level (3 with a
    // sheet), rounded up. For example, level 5 needs 2 + 8/4 = 4 bytes without a sheet.
    ByteBuffer buffer = ByteBuffer.allocate(aSheet == -1 ? 2 + (aLevel + 3) / 4 : 2 + (aLevel * 3 + 7) / 8);
    buffer.order(ByteOrder.BIG_ENDIAN);
    // The level occupies one byte and decodes unsigned, so only levels 0..255 survive a round
    // trip.
    buffer.put(toByte(aLevel));

    long column = aColumn;
    long row = aRow;
    long sheet = aSheet;

    long reversedColumn;
    long reversedRow;
    long reversedSheet;

    // Bits are packed from the low end upward, and full bytes are written from the back of the
    // buffer forward. The deepest level therefore ends up in the last byte.
    int curByte = 0;
    int bytePos = 0;

    // Each iteration takes the lowest bit of each coordinate, starting at the deepest level. What
    // remains afterwards is the level-0 position.
    for (int l = aLevel; l != 0; l--) {

      //add sheet bit
      if (aSheet != -1) {
        reversedSheet = 1 & sheet;
        curByte |= (reversedSheet << bytePos);
        bytePos++;
        sheet >>>= 1;

        if (bytePos == 8) {
          writeFromEnd(buffer, toByte(curByte));
          bytePos = 0;
          curByte = 0;
        }
      }

      //add y bit
      reversedRow = 1 & row;
      curByte |= (reversedRow << bytePos);
      bytePos++;
      row >>>= 1;

      if (bytePos == 8) {
        writeFromEnd(buffer, toByte(curByte));
        bytePos = 0;
        curByte = 0;
      }

      //add x bit
      reversedColumn = 1 & column;
      curByte |= (reversedColumn << bytePos);
      bytePos++;
      column >>>= 1;

      if (bytePos == 8) {
        writeFromEnd(buffer, toByte(curByte));
        bytePos = 0;
        curByte = 0;
      }
    }

    // Flushes the partial byte. Its unused high bits stay zero, and decodeTile skips them.
    if (bytePos != 0) {
      writeFromEnd(buffer, toByte(curByte));
      curByte = 0;
    }

    //add 0 level tileindex
    if (aSheet == -1) {
      // After the level bits are shifted out, the position must fit in the level-0 byte: 4 bits
      // each without a sheet, or 3 bits each plus 2 sheet bits with one.
      if (column >= 16 || column < 0) {
        throw new IllegalArgumentException("Row at level 0 out of bounds: " + column + " not in [0..16[");
      }
      if (row >= 16 || row < 0) {
        throw new IllegalArgumentException("Column at level 0 out of bounds: " + row + " not in [0..16[");
      }
    } else {
      if (column >= 8 || column < 0) {
        throw new IllegalArgumentException("Row at level 0 out of bounds: " + column + " not in [0..8[");
      }
      if (row >= 8 || row < 0) {
        throw new IllegalArgumentException("Column at level 0 out of bounds: " + row + " not in [0..8[");
      }
      if (sheet >= 4 || sheet < 0) {
        throw new IllegalArgumentException("Sheet at level 0 out of bounds: " + sheet + " not in [0..4[");
      }
    }

    // For example, level 1, column 3, row 1 without a sheet encodes to [0x01, 0x10, 0x03].
    if (aSheet == -1) {
      curByte = (int) (curByte | column << 4);
      curByte = (int) (curByte | row);
    } else {
      curByte = (int) (curByte | column << 5);
      curByte = (int) (curByte | row << 2);
      curByte = (int) (curByte | sheet);
    }
    writeFromEnd(buffer, toByte(curByte));
    // writeFromEnd shrank the limit, so the full length is restored and reading starts at the
    // level byte.
    buffer.limit(buffer.capacity()).position(0);
    return buffer;
  }

  /**
   * Decodes a tileindex from its byte representation. Inverse of the {@link #encode(int, long, long, long)} method.
   *
   * @param aB the buffer with the encoded tileindex.
   *
   * @return the {@link TileIndex} represented by the byte(s) in the buffer.
   */
  public static TileIndex decode(ByteBuffer aB) {
    // Assumes the encoding carries no sheet.
    return decodeTile(aB, false);
  }

  public static TileIndex decodeTile(ByteBuffer aB, boolean aIncludesSheet) {
    // Reads relative to the buffer's position and advances it over all bytes of the tile.
    int level = toUnsigned(aB.get());
    int tileindex = toUnsigned(aB.get());

    long y;
    long x;
    long sheet = -1;
    if (!aIncludesSheet) {
      y = (tileindex & 0xf0) >>> 4;
      x = (tileindex & 0x0f);
    } else {
      y = (tileindex & 0xE0) >>> 5;
      x = (tileindex & 0x1C) >>> 2;
      sheet = tileindex & 0x03;
    }

    // Starting at 8 forces the first level-bits byte to be read on the first iteration.
    int bitPos = 8;

    for (int l = level; l > 0; l--) {
      if (bitPos == 8) {
        tileindex = toUnsigned(aB.get());
        bitPos = 0;
      }

      // The first level-bits byte carries the encoder's zero padding in its high bits. For
      // example, level 1 without a sheet has remainder 2 and shift 6, while level 4 has shift 0.
      if (l == level) {
        int remainder = level * (aIncludesSheet ? 3 : 2);
        int shift = (8 - remainder % 8) % 8;
        tileindex <<= shift;
        bitPos += shift;
      }

      y <<= 1;
      // Only bit 7 is read. Bits pushed above it by the left shifts are ignored through the mask.
      y |= ((tileindex >> 7) & 0x01);
      tileindex <<= 1;
      bitPos++;
      if (bitPos == 8) {
        tileindex = toUnsigned(aB.get());
        bitPos = 0;
      }

      x <<= 1;
      x |= ((tileindex >> 7) & 0x01);
      tileindex <<= 1;
      bitPos++;
      if (aIncludesSheet) {
        if (bitPos == 8) {
          tileindex = toUnsigned(aB.get());
          bitPos = 0;
        }

        sheet <<= 1;
        sheet |= ((tileindex >> 7) & 0x01);
        tileindex <<= 1;
        bitPos++;
      }
    }

    // Without a sheet, the sheet stays -1.
    return TileIndex.create3D(level, x, y, sheet);
  }

  public static byte toByte(int aB) {
    return (byte) aB;
  }

  /**
   * Maps byte values -128..-1 to 128..255.
   */
  public static int toUnsigned(byte aB) {
    return ((int) aB & 0xff);
  }

  /**
   * The absolute put leaves the position alone. Shrinking the limit makes each call fill the slot
   * just before the previous one.
   */
  private static void writeFromEnd(ByteBuffer aBuffer, byte aByte) {
    final int position = aBuffer.limit() - 1;
    aBuffer.put(position, aByte);
    aBuffer.limit(position);
  }

  /**
   * Creates a {@link TileIndex} with the given level, column and row.
   * @param aLevel The level
   * @param aColumn The column at the supplied level
   * @param aRow The row at the supplied level
   * @return a {@link TileIndex}
   */
  public static TileIndex create(int aLevel, long aColumn, long aRow) {
    return TileIndex.create2D(aLevel, aColumn, aRow);
  }
}
