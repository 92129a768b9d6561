/*
 * Presents a RenderedImage as a cache-backed image. The constructor copies the delegate's extent,
 * tile grid, sample model and colour model through init, so tile indices here match the
 * delegate's. Tiles are read from the delegate in getTileImpl, and dispose is forwarded only when
 * the delegate is disposable.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.util.ILcdDisposable;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * A rendered image that wraps a {@link RenderedImage}, using a cache.
 */
public class TLinCachedRenderedImageWrapper extends CacheBackedImage implements ILcdDisposable {

  private final RenderedImage delegate;

  /**
   * Creates a new image.
   * @param aDelegate the delegate
   */
  public TLinCachedRenderedImageWrapper(RenderedImage aDelegate) {
    delegate = aDelegate;

    init(aDelegate.getMinX(),
         aDelegate.getMinY(),
         aDelegate.getWidth(),
         aDelegate.getHeight(),
         aDelegate.getTileWidth(),
         aDelegate.getTileHeight(),
         aDelegate.getTileGridXOffset(),
         aDelegate.getTileGridYOffset(),
         aDelegate.getSampleModel(),
         aDelegate.getColorModel()
    );
  }

  @Override
  protected Raster getTileImpl(int aTileX, int aTileY) {
    return delegate.getTile(aTileX, aTileY);
  }

  @Override
  public void dispose() {
    if (delegate instanceof ILcdDisposable) {
      ((ILcdDisposable) delegate).dispose();
    }
  }
}
