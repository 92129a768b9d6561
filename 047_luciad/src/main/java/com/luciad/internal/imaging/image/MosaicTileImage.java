/*
 * Wraps one loaded tile image with its pyramid level, column, row and byte count, plus a weak link
 * to the owning image set. It takes the wrapped image's configuration as its own. The hash is
 * computed once from image, level, position and byte count, and equals compares those same fields,
 * leaving the owner out.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BasicImage;
import com.luciad.band.ImagePyramid;

import java.lang.ref.WeakReference;

public class MosaicTileImage extends ConfiguredImage {

  private final BasicImage image;
  private final int byteCount;
  private final long column;
  private final long row;
  private final int level;
  /**
   * Weak, so a tile does not keep its image set reachable; getMosaic returns null once the set has
   * been collected.
   */
  private final WeakReference<ImageSet> ownerRef;

  private final int cachedHash;

  public MosaicTileImage(BasicImage image, WeakReference<ImageSet> owner, int level, long column, long row, int byteCount) {
    super(image.configuration());
    if (image == null) {
      throw new NullPointerException("image");
    }
    this.image = image;
    this.ownerRef = owner;
    this.level = level;
    this.column = column;
    this.row = row;
    this.byteCount = byteCount;
    this.cachedHash = computeHashCode();
  }

  public BasicImage getImage() {
    return image;
  }

  public ImageSet getMosaic() {
    return ownerRef.get();
  }

  public WeakReference<ImageSet> getMosaicRef() {
    return ownerRef;
  }

  public int getLevel() {
    return this.level;
  }

  public long getColumn() {
    return column;
  }

  public long getRow() {
    return row;
  }

  public int getByteCount() {
    return byteCount;
  }

  @Override
  public String toString() {
    // The weak reference is read once, so the null check and the printout see the same object; a
    // collected owner prints as null.
    ImagePyramid mosaic = this.ownerRef.get();
    return "MosaicTileImage{" +
           "L" + this.level +
           "[" + column + "," + row + "]" +
           ", MultilevelImageMosaic=" + ((mosaic != null)
                                         ? (mosaic.getClass().getSimpleName() + "@" + System.identityHashCode(mosaic))
                                         : mosaic) +
           ", Image=" + (image.getClass().getSimpleName() + "@" + System.identityHashCode(image)) +
           ", Bytes=" + byteCount +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MosaicTileImage)) {
      return false;
    }

    MosaicTileImage that = (MosaicTileImage) o;

    if (this.cachedHash != that.cachedHash) {
      return false;
    }
    if (this.byteCount != that.byteCount) {
      return false;
    }
    if (this.level != that.level) {
      return false;
    }
    if (this.column != that.column) {
      return false;
    }
    if (this.row != that.row) {
      return false;
    }
    if (!this.image.equals(that.image)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int computeHashCode() {
    int result = this.image.hashCode();
    result = 31 * result + this.level;
    // Folds the 64-bit column into an int by XOR-ing its high and low halves: column 2^32 + 5
    // gives (2^32 + 5) ^ 1 = 2^32 + 4, which casts to 4.
    result = 31 * result + (int) (this.column ^ (this.column >>> 32));
    result = 31 * result + (int) (this.row ^ (this.row >>> 32));
    result = 31 * result + this.byteCount;
    return result;
  }
}
