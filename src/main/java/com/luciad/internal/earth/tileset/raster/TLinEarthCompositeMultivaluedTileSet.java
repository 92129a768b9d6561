/*
 * Builds a composite multivalued tile by filling the no-data gaps of one available tile from other
 * layers. produceCompositeTile receives the tiles fetched so far, flags telling which layers were
 * already fetched, and the index of the available tile. It copies that tile's per-parameter values
 * and extrema. Each NaN value is then replaced by the first non-NaN value at the same position in
 * layers from that index on, and missing tiles are fetched on demand. The result, with widened
 * min/max extrema, is passed to the callback.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.tileset.util.splitter.TLcdEarthMultivaluedDataSplitter;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

public class TLinEarthCompositeMultivaluedTileSet extends ALinEarthCompositeTileSet {

  /**
   * One format and one splitter instance are shared by every instance of this class; both are
   * handed to the base constructor with the MULTIVALUED coverage type.
   */
  static final TLcdEarthTileFormat format = new TLcdEarthTileFormat(TLcdEarthMultivaluedData.class);
  private static final TLcdEarthMultivaluedDataSplitter splitter = new TLcdEarthMultivaluedDataSplitter();

  public TLinEarthCompositeMultivaluedTileSet(ILcdEarthTileSet aTopTileSet,
                                              ILcdEarthRasterTileSetCoverage aTopCoverage) {
    super(aTopTileSet, aTopCoverage, ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED, splitter, format);
  }

  @Override
  protected void produceCompositeTile(ILcdEarthTileSetCoverage aCoverage,
                                      int aLevel,
                                      long aTileX,
                                      long aTileY,
                                      ILcdGeoReference aGeoReference,
                                      TLcdEarthTileFormat aFormat,
                                      ILcdEarthTileSetCallback aCallback,
                                      Object aContext,
                                      int aLayerCount,
                                      ALcdEarthTile[] aTiles,
                                      boolean[] aRetrievedTile,
                                      int aAvailableTileIndex) throws Exception {

    //Create a composite of the available tile and backup tiles.
    ALcdEarthTile availableTile = aTiles[aAvailableTileIndex];
    // The available tile's data is assumed to be multivalued; any other data type fails this cast
    // with a ClassCastException.
    TLcdEarthMultivaluedData multivaluedData = (TLcdEarthMultivaluedData) availableTile.getData();
    // Values and extrema are deep-copied so that filling gaps and widening extrema never writes
    // into the available tile's own arrays.
    double[][] compositeMultivalues = cloneValues(multivaluedData.getValues());
    int parameters = multivaluedData.getParameterCount();
    Double[][] compositeMultiextrema = cloneExtrema(multivaluedData.getMinMaxValues());
    for (int parameter = 0; parameter != parameters; parameter++) {
      double[] compositeValues = compositeMultivalues[parameter];
      for (int datum = 0; datum != compositeValues.length; datum++) {
        double value = compositeValues[datum];
        // The layer search runs only for NaN cells; cells that already hold a number keep the
        // available tile's value.
        if (Double.isNaN(value)) {
          //NaN values are no data. Fill up the no data with backup tiles.
          for (int layer = aAvailableTileIndex; layer != aLayerCount; layer++) {
            ALcdEarthTile fallbackTile;
            if (aRetrievedTile[layer]) {
              fallbackTile = aTiles[layer];
            } else {
              // The fetched tile is stored back into aTiles so that later NaN cells reuse it
              // instead of fetching it again.
              aTiles[layer] = fallbackTile = getTile(fLayers.get(layer), aLevel, aTileX, aTileY, aGeoReference, aContext);
              if (fallbackTile != null) {
                // Extrema are widened only when a tile is fetched here, once per fetched tile;
                // tiles already retrieved by the caller do not change them. For example, a
                // composite minimum of 10 and a fetched minimum of 4 give 4.
                for (int p = 0; p != parameters; p++) {
                  Double[] compositeExtrema = compositeMultiextrema[p];
                  Double compositeMin = compositeExtrema[0];
                  Double compositeMax = compositeExtrema[1];
                  TLcdEarthMultivaluedData fallbackData = (TLcdEarthMultivaluedData) fallbackTile.getData();
                  Double min = fallbackData.getMinimumValue(p);
                  Double max = fallbackData.getMaximumValue(p);
                  // A missing or NaN composite bound is replaced outright, even when the fetched
                  // bound is itself null or NaN.
                  if (compositeMin == null || compositeMin.isNaN()) {
                    compositeExtrema[0] = min;
                  } else if (min != null && !min.isNaN() && min.compareTo(compositeMin) < 0) {
                    compositeExtrema[0] = min;
                  }
                  if (compositeMax == null || compositeMax.isNaN()) {
                    compositeExtrema[1] = max;
                  } else if (max != null && !max.isNaN() && max.compareTo(compositeMax) > 0) {
                    compositeExtrema[1] = max;
                  }
                }
              }
              // The layer is flagged even when getTile returned null, so a layer without a tile is
              // not requested again for the next NaN cell.
              aRetrievedTile[layer] = true;
            }
            if (fallbackTile != null) {
              value = ((TLcdEarthMultivaluedData) fallbackTile.getData()).getValues()[parameter][datum];
              if (!Double.isNaN(value)) {
                compositeValues[datum] = value;
                // The first layer with a number at this position wins, so layer order sets the
                // priority of the fallbacks.
                break;
              }
            }
          }
        }
      }
    }
    // The composite keeps the bounds of the available tile, and its size comes from fTileWidth and
    // fTileHeight.
    ILcdBounds compositeBounds = availableTile.getBounds();
    TLcdEarthMultivaluedData compositeMultivaluedData = new TLcdEarthMultivaluedData(compositeMultivalues, fTileWidth,
                                                                                     fTileHeight, compositeMultiextrema);
    TLcdEarthTile compositeTile = new TLcdEarthTile(compositeBounds, compositeMultivaluedData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
    aCallback.tileAvailable(compositeTile, aContext);
  }

  private double[][] cloneValues(double[][] aValues) {
    // Array clone copies only the outer array, so each row is cloned too; otherwise writes to
    // compositeValues would reach the source tile.
    double[][] clonedValues = aValues.clone();
    for (int i = 0; i < aValues.length; i++) {
      clonedValues[i] = aValues[i].clone();
    }
    return clonedValues;
  }

  private Double[][] cloneExtrema(Double[][] aValues) {
    // Each min/max pair is cloned for the same reason, because writing to compositeExtrema[0] or
    // [1] would otherwise change the source tile's extrema.
    Double[][] clonedValues = aValues.clone();
    for (int i = 0; i < aValues.length; i++) {
      clonedValues[i] = aValues[i].clone();
    }
    return clonedValues;
  }
}
