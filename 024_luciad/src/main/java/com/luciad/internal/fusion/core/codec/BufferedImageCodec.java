/*
 * Adapts ImageCodec2 to codecs whose decoded form is a BufferedImage: the untyped read and write
 * calls forward to the abstract readImage and writeImage, and the data type is always the
 * BufferedImage MIME type.
 */
package com.luciad.internal.fusion.core.codec;

import com.luciad.earth.io.codec.ImageCodec2;
import com.luciad.earth.model.MimeType;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BufferedImageCodec implements ImageCodec2 {

  private static final MimeType IMAGE_TYPE =
      new MimeType(BufferedImage.class);

  public abstract BufferedImage readImage(InputStream input) throws IOException;

  @Override
  public final void write(Object data, OutputStream output) throws IOException {
    // A non-BufferedImage argument fails here with ClassCastException before any bytes are
    // written.
    writeImage((BufferedImage) data, output);
  }
  
  public abstract void writeImage(BufferedImage data, OutputStream output) throws IOException;

  @Override
  public final MimeType getDataType() {
    return IMAGE_TYPE;
  }

  @Override
  public String toString() {
    return getDataType() + " <--> " +  getImageType();
  }

  @Override
  public Object read(InputStream input) throws IOException {
    return readImage(input);
  }
}
