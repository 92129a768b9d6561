/*
 * Alternative JPEG encoder that JpegCodec calls when libjpeg-turbo throws TJException; quality
 * ranges from 0 to 1.
 */
package com.luciad.internal.imaging.decoding.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public interface JpegEncodeFallback {
  void encodeJpegImage(final BufferedImage imageToWrite, final OutputStream outputStream, double imageQuality) throws IOException;
}
