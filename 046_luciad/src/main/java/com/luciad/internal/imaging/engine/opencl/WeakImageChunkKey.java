/*
 * Weak form of ImageChunkKey: holds the image through a KeyReference owned by this key, keeps the
 * rectangle directly and caches the strong key's hash. equals matches strong keys, other weak keys
 * and KeyReferences the same way ImageChunkKey does, so either form can find an entry stored under
 * the other.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imagery.RasterImage;
import com.luciad.internal.util.weak.KeyReference;
import com.luciad.internal.util.weak.WeakKeys;

import java.awt.Rectangle;
import java.lang.ref.ReferenceQueue;

class WeakImageChunkKey {

  final KeyReference<WeakImageChunkKey, RasterImage> reference;
  final Rectangle rectangle;
  private final int hash;

  WeakImageChunkKey(ImageChunkKey aKey, ReferenceQueue<Object> aQueue) {
    reference = WeakKeys.create(aKey.image, this, aQueue);
    rectangle = aKey.rectangle;
    // Caching the hash keeps hashCode stable even after the image referent is gone.
    hash = aKey.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj instanceof ImageChunkKey) {
      ImageChunkKey k = (ImageChunkKey) obj;
      // The cached hash is compared first as a cheap filter before the referent comparison.
      return hash == k.hashCode() && WeakKeys.areEqual(reference.getReferent(), k.image) && rectangle.equals(k.rectangle);
    }
    if (obj instanceof WeakImageChunkKey) {
      WeakImageChunkKey wk = (WeakImageChunkKey) obj;
      return hash == wk.hash && WeakKeys.referentsEqual(reference, wk.reference) && rectangle.equals(wk.rectangle);
    }
    if (obj instanceof KeyReference) {
      return equals(((KeyReference) obj).getOwner());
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
           "Image=" + reference.getReferent() +
           ", Rectangle=" + rectangle +
           '}';
  }
}
