/*
 * Reads DEM elevation subtiles the same way as TLcdBufferedTile's decoder in TLcdDEMTile, but
 * takes the profile index and type A record from fields. Both fields are dereferenced on every
 * read, so they must be set before readTileFromStream is called.
 */
package com.luciad.format.raster;

import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;

import java.io.IOException;
import java.io.InputStream;

class TLcdDEMTileReader extends ALcdTileDecoder {

  TLcdDEMProfileIndex profileIndex;
  TLcdDEMTileDecoder.TypeARecord recordA;

  @Override
  protected ILcdTileInfo readTileFromStream(InputStream aInputStream,
                                            int aImageIndex, int aSubTileWidth, int aSubTileHeight,
                                            int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    try {
      TLcdDEMInputStream demInputStream = new TLcdDEMInputStream(aInputStream);
      // Each read starts at the first profile; the subtile indices are passed on for the decoder
      // to locate its part.
      demInputStream.seek(profileIndex.offsets[0]);
      return TLcdDEMTileDecoder.decodeTypeBRecords(demInputStream, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer, recordA, profileIndex);
    } catch (IOException e) {
      throw new TLcdCodecException(e.getMessage(), e);
    }
  }
}
