/*
 * Wraps a codec whose decoded data is an array of RenderedImage and presents it as a single-image
 * codec. Decoding delegates to the wrapped codec and keeps only element 0. Encoding wraps the
 * given image in a one-element array before delegating. The constructor check on the delegate's
 * decoded class is what the array casts below rely on.
 */
package com.luciad.internal.fusion.core.codec2;

import com.luciad.earth.tileset.codec.ImageCodec2;
import com.luciad.earth.metadata.MimeType;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decorator Codec implementation that wraps another RenderedImage Codec and decodes only the first page of the
 * image data.
 *
 */
public final class FirstPageCodec implements ImageCodec2 {

  public static final MimeType RENDERED_IMAGE_TYPE = new MimeType(RenderedImage.class);

  private final ImageCodec2 delegate;

  public FirstPageCodec(ImageCodec2 delegate) {
    // The delegate's data class must be RenderedImage[] or an array of a RenderedImage subtype;
    // anything else is rejected here rather than failing later at a cast.
    if (!RenderedImage[].class.isAssignableFrom(delegate.getDecodedType().getDataClass())) {
      throw new IllegalArgumentException(
          "Not a multi-page raster tile data codec: "+delegate.getDecodedType().getDataClass().getName()+" is not assignable from "+RenderedImage[].class.getName());
    }
    this.delegate = delegate;
  }

  public RenderedImage decodeFirstPage(InputStream in) throws IOException {
    // Every page after the first is decoded by the delegate and then dropped; an empty array from
    // the delegate throws ArrayIndexOutOfBoundsException here.
    return ((RenderedImage[]) delegate.decode(in))[0];
  }

  @Override
  public void encode(Object object, OutputStream out) throws IOException {
    delegate.encode(new RenderedImage[]{(RenderedImage) object}, out);
  }

  @Override
  public MimeType getDecodedType() {
    return RENDERED_IMAGE_TYPE;
  }

  @Override
  public MimeType getEncodedType() {
    return delegate.getEncodedType();
  }

  @Override
  public Object decode(InputStream in) throws IOException {
    return decodeFirstPage(in);
  }

}
