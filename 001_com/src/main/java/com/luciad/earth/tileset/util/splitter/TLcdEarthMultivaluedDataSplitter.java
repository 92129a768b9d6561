package com.luciad.earth.tileset.util.splitter;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.io.IOException;

/**
 * Splits a TLcdEarthMultivaluedData into sub tiles.
 * Supports up-conversions by bilinear interpolation.
 */
public class TLcdEarthMultivaluedDataSplitter extends ALcdEarthTileSplitter{

  @Override
  public Object getSubTileData( Object aInput, int aLevelDelta, int aX, int aY ) throws IOException {
    TLcdEarthMultivaluedData oldData = (TLcdEarthMultivaluedData) aInput;
    int parameters = oldData.getParameterCount();
    Double[][] minMax = oldData.getMinMaxValues();
    int width = oldData.getWidth();
    int height = oldData.getHeight();
    // This is the number of sub tiles along each axis. Example: delta 2 gives 4.
    int sqrtnumSubTiles = 1 << aLevelDelta;;
    double[][] multivalues = new double[ parameters ][ width * height ];
    // sample the input raster bilinearly at the position of each sub tile pixel
    for ( int j = 0; j < height; j++ ) {
      for ( int i = 0; i < width; i++ ) {
        // This maps the sub tile pixel centre into input pixel coordinates. Example: width 4,
        // factor 2, aX 1, i 0 gives (4 + 0.5) / 2 - 0.5 = 1.75.
        double x = (double) ( ( aX * width + i + 0.5 ) / sqrtnumSubTiles ) - 0.5;
        double y = (double) ( ( aY * height + j + 0.5 ) / sqrtnumSubTiles ) - 0.5;
        
        // Adding 1 before the int cast makes truncation act as floor, because x is never below
        // -0.5.
        int x1 = (int) ( x + 1 ), y1 = (int) ( y + 1 );
        int x0 = x1 - 1, y0 = y1 - 1;
        // The weights are taken before clamping. At the raster edges both clamped samples hit the
        // same pixel, so its value is used unchanged.
        double dx1 = x - x0, dx0 = 1 - dx1;
        double dy1 = y - y0, dy0 = 1 - dy1;
        x0 = Math.max( 0, x0 );
        y0 = Math.max( 0, y0 );
        x1 = Math.min( width - 1, x1 );
        y1 = Math.min( height - 1, y1 );

        for ( int p = 0; p < parameters; p++ ) {
          double e00 = oldData.getValueAt( p, x0, y0 );
          double e10 = oldData.getValueAt( p, x1, y0 );
          double e01 = oldData.getValueAt( p, x0, y1 );
          double e11 = oldData.getValueAt( p, x1, y1 );
          multivalues[ p ][ i + j * width ] = e00 * dx0 * dy0 + e10 * dx1 * dy0 + e01 * dx0 * dy1 + e11 * dx1 * dy1;
        }
      }
    }
    // The input's min/max values are reused as they are for the sub tile.
    return newMultivaluedData(multivalues,width,height,minMax);
  }

  /**
   * Creates the sub tile data. This is typically a TLcdEarthMultivaluedData, but subclasses can change this.
   * @param aMultivalues the sub tiles multivalues
   * @param aWidth the tile width
   * @param aHeight the tile height
   * @param aMinMax the min and max values for all parameters
   * @return the sub tile data
   */
  protected TLcdEarthMultivaluedData newMultivaluedData( double[][] aMultivalues,
                                                               int aWidth,
                                                               int aHeight,
                                                               Double[][] aMinMax ){
   
    return new TLcdEarthMultivaluedData( aMultivalues, aWidth, aHeight, aMinMax );
  }

  @Override
  protected ILcd3DEditableBounds getSubTileBounds( ALcdEarthTile aInput,
                                                             int aLevelDelta,
                                                             int aX,
                                                             int aY,
                                                             Object aSubTileData ) {
    // Unlike the base class, the bounds are narrowed to the sub tile's part of the input raster.
    return TLinEarthTileSetUtil.getSubTileBoundsForRasterTile( aInput, aLevelDelta, aX, aY );
  }
}
