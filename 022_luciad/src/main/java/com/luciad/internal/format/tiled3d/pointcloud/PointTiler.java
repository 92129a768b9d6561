package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tile.TileCoordinate;
import com.luciad.internal.text.CountFormatter;
import com.luciad.internal.view.render.pointcloud.source.PointSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;

/**
 * A {@link PointTiling} implementation.
 */
public class PointTiler implements PointTiling {

  /**
   * Tiles by descending the tile hierarchy for each point, creating, filling, voxelizing or
   * splitting tiles until the point is placed.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(PointTiler.class);

  private final int maxPoints;
  private final int gridX, gridY, gridZ;

  // some statistics (used to log info at the end)
  private long pointsTiled = 0L;
  private long emptyTilesCreated = 0L;
  private long tilesCreatedBySplits = 0L;
  private long tilesVoxelizedOrSplit = 0L;
  private long tilesRevoxelized = 0L;
  private long tilesStoredToUpdateChildren = 0L;
  private long tilesStoredToUpdatePoints = 0L;
  private long deepestLevel = 0L;
  private long pointsSkipped = 0L;

  /**
   * Creates a new tiler for the given max points with a default grid size.
   *
   * @param maxPoints the maximum number of voxels per tile
   */
  public PointTiler(int maxPoints) {
    this(maxPoints, gridSizeFor(maxPoints));
  }

  /**
   * Creates a new tiler for the given max points with the given grid size.
   *
   * @param maxPoints the maximum number of voxels per tile
   * @param gridSize  grid size of the individual voxels
   */
  public PointTiler(int maxPoints, int gridSize) {
    // Z gets twice the X and Y resolution.
    this(maxPoints, gridSize, gridSize, gridSize * 2);
  }

  /**
   * Computes the grid size for the given maximum number of points, such that the grid has about
   * <code>20 * maxPoints</code> voxels.
   *
   * @param maxPoints the maximum number of voxels per tile
   * @return the recommended grid size
   */
  public static int gridSizeFor(int maxPoints) {
    // Cube root of 20 * maxPoints; for example maxPoints 50000 gives cbrt(1000000) = 100.
    return (int) Math.round(Math.pow(20 * maxPoints, 1 / 3d));
  }

  /**
   * Creates a new tiler for the given max points with the given grid sizes.
   *
   * @param maxPoints the maximum number of voxels per tile
   * @param gridX     grid size of the individual voxels in X direction
   * @param gridY     grid size of the individual voxels in Y direction
   * @param gridZ     grid size of the individual voxels in Z direction
   */
  PointTiler(int maxPoints, int gridX, int gridY, int gridZ) {
    this.maxPoints = maxPoints;
    this.gridX = gridX;
    this.gridY = gridY;
    this.gridZ = gridZ;
  }

  @Override
  public boolean tile(PointSource pointSource, ILcdModelReference mapReference, PointTileStore tiles, TLcdDataType pointDataType) throws IOException {
    // Counted on every call, including points that are later skipped.
    pointsTiled++;
    assert mapReference instanceof TLcdGeodeticReference;

    // tile of the previous iteration
    PointTile current = null;

    Iterator<TileCoordinate> coordinates = PointTileIterables.points(pointSource);
    // Relies on the coordinate iterator never running out; the loop ends only at an empty tile
    // below maxPoints or past level 27.
    while (true) {
      TileCoordinate currentCoordinate = coordinates.next();

      // Points deeper than level 27 are dropped and the call returns false.
      if (currentCoordinate.getLevel() > 27) {
        // max depth exceeded
        pointsSkipped++;
        return false;
      } else {
        deepestLevel = Math.max(deepestLevel, currentCoordinate.getLevel());
      }

      // Obtain tile from the store, or create a new one
      Optional<PointTile> optional = tiles.get(currentCoordinate);
      if (optional.isPresent()) {
        current = optional.get();
      } else {
        LOGGER.trace(() -> "Created new empty tile for coordinates: [" + currentCoordinate + "]");
        if (current != null) {
          // Before descending into a new child, the parent gets the points remaining for its own
          // coordinate and is stored, so its child state is up to date.
          current.setPoints(PointTileIterables.remaining(pointSource, current.getCoordinate()));
          tiles.store(current);
          tilesStoredToUpdateChildren++;
        }

        current = PointTiles.create(currentCoordinate, pointDataType);
        emptyTilesCreated++;
      }

      if (!current.getPoints().isEmpty()) {
        boolean voxelized = current.isVoxelized();
        if (!voxelized) {
          current = PointTiles.voxelize(current, gridX, gridY, gridZ);
          tilesRevoxelized++;
        }

        // An already voxelized tile that the point did not change is not stored again, and the
        // descent continues to the next level.
        if (!current.addPoints(pointSource)) {
          if (voxelized) {
            // no changes, so no need to store
            continue;
          }
        }
        tiles.store(current);
        tilesStoredToUpdatePoints++;
      } else if (current.getPointCloud().getPointCount() < maxPoints) {
        // no content yet, and not at max points: add the remaining points
        current.addPoints(pointSource);
        tiles.store(current);
        tilesStoredToUpdatePoints++;
        break;
      } else {
        // no content yet, and at max points -> split into children and store a voxelized version
        LOGGER.trace(() -> "Tile with coordinates [" + currentCoordinate + "] has reached its maximum size.");

        // A full tile is split: its children are stored with points copied from it, then the tile
        // itself is stored in voxelized form.
        for (PointTile child : PointTiles.children(current)) {
          LOGGER.trace(() -> "Created new tile for coordinates [" + child.getCoordinate() + "] with initial points copied from its parent.");
          tiles.store(child);
          tilesCreatedBySplits++;
        }
        current.addPoints(pointSource);
        tiles.store(PointTiles.voxelize(current, gridX, gridY, gridZ));
        tilesVoxelizedOrSplit++;
      }
    }
    return true;
  }

  @Override
  public void dispose() {
    // Statistics are only logged at debug level; counters are never reset.
    if (LOGGER.isDebugEnabled()) {
      CountFormatter formatter = new CountFormatter();
      LOGGER.debug(
              "Tiler statistics:" + "\n" +
              "  Points tiled: " + formatter.format(pointsTiled) + "\n" +
              "  Points skipped: " + formatter.format(pointsSkipped) + "\n" +
              "  Deepest level: " + deepestLevel + "\n" +
              "  Empty tiles created: " + formatter.format(emptyTilesCreated) + "\n" +
              "  Tiles voxelized/split: " + formatter.format(tilesVoxelizedOrSplit) + "\n" +
              "  Tiles created by splits: " + formatter.format(tilesCreatedBySplits) + "\n" +
              "  Tiles re-voxelized: " + formatter.format(tilesRevoxelized) + "\n" +
              "  Tiles stored to update children: " + formatter.format(tilesStoredToUpdateChildren) + "\n" +
              "  Tiles stored to update points: " + formatter.format(tilesStoredToUpdatePoints));
    }
  }
}
