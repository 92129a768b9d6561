package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tiling.Level;
import com.luciad.earth.tiling.TileGeometry;
import com.luciad.reference.Reference;

/**
 * Immutable tile position together with the reference it is expressed in and its level.
 */
public class TileLocation {

  private final TileGeometry position;
  private final Level level;
  private final Reference reference;

  public TileLocation(TileGeometry aPosition, Reference aReference, Level aLevel) {
    position = aPosition;
    reference = aReference;
    level = aLevel;
  }

  public TileGeometry getPosition() {
    return position;
  }

  public Reference getReference() {
    return reference;
  }

  public Level getLevel() {
    return level;
  }
}
