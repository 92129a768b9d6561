/*
 * Turns earth tile sets into multilevel image mosaics: canCreate accepts a source only if it is a
 * tile set whose coverage the mosaic helper can find, and create then passes that tile set to the
 * earth image builder.
 */
package com.luciad.internal.imaging.image.adapter;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.TLcdEarthImageBuilder;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.earth.tileset.raster.TLinEarthTileSetMultilevelImageMosaic;
import com.luciad.model.ILcdModelReference;

/**
 * <p>
 * {@link ILinImageAdapterFactory} which creates an {@link com.luciad.imaging.ALcdMultilevelImageMosaic} for
 * {@link com.luciad.earth.tileset.ILcdEarthTileSet}s.
 * </p>
 */
public class TLinEarthImageAdapterFactory implements ILinImageAdapterFactory {

  public boolean canCreate(Object aSource) {
    // The instanceof test runs first, so the cast and coverage lookup only see tile sets; a null
    // source yields false.
    return aSource instanceof ILcdEarthTileSet &&
           TLinEarthTileSetMultilevelImageMosaic.findCoverageOrNull((ILcdEarthTileSet) aSource) != null;
  }

  @Override
  public ALcdMultilevelImageMosaic create(Object aSource, ILcdModelReference aModelReference) {
    // The cast relies on canCreate having accepted this source; any other object throws
    // ClassCastException.
    ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aSource;
    return TLcdEarthImageBuilder.newBuilder()
        .tileSet(tileSet)
        .buildMultilevelImageMosaic();
  }
}
