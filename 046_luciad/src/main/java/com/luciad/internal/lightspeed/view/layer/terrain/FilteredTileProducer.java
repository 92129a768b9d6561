/*
 * Wraps a tile set and passes every tile it produces, whether returned directly or sent through a
 * listener, through a brightness, contrast and alpha filter built from a raster style. The filter
 * is created lazily under filterLock. The style listener registered in the constructor clears it,
 * so the first tile after a style change rebuilds it from the current style. Asynchronous requests
 * get a FilteredTileListener that holds only a weak reference to this producer.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.RectifiedBounds;
import com.luciad.earth.tileset.TileContext;
import com.luciad.earth.tileset.TileCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.delegate.DelegatingTileSet;
import com.luciad.internal.earth.tileset.ImageTileEntry;
import com.luciad.internal.util.NamedLock;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A wrapper for a tile set that filters the resulting images using the alpha, brightness and contrast of a style.
 */
class FilteredTileProducer extends DelegatingTileSet {

  private final TLspRasterStyle style;
  /**
   * Guards the filter field, which the style listener clears whenever the style changes.
   */
  final Object filterLock = new NamedLock("ImageFilterLock");
  BrightnessAlphaFilter filter;
  /**
   * One weak reference is shared by all wrapping listeners, so outstanding requests do not keep
   * this producer reachable.
   */
  private final WeakReference<FilteredTileProducer> selfRef = new WeakReference<FilteredTileProducer>(this);

  public FilteredTileProducer(ILcdEarthTileSet aGrid, TLspRasterStyle aStyle) {
    super(aGrid);
    style = aStyle;
    style.addStyleChangeListener(new FilteredStyleListener(this));
  }

  @Override
  public void produceTile(TileContext aThread, int aLevel, long aRow, long aColumn, ILcdGeoReference aReference, RectifiedBounds aRectifiedBounds, TileCoverage aCoverage, TileListener aListener, Object aBusyObject) {
    super.produceTile(aThread, aLevel, aRow, aColumn, aReference, aRectifiedBounds, aCoverage, new FilteredTileListener(selfRef, aListener), aBusyObject);
  }

  @Override
  public TLcdEarthTile produceTile(TileContext aThread, int aLevel, long aColumn, long aRow, ILcdGeoReference aReference, RectifiedBounds aRectifiedBounds, Object aBusyObject) throws IOException {
    TLcdEarthTile result = super.produceTile(aThread, aLevel, aColumn, aRow, aReference, aRectifiedBounds, aBusyObject);
    // A null tile from the delegate is passed on without filtering.
    if (result == null) {
      return result;
    }
    return applyColorFilter(result);
  }

  final TLcdEarthTile applyColorFilter(TLcdEarthTile result) {
    BrightnessAlphaFilter currentFilter;
    synchronized (filterLock) {
      if (filter == null) {
        // Alpha is scaled to the range 0 to 1, for example 128 / 255 ≈ 0.502.
        filter = new BrightnessAlphaFilter(
            (float) style.getModulationColor().getAlpha() / 255.0f,
            style.getBrightness(),
            style.getContrast());
      }
      // The filter is copied to a local, so the pixel loop runs outside the lock with one
      // consistent filter even if the style changes meanwhile.
      currentFilter = filter;
    }
    // An identity filter returns the original tile object untouched, with no pixel copy.
    if (currentFilter.isIdentity()) {
      return result;
    }
    // Filter the image synchronously, pixel by pixel
    BufferedImage in = (BufferedImage) result.getImage();
    // The tile image must be a BufferedImage; the output is always ARGB and the same size as the
    // input.
    BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < in.getWidth(); x++) {
      for (int y = 0; y < in.getHeight(); y++) {
        out.setRGB(x, y, currentFilter.filterRGB(x, y, in.getRGB(x, y)));
      }
    }

    ImageTileEntry tempResult = new ImageTileEntry(
        result.getBounds(),
        out,
        result.getLevel(),
        result.getTileY(),
        result.getTileX(),
        result.getContext(),
        result.getGeoReference(),
        result.getRectifiedBounds(),
        result.getMetadata());
    tempResult.copyFrom(result);
    return tempResult;
  }
}
