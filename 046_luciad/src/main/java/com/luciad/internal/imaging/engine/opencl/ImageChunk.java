/*
 * Pairs an LspImage with a key object; when built from an image alone, the key is a WeakReference
 * to that image. Equality and hash code use only the image, so chunks with different keys but
 * equal images compare equal.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.LspImage;

import java.lang.ref.WeakReference;

public class ImageChunk {

  private final LspImage image;
  private final Object key;

  public ImageChunk(LspImage aImage) {
    this(aImage, new WeakReference<LspImage>(aImage));
  }

  public ImageChunk(LspImage aImage, Object aKey) {
    image = aImage;
    key = aKey;
  }

  public Object getKey() {
    return key;
  }

  public LspImage getImage() {
    return image;
  }

  @Override
  public String toString() {
    return "TLspImageChunk{" +
           ", Image=" + image +
           '}';
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof ImageChunk))
      return false;
    ImageChunk that = (ImageChunk) obj;
    return image != null ? image.equals(that.image) : that.image == null;
  }

  @Override
  public int hashCode() {
    return image != null ? image.hashCode() : 0;
  }
}
