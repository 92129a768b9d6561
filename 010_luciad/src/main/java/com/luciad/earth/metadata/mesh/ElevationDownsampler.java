/*
 * Builds a parent elevation tile from a 2 x 2 block of child tiles whose user objects are
 * SingleParameterGrid instances of equal size. downsample collects the four grids, computes a
 * height range from the children's bounds with valueRange, and passes both to buildGrid. buildGrid
 * fills an output grid of the same width and height, either by averaging each 2 x 2 source block
 * or by a 4-2-1 weighted smoothing, chosen by useMax. Grids are indexed map[column][row], and
 * source coordinates spanning twice the grid size are split into a tile index and a local offset.
 */
package com.luciad.earth.metadata.mesh;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.model.ModelRect;

public class ElevationDownsampler extends MeshBuilder {

  /**
   * True selects weightedSmooth in buildGrid; false selects averageQuads.
   */
  private final boolean useMax;

  public ElevationDownsampler() {
    this(false);
  }

  public ElevationDownsampler(boolean useMax) {
    this.useMax = useMax;
  }

  @Override
  public Tile downsample(Tile rasters[][]) {
    Tile tile = rasters[0][0];
    Object[][] texturePerTile = new Object[2][2];
    texturePerTile[0][0] = rasters[0][0].getUserObject();
    texturePerTile[1][0] = rasters[1][0].getUserObject();
    texturePerTile[1][1] = rasters[1][1].getUserObject();
    texturePerTile[0][1] = rasters[0][1].getUserObject();
    double[] range = valueRange(rasters);
    SingleParameterGrid combinedGrid = buildGrid(texturePerTile, range);
    ILcdBounds bounds = tile.getBounds();
    ModelRect newBounds = new ModelRect(
        bounds.getLocation().getX(),
        bounds.getLocation().getY(),
        range[0],
        bounds.getWidth() * 2, bounds.getHeight() * 2, range[1] - range[0]);
    return newTile(newBounds, combinedGrid, tile.getLevel() - 1, tile.getTileX() / 2, tile.getTileY() / 2, tile.getCoverage(), tile.getReference(), tile.getTileGrid());
  }

  @Override
  public Object combine(Tile rasters[][], Object[][] map) {
    // Applies the same grid construction to an already collected map, using the rasters only for
    // their height range.
    return buildGrid(map, valueRange(rasters));
  }

  private SingleParameterGrid buildGrid(Object[][] map, double[] range) {
    // The output size comes from map[0][0]; the other three grids are read using this width as
    // their row stride.
    SingleParameterGrid g = ((SingleParameterGrid) map[0][0]);
    int width = g.getWidth();
    int height = g.getHeight();
    double[] newValues = new double[width * height];
    if (useMax) {
      weightedSmooth(map, width, height, newValues);
    } else {
      averageQuads(map, width, height, newValues);
    }
    SingleParameterGrid combinedGrid = new SingleParameterGrid(newValues, width, height, range[0], range[1]);
    return combinedGrid;
  }

  /**
   * Output cell (i, j) averages source columns 2i and 2i+1 and rows 2j and 2j+1 of the combined
   * area. A coordinate at or beyond width falls in the second tile with width subtracted, so with
   * width 4, i = 3 reads columns 2 and 3 of the tile at index 1.
   */
  void averageQuads(Object[][] map, int width, int height, double newValues[]) {
    for (int j = 0; j < height; ++j) {
      for (int i = 0; i < width; ++i) {
        int i2 = i * 2;
        int j2 = j * 2;
        int i2p1 = i2 + 1;
        int j2p1 = j2 + 1;
        int tileX = i2 < width ? 0 : 1;
        int tileY = j2 < height ? 0 : 1;
        int tileXP1 = i2p1 < width ? 0 : 1;
        int tileYP1 = j2p1 < height ? 0 : 1;
        int x = i2 < width ? i2 : i2 - width;
        int y = j2 < height ? j2 : j2 - height;
        int xp1 = i2p1 < width ? i2p1 : i2p1 - width;
        int yp1 = j2p1 < height ? j2p1 : j2p1 - height;
        double value00 = ((SingleParameterGrid) map[tileX][tileY]).getFirstParameterValues()[y * width + x];
        double value10 = ((SingleParameterGrid) map[tileXP1][tileY]).getFirstParameterValues()[y * width + xp1];
        double value01 = ((SingleParameterGrid) map[tileX][tileYP1]).getFirstParameterValues()[yp1 * width + x];
        double value11 = ((SingleParameterGrid) map[tileXP1][tileYP1]).getFirstParameterValues()[yp1 * width + xp1];
        newValues[j * width + i] = (value00 + value10 + value01 + value11) * 0.25;
      }
    }
	}

	/**
	 * Takes the single source value at (2i, 2j) for each output cell, with no averaging.
	 */
	private void sampleEach(Object[][] map, int width, int height, double[] newValues) {
		for (int j = 0; j < height; ++j) {
			for (int i = 0; i < width; ++i) {
				int i2 = i * 2;
				int j2 = j * 2;
				double maxVal = sampleAt(map, width, height, i2, j2);
				newValues[j * width + i] = maxVal;
			}
		}
	}

	/**
	 * Weights are 4 for the centre sample, 2 for each side neighbour and 1 for each diagonal,
	 * totalling 16 in the interior. Neighbours along an axis are added only when the output cell
	 * is not on that axis's border, so an edge cell away from the corners divides by 8 and a
	 * corner cell simply copies its centre sample.
	 */
	private void weightedSmooth(Object[][] map, int width, int height, double[] newValues) {
		for (int j = 0; j < height; ++j) {
			for (int i = 0; i < width; ++i) {
				int i2 = i * 2;
				int j2 = j * 2;
				double maxVal = 0.0;
				int weights = 0;
				maxVal += 4 * sampleAt(map, width, height, i2, j2);
				weights += 4;

				if (i > 0 && i < width - 1) {
					maxVal += 2 * sampleAt(map, width, height, i2 - 1, j2);
					weights += 2;

					maxVal += 2 * sampleAt(map, width, height, i2 + 1, j2);
					weights += 2;
				}
				if (j > 0 && j < height - 1) {
					maxVal += 2 * sampleAt(map, width, height, i2, j2 - 1);
					weights += 2;

					maxVal += 2 * sampleAt(map, width, height, i2, j2 + 1);
					weights += 2;
				}

				if (i > 0 && i < width - 1 && j > 0 && j < height - 1) {
					maxVal += 1 * sampleAt(map, width, height, i2 - 1, j2 - 1);
					weights += 1;

					maxVal += 1 * sampleAt(map, width, height, i2 + 1, j2 - 1);
					weights += 1;

					maxVal += 1 * sampleAt(map, width, height, i2 - 1, j2 + 1);
					weights += 1;

					maxVal += 1 * sampleAt(map, width, height, i2 + 1, j2 + 1);
					weights += 1;
				}

				maxVal /= weights;

				newValues[j * width + i] = maxVal;
			}
		}
	}

	/**
	 * Maps a combined source coordinate to a tile and a local index; past the first tile the
	 * offset subtracts width - 1 rather than width, so with width 4 column 4 reads local column 1
	 * of the second tile, and the largest column reached, 6, reads local column 3.
	 */
	private double sampleAt(Object[][] map, int width, int height, int i2, int j2) {
    int x;
    int y;
    int tileX = i2 < width ? 0 : 1;
    int tileY = j2 < height ? 0 : 1;
    x = i2 < width ? i2 : i2 - (width - 1);
    y = j2 < height ? j2 : j2 - (height - 1);
    double v = ((SingleParameterGrid) map[tileX][tileY]).getFirstParameterValues()[y * width + x];
    return v;
  }

  /**
   * Returns the lowest base z and the highest top z (base plus depth) over all rasters; with no
   * rasters the infinities stay crossed and a NaN pair is returned. Every element must be
   * non-null, since its bounds are read unguarded.
   */
  double[] valueRange(Tile[][] rasters) {
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    for (Tile[] array : rasters) {
      for (Tile tile : array) {
        double z = tile.getBounds().getLocation().getZ();
        double z1 = z + tile.getBounds().getDepth();
        min = z < min ? z : min;
        max = z1 > max ? z1 : max;
      }
    }
    double[] range;
    if (min > max) {
      range = new double[]{Double.NaN, Double.NaN};
    } else {
      range = new double[]{min, max};
    }
    return range;
  }

  @Override
  public TileDescriptor getRasterType() {
    // A new descriptor is created on each call.
    return new TileDescriptor(SingleParameterGrid.class);
  }
}
