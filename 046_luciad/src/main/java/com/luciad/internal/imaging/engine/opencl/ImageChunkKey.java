/*
 * Cache key naming a rectangle within a raster image, with equality that also works across its
 * weak counterpart. equals accepts another ImageChunkKey, a WeakImageChunkKey whose referent and
 * rectangle match, or a KeyReference whose owner matches; toWeak builds the WeakImageChunkKey
 * form, which stores this key's hash so both forms hash alike.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imagery.RasterImage;
import com.luciad.internal.util.weak.KeyReference;
import com.luciad.internal.util.weak.WeakKeyFactory;

import java.awt.Rectangle;
import java.lang.ref.ReferenceQueue;

public class ImageChunkKey implements WeakKeyFactory {

  final RasterImage image;
  final Rectangle rectangle;

  public ImageChunkKey(RasterImage aImage, Rectangle aRect) {
    image = aImage;
    rectangle = aRect;
  }

  @Override
  public Object toWeak(ReferenceQueue<Object> aQueue) {
    return new WeakImageChunkKey(this, aQueue);
  }

  public RasterImage getImage() {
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
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj instanceof ImageChunkKey) {
      ImageChunkKey k = (ImageChunkKey) obj;
      // Image and rectangle of this key must be non-null, as both are dereferenced.
      return image.equals(k.image) && rectangle.equals(k.rectangle);
    }
    if (obj instanceof WeakImageChunkKey) {
      WeakImageChunkKey wk = (WeakImageChunkKey) obj;
      // Compares against the weak key's current referent rather than a stored image.
      return image.equals(wk.reference.getReferent()) && rectangle.equals(wk.rectangle);
    }
    if (obj instanceof KeyReference) {
      return equals(((KeyReference) obj).getOwner());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The weak form copies this hash when created, so the image and the mutable java.awt.Rectangle
    // must keep their hashes afterwards or lookups across the two forms stop matching.
    return 31 * image.hashCode() + rectangle.hashCode();
  }
}
