/*
 * Decodes a DEM tile by jumping to indexed profiles instead of scanning the whole file. The reader
 * first seeks to the first profile's stored offset, past the header, and then the shared profile
 * decoder uses the same index to seek to the profile covering the tile's left column. I/O failures
 * become ApplicationException.
 */
package com.luciad.format.raster;

import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;

import java.io.IOException;
import java.io.InputStream;

class ProfileTileDecoder extends ALcdTileDecoder {

  final TileIndex profiles;
  final DemHeader header;
  final DemTileRaster source;

  ProfileTileDecoder( DemTileRaster aSource, TileIndex aProfiles, DemHeader aHeader ) {
    source = aSource;
    profiles = aProfiles;
    header = aHeader;
  }

  @Override
  protected DecodedRaster decode(InputStream aInputStream, int aZLevel, int aTileWidth, int aTileHeight, int aRow, int aColumn, Buffer2 aBuffer) throws ApplicationException {
    try {
      FixedWidthReader reader = new FixedWidthReader( aInputStream );
      // seek to the first profile
      reader.seek( profiles.offsets[0] );
      return TLcdDEMTileDecoder.decodeProfiles( reader, aTileWidth, aTileHeight, aRow, aColumn, aBuffer, header, profiles );
    }
    catch( IOException e ) {
      throw new ApplicationException( e.getMessage(), e );
    }
  }
}
