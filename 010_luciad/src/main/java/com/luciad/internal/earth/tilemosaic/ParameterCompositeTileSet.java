/*
 * Combines multi-valued parameter grids from several layers. For every parameter and sample, a NaN
 * in the first data layer is replaced by the first non-NaN value from a later layer. Later layers
 * are fetched lazily, with ancestor fallback through a BilinearSubTileSampler. Each newly fetched
 * tile also widens the per-parameter boxed min/max pairs, and the result tile keeps the first
 * tile's bounds.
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
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.subtile.BilinearSubTileSampler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

public class ParameterCompositeTileSet extends CompositeTileSet {
  final static TileDescriptor parameterTileClass = new TileDescriptor(ParameterGrid.class);
  private static final BilinearSubTileSampler parameterCodec = new BilinearSubTileSampler();

  public ParameterCompositeTileSet(TileSet aStartTileSet, FeatureCoverage aStartFormat) {
    super(aStartTileSet, aStartFormat, CoverageType.MULTIVALUED, parameterCodec, parameterTileClass);
  }

  @Override
  protected void combineTiles(TileSetCoverage aFirstTileSetCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aImageGeoRef, TileDescriptor aImageTileClass, TileListener aListener, Object aUserObject, int aLayerCount, Tile[] aTiles, boolean[] aQueried, int aFirstLayer) throws Exception {
    Tile firstTile = aTiles[aFirstLayer];
    ParameterGrid firstUserObject = (ParameterGrid) firstTile.getUserObject();
    // Deep copies are made so that filling holes and widening ranges never write into the first
    // tile's arrays.
    double[][] parameterValues = cloneDoubles2D(firstUserObject.getAllParameterValues());
    int parameterCount = firstUserObject.getParameterCount();
    Double[][] boxedValues = cloneBoxed2D(firstUserObject.getAllBoxedValues());

    // A layer fetched while filling one parameter stays marked as queried, so later parameters and
    // samples reuse it.
    for (int j = 0; j != parameterCount; j++) {
      double[] paramValues = parameterValues[j];
      for (int k = 0; k != paramValues.length; k++) {
        double paramValue = paramValues[k];
        if (Double.isNaN(paramValue)) {
          for (int i = aFirstLayer; i != aLayerCount; i++) {
            Tile nextTile;
            if (aQueried[i]) {
              nextTile = aTiles[i];
            }
            else {
              aTiles[i] = fetchLayerTileWithFallback(fLayers.get(i), aLevel, aTileX, aTileY, aImageGeoRef, aUserObject);
              nextTile = aTiles[i];
              if (nextTile != null) {
                // On a layer's first fetch, the range of every parameter is updated, not only
                // parameter j.
                for (int f = 0; f != parameterCount; f++) {
                  Double[] boxedValue = boxedValues[f];
                  Double nextMin = boxedValue[0];
                  Double nextMax = boxedValue[1];

                  ParameterGrid nextUserObject = (ParameterGrid) nextTile.getUserObject();
                  Double nextValueMin = nextUserObject.getFirstBoxedValue(f);
                  Double nextValueMax = nextUserObject.getSecondBoxedValue(f);
                  // A missing or NaN current minimum is replaced outright, even by a null or NaN
                  // candidate; otherwise only a smaller number replaces it. For example, current
                  // [3, 8] and candidate [1, 5] give [1, 8].
                  if (!(nextMin != null && !nextMin.isNaN())) {
                    boxedValue[0] = nextValueMin;
                  }
                  else if (nextValueMin != null && !nextValueMin.isNaN() && nextValueMin.compareTo(nextMin) < 0) {
                    boxedValue[0] = nextValueMin;
                  }

                  if (!(nextMax != null && !nextMax.isNaN())) {
                    boxedValue[1] = nextValueMax;
                  }
                  else if (nextValueMax != null && !nextValueMax.isNaN() && nextValueMax.compareTo(nextMax) > 0) {
                    boxedValue[1] = nextValueMax;
                  }
                }
              }
              aQueried[i] = true;
            }
            if (nextTile != null) {
              // The next tile's grid must have the same parameter count and sample layout for
              // index [j][k] to address the same sample.
              double nextValue = ((ParameterGrid) nextTile.getUserObject()).getAllParameterValues()[j][k];
              if (!Double.isNaN(nextValue)) {
                paramValues[k] = nextValue;
                break;
              }
            }
          }
        }
      }
    }

    // The first tile's bounds are reused as they are; unlike the elevation variant, no Z range is
    // recomputed.
    ILcdBounds bounds = firstTile.getBounds();
    ParameterGrid tag = new ParameterGrid(parameterValues, tileWidth, tileHeight, boxedValues);
    Tile tile = new DefaultTile(bounds, tag, aLevel, aTileX, aTileY, aFirstTileSetCoverage, aImageGeoRef, aImageTileClass);

    aListener.tileReady(tile, aUserObject);
  }

  private double[][] cloneDoubles2D(double[][] aAllParameterValues) {
    // An array clone copies only the outer array, so each row is cloned again to get a full
    // two-level copy.
    double[][] result = aAllParameterValues.clone();
    for (int i = 0; i < aAllParameterValues.length; i++) {
      result[i] = aAllParameterValues[i].clone();
    }
    return result;
  }

  private Double[][] cloneBoxed2D(Double[][] aAllParameterValues) {
    // The Double elements themselves are shared between copies; Double is immutable, so replacing
    // an element never alters the source.
    Double[][] result = aAllParameterValues.clone();
    for (int i = 0; i < aAllParameterValues.length; i++) {
      result[i] = aAllParameterValues[i].clone();
    }
    return result;
  }
}
