/*
 * Receives the callbacks of a tile load request and writes them into the layers of a cache store.
 * addTile selects the current layer by name, and each later entry callback writes to that layer
 * under a tile id, creating the entry or merging into it. When the named layer is absent from the
 * store, callbacks are dropped until the next addTile. Entries are read using the coverage key of
 * the request's context but stored by tile id alone.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.context.CoverageContext;
import com.luciad.internal.earth.grid.TileGrid;
import com.luciad.internal.fusion.core.entry.EmptyTileEntry;
import com.luciad.internal.fusion.core.entry.FeatureTileEntry;
import com.luciad.internal.fusion.core.entry.PointSet;
import com.luciad.internal.fusion.core.entry.PointSetDescription;
import com.luciad.internal.fusion.core.entry.PointSetTileEntry;
import com.luciad.internal.fusion.core.entry.TileAttribute;
import com.luciad.internal.fusion.core.entry.TileKey;
import com.luciad.shape.ILcdBounds;

class TileStoreVisitor implements TileDataVisitor, TileEntryVisitor, TileAttributeVisitor {

  private final TileCacheStore store;
  private final CoverageContext coverage;
  private final TileGrid tileGrid;
  /**
   * Layer chosen by the most recent addTile call; null before the first call or when that layer
   * was not found.
   */
  private CachedLayer currentLayer;

  TileStoreVisitor(
        TileCacheStore aStore,
        CoverageContext aCoverage,
        TileGrid aTileGrid
  ) {
    store = aStore;
    coverage = aCoverage;
    tileGrid = aTileGrid;
  }

  @Override
  public void onLevel(int aLevel) {
      // ignore
  }

  @Override
  public void addTile(
          String aLayer,
          ILcdBounds aTileBounds,
          int aTileLevelId,
          CoverageContext aTileData
  ) {
      currentLayer = store.getLayer(aLayer);
      if (currentLayer == null) {
          return;
      }
      // The tile is recorded under the request's coverage key, not under a key taken from
      // aTileData.
      currentLayer.addTile(coverage.getCoverageKey(), aTileLevelId, aTileData, aTileBounds);
  }

  @Override
  public void addBatch(DataRecord aBatch) {
      if (currentLayer == null) {
          return;
      }
      currentLayer.addBatch(aBatch);
  }

  @Override
  public void setEmptyTile(int aTileId, EmptyTileEntry aEmptyTile) {
      if (currentLayer == null) {
          return;
      }
      // An empty tile is stored only when the tile has no entry yet; an existing entry is kept.
      // The cast assumes that any existing entry for that tile id is an empty tile.
      EmptyTileEntry existingEmptyTile = (EmptyTileEntry)currentLayer.getEntry(coverage.getCoverageKey(), aTileId);
      if (existingEmptyTile == null) {
          currentLayer.putEntry(aTileId, aEmptyTile);
      }
  }

  @Override
  public void mergeEntry(
          int aTileId,
          String aPointSetId,
          PointSetDescription aPointSetDescription
  ) {
      if (currentLayer == null) {
          return;
      }
      // The point set entry is created on first use and then merged with each description for this
      // coverage.
      PointSetTileEntry tileEntry = (PointSetTileEntry)currentLayer.getEntry(coverage.getCoverageKey(), aTileId);
      if (tileEntry == null) {
          tileEntry = new PointSetTileEntry(new TileKey(currentLayer.getId(), aTileId), aPointSetId);
          currentLayer.putEntry(aTileId, tileEntry);
      }
      tileEntry.merge(coverage, aPointSetDescription);
  }

  @Override
  public void addFeature(
        int aTileId,
        String aPointSetId,
        PointSet aPointSet,
        int aPointId
  ) {
      if (currentLayer == null) {
          return;
      }
      FeatureTileEntry tileEntry = (FeatureTileEntry)currentLayer.getEntry(coverage.getCoverageKey(), aTileId);
      if (tileEntry == null) {
          tileEntry = new FeatureTileEntry(new TileKey(currentLayer.getId(), aTileId), aPointSetId, tileGrid);
          currentLayer.putEntry(aTileId, tileEntry);
      }
      // A point already recorded for this coverage and id is not added again, so repeated
      // callbacks leave a single copy.
      if (!tileEntry.containsPoint(coverage, aPointId)) {
          tileEntry.addPoint(coverage, aPointId, aPointSet.getPoints());
      }
  }

  @Override
  public void mergeAttribute(
        int aTileId,
        TileAttribute aAttribute
  ) {
      if (currentLayer == null) {
          return;
      }
      // The first attribute for a tile is stored as given, and later ones are merged into the
      // stored attribute.
      TileAttribute existingAttribute = (TileAttribute) currentLayer.getEntry(coverage.getCoverageKey(), aTileId);
      if (existingAttribute == null) {
          currentLayer.putEntry(aTileId, aAttribute);
      } else {
          existingAttribute.merge(aAttribute);
      }
  }


}
