/*
 * Pairs a tile that must not be null with a model source that may be null; the constructor throws
 * NullPointerException for a missing tile, and getModelReference wraps the source in an Optional.
 */
package com.luciad.format.raster;

import com.luciad.model.ModelSource;

import java.util.Optional;

/**
 * Bundles a {@code Tile} with an optional {@code ModelSource}.
 */
class TileWithReference {

  private final Tile tile;
  private final ModelSource modelReference;

  TileWithReference(Tile aTile, ModelSource aModelReference) {
    if (aTile == null) {
      throw new NullPointerException("Tile must not be null");
    }
    tile = aTile;
    modelReference = aModelReference;
  }

  Tile getTile() {
    return tile;
  }

  Optional<ModelSource> getModelReference() {
    return Optional.ofNullable(modelReference);
  }

}
