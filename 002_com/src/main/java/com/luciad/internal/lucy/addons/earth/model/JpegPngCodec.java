/*
 * Tile codec that writes each image as JPEG or PNG depending on transparency and reads tiles back
 * as BufferedImage.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.repository.codec.ImageTileCodec;
import com.luciad.earth.repository.codec.TileCodec;
import com.luciad.earth.tileset.TileFormat;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class JpegPngCodec implements TileCodec {

  private final ImageTileCodec jpegCodec = new ImageTileCodec("jpeg");
  private final ImageTileCodec pngCodec = new ImageTileCodec("png");

  public JpegPngCodec() {
  }

  public Object decode(InputStream aStream) throws IOException {
    // Every tile, whether it was written as JPEG or PNG, is decoded by the JPEG ImageTileCodec
    // instance.
    return jpegCodec.decode(aStream);
  }

  // Images with an alpha channel are written as PNG, all others as JPEG.
  public void encode(Object aBufferedImage, OutputStream aStream) throws IOException {
    // The argument is cast without a check, so anything other than a BufferedImage throws
    // ClassCastException.
    if (!((BufferedImage) aBufferedImage).getColorModel().hasAlpha()) {
      jpegCodec.encode(aBufferedImage, aStream);
    } else {
      pngCodec.encode(aBufferedImage, aStream);
    }
  }

  public TileFormat getDecodedFormat() {
    return new TileFormat(BufferedImage.class);
  }

  public TileFormat getEncodedFormat() {
    return new TileFormat("jpeg/png");
  }
}
