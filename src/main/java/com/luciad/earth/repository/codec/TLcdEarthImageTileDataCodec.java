package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.repository.codec.ImageIOCodec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link ILcdEarthTileDataCodec} which decodes and encodes a {@link java.awt.image.BufferedImage} as image tile data into an image file.
 */
public class TLcdEarthImageTileDataCodec implements ILcdEarthTileDataCodec {

  private static final TLcdEarthTileFormat DECODED_FORMAT = new TLcdEarthTileFormat(BufferedImage.class);

  private final ImageIOCodec imageCodec;
  private final String format;
  private final TLcdEarthTileFormat encodedFormat;


  /**
   * Creates an {@link ILcdEarthTileDataCodec} which uses a JPEG codec with quality set to {@code .9f}.
   */
  public TLcdEarthImageTileDataCodec() {
    this("jpeg");
  }

  /**
   * Creates an object that encodes images as {@code aFormat}.
   *
   * @param aFormat The format in which the formatter encodes images.
   */
  public TLcdEarthImageTileDataCodec(String aFormat) {
    format = aFormat;
    // The JPEG format, in any letter case, gets a fixed quality of .9; other formats use the image
    // codec's default.
    if ("jpeg".equalsIgnoreCase(aFormat)) {
      imageCodec = new ImageIOCodec(format, .9F, false);
    } else {
      imageCodec = new ImageIOCodec(format, false);
    }
    // The encoded format name is the format string exactly as given, so "JPEG" and "jpeg" yield
    // different format names.
    encodedFormat = new TLcdEarthTileFormat(format);
  }

  /**
   * Create an object that encodes images as the specified <code>aFormat</code> and with the specified compression quality. Both parameters
   * are passed on to the internally used codec.
   *
   * @param aFormat  the format to use for encoding.
   * @param aQuality the compression quality of the target image.
   */
  public TLcdEarthImageTileDataCodec(String aFormat, float aQuality) {
    format = aFormat;
    imageCodec = new ImageIOCodec(format, aQuality, false);
    encodedFormat = new TLcdEarthTileFormat(format);
  }

  @Override
  public Object decodeTileData(InputStream aSource) throws IOException {
    return imageCodec.read(aSource);
  }

  @Override
  public void encodeTileData(Object aTile, OutputStream aOutputStream) throws IOException {
    // The tile must be a BufferedImage; any other type fails with a ClassCastException.
    imageCodec.write((BufferedImage) aTile, aOutputStream);
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return DECODED_FORMAT;
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return encodedFormat;
  }

  @Override
  public String toString() {
    return "TLcdEarthImageTileDataCodec{" +
           "format='" + format + '\'' +
           '}';
  }
}
