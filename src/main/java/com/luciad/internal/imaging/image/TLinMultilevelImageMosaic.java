/*
 * Builds a multilevel image mosaic from a list of single-level mosaics, one per level, and adapts
 * other image and raster kinds to that form. The constructor derives the shared configuration from
 * the levels: semantics and image reference from the first level, and bounds from all levels
 * according to the level relationship. It then makes itself the owner of each level that accepts
 * one. The static create methods wrap a plain image, a mosaic, a multilevel image or a raster in
 * single-tile or hybrid levels, so that callers handle every kind as one multilevel mosaic.
 */
package com.luciad.internal.imaging.image;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.internal.imaging.image.adapter.forward.TLinHybridImageFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A multilevel image mosaic made of a list of {@link ALcdImageMosaic} levels.
 */
public class TLinMultilevelImageMosaic extends ALinMultilevelImageMosaic {

  /**
   * Kept as given, not copied, so later changes to the caller's list show through getLevel; equals
   * and hashCode also use it.
   */
  private final List<ALcdImageMosaic> levels;
  /**
   * Stored apart from the configuration so that equals, hashCode and toString can use it directly.
   */
  private final ELcdLevelRelationship levelRelationship;

  /**
   * Creates a multilevel mosaic with the given levels; the levels that are {@link ALinImageMosaic}s
   * get this mosaic as their owner.
   *
   * @param aLevels            the mosaics that make up the levels.
   * @param aLevelRelationship how the levels relate to each other.
   */
  public TLinMultilevelImageMosaic(List<ALcdImageMosaic> aLevels, ELcdLevelRelationship aLevelRelationship) {
    // Passing true makes this mosaic the owner of every level that is an ALinImageMosaic.
    this(aLevels, aLevelRelationship, true);
  }

  /**
   * Creates a multilevel mosaic with the given levels.
   *
   * @param aLevels               the mosaics that make up the levels.
   * @param aLevelRelationship    how the levels relate to each other.
   * @param aEstablishParentChild true to make this mosaic the owner of each {@link ALinImageMosaic}
   *                              level, false to leave the levels' owners as they are.
   */
  public TLinMultilevelImageMosaic(List<ALcdImageMosaic> aLevels, ELcdLevelRelationship aLevelRelationship, boolean aEstablishParentChild) {
    // The levels must not be empty: the first one gives the semantics and the image reference.
    super(ALcdMultilevelImageMosaic.Configuration.newBuilder()
                                                 .semantics(getSemantics(aLevels, "multi-level mosaic"))
                                                 .imageReference(aLevels.get(0).getConfiguration().getImageReference())
                                                 .bounds(getBounds(aLevels, aLevelRelationship, "multi-level mosaic"))
                                                 .numberOfLevels(aLevels.size())
                                                 .levelRelationship(aLevelRelationship)
                                                 .build());
    // These assignments run only after super has checked the semantics and bounds, so a mosaic
    // whose levels don't match is never built; an empty list fails even earlier, at get(0).
    levels = aLevels;
    levelRelationship = aLevelRelationship;
    // Each level gets this mosaic and its own index, so level 2 of the list is told it is level 2
    // here.
    if (aEstablishParentChild) {
      for (int level = 0; level < levels.size(); level++) {
        ALcdImageMosaic mosaic = levels.get(level);
        if (mosaic instanceof ALinImageMosaic) {
          ((ALinImageMosaic) mosaic).initMultilevelMosaic(this, level);
        }
      }
    }
  }

  @Override
  public ALcdImageMosaic getLevel(int aLevel) {
    // The level index goes straight to the list, so an index outside 0 to size minus 1 throws
    // IndexOutOfBoundsException.
    return levels.get(aLevel);
  }

  /**
   * Returns the band semantics that all given images share.
   *
   * @param aImages  the images to check; not empty.
   * @param aContext a name of the caller's context, used in the exception message.
   * @return the semantics of the first image.
   * @throws IllegalArgumentException if the images don't all have the same semantics.
   */
  public static List<ALcdBandSemantics> getSemantics(List<? extends ALcdImage> aImages, String aContext) {
    // Checking before the first image's semantics are returned means a mismatch in any level fails
    // the whole build instead of showing later as wrong band data.
    if (!isAllSameSemantics(aImages)) {
      throw new IllegalArgumentException("All levels in the " + aContext + " must have the same semantics");
    }
    return aImages.get(0).getConfiguration().getSemantics();
  }

  /**
   * Returns true if all given images have the same band semantics (in the same order).
   */
  public static boolean isAllSameSemantics(List<? extends ALcdImage> aImages) {
    // The first image is the reference, so an empty list throws at get(0) and a list of one image
    // is always accepted.
    List<ALcdBandSemantics> first = aImages.get(0).getConfiguration().getSemantics();
    for (int i = 1; i < aImages.size(); i++) {
      // List equality compares the semantics band by band in order, so the same bands in another
      // order count as different.
      if (!first.equals(aImages.get(i).getConfiguration().getSemantics())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the bounds of a list of levels: for OVERVIEW, the bounds that all levels share; for
   * STACK, the union of the level bounds.
   *
   * @param aLevels            the levels; not empty.
   * @param aLevelRelationship how the levels relate to each other.
   * @param aContext           a name of the caller's context, used in the exception message.
   * @return the bounds of the levels together.
   * @throws IllegalArgumentException if OVERVIEW levels don't all have the same bounds.
   */
  public static ILcdBounds getBounds(List<? extends ILcdBounded> aLevels, ELcdLevelRelationship aLevelRelationship, String aContext) {
    switch (aLevelRelationship) {
    // Overview levels must cover the same area, so the shared bounds object of the first level is
    // returned without a copy.
    case OVERVIEW:
      if (!isAllSameBounds(aLevels)) {
        throw new IllegalArgumentException("All levels in the " + aContext + " must have the same bounds");
      }
      return aLevels.get(0).getBounds();
    // For stacked levels the result grows to take in each level in turn; levels at (0,0) size
    // 10x10 and at (5,5) size 10x10 give (0,0) size 15x15.
    case STACK:
      // Cloned so that the first level's bounds are not changed.
      ILcd2DEditableBounds union = aLevels.get(0).getBounds().cloneAs2DEditableBounds();
      for (int i = 1; i < aLevels.size(); i++) {
        union.setTo2DUnion(aLevels.get(i).getBounds());
      }
      return union;
    default:
      // Reached for a relationship value that is neither OVERVIEW nor STACK.
      throw new IllegalArgumentException("Invalid level relationship: " + aLevelRelationship);
    }
  }

  /**
   * Returns true if all given objects have equal bounds.
   */
  public static boolean isAllSameBounds(List<? extends ILcdBounded> aBoundedObjects) {
    // Equality is asked of the bounds objects themselves, so the result depends on how those
    // bounds implement equals.
    ILcdBounds first = aBoundedObjects.get(0).getBounds();
    for (int i = 1; i < aBoundedObjects.size(); i++) {
      if (!first.equals(aBoundedObjects.get(i).getBounds())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Wraps a mosaic as the only level of a multilevel mosaic. The mosaic's owner is left as it is.
   */
  public static TLinMultilevelImageMosaic create(ALcdImageMosaic aMosaic) {
    // A single level makes OVERVIEW and STACK give the same bounds; false keeps the caller's
    // mosaic owned by whatever owned it before.
    return new TLinMultilevelImageMosaic(Collections.singletonList(aMosaic), ELcdLevelRelationship.OVERVIEW, false);
  }

  /**
   * Wraps a multilevel image in a multilevel mosaic with one single-tile level per image level.
   */
  public static TLinMultilevelImageMosaic create(ALcdMultilevelImage aMultilevelImage) {
    ALcdMultilevelImage.Configuration cfg = aMultilevelImage.getConfiguration();
    // The list holds exactly one single-image mosaic per image level, in the same order, so level
    // indices match between the image and the mosaic.
    List<ALcdImageMosaic> levels = new ArrayList<ALcdImageMosaic>(cfg.getNumberOfLevels());
    for (int i = 0; i < cfg.getNumberOfLevels(); i++) {
      levels.add(new TLinSingleImageMosaic(aMultilevelImage.getLevel(i)));
    }
    // The two-argument constructor is used here, so the newly made single-image levels are owned
    // by the returned mosaic.
    return new TLinMultilevelImageMosaic(levels, cfg.getLevelRelationship());
  }

  /**
   * Wraps an image in a multilevel mosaic with one level that has the image as its only tile.
   */
  public static TLinMultilevelImageMosaic create(ALcdBasicImage aImage) {
    // The cast makes singletonList produce a List of ALcdImageMosaic, which the constructor
    // requires.
    List<ALcdImageMosaic> levels = Collections.singletonList((ALcdImageMosaic) new TLinSingleImageMosaic(aImage));
    return new TLinMultilevelImageMosaic(levels, ELcdLevelRelationship.OVERVIEW);
  }

  /**
   * Returns an image, image mosaic, multilevel image, raster or multilevel raster as a multilevel
   * image mosaic. A multilevel image mosaic is returned as it is.
   *
   * @param aObject            the image, raster or domain object that holds an image.
   * @param aModelReference    the image reference of the rasters.
   * @param aSemanticsStrategy gives the band semantics of the rasters.
   * @return a multilevel image mosaic.
   * @throws IllegalArgumentException if the object is none of these.
   */
  public static ALcdMultilevelImageMosaic create(Object aObject, ILcdModelReference aModelReference, ILinImageSemanticsStrategy aSemanticsStrategy) {
    // Images are tried first, from the most specific kind down to a basic image, and the raster
    // interfaces only when no image kind matched.
    ALcdImage image = ALcdImage.fromDomainObject(aObject);
    if (image instanceof ALcdMultilevelImageMosaic) {
      return (ALcdMultilevelImageMosaic) image;
    }
    if (image instanceof ALcdImageMosaic) {
      return create((ALcdImageMosaic) image);
    }
    if (image instanceof ALcdMultilevelImage) {
      return create((ALcdMultilevelImage) image);
    }
    if (image instanceof ALcdBasicImage) {
      return create((ALcdBasicImage) image);
    }
    // The semantics strategy is consulted only for rasters, because images already carry their own
    // semantics.
    if (aObject instanceof ILcdMultilevelRaster) {
      ILcdMultilevelRaster multilevelRaster = (ILcdMultilevelRaster) aObject;
      List<ALcdBandSemantics> semantics = aSemanticsStrategy.getSemantics(multilevelRaster);
      // The relationship between raster levels is not given by the raster, so it is guessed from
      // the multilevel raster itself; samples are taken in AREA mode.
      return TLinHybridImageFactory.createHybridMultilevelImageMosaic(multilevelRaster, TLinHybridImageFactory.guessRelationship(multilevelRaster),
                                                                      aModelReference, semantics, ELcdImageSamplingMode.AREA);
    }
    if (aObject instanceof ILcdRaster) {
      ILcdRaster raster = (ILcdRaster) aObject;
      List<ALcdBandSemantics> semantics = aSemanticsStrategy.getSemantics(raster);
      // A single raster becomes a multilevel raster with one level, so both cases take the same path.
      ILcdMultilevelRaster multilevelRaster = new TLcdMultilevelRaster(raster.getBounds(), new ILcdRaster[]{raster});
      return TLinHybridImageFactory.createHybridMultilevelImageMosaic(multilevelRaster, TLinHybridImageFactory.guessRelationship(multilevelRaster),
                                                                      aModelReference, semantics, ELcdImageSamplingMode.AREA);
    }
    // Reached when the object is neither a known image kind nor a raster.
    throw new IllegalArgumentException("Unsupported raster/image geometry: " + aObject);
  }

  @Override
  public String toString() {
    return "TLinMultilevelImageMosaic{" +
           "LevelCount=" + getConfiguration().getNumberOfLevels() +
           ", LevelRelationship=" + levelRelationship +
           ", Bounds=" + getConfiguration().getBounds() +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinMultilevelImageMosaic)) {
      return false;
    }
    // Besides the superclass state, two mosaics are equal only when their relationship and their
    // level lists, compared element by element in order, are equal.
    if (!super.equals(o)) {
      return false;
    }
    TLinMultilevelImageMosaic that = (TLinMultilevelImageMosaic) o;
    if (levelRelationship != that.levelRelationship) {
      return false;
    }
    return levels != null ? levels.equals(that.levels) : that.levels == null;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal mosaics always get equal hash codes.
    int result = super.hashCode();
    result = 31 * result + (levels != null ? levels.hashCode() : 0);
    result = 31 * result + (levelRelationship != null ? levelRelationship.hashCode() : 0);
    return result;
  }
}
