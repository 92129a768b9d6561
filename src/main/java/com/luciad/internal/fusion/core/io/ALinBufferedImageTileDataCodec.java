/*
 * Base for codecs whose decoded tile format is always BufferedImage. Subclasses implement decoding
 * and the typed encodeTileData, and the generic encodeTileData casts its argument and forwards to
 * that typed method.
 */
package com.luciad.internal.fusion.core.io;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ALinBufferedImageTileDataCodec implements ILcdEarthTileDataCodec {

  private static final TLcdEarthTileFormat DECODED_TILE_FORMAT = new TLcdEarthTileFormat(BufferedImage.class);

  @Override
  public abstract BufferedImage decodeTileData(InputStream aSource) throws IOException;

  @Override
  public final void encodeTileData(Object aTileData, OutputStream aDestination) throws IOException {
    // The cast is unchecked, so tile data that is not a BufferedImage fails with a
    // ClassCastException before the subclass is reached.
    encodeTileData((BufferedImage) aTileData, aDestination);
  }

  @Override
  public final TLcdEarthTileFormat getDecodedTileFormat() {
    return DECODED_TILE_FORMAT;
  }

  public abstract void encodeTileData(BufferedImage aTileData, OutputStream aDestination) throws IOException;

  @Override
  public String toString() {
    return getDecodedTileFormat() + " <--> " + getEncodedDataFormat();
  }

}
