package com.luciad.earth.metadata.preprocessor.combiner;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * <p>Implementation of the <code>ALcdEarthTileCombiner</code> class that combines four
 * <code>ALcdEarthTile</code>s in the quad tree that all contain <code>TLcdEarthElevationData</code>,
 * into one new <code>ALcdEarthTile</code>
 * </p>
 */
public class TLcdEarthElevationDataCombiner extends ALcdEarthTileCombiner {

  /**
   * Note: This implementation of the {@link #combineTiles} method requires all four input tiles. It combines their data
   * using the elevation extremes of the inputs, and derives the vertical extent of the new tile's bounds from
   * these extremes.
   */
  public ALcdEarthTile combineTiles( ALcdEarthTile[][] aInputs ) {
    // Get an exemplar tile.
    final ALcdEarthTile source = aInputs[ 0 ][ 0 ];

    // Compute the elevation data.
    final Object[][] data = new Object[2 ][ 2 ];
    // All four inputs must be non-null; a missing one fails here with a NullPointerException.
    data[ 0 ][ 0 ] = aInputs[ 0 ][ 0 ].getData();
    data[ 1 ][ 0 ] = aInputs[ 1 ][ 0 ].getData();
    data[ 1 ][ 1 ] = aInputs[ 1 ][ 1 ].getData();
    data[ 0 ][ 1 ] = aInputs[ 0 ][ 1 ].getData();
    // Compute the global min and max for the elevation data.
    final double[] extremae = computeExtremae( aInputs );
    final TLcdEarthElevationData combinedData = buildElevationData( data, extremae );

    // Compute the bounds of the new data.
    final ILcdBounds sourceBounds = source.getBounds();
    // The origin comes from the lower-left tile, and width and height are doubled, assuming four
    // equal-sized children. For example, 10 x 10 children at (0, 0) give 20 x 20 at (0, 0). The
    // vertical extent spans the combined elevation extremes.
    final ILcd3DEditableBounds bounds = new TLcdXYZBounds(
        sourceBounds.getLocation().getX(),
        sourceBounds.getLocation().getY(),
        extremae[ 0 ],
        sourceBounds.getWidth() * 2.0,
        sourceBounds.getHeight() * 2.0,
        extremae[ 1 ] - extremae[ 0 ] );

    // For the rest, these values come from 'source'
    final int level = source.getLevel() - 1;
    final long x = source.getTileX() / 2;
    final long y = source.getTileY() / 2;
    final ILcdEarthTileSetCoverage coverage = source.getTileSetCoverage();
    final ILcdGeoReference georeference = source.getGeoReference();
    final TLcdEarthTileFormat format = source.getDataFormat();

    return createCombinedTile( bounds, combinedData, level, x, y, coverage, georeference, format );
  }

  // Implementations for ALcdEarthTileCombiner
  public Object combineTileData( ALcdEarthTile[][] aInputTiles, Object[][] aInputData ) {
    // The extremes come from the input tiles' bounds, not from the elevation samples.
    return buildElevationData( aInputData, computeExtremae( aInputTiles ) );
  }

  /**
   * The output grid has the size of the lower-left input; all inputs are assumed to share it.
   */
  private TLcdEarthElevationData buildElevationData( Object[][] aInputData, double[] aExtremae ) {
    final TLcdEarthElevationData inputData = (TLcdEarthElevationData) aInputData[ 0 ][ 0 ];
    final int width = inputData.getWidth();
    final int height = inputData.getHeight();
    final double[] elevations = new double[ width * height ];
    downsampleElevations( aInputData, width, height, elevations );
    return new TLcdEarthElevationData(
        elevations, width, height, aExtremae[ 0 ], aExtremae[ 1 ] );
  }

  /**
   * Each output sample averages a 2 x 2 block of the virtual 2W x 2H grid formed by the four
   * inputs. The first array index selects the column tile and the second the row tile. With W = 4,
   * output x = 3 reads virtual columns 6 and 7, which are local columns 2 and 3 of tile column 1.
   */
  void downsampleElevations( Object[][] aInputData, int aWidth, int aHeight, double[] aDestination ) {
    for ( int y = 0; y < aHeight; y++ ) {
      for ( int x = 0; x < aWidth; x++ ) {
        int x0 = 2 * x;
        int y0 = 2 * y;
        int x1 = x0 + 1;
        int y1 = y0 + 1;

        // The tile is chosen per corner because, when W or H is odd, a block can straddle two
        // tiles.
        int ti0 = x0 < aWidth ? 0 : 1;
        int tj0 = y0 < aHeight ? 0 : 1;
        int ti1 = x1 < aWidth ? 0 : 1;
        int tj1 = y1 < aHeight ? 0 : 1;

        int vi0 = x0 < aWidth ? x0 : x0 - aWidth;
        int vj0 = y0 < aHeight ? y0 : y0 - aHeight;
        int vi1 = x1 < aWidth ? x1 : x1 - aWidth;
        int vj1 = y1 < aHeight ? y1 : y1 - aHeight;

        aDestination[ y * aWidth + x ] = 0.25 *
            (( (TLcdEarthElevationData) aInputData[ ti0 ][ tj0 ] ).getElevations()[ vj0 * aWidth + vi0 ] +
                ( (TLcdEarthElevationData) aInputData[ ti1 ][ tj0 ] ).getElevations()[ vj0 * aWidth + vi1 ] +
                ( (TLcdEarthElevationData) aInputData[ ti0 ][ tj1 ] ).getElevations()[ vj1 * aWidth + vi0 ] +
                ( (TLcdEarthElevationData) aInputData[ ti1 ][ tj1 ] ).getElevations()[ vj1 * aWidth + vi1 ]);
      }
    }
  }

  /**
   * Computes the global extremes among a number of given ALcdEarthTiles. compute the global min and max for the elevation data.
   */
  double[] computeExtremae( ALcdEarthTile[][] aInputs ) {
    // Starting from infinities means any finite tile replaces them. Only when no tile is visited
    // does min stay above max, giving a NaN pair.
    double minVal = Double.POSITIVE_INFINITY;
    double maxVal = Double.NEGATIVE_INFINITY;
    for ( ALcdEarthTile[] objects : aInputs ) {
      for ( ALcdEarthTile object : objects ) {
        double minElevation = object.getBounds().getLocation().getZ();
        double maxElevation = minElevation + object.getBounds().getDepth();
        // NaN bounds never win these comparisons, so they are skipped.
        minVal = minElevation < minVal ? minElevation : minVal;
        maxVal = maxElevation > maxVal ? maxElevation : maxVal;
      }
    }
    // No usable elevations were found in the inputs.
    return minVal > maxVal ? new double[]{ Double.NaN, Double.NaN } : new double[]{ minVal, maxVal };
  }

  public TLcdEarthTileFormat getDataFormat() {
    return new TLcdEarthTileFormat( TLcdEarthElevationData.class );
  }
}
