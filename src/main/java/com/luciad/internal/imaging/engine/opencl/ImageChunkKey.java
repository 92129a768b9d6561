/*
 * Identifies a rectangular region of a basic image as a cache key, in a strong form and a weak
 * form made by asWeak. The weak form holds the image only through a reference from
 * TLinWeakReferableSupport and keeps the strong key's hash, so a strong key can find a matching
 * weak key in a hash-based cache. Both equals methods accept either form, and unwrap an
 * ILinImpostorWeakReference through getExternal before comparing.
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
  /**
   * Stored as passed, without a copy; hashCode and equals both read it, so it must not change
   * while the key sits in a cache.
   */
  private final Rectangle rectangle;

  public ImageChunkKey(ALcdBasicImage aImage, Rectangle aRectangle) {
    image = aImage;
    rectangle = aRectangle;
  }

  @Override
  public Object asWeak(ReferenceQueue<Object> aReferenceQueue) {
    // Passes this key so the weak form can take its rectangle and its hash code.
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
    if (this == o) return true;
    if (o instanceof ImageChunkKey) {
      ImageChunkKey key = (ImageChunkKey) o;
      return (image.equals(key.image) && rectangle.equals(key.rectangle));
    } else if (o instanceof WeakImageChunkKey) {
      WeakImageChunkKey key = (WeakImageChunkKey) o;
      // Compares against whatever image the weak key's reference currently yields.
      return (image.equals(key.weakImageRef.getInternal()) && rectangle.equals(key.rectangle));
    } else if (o instanceof ILinImpostorWeakReference) {
      return this.equals(((ILinImpostorWeakReference) o).getExternal());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = image.hashCode();
    // Example: an image hash of 2 and a rectangle hash of 5 give 31 * 2 + 5 = 67, the value a weak
    // key copies at construction.
    result = 31 * result + rectangle.hashCode();
    return result;
  }

  /**
   * Weak counterpart returned by asWeak; it has no direct field holding the image.
   */
  private static class WeakImageChunkKey {
    private final ILinImpostorWeakReference<WeakImageChunkKey, ALcdBasicImage> weakImageRef;
    private final Rectangle rectangle;
    private final int keyHash;


    WeakImageChunkKey(ImageChunkKey aKey, ReferenceQueue<Object> aReferenceQueue) {
      weakImageRef = TLinWeakReferableSupport.createWeakRefFor(aKey.image, this, aReferenceQueue);
      rectangle = aKey.rectangle;
      //Keep the hash code of the strong key
      keyHash = aKey.hashCode();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o instanceof ImageChunkKey) {
        ImageChunkKey key = (ImageChunkKey) o;
        // The stored hash is checked first as a cheap rejection before the image and rectangle
        // comparisons.
        return keyHash == key.hashCode() &&
               TLinWeakReferableSupport.areEqual(weakImageRef.getInternal(), key.image) &&
               rectangle.equals(key.rectangle);
      } else if (o instanceof WeakImageChunkKey) {
        WeakImageChunkKey key = (WeakImageChunkKey) o;
        return keyHash == key.keyHash &&
               TLinWeakReferableSupport.areInternalEqual(weakImageRef, key.weakImageRef) &&
               rectangle.equals(key.rectangle);
      } else if (o instanceof ILinImpostorWeakReference) {
        return this.equals(((ILinImpostorWeakReference) o).getExternal());
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      // Fixed at construction, so it equals the strong key's hash whatever later happens to the
      // image reference.
      return keyHash;
    }

    @Override
    public String toString() {
      return "ImageChunkKey.Weak{" +
             "Image=" + weakImageRef.getInternal() +
             ", Rectangle=" + rectangle +
             '}';
    }
  }
}
