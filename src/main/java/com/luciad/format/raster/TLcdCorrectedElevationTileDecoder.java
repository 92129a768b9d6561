/*
 * Wraps another tile decoder and shifts the 16-bit elevation samples it returns by the geodetic
 * datum's height at each sample's longitude and latitude. Both readTile variants delegate the
 * read, then run the same correction. The corrected samples are written into a new segment
 * allocated from the caller's buffer. Each sample's pixel position within the full tile is mapped
 * onto the stored bounds to find its location.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.format.raster.RasterSampleReader;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.net.URL;

/**
 * Tile decoder that will correct the elevations.
 *
 */
class TLcdCorrectedElevationTileDecoder
    implements ILcdTileDecoder {

  private final ILcdTileDecoder tileDecoder;

  private final ILcdGeodeticDatum geodeticDatum;
  private final ILcdBounds fBounds;


  public TLcdCorrectedElevationTileDecoder( ILcdTileDecoder aTileDecoder, ILcdGeodeticDatum aGeodeticDatum, ILcdBounds aBounds ) {
    tileDecoder = aTileDecoder;
    geodeticDatum = aGeodeticDatum;
    fBounds = aBounds;
  }

  @Override
  public ILcdTileInfo readTile( String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    return correctElevations( tileDecoder.readTile( aFileName, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer ),
                              aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer );
  }

  @Override
  public ILcdTileInfo readTile( URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    return correctElevations( tileDecoder.readTile( aURL, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer ),
                              aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer );
  }

  private ILcdTileInfo correctElevations( ILcdTileInfo aTileInfo, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer ) {
    int orig_offset = aTileInfo.getBufferSegment().getOffset();
    byte[] orig_values = aTileInfo.getBufferSegment().getBuffer().getByte();

    // Two bytes per sample, for a sub-tile of aSubTileWidth by aSubTileHeight 16-bit values.
    int count = aSubTileWidth * aSubTileHeight * 2;
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment( count );
    int offset = buffer_segment.getOffset();
    byte[] values = buffer_segment.getBuffer().getByte();

    int index = 0;

    // Offset of this sub-tile within the full tile, in pixels; the tile info's width and height
    // give the size of the full tile.
    int tile_x = aSubTileColumnIndex * aSubTileWidth;
    int tile_y = aSubTileRowIndex * aSubTileHeight;
    int tile_width = aTileInfo.getWidth();
    int tile_height = aTileInfo.getHeight();
    double bounds_x = fBounds.getLocation().getX();
    double bounds_y = fBounds.getLocation().getY();
    double bounds_width = fBounds.getWidth();
    double bounds_height = fBounds.getHeight();

    for ( int y = 0; y < aSubTileHeight; y++ ) {
      for ( int x = 0; x < aSubTileWidth; x++ ) {
        // Uses the pixel centre (+0.5): with tile width 4, sub-tile width 2, column 1 and x 0, the
        // fraction is 2.5/4 = 0.625 of the bounds width.
        double lon = bounds_x + ( tile_x + x + 0.5 ) / tile_width * bounds_width;
        // The fraction is flipped so that row 0 maps to the top (maximum latitude) of the bounds.
        double lat = bounds_y + ( 1.0 - ( tile_y + y + 0.5 ) / tile_height ) * bounds_height;

        int value = RasterSampleReader.readShort( orig_values, orig_offset, index++ );

        // Values that fail this check keep their original value instead of being shifted.
        if ( TLcdElevationUtil.isValidElevationValue( value ) ) {
          value += (int) Math.round( geodeticDatum.getHeight( lon, lat ) );
        }

        // write the corrected value as a big-endian 16-bit sample
        values[ offset++ ] = (byte) ( value >> 8 );
        values[ offset++ ] = (byte) value;
      }
    }

    // Reports the full tile's width, height and color model, with the new segment holding only
    // this sub-tile's corrected samples.
    return new TLcdTileInfo( tile_width, tile_height, 1, 16, 0, false, aTileInfo.getColorModel(), buffer_segment );
  }
}
