package com.luciad.format.raster;

import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Decodes / streams in a tile from a ESRI ASCII file representation.</p>
 *
 */
class TLcdASCIIGridTileDecoder extends ALcdTileDecoder implements ILcdTileDecoder {


  private TLcdArcInfoASCIIGridFileRepresentation fileRepresentation;


  /**
   * Creates a new instance
   *
   * @param aAsciiRasterFormatFileRepresentation the ASCII raster format file representation that provides access to the raster information
   */
  public TLcdASCIIGridTileDecoder( TLcdArcInfoASCIIGridFileRepresentation aAsciiRasterFormatFileRepresentation ) {
    fileRepresentation = aAsciiRasterFormatFileRepresentation;
  }


  @Override
  protected ILcdTileInfo readTileFromStream( InputStream aInputStream, int aTileImageIndex,
                                             int aTilePixelWidth, int aTilePixelHeight,
                                             int aTileRow, int aTileColumn, ILcdBuffer aBuffer )
      throws TLcdCodecException {

    // Wraps unbuffered streams only, so a stream that is already buffered is not wrapped a second
    // time.
    if ( !( aInputStream instanceof BufferedInputStream ) ) {
      aInputStream = new BufferedInputStream( aInputStream );
    }

    try {
      // Decoding is delegated to the file representation; the image index and the pixel width and
      // height are not used here.
      return fileRepresentation.decodeSubTile( aInputStream, aTileRow, aTileColumn, aBuffer );
    }
    catch ( IOException e ) {
      // Only the message of the IOException is carried over into the codec exception; the original
      // exception is not attached.
      throw new TLcdCodecException( e.getMessage() );
    }
  }

}
