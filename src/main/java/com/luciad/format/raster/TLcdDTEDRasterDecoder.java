/*
 * Reads a single DTED cell: it decodes the cell header for sample counts, origin and sample
 * intervals, then wraps a lazily decoded tile in a raster. createTile is also used by the
 * multilevel decoder without a header. It stacks an optional datum-correcting decoder and an
 * optional shading decoder on the configured tile decoder. For interpolated sources it decodes one
 * extra sample in each direction and clips back to the nominal size.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class that does the actual reading of DTED raster data
 */
final class TLcdDTEDRasterDecoder {

  private TLcdDTEDRasterDecoder() {
  }

  public static ILcdRaster readRaster( String aSourceName, TLcdDTEDRasterDecoderParams aParams ) throws IOException {
    // The stream is opened only to decode the header and is closed even when decoding fails,
    // ignoring close errors; sample data is read later through the factory handed to the tile.
    InputStream inputStream = aParams.getInputStreamFactory().createInputStream( aSourceName );
    TLcdDTEDCellDescriptor descriptor;
    try {
      descriptor = TLcdDTEDCellDescriptor.decode( inputStream );
    }
    finally {
      try {
        inputStream.close();
      } catch ( IOException e ) {
      }
    }

    int tile_width = descriptor.getTileWidth();
    int tile_height = descriptor.getTileHeight();
    double lon = descriptor.getLongitude();
    double lat = descriptor.getLatitude();
    double lon_interval = descriptor.getLongitudeInterval();
    double lat_interval = descriptor.getLatitudeInterval();
    
    int sub_tile_width = ( tile_width <= 900 ) ? tile_width : 600; // these do not take into account the overlap
    int sub_tile_height = ( tile_height <= 900 ) ? tile_height : 600;
    // The interpolation decision uses the last character of the source name as the level digit.
    boolean interpolate = isInterpolatedSource( aSourceName, aParams );
    ILcdTile tile = createTile( aSourceName, tile_width, tile_height, sub_tile_width, sub_tile_height, lon, lat, interpolate, descriptor, aParams );
    ILcdBounds bounds = new TLcdLonLatBounds( lon, lat, lon_interval * tile_width / 36000.0, lat_interval * tile_height / 36000.0 );
    // Samples per unit of longitude-latitude area of the cell's bounds.
    double density = tile_width * tile_height / ( bounds.getWidth() * bounds.getHeight() );
    int default_value = aParams.isShading() ? 255 : -32767;
    return interpolate ?
           new TLcdInterpolatedRaster( bounds, new ILcdTile[][]{ { tile } }, density, default_value, aParams.getColorModel() ) :
           new TLcdSingleTileRaster( bounds, tile, default_value, aParams.getColorModel() );
  }

  public static ILcdTile createTile( String aSourceName, int aTileWidth, int aTileHeight, int aSubtileWidth, int aSubtileHeight, double aLon, double aLat, boolean aInterpolate, TLcdDTEDCellDescriptor aDescriptor, TLcdDTEDRasterDecoderParams aParams ) {
    ILcdTileDecoder tile_decoder = aParams.getDTEDTileDecoder();

    ILcdGeodeticDatum correctingGeodeticDatum = aParams.getCorrectingGeodeticDatum();
    if ( correctingGeodeticDatum != null ) {
      // The correction decoder covers a 1x1 degree box starting at the tile origin.
      tile_decoder = new TLcdCorrectedElevationTileDecoder( tile_decoder, correctingGeodeticDatum, new TLcdLonLatBounds( aLon, aLat, 1, 1 ) );
    }

    boolean shading = aParams.isShading();
    if ( shading ) {
      // Shading wraps the correction decoder, so it shades the corrected heights.
      tile_decoder = new TLcdShadedTileDecoder( tile_decoder );
    }
    // An interpolated tile decodes one extra row and column, and the clipped tile exposes only the
    // nominal size: 1200 samples are decoded as 1201 and clipped back to 1200.
    int tile_delta = aInterpolate ? 1 : 0;
    int pixel_size = shading ? 8 : 16;
    int default_value = shading ? 255 : -32767;
    ILcdTile tile = new TLcdDTEDTile( aSourceName, 0, aTileWidth + tile_delta, aTileHeight + tile_delta, aSubtileWidth + tile_delta, aSubtileHeight + tile_delta, tile_decoder, aParams.getBuffer(), pixel_size, default_value, null, aDescriptor, aParams.getInputStreamFactory() );
    if ( aInterpolate ) {
      tile = new TLcdClippedTile( tile, 0, 0, aTileWidth, aTileHeight );
    }
    return tile;
  }

  private static boolean isInterpolatedSource( String aSourceName, TLcdDTEDRasterDecoderParams aParams ) {
    // A name ending in a digit 0 to 2, such as ".dt1", yields that level; any other last character
    // falls outside the range and disables interpolation.
    int level = aSourceName.charAt( aSourceName.length() - 1 ) - '0';
    return ( level >= 0 && level <= 2 ) && aParams.getSampleStrategy() == 7;
  }
}
