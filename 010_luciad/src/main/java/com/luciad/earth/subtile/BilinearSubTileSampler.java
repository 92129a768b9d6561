/*
 * Builds a sub tile of a parameter grid by bilinear upsampling of one of the lodw by lodw blocks
 * of the source. The base class getSubTile checks the indices and calls sample, then
 * getSubTileBounds, and createCoverage lets a subclass pick the returned grid type.
 */
package com.luciad.earth.subtile;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.internal.earth.coverage.CoverageLookup;
import com.luciad.shape.shape3D.ModelShape;

import java.io.IOException;

/**
 * A raster sub tile sampler, using bilinear interpolation instead of more fancy techniques.
 *
 */
public class BilinearSubTileSampler extends AbstractSubTileSource {

  @Override
  public Object sample(Object aSource, int aSubTileLevel, int aSubTileU, int aSubTileV) throws IOException {
    ParameterGrid source = (ParameterGrid) aSource;
    int parameterCount = source.getParameterCount();
    Double[][] noDataValue = source.getAllBoxedValues();

    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    int lodw = 1 << aSubTileLevel;

    int resultWidth = sourceWidth;
    int resultHeight = sourceHeight;

    // The result keeps the source size, so a block 1/lodw of the source wide is stretched lodw
    // times; each parameter gets one row-major array.
    double[][] result = new double[parameterCount][resultWidth * resultHeight];
    for (int ry = 0; ry < resultHeight; ++ry) {
      for (int rx = 0; rx < resultWidth; ++rx) {
        // Maps the centre of result pixel rx into source pixels: width 4, level 1 (lodw 2), U 1,
        // rx 0 gives (4 + 0.5) / 2 - 0.5 = 1.75.
        double cx = (double) (aSubTileU * resultWidth + rx + 0.5) / lodw - 0.5;
        double cy = (double) (aSubTileV * resultHeight + ry + 0.5) / lodw - 0.5;

        // Adding 1 before the cast gives the floor of cx for cx down to -1, where a plain cast
        // rounds toward zero; 1.75 gives cx0 1, cx1 2, ux 0.75, ix 0.25.
        int cx1 = (int) (cx + 1);
        int cy1 = (int) (cy + 1);
        int cx0 = cx1 - 1;
        int cy0 = cy1 - 1;
        double ux = cx - cx0;
        double uy = cy - cy0;
        double ix = 1 - ux;
        double iy = 1 - uy;

        // Clamping repeats edge samples: U 0, rx 0 gives cx -0.25 and cx0 -1, so both neighbours
        // read column 0.
        int sx0 = Math.max(0, cx0);
        int sy0 = Math.max(0, cy0);
        int sx1 = Math.min(sourceWidth - 1, cx1);
        int sy1 = Math.min(sourceHeight - 1, cy1);

        for (int b = 0; b < parameterCount; ++b) {
          double p00 = source.valueAt(b, sx0, sy0);
          double p10 = source.valueAt(b, sx1, sy0);
          double p01 = source.valueAt(b, sx0, sy1);
          double p11 = source.valueAt(b, sx1, sy1);

          result[b][rx + ry * resultWidth] = p00 * ix * iy +
                                             p10 * ux * iy +
                                             p01 * ix * uy +
                                             p11 * ux * uy;
        }
      }
    }

    return createCoverage(result, resultWidth, resultHeight, noDataValue);
  }

  protected ParameterGrid createCoverage(double[][] aValues, int aWidth, int aHeight, Double[][] aBoxedValues) {
    return new ParameterGrid(aValues, aWidth, aHeight, aBoxedValues);
  }

  @Override
  protected ModelShape getSubTileBounds(Tile aTile, int aSubTileLevel, int aSubTileU, int aSubTileV, Object aSubTileData) {
    return CoverageLookup.computeSubTileBounds(aTile, aSubTileLevel, aSubTileU, aSubTileV);
  }

  @Override
  public TileDescriptor getSampleType() {
    return CoverageLookup.PARAMETER_GRID;
  }
}
