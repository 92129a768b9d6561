/*
 * Immutable value describing where a tile sits: its geometry, its grid reference and its level.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tiling.Level;
import com.luciad.earth.tiling.TileGeometry;
import com.luciad.reference.ILcdGridReference;

public class TileLocation {

  private final TileGeometry position;
  private final Level level;
  private final ILcdGridReference reference;

  /**
   * The parameters come in the order position, reference, level, unlike the field declarations.
   */
  public TileLocation(TileGeometry aPosition, ILcdGridReference aReference, Level aLevel) {
    position = aPosition;
    reference = aReference;
    level = aLevel;
  }

  public TileGeometry getPosition() {
    return position;
  }

  public ILcdGridReference getReference() {
    return reference;
  }

  public Level getLevel() {
    return level;
  }
}
