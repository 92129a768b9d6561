/*
 * Answers tile requests from a prebuilt map keyed by level, column and row.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BasicImage;
import com.luciad.band.MosaicDescriptor;

import java.util.Map;

public class LevelLookupImage extends PagedImage {

  private final int level;
  private final Map<TileKey, BasicImage> images;

  public LevelLookupImage(MosaicDescriptor definition, int level, Map<TileKey, BasicImage> images) {
    super(definition);
    this.level = level;
    this.images = images;
  }

  @Override
  public BasicImage getTile(long column, long row) {
    // Uses this class's own level field, not the level kept by PagedImage, which the one-argument
    // constructor sets to 0; a key that is not in the map yields null.
    TileKey location = new TileKey(level, column, row);
    return images.get(location);
  }
}
