/*
 * A tile set filter over a fixed collection of tile ids and fixed view bounds. createSet ignores
 * both arguments and always returns the one AncestorSetView built over that collection. accepts
 * keeps cached objects whose bounds interact with the view bounds in 2D.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.reference.ReferenceProvider;

import java.util.Collection;

class TileSelection implements TileSetFilter {
  private final com.luciad.shape.ILcdBounds viewBounds;
  final Collection<TileIndex> features;
  private final AncestorSetView featureSet;
  final VectorCoverageModel store;

  public TileSelection(VectorCoverageModel model, com.luciad.shape.ILcdBounds bounds, Collection features) {
    store = model;
    viewBounds = bounds;
    this.features = features;
    featureSet = new AncestorSetView(this);
  }

  @Override
  public AncestorTileSet createSet(VectorCoverageMetadata metadata, ReferenceProvider projection) {
    return featureSet;
  }

  @Override
  public boolean accepts(CachedDataObject feature) {
    return viewBounds.interacts2D(feature.getBounds());
  }
}
