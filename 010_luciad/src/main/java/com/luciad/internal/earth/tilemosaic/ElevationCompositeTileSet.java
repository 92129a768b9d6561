/*
 * Builds elevation tiles by stacking layers. The first layer with data supplies the grid, and each
 * NaN sample is filled from the first later layer whose tile has a non-NaN value there. The
 * result's Z extent is widened by every later tile fetched on demand. Missing tiles at a level are
 * sampled from coarser ancestors by a ScalarSubTileSampler, and CompositeTileSet.produceTile
 * decides the fetch order before calling combineTiles.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.earth.subtile.ScalarSubTileSampler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geometry.ModelRect;

public class ElevationCompositeTileSet extends CompositeTileSet {
  private final static TileDescriptor parameterTileClass = new TileDescriptor(SingleParameterGrid.class);
  private static final ScalarSubTileSampler elevationCodec = new ScalarSubTileSampler();

  /**
   * The start tile set's bounds, level count, level-0 grid size and tile size become the reference
   * that every later layer is validated against, and the start tile set becomes the first layer.
   */
  public ElevationCompositeTileSet(TileSet aStartTileSet, FeatureCoverage aStartFormat) {
    super(aStartTileSet, aStartFormat, CoverageType.ELEVATION, elevationCodec, parameterTileClass);
  }
  /**
   * Creates a composite with square tiles and no layers; produceTile fails every tile until a
   * layer is appended.
   */
  public ElevationCompositeTileSet(ILcdBounds aBounds, int aNLevels, long aRowCount, long aColumnCount, ILcdGeoReference aGeoRef, int aTileSize) {
    super(aBounds, aNLevels, aRowCount, aColumnCount, aGeoRef, parameterTileClass, CoverageType.ELEVATION, aTileSize, aTileSize, elevationCodec);
  }

  @Override
  protected void combineTiles(TileSetCoverage aFirstTileSetCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aImageGeoRef, TileDescriptor aImageTileClass, TileListener aListener, Object aUserObject, int aLayerCount, Tile[] aTiles, boolean[] aQueried, int aFirstLayer) throws Exception {
    Tile firstTile = aTiles[aFirstLayer];
    SingleParameterGrid firstUserObject = (SingleParameterGrid) firstTile.getUserObject();
    // The clone lets the hole filling below write into a copy instead of the first tile's own
    // grid.
    double[] parameterValues = (double[]) firstUserObject.getFirstParameterValues().clone();

    // determine bounds of result tile
    ILcdBounds firstBounds = firstTile.getBounds();
    // mzMin and mzMax take the X and Y of the first tile's location and become the result
    // rectangle's origin unchanged.
    double mzMin = firstBounds.getLocation().getX();
    double mzMax = firstBounds.getLocation().getY();
    double zMin = firstBounds.getLocation().getZ();
    double zMax = firstBounds.getLocation().getZ() + firstBounds.getDepth();

    // Z range might be NaN on the first layer
    if (Double.isNaN(zMin)) {
      // A NaN bound becomes the empty interval (+infinity, -infinity), so any finite Z found later
      // replaces it, and if none is found zMin > zMax selects the no-Z branch.
      zMin = Double.POSITIVE_INFINITY;
    }
    if (Double.isNaN(zMax)) {
      zMax = Double.NEGATIVE_INFINITY;
    }

    // determine parameter values and Z range of result tile
    for (int j = 0; j != parameterValues.length; j++) {
      double paramValue = parameterValues[j];
      if (Double.isNaN(paramValue)) {
        // The scan starts at aFirstLayer and the first non-NaN value wins. A layer not yet queried
        // is fetched here with ancestor fallback and then marked as queried, so it is fetched at
        // most once per result tile.
        for (int i = aFirstLayer; i != aLayerCount; i++) {
          Tile nextTile;
          if (aQueried[i]) {
            nextTile = aTiles[i];
          }
          else {
            aTiles[i] = fetchLayerTileWithFallback(fLayers.get(i), aLevel, aTileX, aTileY, aImageGeoRef, aUserObject);
            nextTile = aTiles[i];
            if (nextTile != null) {
              // enlarge Z range to cover Z ranges from lower layers
              ILcdBounds nextBounds = nextTile.getBounds();
              // For example, a fetched tile with Z 10 and depth 40 lowers zMin to 10 if zMin is
              // higher and raises zMax to 50 if zMax is lower.
              double nextZ1 = nextBounds.getLocation().getZ();
              if (nextZ1 < zMin) {
                zMin = nextZ1;
              }
              double nextZ2 = nextZ1 + nextBounds.getDepth();
              if (nextZ2 > zMax) {
                zMax = nextZ2;
              }
            }
            aQueried[i] = true;
          }
          if (nextTile != null) {
            double nextValue = ((SingleParameterGrid) nextTile.getUserObject()).getFirstParameterValues()[j];
            if (!Double.isNaN(nextValue)) {
              parameterValues[j] = nextValue;
              break;
            }
          }
        }
      }
    }

    Tile aResult;
    // This branch is taken when no tile supplied a finite Z, for example when the first tile's Z
    // is NaN and no later tile was fetched.
    if (zMin > zMax) {
      // Z min and max are not valid, so data has no Z range
      SingleParameterGrid resultTag = new SingleParameterGrid(parameterValues, tileWidth, tileHeight, Double.NaN, Double.NaN);
      ModelRect resultBounds = new ModelRect(mzMin, mzMax, Double.NaN, firstBounds.getWidth(), firstBounds.getHeight(), Double.NaN);
      aResult = new DefaultTile(resultBounds, resultTag, aLevel, aTileX, aTileY, aFirstTileSetCoverage, aImageGeoRef, aImageTileClass);
    }
    else {
      SingleParameterGrid resultTag = new SingleParameterGrid(parameterValues, tileWidth, tileHeight, zMin, zMax);
      // Depth is zMax - zMin, so zMin -5 and zMax 120 give location Z -5 and depth 125.
      ModelRect resultBounds = new ModelRect(mzMin, mzMax, zMin, firstBounds.getWidth(), firstBounds.getHeight(), (zMax - zMin));
      aResult = new DefaultTile(resultBounds, resultTag, aLevel, aTileX, aTileY, aFirstTileSetCoverage, aImageGeoRef, aImageTileClass);
    }

    // Any exception thrown earlier in this method propagates to produceTile, which reports it
    // through the listener.
    aListener.tileReady(aResult, aUserObject);
  }
}
