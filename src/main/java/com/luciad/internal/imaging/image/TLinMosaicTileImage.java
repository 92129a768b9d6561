/*
 * Holds an immutable value: the wrapped image, whose configuration it takes over, its level and
 * tile indices, a byte count, and a weak link to the owning multilevel mosaic. The hash is
 * computed once in the constructor from every field but the owner, and equals checks that cached
 * hash first so most unequal tiles are rejected without comparing the images.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;

import java.lang.ref.WeakReference;

/**
 * A tile of an image mosaic: the tile's image, with the level and tile indices at which it stands
 * in its multilevel mosaic.
 */
public class TLinMosaicTileImage extends ALinBasicImage {

  private final ALcdBasicImage image;
  /**
   * A byte count that TLinFilteredImageMosaic carries over to the filtered tiles it makes; it
   * takes part in equality and hashing.
   */
  private final int bytes;
  private final long tileX;
  private final long tileY;
  private final int level;
  /**
   * The reference is weak, so getMultilevelImageMosaic returns null once the owning mosaic has been
   * collected.
   */
  private final WeakReference<ALinMultilevelImageMosaic> multilevelMosaicRef;

  /**
   * Stays right only while the image's own hashCode does not change.
   */
  private final int cachedHash;

  public TLinMosaicTileImage(ALcdBasicImage aImage, WeakReference<ALinMultilevelImageMosaic> aMultilevelMosaicRef, int aLevel, long aTileX, long aTileY, int aBytes) {
    super(aImage.getConfiguration());
    image = aImage;
    multilevelMosaicRef = aMultilevelMosaicRef;
    level = aLevel;
    tileX = aTileX;
    tileY = aTileY;
    bytes = aBytes;
    // Runs last because computeHashCode reads all the fields set above.
    cachedHash = computeHashCode();
  }

  public ALcdBasicImage getImage() {
    return image;
  }

  public ALcdMultilevelImageMosaic getMultilevelImageMosaic() {
    return multilevelMosaicRef.get();
  }

  /**
   * The same reference object is handed out, so new tiles can point at the same owner without
   * holding it strongly.
   */
  public WeakReference<ALinMultilevelImageMosaic> getMultilevelImageMosaicRef() {
    return multilevelMosaicRef;
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return tileX;
  }

  public long getTileY() {
    return tileY;
  }

  public int getBytes() {
    return bytes;
  }

  @Override
  public String toString() {
    // The owner may already be collected, so null is printed in its place.
    ALcdMultilevelImageMosaic mosaic = multilevelMosaicRef.get();
    return "TLinMosaicTileImage{" +
           "L" + level +
           "[" + tileX + "," + tileY + "]" +
           ", MultilevelImageMosaic=" + ((mosaic != null)
                                         ? (mosaic.getClass().getSimpleName() + "@" + System.identityHashCode(mosaic))
                                         : mosaic) +
           ", Image=" + (image.getClass().getSimpleName() + "@" + System.identityHashCode(image)) +
           ", Bytes=" + bytes +
           '}';
  }

  /**
   * The owner is left out, so tiles from different mosaics can be equal. The byte count does take
   * part.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinMosaicTileImage)) {
      return false;
    }

    TLinMosaicTileImage that = (TLinMosaicTileImage) o;

    if (cachedHash != that.cachedHash) {
      return false;
    }
    if (bytes != that.bytes) {
      return false;
    }
    if (level != that.level) {
      return false;
    }
    if (tileX != that.tileX) {
      return false;
    }
    if (tileY != that.tileY) {
      return false;
    }
    return image.equals(that.image);
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int computeHashCode() {
    int result = image.hashCode();
    result = 31 * result + level;
    // Folds the long into an int like Long.hashCode: tileX 2^32 + 5 gives 1 XOR 5, that is 4.
    result = 31 * result + (int) (tileX ^ (tileX >>> 32));
    result = 31 * result + (int) (tileY ^ (tileY >>> 32));
    result = 31 * result + bytes;
    return result;
  }
}
