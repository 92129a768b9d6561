/*
 * Turns tile sets that have a coverage into raster images: canAdapt screens each source, and both
 * creation methods build the image from the tile set through a tile set builder.
 */
package com.luciad.internal.earth.imaging.image.adapter;

import com.luciad.image.BaseImage;
import com.luciad.image.RasterImage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tileset.async.TileSetBuilder;
import com.luciad.internal.earth.tilemosaic.EarthTileSetMosaic;
import com.luciad.internal.imaging.image.adapter.ILinImageAdapterFactory;
import com.luciad.model.ILcdModelReference;

public class TLinEarthImageAdapterFactory implements ILinImageAdapterFactory {

  @Override
  public boolean canAdapt(Object aSource) {
    // createImage casts the source without checking, so a source that is not a TileSet would throw
    // ClassCastException there.
    return aSource instanceof TileSet && EarthTileSetMosaic.findCoverage((TileSet) aSource) != null;
  }

  @Override
  public RasterImage createImage(Object aSource, ILcdModelReference aReference) {
    TileSet tileSet = (TileSet) aSource;
    return TileSetBuilder.create().setSourceTileSet(tileSet).build();
  }

  @Override
  public BaseImage createBaseImage(Object dataModel, ILcdModelReference reference) {
    // Base images are built the same way; the reference is passed along, but createImage does not
    // use it.
    return createImage(dataModel, reference);
  }
}
