/*
 * Encodes JPEG through the JpegImaging entry point, handing it the configured quality and an
 * encoder that in turn writes with the ImageIO JPEG codec. TileImageCodec writes with it when JPEG
 * Turbo is enabled and still reads with its own JPEG codec.
 */
package com.luciad.internal.fusion.core.codec;

import com.luciad.earth.format.MimeType;
import com.luciad.internal.Setting;
import com.luciad.internal.imaging.codec.jpeg.ImageEncoder2;
import com.luciad.internal.imaging.codec.jpeg.JpegImaging;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TurboJpegCodec extends codec {
  private static final Logger LOG = LoggerFactory.getLogger( TurboJpegCodec.class );
  private final MimeType mimeType;
  /**
   * Built for each codec instance by a field initializer, before the constructor body runs.
   */
  private final ImageEncoder2 encoder = createEncoder();

  private static ImageEncoder2 createEncoder() {
    return new JpegEncoderAdapter();
  }

  public TurboJpegCodec() {
    mimeType = new MimeType( "image/jpeg" );
  }

  @Override
  public BufferedImage readImage( InputStream aIn ) throws IOException {
    throw new IllegalStateException( "Not implemented yet" );
  }

  /**
   * Quality uses the same key and default as JpegCodec, so both JPEG write paths share one
   * setting.
   */
  @Override
  public void writeImage( BufferedImage aImage, OutputStream aOut ) throws IOException {
    // delegate to the imaging JPEG encoding
    JpegImaging.encode( aImage, aOut, (Float) Setting.getSetting( MimeImageCodec.JPEG_QUALITY_KEY, MimeImageCodec.DEFAULT_JPEG_QUALITY, LOG ).getValue(), encoder );
  }

  @Override
  public MimeType getMimeType() {
    return mimeType;
  }


  @Override
  public Object read( InputStream aInputStream ) throws IOException {
    return readImage( aInputStream );
  }
}
