/*
 * Answers every availability query with one fixed boolean, ignoring both the tile and the scheme;
 * readSubtree uses it when an availability object holds a constant instead of a bitstream.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import com.luciad.fusion.tiling.TileIndex;
/**
 * Availability should be constant.
 * <ul>
 *   <li><code>ConstantAvailability.of(true)</code> means all tiles or subtrees (depending on what is read) are available</li>
 *   <li><code>ConstantAvailability.of(false)</code> means no tiles or subtrees are available</li>
 * </ul>
 */
public class ConstantAvailability implements TileAvailability {
  private final boolean value;

  /**
   * Each call builds a new instance, and because the constructor is private, this is the only way
   * to get one.
   */
  public static ConstantAvailability of(boolean value) {
    return new ConstantAvailability(value);
  }

  private ConstantAvailability(boolean value) {
    this.value = value;
  }

  @Override
  public boolean isAvailable(TileIndex tile, SubdivisionScheme scheme) {
    return value;
  }
}
