package com.luciad.internal.fusion.core;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.fusion.core.TLfnTileCoordinates;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * Utility methods for the family relations (parent, children, ancestors, siblings) of tile coordinates,
 * and for converting tile coordinates to and from byte buffers.
 * <p/>
 * The children of a tile T are the four tiles at level L+1 that are contained directly by T.
 */
public class TLinTileCoordinatesUtil {

  /**
   * Check whether the one tile contains the other tile.
   *
   * @param aCandidateAncestor A tile that may contain or completely overlap aTile.
   * @param aTile              A tile that may be contained or completely overlapped by aCandidateAncestor.
   * @return <code>true</code> if the level of aCandidateAncestor is smaller then the level of aTile, and aTile is contained within aCandidateAncestor.
   */
  public static boolean isAncestorOf(TLfnTileCoordinates aCandidateAncestor, TLfnTileCoordinates aTile) {
    // Equal or lower-level candidates are rejected first, so delta below is at least 1 and the
    // shifts never use a zero or negative count.
    if (aCandidateAncestor.getLevel() >= aTile.getLevel()) {
      return false;
    }
    // Each level halves row and column, so shifting the deeper tile right by delta gives its index
    // at the candidate's level; e.g. row 13 at level 5 vs level 3 gives 13 >>> 2 = 3.
    int delta = aTile.getLevel() - aCandidateAncestor.getLevel();
    return ((aCandidateAncestor.getRow() == (aTile.getRow() >>> delta)) && (aCandidateAncestor.getColumn() == (aTile.getColumn() >>> delta)));
  }

  /**
   * Check whether the first tile is fully contained within the second tile.
   *
   * @param aCandidateDescendant A tile that may be contained or completely overlapped by aTile.
   * @param aTile                A tile that may contain or completely overlap aCandidateDescendant.
   * @return <code>true</code> if the level of aCandidateDescendant is larger then the level of aTile, and aCandidateDescendant is contained within aTile,
   * <code>false</code> in all other cases.
   */
  public static boolean isDescendantOf(TLfnTileCoordinates aCandidateDescendant, TLfnTileCoordinates aTile) {
    return isAncestorOf(aTile, aCandidateDescendant);
  }

  /**
   * Return the ancestor tile of this tile at the reference level.
   *
   * @param aTile relative to which ancestor should be computed.
   * @param aLevel A level at which to create a tile coordinates for this tile coordinates' ancestor. This tile coordinates is either at the same level, or at a higher level.
   * @return The ancestor tile of this tile at the reference level, possibly this tile. Return <code>null</code> if the level is negative.
   * @throws IllegalArgumentException if the level is larger than the level of the tile.
   */
  public static TLfnTileCoordinates ancestorOf(final TLfnTileCoordinates aTile, final int aLevel) {
    // The same-level case returns the argument itself, before the negative check, so a level-0
    // tile asked for level 0 is returned rather than null.
    if (aTile.getLevel() == aLevel) {
      return aTile;
    }
    if (aLevel < 0) {
      return null;
    }
    // A negative delta means the requested level is deeper than the tile, which has no ancestor
    // there.
    int delta = aTile.getLevel() - aLevel;
    if (delta < 0) {
      throw new IllegalArgumentException("Ancestor level must be <= child level " + aTile.getLevel() + ", but was: " + aLevel);
    }
    return getInstance(aLevel, aTile.getRow() >>> delta, aTile.getColumn() >>> delta);
  }

  /**
   * Get the parent tile of this tile.
   *
   * @param aTile The tile for which a parent should be created.
   * @return The parent tile of this tile, possibly <code>null</code> if this tile is at level 0.
   */
  public static TLfnTileCoordinates parentOf(final TLfnTileCoordinates aTile) {
    if (aTile.getLevel() > 0) {
      // Halving row and column gives the parent's index; e.g. (level 3, row 5, col 6) has parent
      // (2, 2, 3).
      return getInstance(aTile.getLevel() - 1, aTile.getRow() >>> 1, aTile.getColumn() >>> 1);
    } else {
      return null;
    }
  }

  /**
   * Returns <code>true</code> when the first tile is the parent of this tile.
   *
   * @param aCandidateParent A tile that may be the parent of aTile.
   * @param aTile A tile for which the parent should be checked.
   * @return <code>true</code> if aCandidateParent is the parent of aTile.
   */
  public static boolean isParentOf(final TLfnTileCoordinates aCandidateParent, final TLfnTileCoordinates aTile) {
    if (aCandidateParent.getLevel() != aTile.getLevel() - 1) {
      return false;
    }
    return (aCandidateParent.getRow() == aTile.getRow() >>> 1) && (aCandidateParent.getColumn() == (aTile.getColumn() >>> 1));
  }

  /**
   * Check whether this tile and the parameter tile are either the same, or are siblings.
   *
   * @param aCandidateTileOrSibling A TLfnTileCoordinates that may be equal to this tile, or be its sibling.
   * @param aTile A TLfnTileCoordinates that is checked for equality or about having this tile as siblings.
   * @return <code>true</code> when either the two tiles are the same, or have the same parent.
   */
  public static boolean isEqualToOrSiblingOf(final TLfnTileCoordinates aCandidateTileOrSibling, final TLfnTileCoordinates aTile) {
    if (aCandidateTileOrSibling.getLevel() != aTile.getLevel()) {
      return false;
    }
    // Two tiles share a parent exactly when their indices agree after dropping the lowest bit;
    // equal tiles pass too.
    return (aCandidateTileOrSibling.getRow() >>> 1 == aTile.getRow() >>> 1) && (aCandidateTileOrSibling.getColumn() >>> 1 == aTile.getColumn() >>> 1);
  }

  /**
   * Returns <code>true</code> when this tile contains the other tile (inclusive). Note that this method will only
   * return <code>true</code> if the tile level of the specified tile is larger than or equal to this tile's level.
   *
   * @param aCandidateTileOrAncestor A tile that may be identical to aTile, or an ancestor of aTile.
   * @param aTile A tile that may be identical to aCandidateTileOrAncestor, or a child (possibly indirect).
   * @return <code>true</code> when this tile's level is smaller than or equal to the other tile's level, and the tile coordinates of this tile contain the other tile's row and column numbers.
   */
  public static boolean isEqualToOrAncestorOf(final TLfnTileCoordinates aCandidateTileOrAncestor, final TLfnTileCoordinates aTile) {
    // A delta of zero makes the shifts no-ops, so equal tiles count as a match.
    int delta = aTile.getLevel() - aCandidateTileOrAncestor.getLevel();
    if (delta < 0) {
      return false;
    }
    return ((aTile.getRow() >>> delta) == aCandidateTileOrAncestor.getRow())
           && ((aTile.getColumn() >>> delta) == aCandidateTileOrAncestor.getColumn());
  }

  /**
   * Returns the four children of the given tile.
   *
   * @param aTileCoordinates The tile for which children should be created.
   * @return The four children of the given tile, at the next level.
   */
  public static List<TLfnTileCoordinates> childrenOf(final TLfnTileCoordinates aTileCoordinates) {
    // Widening to long before doubling keeps row*2+1 from overflowing int for large indices.
    long row = aTileCoordinates.getRow() << 1;
    long col = aTileCoordinates.getColumn() << 1;
    int lvl = aTileCoordinates.getLevel();
    // Order is (r,c), (r+1,c), (r,c+1), (r+1,c+1); callers that index the list depend on it.
    return Arrays.asList(getInstance(lvl + 1, row, col), getInstance(lvl + 1, row + 1, col), getInstance(lvl + 1, row, col + 1), getInstance(lvl + 1, row + 1, col + 1));
  }

  /**
   * Converts the row/column number of the <code>ALcdEarthTile</code> to row/column number of <code>TLfnTileCoordinates</code>.
   * @param aEarthTile the tile to convert
   * @return a <code>TLfnTileCoordinates</code> corresponding to <code>ALcdEarthTile</code>.
   */
  public static TLfnTileCoordinates getTileCoordinates(ALcdEarthTile aEarthTile) {
    // (row_TC, col_TC) = (y_ET,x_ET)
    return TLfnTileCoordinates.getInstance(aEarthTile.getLevel(), aEarthTile.getTileY(), aEarthTile.getTileX());
  }

  /**
   * Convert tile coordinates to a byte buffer.
   *
   * @param aTileCoordinates The TileCoordinates to convert
   * @return The byte buffer representing the provided TileCoordinates
   */
  public static ByteBuffer toByteBuffer(TLfnTileCoordinates aTileCoordinates) {
    return toByteBuffer(aTileCoordinates.getLevel(), aTileCoordinates.getRow(), aTileCoordinates.getColumn(), aTileCoordinates.getSheet());
  }

  /**
   * Convert tile coordinates to a byte buffer, from the given row and column.
   */
  public static ByteBuffer toByteBuffer(int aLevel, long aRow, long aColumn) {
    // Sheet -1 selects the 2D layout with 2 bits per level and a 4+4 bit level-0 byte.
    return toByteBuffer(aLevel, aRow, aColumn, -1);
  }

  /**
   * Convert tile coordinates to a byte buffer, from the given row, column and sheet number.
   */
  public static ByteBuffer toByteBuffer(int aLevel, long aRow, long aColumn, long aSheet) {
    // Example: level 5 without sheet gives 2 + (5+3)/4 = 4 bytes; with sheet 2 + (15+7)/8 = 4
    // bytes.
    int byteLength = aSheet == -1 ?
                     2 + (aLevel + 3) / 4 :
                     2 + (aLevel * 3 + 7) / 8; // byte for level, byte for the level 0 address --- 2 (or 3 with sheet) bits for tile address every level
    ByteBuffer tileKey = ByteBuffer.allocate(byteLength).order(ByteOrder.BIG_ENDIAN);
    // The level is stored in one byte, so levels above 255 do not survive the round trip.
    tileKey.put(sign(aLevel));

    long row = aRow;
    long col = aColumn;
    long sheet = aSheet;
    int ltk = 0;
    int dptr = 0;
    // Bits are taken lowest level first and written from the buffer end backwards, so the finished
    // buffer reads top level first.
    for (int l = aLevel; l != 0; l--) {

      // force assemble the bitwise stuff in big endian order
      if (aSheet != -1) {
        ltk |= (sheet & 1) << dptr++;
        sheet >>>= 1;
        if (dptr == 8) {
          appendByte(tileKey, sign(ltk));
          dptr = 0;
          ltk = 0;
        }
      }
      ltk |= (col & 1) << dptr++;
      col >>>= 1;
      if (dptr == 8) {
        appendByte(tileKey, sign(ltk));
        dptr = 0;
        ltk = 0;
      }
      ltk |= (row & 1) << dptr++;
      row >>>= 1;
      if (dptr == 8) {
        appendByte(tileKey, sign(ltk));
        dptr = 0;
        ltk = 0;
      }
    }

    // stuff the remaining bits too.
    if (dptr != 0) {
      // A partly filled byte holds the highest levels; its unused upper bits stay zero, which the
      // decoder skips.
      appendByte(tileKey, sign(ltk));
      ltk = 0;
    }

    // After the loop row and column hold the level-0 indices, which must fit the level-0 byte; on
    // failure the partly written buffer is dropped.
    if (aSheet == -1) {
      if (row < 0 || row >= 16) {
        throw new IllegalArgumentException("Row at level 0 out of bounds: " + row + " not in [0..16[");
      }

      if (col < 0 || col >= 16) {
        throw new IllegalArgumentException("Column at level 0 out of bounds: " + col + " not in [0..16[");
      }
    } else {
      if (row < 0 || row >= 8) {
        throw new IllegalArgumentException("Row at level 0 out of bounds: " + row + " not in [0..8[");
      }

      if (col < 0 || col >= 8) {
        throw new IllegalArgumentException("Column at level 0 out of bounds: " + col + " not in [0..8[");
      }

      if (sheet < 0 || sheet >= 4) {
        throw new IllegalArgumentException("Sheet at level 0 out of bounds: " + sheet + " not in [0..4[");
      }
    }

    if (aSheet == -1) {
      ltk |= row << 4;
      ltk |= col;
    } else {
      ltk |= row << 5;
      ltk |= col << 2;
      ltk |= sheet;
    }
    // The level-0 byte is written last from the end, landing right after the level byte at index
    // 1.
    appendByte(tileKey, sign(ltk));

    // appendByte shrank the limit while filling; restoring it and rewinding exposes the whole key
    // for reading.
    tileKey.limit(tileKey.capacity()).position(0);
    return tileKey;
  }

  /**
   * Create a TileCoordinates from the provided byte buffer.
   *
   * @param aBuffer The byte buffer representing TileCoordinates
   * @return a TileCoordinates object
   */
  public static TLfnTileCoordinates fromByteBuffer(ByteBuffer aBuffer) {
    return fromByteBuffer(aBuffer, false);
  }

  /**
   * aOctree must match whether the key was written with a sheet; the key itself does not say so.
   */
  public static TLfnTileCoordinates fromByteBuffer(ByteBuffer aBuffer, boolean aOctree) {
    // ad 1: first byte: the level of the tile
    // ad 2: second byte: the row and column (and sheet) at level 0
    // ad 3: then the bits of the tile address, 2 (or 3 with sheet) per level

    int toproc = unsign(aBuffer.get());
    long row;
    long col;
    long sheet;
    int b = unsign(aBuffer.get());
    if (!aOctree) {
      row = (b & 0xf0) >>> 4; // topmost 4 bits -- row
      col = b & 0xf;
      sheet = -1;
    } else {
      row = (b & 0b11100000) >>> 5; // topmost 3 bits -- row
      col = (b & 0b00011100) >>> 2; // next 3 bits -- col
      sheet = b & 0b00000011; // last 2 bits -- sheet
    }

    int bit = 8; // shl the 'first' byte if necessary, then process.

    for (int l = toproc; l > 0; l--) {
      // check for byte consumption
      if (bit == 8) {
        b = unsign(aBuffer.get());
        bit = 0;
      }

      // Only the first address byte holds padding; e.g. level 3 without sheet uses 6 bits, so 2
      // leading bits are skipped.
      if (l == toproc) {
        // the upper few bits were shifted out because the remaining bits were unused. shl the first byte to account for this.
        int skipnbits = ((8 - (toproc * (aOctree ? 3 : 2)) % 8) % 8); // 0..7
        b = ((b << skipnbits) & 0xff);
        bit += skipnbits; // skip these bits first
      }

      row = row << 1;
      row |= ((b >> 7) & 1);
      b = ((b << 1) & 255);
      bit++;
      if (bit == 8) { // byte consumed, get the next
        b = unsign(aBuffer.get());
        bit = 0;
      }

      col = col << 1;
      col |= ((b >> 7) & 1);
      b = ((b << 1) & 255);
      bit++;

      if (aOctree) {
        if (bit == 8) { // byte consumed, get the next
          b = unsign(aBuffer.get());
          bit = 0;
        }

        sheet = sheet << 1;
        sheet |= ((b >> 7) & 1);
        b = ((b << 1) & 255);
        bit++;
      }
    }
    // Sheet is -1 for 2D keys; column and row are passed in that order here.
    return TLfnTileCoordinates.get3DInstance(toproc, col, row, sheet);
  }

  /**
   * Convert the unsigned int to a byte.
   */
  public static byte sign(int aUnsigned) {
    // Keeps only the low 8 bits of the value.
    return (byte) aUnsigned;
  }

  /**
   * Ensure that the byte value is unsigned.
   */
  public static int unsign(byte aSigned) {
    // Masking undoes sign extension, giving 0..255; e.g. (byte) -1 becomes 255.
    return aSigned & 0xff;
  }

  /**
   * Appends the given byte to the tail of this buffer.
   */
  private static void appendByte(ByteBuffer aBuffer, byte aValue) {
    // Writes at limit-1 and then shrinks the limit, so successive calls fill the buffer backwards
    // from its end.
    aBuffer.put(aBuffer.limit() - 1, aValue);
    aBuffer.limit(aBuffer.limit() - 1);
  }

  public static TLfnTileCoordinates getInstance(int aLevel, long aRow, long aColumn) {
    return TLfnTileCoordinates.getInstance(aLevel, aRow, aColumn);
  }

}
