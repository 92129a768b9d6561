/*
 * Holds a tile footprint through a weak reference, so TileInfo entries do not keep the image
 * alive; get returns null once the footprint is collected, which TileInfo.isValid detects.
 */
package com.luciad.internal.imaging.raster;

import com.luciad.band.BasicImage;

import java.lang.ref.WeakReference;
import java.util.function.Supplier;

/**
 * A weak reference to a tile.
 */
final class WeakFootprintSupplier implements Supplier<BasicImage>
{
  private final WeakReference<BasicImage> footprintRef;

  public WeakFootprintSupplier( BasicImage footprint )
  {
    footprintRef = new WeakReference<>( footprint );
  }

  @Override
  public BasicImage get()
  {
    return getFootprint();
  }

  public BasicImage getFootprint()
  {
    return footprintRef.get();
  }
}
