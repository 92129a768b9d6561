package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.internal.util.function.ILinBiFunction;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

/**
 * An accessor class to gain access to internal fields of a {@link TLcdEarthGXYViewTileSet}.
 */
public final class TLinEarthGXYViewTileSetAccessor {

  /**
   * Set once; a second registration throws, so the first registered accessor stays in use.
   */
  private static ILinEarthGXYViewTileSetAccessor accessor;

  public static void setAccessor(ILinEarthGXYViewTileSetAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  public static ILinEarthGXYViewTileSetAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    // Creating a tile set initializes its class, which is expected to register the accessor
    new TLcdEarthGXYViewTileSet(new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0), 1, 16);
    return accessor;
  }

  /**
   * Utility class, not meant to be instantiated.
   */
  private TLinEarthGXYViewTileSetAccessor() {
  }

  public interface ILinEarthGXYViewTileSetAccessor {
    <R> R applyOnTileView(TLcdEarthGXYViewTileSet aTileSet, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, ILinBiFunction<TLcdGXYViewBufferedImage, ILcdBounds, R> aTileViewFunction);
  }
}
