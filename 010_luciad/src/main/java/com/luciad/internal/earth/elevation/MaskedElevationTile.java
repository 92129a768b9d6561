/*
 * Holds an elevation grid that carries two bit sets. The mask is kept in the grid base, and the
 * bits set is read per cell by isSet through the base's index(x, y).
 */
package com.luciad.internal.earth.elevation;

import com.luciad.shape.Bounds2D;

import java.nio.FloatBuffer;
import java.util.BitSet;

public class MaskedElevationTile extends GridBase {
  private final BitSet bits;

  public MaskedElevationTile(boolean valid) {
    // Builds a tile with no data, bounds or bit sets and -1 dimensions. Only the validity flag
    // carries information.
    this(-1, -1, null, null, valid, null, null, -1, 0);
  }

  MaskedElevationTile(int stride, int width, BitSet mask, BitSet bits, boolean valid, FloatBuffer data, Bounds2D bounds, int level, int maxFillLevel) {
    super(width, data, stride, level, maxFillLevel);
    this.bits = bits;
    this.mask = mask;
    this.valid = valid;
    this.bounds = bounds;
  }

  public BitSet getBits() {
    return bits;
  }

  public boolean isSet(int x, int y) {
    return bits.get(index(x, y));
  }
}
