/*
 * Alternative JPEG decoder that JpegCodec.readJpeg calls when libjpeg-turbo decoding throws
 * IOException.
 */
package com.luciad.internal.imaging.decoding.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public interface JpegDecodeFallback {
  BufferedImage decodeJpegImage(final InputStream inputStream) throws IOException;
}
