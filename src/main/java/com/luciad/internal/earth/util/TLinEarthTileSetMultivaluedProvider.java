package com.luciad.internal.earth.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Internal implementation of ILcdEarthMultivaluedProvider that retrieves its values from a
 * multivalued coverage of a tile set.
 */
public class TLinEarthTileSetMultivaluedProvider implements ILcdEarthMultivaluedProvider {
  private final ILcdEarthTileSet tileSet;
  private final ILcdEarthMultivaluedRasterTileSetCoverage fCoverage;
  private final List<TLcdEarthMultivaluedDataParameter> parameters;
  private final ILcdGeoReference fGeoReference;
  private final int desiredLevel;
  private final int[] coverageIndices;

  /**
   * Creates a new provider for a certain multivalued coverage in a tile set, for the given set of requested parameters, on a predetermined level.
   */
  public TLinEarthTileSetMultivaluedProvider(ILcdEarthTileSet aTileSet, ILcdEarthMultivaluedRasterTileSetCoverage aCoverage, List<TLcdEarthMultivaluedDataParameter> aParameters, int aDesiredLevel, ILcdGeoReference aGeoReference) {
    tileSet = aTileSet;
    fCoverage = aCoverage;
    parameters = aParameters;
    fGeoReference = aGeoReference;
    desiredLevel = aDesiredLevel;
    // Each entry holds the index of the matching coverage parameter, or -1 when the coverage lacks
    // that requested parameter; the lookup runs once here so that each point query needs no list
    // search.
    coverageIndices = new int[parameters.size()];
    Arrays.fill(coverageIndices, -1);
    for (int i = 0; i < coverageIndices.length; i++) {
      TLcdEarthMultivaluedDataParameter parameter = parameters.get(i);
      for (int j = 0; j < fCoverage.getParameters().size(); j++) {
        TLcdEarthMultivaluedDataParameter covParam = fCoverage.getParameters().get(j);
        if (parameter.equals(covParam)) {
          coverageIndices[i] = j;
          break;
        }
      }
    }
  }

  @Override
  public List<TLcdEarthMultivaluedDataParameter> getParameters() {
    return parameters;
  }

  @Override
  public void retrieveValuesSFCT(ILcdPoint aPoint, double[] aValues) {
    // Points outside the tile set bounds yield NaN for every requested parameter instead of being
    // clamped onto an edge tile.
    if (!getBounds().contains2D(aPoint)) {
      Arrays.fill(aValues, Double.NaN);
      return;
    }
    double relX = aPoint.getX() - getBounds().getLocation().getX();
    double relY = aPoint.getY() - getBounds().getLocation().getY();
    double normalizedX = relX / getBounds().getWidth();
    double normalizedY = relY / getBounds().getHeight();
    long nCols = getTileColumnCount(desiredLevel);
    long nRows = getTileRowCount(desiredLevel);
    // Clamping keeps a point on the maximum edge inside the grid: with 4 columns and normalizedX
    // 1.0, the raw index 4 becomes 3.
    long tileX = Math.min(Math.max((int) (nCols * normalizedX), 0), nCols - 1);
    long tileY = Math.min(Math.max((int) (nRows * normalizedY), 0), nRows - 1);
    // try to find an available tile at this position, on this level or a coarser one
    ALcdEarthTile tile = findAvailableTile(desiredLevel, tileX, tileY);

    if (tile == null) {
      // if still no tile found, nothing is available for this point.
      Arrays.fill(aValues, Double.NaN);
      return;
    }
    int numXValues = getTileWidth(tile.getLevel());
    int numYValues = getTileHeight(tile.getLevel());
    // the tile width and height are relative to the tile set bounds
    double tileW = getBounds().getWidth() / getTileColumnCount(tile.getLevel());
    double tileH = getBounds().getHeight() / getTileRowCount(tile.getLevel());
    double relTileX0 = tile.getTileX() * tileW;
    double relTileY0 = tile.getTileY() * tileH;
    // Position of the point within the tile, in the x and y
    // direction, measured in cells.
    double cellX = numXValues * ((relX - relTileX0) / tileW);
    double cellY = numYValues * ((relY - relTileY0) / tileH);
    // Rounding errors may place the cell just outside the tile,
    // so the integer cell indices are clamped to the tile.
    int cellXi = Math.min(Math.max((int) (cellX + 1) - 1, 0), numXValues - 1);
    int cellYi = Math.min(Math.max((int) (cellY + 1) - 1, 0), numYValues - 1);

    TLcdEarthMultivaluedData data = (TLcdEarthMultivaluedData) tile.getData();
    // aValues is expected to have the same length as the requested parameter list, because
    // coverageIndices is indexed by the same position.
    for (int i = 0; i < aValues.length; i++) {
      int coverageIndex = coverageIndices[i];
      // Requested parameters that this coverage does not hold are reported as NaN, so a composite
      // can take them from another provider.
      if (coverageIndex != -1) {
        aValues[i] = data.getValueAt(coverageIndex, cellXi, cellYi);
      }
      else {
        aValues[i] = Double.NaN;
      }
    }
  }

  /**
   * Finds an available tile, first at desired tile level and continues to find
   * tiles at coarser levels.
   *
   * @param aLevel The desired tile level
   * @param aTileX The x coordinate of the tile
   * @param aTileY The y coordinate of the tile
   * @return an available tile or null if no tile found
   */
  private ALcdEarthTile findAvailableTile(int aLevel, long aTileX, long aTileY) {
    ALcdEarthTile currTile = null;
    // Each step up one level halves the tile indices, following the quadtree layout: tile (5, 3)
    // at level 2 becomes tile (2, 1) at level 1. Level 0 is the last one tried.
    while (currTile == null && aLevel >= 0) {
      currTile = getTile(aLevel, aTileX, aTileY);
      aLevel--;
      aTileX /= 2;
      aTileY /= 2;
    }
    return currTile;
  }

  private ALcdEarthTile getTile(int aLevel, long aTileX, long aTileY) {
    try {
      return tileSet.produceTile(fCoverage, aLevel, aTileX, aTileY, fGeoReference, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, null);
    }
    catch (IOException e) {
      // The IOException is wrapped because retrieveValuesSFCT cannot declare checked exceptions.
      throw new RuntimeException(e);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return tileSet.getBounds();
  }

  private long getTileColumnCount(int aLevel) {
    return tileSet.getTileColumnCount(aLevel);
  }

  private long getTileRowCount(int aLevel) {
    return tileSet.getTileRowCount(aLevel);
  }

  private int getTileWidth(int aLevel) {
    return fCoverage.getTileWidth(aLevel);
  }

  private int getTileHeight(int aLevel) {
    return fCoverage.getTileHeight(aLevel);
  }
}
