/*
 * Lets the image adapter mechanism turn earth tile sets into multilevel image mosaics.
 */
package com.luciad.internal.earth.imaging.image.adapter;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.TLcdEarthImageBuilder;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.earth.tileset.raster.TLinEarthTileSetMultilevelImageMosaic;
import com.luciad.internal.imaging.image.adapter.ILinImageAdapterFactory;
import com.luciad.model.ILcdModelReference;

public class TLinEarthImageAdapterFactory implements ILinImageAdapterFactory {

  /**
   * Accepts only tile sets for which TLinEarthTileSetMultilevelImageMosaic finds a coverage. Any
   * other object, including null, yields false.
   */
  @Override
  public boolean canCreate(Object aObject) {
    if (aObject instanceof ILcdEarthTileSet) {
      ILcdEarthTileSet ts = (ILcdEarthTileSet) aObject;
      return TLinEarthTileSetMultilevelImageMosaic.findCoverageOrNull(ts) != null;
    }
    return false;
  }

  /**
   * Assumes canCreate accepted aObject; anything that is not an ILcdEarthTileSet fails with
   * ClassCastException.
   */
  @Override
  public ALcdMultilevelImageMosaic create(Object aObject, ILcdModelReference aModelReference) {
    ILcdEarthTileSet ts = (ILcdEarthTileSet) aObject;
    return TLcdEarthImageBuilder.newBuilder()
                                .tileSet(ts)
                                .buildMultilevelImageMosaic();
  }

}
