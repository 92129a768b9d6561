/*
 * Keeps point tiles in a hash map keyed by tile id and grows one shared bounds box with every
 * point of every tile put into it. The bounds are filled in `putTile` and then read by `getBounds`
 * and `createMetadata`. Leaf and parent tiles are not stored separately. They are worked out on
 * each call by checking which of a tile's child ids are present in the map.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tile.TileId;
import com.luciad.internal.util.TypeAdapters;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point3D;
import com.luciad.shape.shape3D.GeoPointBounds;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A purely in-memory implementation of {@link TileStore}.
 */
public class InMemoryTileStore implements TileStore {
  private final Map<TileId, PointTile> tiles = new HashMap<>();
  /**
   * Only ever grows: `putTile` adds to it, and neither replacing a tile nor `dispose` shrinks it.
   */
  private final GeoPointBounds bounds = new GeoPointBounds();
  private final int maxPointsPerTile;

  public InMemoryTileStore(int maxPointsPerTile) {
        this.maxPointsPerTile = maxPointsPerTile;
  }

  public InMemoryTileStore() {
        // The default allows 100,000 points per tile; this value only feeds the tiling in
        // `createMetadata`.
        this(100_000);
  }

  public Map<TileId, PointTile> getTiles() {
    return tiles;
  }

  /**
   * A tile is a leaf when none of the child ids given by `PointTileIterables.getChildren` is a key
   * in the map, whether or not it is actually populated. Each call builds a new map.
   */
  public Map<TileId, PointTile> getLeafTiles() {
    return tiles.entrySet().stream()
            .filter(entry -> !PointTileIterables.getChildren(entry.getKey()).values().stream().anyMatch(tiles::containsKey))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  /**
   * This is the exact complement of `getLeafTiles`: a tile with at least one child id present in
   * the map.
   */
  public Map<TileId, PointTile> getParentTiles() {
    return tiles.entrySet().stream()
            .filter(entry -> PointTileIterables.getChildren(entry.getKey()).values().stream().anyMatch(tiles::containsKey))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  @Override
  public Optional<PointTile> getTile(TileId tileId) {
    return Optional.ofNullable(tiles.get(tileId));
  }

  @Override
  public Optional<PointTile> getBinaryTile(TileId tileId) {
    // Always throws, because tiles here are only held as point objects.
    throw new UnsupportedOperationException("This tile store does not have a binary tile representation");
  }

  @Override
  public void putTile(PointTile tile) {
        // Every point is added to the bounds before the tile is stored. A tile that replaces one
        // with the same id leaves the old tile's extent in the bounds.
        tile.getTileView().forEach(pt -> bounds.include(TypeAdapters.adapt(pt, Point3D.class)));
    tiles.put(tile.getTileId(), tile);
  }

  @Override
  public void flush() {
    // no-op
  }

  @Override
  public void dispose() {
        // Only the tile map is emptied; the bounds keep their extent.
        tiles.clear();
  }

  @Override
  public TileStoreMetadata createMetadata() {
    TileStoreMetadata metadata = new TileStoreMetadata();
        metadata.setTileCount(tiles.size());
        metadata.setBounds(bounds);
        // The tiling is derived from the per-tile point limit given at construction.
        metadata.setTiling(PointTiler.tilingFor(maxPointsPerTile));
    return metadata;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }
}
