/*
 * Bridges the imaging encoder interface to this package's ImageIO JPEG codec, so JPEG encoding
 * through that interface ends in a JpegCodec write whose quality comes from its own setting
 * lookup.
 */
package com.luciad.internal.fusion.core.codec;

import com.luciad.internal.imaging.codec.jpeg.ImageEncoder2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes JPEG images with the ImageIO based JPEG codec.
 */
class JpegEncoderAdapter implements ImageEncoder2 {
  private final codec jpegCodec;

  JpegEncoderAdapter() {
    // One codec instance is reused for every encode call.
    jpegCodec = MimeImageCodec.createJpegCodec();
  }

  @Override
  public void encodeJpegImage( BufferedImage aBufferedImage, OutputStream aOutputStream, double aQuality ) throws IOException {
    // ignoring quality
    jpegCodec.writeImage( aBufferedImage, aOutputStream );
  }
}
