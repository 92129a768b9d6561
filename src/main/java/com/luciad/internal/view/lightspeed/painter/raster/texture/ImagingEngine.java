package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.util.memory.ILinRefCountedData;
import com.luciad.internal.util.memory.ILinReferenceCounted;

import java.util.concurrent.Future;

/**
 * The imaging engine of a Lightspeed view: loads the images of mosaic tiles for the raster
 * painters of the view. It is reference counted: the view's services hand out a retained engine,
 * and each user releases it when done.
 */
public interface ImagingEngine extends ILinReferenceCounted {

  /**
   * Loads the image of the given mosaic tile asynchronously.
   *
   * @param aKey      the mosaic tile to load
   * @param aCallback receives the (reference counted) image, or the error
   * @return the future of the load, which can be used to cancel it
   */
  Future loadTile(TLinMosaicTileImageKey aKey, ILinCallback<ILinRefCountedData<ALcdBasicImage>> aCallback);

}
