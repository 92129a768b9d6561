/*
 * Builds its configuration once in the constructor from the given levels: semantics and bounds
 * come from static helpers of TLinMultilevelImageMosaic, the image reference from the first level
 * and the level count from the list size. The list is kept as given and getLevel indexes into it,
 * while the hash is cached right after the configuration exists; equals checks that hash, then the
 * configuration, then the levels.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.util.ILcdDisposable;

import java.util.List;

/**
 * A multilevel image made of a list of {@link ALcdBasicImage} levels.
 */
public class TLinMultilevelImage extends ALcdMultilevelImage implements ILcdDisposable {

  private final List<ALcdBasicImage> levels;
  private final Configuration configuration;
  private final int hash;

  /**
   * Creates a multilevel image with the given levels.
   *
   * @param aImages            the images that make up the levels; not empty.
   * @param aLevelRelationship how the levels relate to each other.
   */
  public TLinMultilevelImage(List<ALcdBasicImage> aImages, ELcdLevelRelationship aLevelRelationship) {
    // The list is stored, not copied, so changing it later changes the levels but not the
    // configuration or cached hash built from it.
    levels = aImages;
    // get(0) needs at least one level, so an empty list throws at the latest there.
    configuration = Configuration.newBuilder()
                                 .semantics(TLinMultilevelImageMosaic.getSemantics(aImages, "multi-level image"))
                                 .imageReference(aImages.get(0).getConfiguration().getImageReference())
                                 .numberOfLevels(aImages.size())
                                 .levelRelationship(aLevelRelationship)
                                 .bounds(TLinMultilevelImageMosaic.getBounds(aImages, aLevelRelationship, "multi-level image"))
                                 .build();
    hash = computeHash();
  }

  @Override
  public ALcdBasicImage getLevel(int aLevel) {
    // An index outside 0 to numberOfLevels - 1 throws an IndexOutOfBoundsException from the list.
    return levels.get(aLevel);
  }

  @Override
  public Configuration getConfiguration() {
    return configuration;
  }

  /**
   * Disposes the levels that are disposable; the others are left as they are.
   */
  @Override
  public void dispose() {
    for (ALcdBasicImage level : levels) {
      if (level instanceof ILcdDisposable) {
        ((ILcdDisposable) level).dispose();
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinMultilevelImage)) {
      return false;
    }
    TLinMultilevelImage that = (TLinMultilevelImage) o;
    if (hash != that.hash) {
      return false;
    }
    if (configuration != null ? !configuration.equals(that.configuration) : that.configuration != null) {
      return false;
    }
    return levels != null ? levels.equals(that.levels) : that.levels == null;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  private int computeHash() {
    int result = levels != null ? levels.hashCode() : 0;
    result = 31 * result + (configuration != null ? configuration.hashCode() : 0);
    return result;
  }
}
