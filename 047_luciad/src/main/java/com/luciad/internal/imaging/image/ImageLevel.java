/*
 * Serves the tiles of one pyramid level through a TileCache2. getTile asks the cache for the
 * owner, level, column and row, passing itself as loader, and load calls the subclass's
 * createLevelImage. A null tile is handed to the cache as TileCache2.placeholderTileA, and getTile
 * turns it back into null.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BasicImage;
import com.luciad.band.MosaicDescriptor;
import com.luciad.internal.imaging.cache.TileCache2;
import com.luciad.internal.imaging.cache.TileLoader;

public abstract class ImageLevel extends PagedImage implements TileLoader {
  private final TileCache2 cache = new TileCache2();

  protected ImageLevel(MosaicDescriptor definition) {
    super(definition);
  }

  protected ImageLevel(MosaicDescriptor definition, ImageSet owner, int level) {
    super(definition, owner, level);
  }

  @Override
  public final BasicImage getTile(long column, long row) {
    BasicImage image = cache.putImage(getOwner(), getLevel(), column, row, this);
    return image == TileCache2.placeholderTileA ? null : image;
  }

  @Override
  public final BasicImage load(int level, long column, long row) {
    BasicImage image = createLevelImage(column, row);
    return image != null ? image : TileCache2.placeholderTileA;
  }

  protected abstract BasicImage createLevelImage(long column, long row);

}
