/*
 * Pairs a GPU image with a key object and exposes both read-only; equality and hashing look only
 * at the image, so two chunks holding equal images are equal whatever their keys, and toString
 * shows only the image.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuImage;

public class ImageChunk {

  private final GpuImage image;
  private final Object key;

  public ImageChunk(GpuImage aImage, Object aKey) {
    image = aImage;
    key = aKey;
  }

  public Object getKey() {
    return key;
  }

  public GpuImage getImage() {
    return image;
  }


  @Override
  public String toString() {
    return "TLspImageChunk{" +
           ", Image=" + image +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ImageChunk)) return false;

    ImageChunk that = (ImageChunk) o;

    // A null image equals only another chunk whose image is also null.
    return image != null ? image.equals(that.image) : that.image == null;

  }

  @Override
  public int hashCode() {
    return image != null ? image.hashCode() : 0;
  }
}
