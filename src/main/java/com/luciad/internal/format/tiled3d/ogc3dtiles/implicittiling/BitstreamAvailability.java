/*
 * Answers availability queries by reading one bit from a bitstream, found through the tile's
 * Morton index within its level. For cumulative streams (tile and content availability), every
 * level of the subtree is packed into one stream, so the index is offset by the number of tiles on
 * all shallower levels. For child subtree availability, only the Morton index is used.
 * ImplicitTileOptions.readSubtree builds these instances through the three factory methods.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import com.luciad.fusion.tiling.TileIndex;
import java.nio.ByteBuffer;

/**
 * Availability is encoded according to the standard, with a bitstream referenced from a bufferView.
 */
public class BitstreamAvailability implements TileAvailability {
  private final ByteBuffer bitstream;
  private final boolean cumulative;

  public static BitstreamAvailability forTileAvailability(ByteBuffer bitstream) {
    return new BitstreamAvailability(bitstream, true);
  }

  public static BitstreamAvailability forContentAvailability(ByteBuffer bitstream) {
    return new BitstreamAvailability(bitstream, true);
  }

  /**
   * Not cumulative: this stream covers only the level just below the subtree, so the bit index is
   * the plain Morton index.
   */
  public static BitstreamAvailability forChildSubtreeAvailability(ByteBuffer bitstream) {
    return new BitstreamAvailability(bitstream, false);
  }

  BitstreamAvailability(ByteBuffer bitstream, boolean cumulative) {
    this.bitstream = bitstream;
    this.cumulative = cumulative;
  }

  @Override
  public boolean isAvailable(TileIndex tile, SubdivisionScheme scheme) {
    int availabilityIndex = interleaveMortonBits(tile, scheme);
    if (cumulative) {
      // Example: quadtree, level 1, column 1, row 1 gives Morton index 3, plus 1 tile above, so
      // bit 4 is read.
      availabilityIndex += countTilesAbove(tile, scheme);
    }
    return getBit(bitstream, availabilityIndex);
  }

  private int countTilesAbove(TileIndex tile, SubdivisionScheme scheme) {
    int childrenPerTile = scheme.getChildCount();
    int level = tile.getLevel();
    // Formula for a geometric series: a^0 + a^1 + ... + a^(n-1) = (a^n - 1) / (a - 1)
    // Code: n = level, a = childrenPerTile
    int tilesAbove = ((int) Math.pow(childrenPerTile, level) - 1) / (childrenPerTile - 1);
    // Example: a quadtree at level 2 gives (16 - 1) / 3 = 5, the root plus the four level-1 tiles.
    return tilesAbove;
  }

  private int interleaveMortonBits(TileIndex tile, SubdivisionScheme scheme) {
    int dimensions = scheme.getDimensions();

    int interleaved = 0;

    // Calculate morton index by interleaving X, Y and Z bits
    for (int i = 0; i <= tile.getLevel(); i++) {
      int mask = (int) Math.pow(2, i);
      // Bit i of the column goes to position dimensions*i, the row bit to the next position and
      // the depth bit after that, so column bits are the lowest of each group.
      interleaved |= (((tile.getColumn() & mask) >> i) << dimensions * i);
      interleaved |= (((tile.getRow() & mask) >> i) << dimensions * i + 1);

      if (dimensions > 2) {
        interleaved |= (((tile.getDepth() & mask) >> i) << dimensions * i + 2);
      }
    }

    return interleaved;
  }

  // Get a single bit from the buffer
  private boolean getBit(ByteBuffer buffer, int bitIndex) {
    int bitsPerByte = Byte.SIZE;
    int byteIndex = bitIndex / bitsPerByte;
    int indexInByte = bitIndex % bitsPerByte;
    byte b = buffer.get(byteIndex);
    // Bits are taken least significant first within a byte, so bitIndex 10 reads bit 2 of byte 1;
    // the absolute get leaves the buffer position unchanged.
    return (b & (1 << indexInByte)) != 0;
  }
}
