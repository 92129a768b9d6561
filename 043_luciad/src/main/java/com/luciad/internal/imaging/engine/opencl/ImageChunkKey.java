/*
 * Identifies a rectangular region of a basic image as a cache key. It has a strong form and a weak
 * form that holds the image only through a weak reference. The two forms compare equal to each
 * other in either direction and share one hash, so a lookup with the strong key finds an entry
 * stored under the weak key. An impostor weak reference is unwrapped through getExternal and
 * compared again.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.util.cache.ILinImpostorWeakReference;
import com.luciad.internal.util.cache.ILinWeakReferable;
import com.luciad.internal.util.cache.TLinWeakReferableSupport;

import java.awt.Rectangle;
import java.lang.ref.ReferenceQueue;

public class ImageChunkKey implements ILinWeakReferable {
  private final ALcdBasicImage image;
  private final Rectangle rectangle;

  public ImageChunkKey(ALcdBasicImage aImage, Rectangle aRectangle) {
    image = aImage;
    // The rectangle is kept, not copied, and is shared with any weak form. It must not change
    // while the key is in use, because the weak form caches the hash.
    rectangle = aRectangle;
  }

  @Override
  public Object asWeak(ReferenceQueue<Object> aReferenceQueue) {
    return new WeakImageChunkKey(this, aReferenceQueue);
  }

  public ALcdBasicImage getImage() {
    return image;
  }

  public Rectangle getRectangle() {
    return rectangle;
  }

  @Override
  public String toString() {
    return "ImageChunkKey{" +
            "Image=" + image +
            ", Rectangle=" + rectangle +
            '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof ImageChunkKey) {
      ImageChunkKey key = (ImageChunkKey) o;
      return image.equals(key.image) && rectangle.equals(key.rectangle);
    }
    if (o instanceof WeakImageChunkKey) {
      WeakImageChunkKey key = (WeakImageChunkKey) o;
      return image.equals(key.imageRef.getInternal()) && rectangle.equals(key.rectangle);
    }
    if (o instanceof ILinImpostorWeakReference) {
      return equals(((ILinImpostorWeakReference) o).getExternal());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = image.hashCode();
    // For example, an image hash of 2 and a rectangle hash of 5 give 31 * 2 + 5 = 67.
    result = 31 * result + rectangle.hashCode();
    return result;
  }

  /**
   * Weak reference version of the image chunk key.
   */
  private static class WeakImageChunkKey {
    private final ILinImpostorWeakReference<WeakImageChunkKey, ALcdBasicImage> imageRef;
    private final Rectangle rectangle;
    private final int hash;

    WeakImageChunkKey(ImageChunkKey aKey, ReferenceQueue<Object> aReferenceQueue) {
      imageRef = TLinWeakReferableSupport.createWeakRefFor(aKey.image, this, aReferenceQueue);
      rectangle = aKey.rectangle;
      // The hash is taken once from the strong key, so it does not depend on the image still being
      // reachable through the weak reference.
      hash = aKey.hashCode();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o instanceof ImageChunkKey) {
        ImageChunkKey key = (ImageChunkKey) o;
        // The cached hash is compared first as a cheap rejection, before the image and rectangle
        // are checked.
        return hash == key.hashCode() &&
                TLinWeakReferableSupport.areEqual(imageRef.getInternal(), key.image) &&
                rectangle.equals(key.rectangle);
      }
      if (o instanceof WeakImageChunkKey) {
        WeakImageChunkKey key = (WeakImageChunkKey) o;
        return hash == key.hash &&
                TLinWeakReferableSupport.areInternalEqual(imageRef, key.imageRef) &&
                rectangle.equals(key.rectangle);
      }
      if (o instanceof ILinImpostorWeakReference) {
        return equals(((ILinImpostorWeakReference) o).getExternal());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return hash;
    }

    @Override
    public String toString() {
      return "ImageChunkKey.Weak{" +
              "Image=" + imageRef.getInternal() +
              ", Rectangle=" + rectangle +
              '}';
    }
  }

}
