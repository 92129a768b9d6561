package com.luciad.internal.earth.bounds;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetInfo;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * This implementation of
 * {@link com.luciad.earth.util.ElevationSampler ElevationSampler} is coupled
 * directly to a {@link com.luciad.earth.tile2.TileSet}. Only a single
 * {@link com.luciad.earth.tile2.TileSetCoverage} resolution is used, leading to a
 * regular grid of indexed tiles. Using those tiles, exact samples are looked
 * up. No interpolation between values or between tiles is performed.
 */
public class TileCoverageSampler implements ElevationSampler {
  private final TileSet source;
  private final TileSetInfo coverage;
  private final List<ElevationDescriptor> channels;
  private final ILcdGeoReference geoReference;
  private final int level;
  private final int[] channelIndexes;

  public TileCoverageSampler(TileSet source, TileSetInfo coverage, List<ElevationDescriptor> channels, int level, ILcdGeoReference geoReference) {
    this.source = source;
    this.coverage = coverage;
    this.geoReference = geoReference;
    this.channels = channels;
    this.level = level;
    // Runs parallel to channels: entry i holds the position of channel i in the coverage's level
    // infos. The first match wins.
    channelIndexes = new int[this.channels.size()];
    // channelIndex indicates at which index the requested channel can be found.
    // -1 thus indicates that the channel is not available in this coverage.
    Arrays.fill(channelIndexes, -1);
    for (int i = 0; i < channelIndexes.length; i++) {
      ElevationDescriptor channel = this.channels.get(i);
      for (int j = 0; j < this.coverage.getLevelInfos().size(); j++) {
        if (channel.equals(this.coverage.getLevelInfos().get(j))) {
          channelIndexes[i] = j;
          break;
        }
      }
    }
  }

  @Override
  public List<ElevationDescriptor> getDescriptors() {
    return channels;
  }

  @Override
  public void sample(ILcdPoint point, double[] values) {
    if (!getBounds().contains2D(point)) {
      // Point outside of the concerned area.
      Arrays.fill(values, Double.NaN);
      return;
    }

    double dx = point.getX() - getBounds().getLocation().getX();
    double dy = point.getY() - getBounds().getLocation().getY();

    // Relative x and y on the [0, 1] range
    double fx = dx / getBounds().getWidth();
    double fy = dy / getBounds().getHeight();

    // Tile x and y on the tile grid
    long tileColumnCount = getTileColumnCount(level);
    long tileRowCount = getTileRowCount(level);

    // The cast truncates, and the result is clamped onto the grid. A point on the far edge gives
    // fx 1.0; with 4 columns that is 4, clamped to column 3.
    long column = Math.min(Math.max((int) (tileColumnCount * fx), 0), tileColumnCount - 1);
    long row = Math.min(Math.max((int) (tileRowCount * fy), 0), tileRowCount - 1);

    // Retrieve an available tile. We decrease the level until we find an available one.
    Tile tile = findAvailableTile(level, column, row);

    if (tile == null) {
      // No sample available, point is outside of the data
      Arrays.fill(values, Double.NaN);
      return;
    } else {
      int tileWidth = getTileWidth(tile.getLevel());
      int tileHeight = getTileHeight(tile.getLevel());

      // The cell sizes use the found tile's own level, which may be coarser than the requested
      // one.
      double cellWidth = getBounds().getWidth() / getTileColumnCount(tile.getLevel());
      double cellHeight = getBounds().getHeight() / getTileRowCount(tile.getLevel());

      double tileX0 = tile.getTileX() * cellWidth;
      double tileY0 = tile.getTileY() * cellHeight;

      // Relative pixel x and y on the [0, tileWidth[ range
      double pixelX = tileWidth * ((dx - tileX0) / cellWidth);
      double pixelY = tileHeight * ((dy - tileY0) / cellHeight);

      // Truncates, then clamps into [0, tileWidth - 1]. For example, 2.7 gives 2, and a value
      // equal to tileWidth gives tileWidth - 1.
      int px = Math.min(Math.max((int) (pixelX + 1) - 1, 0), tileWidth - 1);
      int py = Math.min(Math.max((int) (pixelY + 1) - 1, 0), tileHeight - 1);

      ParameterGrid grid = (ParameterGrid) tile.getUserObject();

      // values may not be longer than channels, or channelIndexes[i] throws.
      for (int i = 0; i < values.length; i++) {
        if (channelIndexes[i] != -1) {
          values[i] = grid.valueAt(channelIndexes[i], px, py);
        } else {
          // sample not available in this level, return NaN
          values[i] = Double.NaN;
        }
      }
    }
  }

  /**
   * Walks to coarser levels until a tile is produced, halving column and row per level. For
   * example, level 5 column 13 row 6 becomes level 4 column 6 row 3. Returns null if level 0 also
   * yields nothing.
   */
  private Tile findAvailableTile(int level, long column, long row) {
    Tile tile = null;
    while (tile == null && level >= 0) {
      tile = produceTile(level, column, row);
      level--;
      column = column / 2;
      row = row / 2;
    }
    return tile;
  }

  private Tile produceTile(int level, long column, long row) {
    try {
      // The IOException is rethrown unchecked, so it propagates out of sample().
      return source.produceTile(coverage, level, column, row, geoReference, CoverageLookup.TILE_TYPE_C, null);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  private long getTileRowCount(int level) {
    return source.getTileRowCount(level);
  }

  private long getTileColumnCount(int level) {
    return source.getTileColumnCount(level);
  }

  private int getTileHeight(int level) {
    return coverage.getTileHeight(level);
  }

  private int getTileWidth(int level) {
    return coverage.getTileWidth(level);
  }
}
