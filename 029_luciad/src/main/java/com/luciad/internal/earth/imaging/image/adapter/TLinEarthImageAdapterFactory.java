/*
 * Turns Earth tile sets into multilevel image mosaics for the image adapter mechanism. canCreate
 * accepts a tile set only when a coverage can be found for it, and create builds the mosaic from
 * the tile set alone.
 */
package com.luciad.internal.earth.imaging.image.adapter;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.TLcdEarthImageBuilder;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.earth.tileset.raster.TLinEarthTileSetMultilevelImageMosaic;
import com.luciad.internal.imaging.image.adapter.ILinImageAdapterFactory;
import com.luciad.model.ILcdModelReference;

public class TLinEarthImageAdapterFactory implements ILinImageAdapterFactory {
  public boolean canCreate( Object aObject ) {
    // The instanceof check comes first, so the cast and the coverage lookup only run on tile sets.
    return aObject instanceof ILcdEarthTileSet &&
           TLinEarthTileSetMultilevelImageMosaic.findCoverageOrNull( (ILcdEarthTileSet) aObject ) != null;
  }

  @Override
  public ALcdMultilevelImageMosaic create( Object aObject, ILcdModelReference aModelReference ) {
    ILcdEarthTileSet ts = (ILcdEarthTileSet) aObject;
    return TLcdEarthImageBuilder.newBuilder().tileSet( ts ).buildMultilevelImageMosaic();
  }
}
