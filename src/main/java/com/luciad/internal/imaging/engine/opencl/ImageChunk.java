package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuImage;

import java.lang.ref.WeakReference;

/**
 * A chunk of image data backed by a GPU image, together with the key it was created for.
 */
public class ImageChunk {
  private final GpuImage image;
  private final Object key;

  /**
   * Constructor without key; a weak reference to the image is used as key.
   * @param aImage The image.
   */
  public ImageChunk(GpuImage aImage) {
    // The key holds the image only weakly, so it does not keep the GPU image reachable on its own
    // account.
    this(aImage, new WeakReference<GpuImage>(aImage));
  }

  /**
   * Constructor with key;
   * @param aImage The image.
   * @param aKey The key.
   */
  public ImageChunk(GpuImage aImage, Object aKey) {
    this.image = aImage;
    this.key = aKey;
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
    if (this == o) {
      return true;
    }
    if (!(o instanceof ImageChunk)) {
      return false;
    }

    ImageChunk that = (ImageChunk) o;
    // Equality and hash use the image only; the key is ignored, so two chunks over the same image
    // with different keys are equal.
    return image != null ? image.equals(that.image) : that.image == null;
  }

  @Override
  public int hashCode() {
    return image != null ? image.hashCode() : 0;
  }
}
