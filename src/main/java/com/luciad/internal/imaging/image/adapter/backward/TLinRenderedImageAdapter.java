/*
 * Exposes a basic image as a java.awt RenderedImage whose pixels are pulled on demand from an
 * imaging engine. Tiles requested through getTile are cut from the image grid, read through
 * getData and kept in a soft-reference LRU cache. A tile reclaimed by the garbage collector is
 * read again at the next request. When no engine is supplied, methods that need one borrow the
 * shared engine and release it when done. The image starts at (0, 0) and its tile grid has no
 * offset.
 */
package com.luciad.internal.imaging.image.adapter.backward;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.ALinImagingEngine;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.image.adapter.TLinSoftTileCacheSupport;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * Adapter from ALcdBasicImage to RenderedImage. Delegates to an ALcdImagingEngine.
 */
public class TLinRenderedImageAdapter implements RenderedImage {

  /**
   * May be null; in that case the shared engine stands in wherever an engine is needed.
   */
  private ALcdImagingEngine engine;
  private final ALcdBasicImage image;
  private final ColorModel fColorModel;
  private final SampleModel sampleModel;
  private final TLinSoftTileCacheSupport<Raster> tileCache;

  public TLinRenderedImageAdapter(ALcdBasicImage aImage, ALcdImagingEngine aEngine) {
    engine = aEngine;
    image = aImage;

    //create the compatible models
    ALcdImagingEngine engineField = engine;
    // This local shadows the field: it is the given engine, or the shared one borrowed only to
    // build the two models.
    ALcdImagingEngine engine = engineField == null ? TLinSharedImagingEngine.getImagingEngine() : engineField;
    try {
      fColorModel = createColorModel(aImage, engine);
      sampleModel = createSampleModel(aImage, engine);
    } finally {
      // Only a borrowed shared engine is released, and the finally block releases it even when
      // creating a model throws.
      if (engineField == null) {
        TLinSharedImagingEngine.releaseImagingEngine(engine);
      }
    }

    // Built after the sample model is assigned, because getMaximumSize(this) reads the sample
    // model and the tile size. For example, 256x256 tiles with three 8-bit bands take 196608
    // bytes, giving min(100, 10485760 / 196608) = 53 entries.
    tileCache = new TLinSoftTileCacheSupport<Raster>(
        new TLinSoftTileCacheSupport.TileRetriever() {
          public Raster loadTile(int aTileX, int aTileY) {
            int w = getTileWidth();
            int h = getTileHeight();
            // Tile (x, y) starts at pixel (x*w, y*h). Clipping to the image trims edge tiles: a
            // width of 300 with 256-pixel tiles leaves tile 1 only 44 pixels wide.
            Rectangle rect = new Rectangle(aTileX * w, aTileY * h, w, h);
            rect = rect.intersection(new Rectangle(0, 0, getWidth(), getHeight()));
            return getData(rect);
          }

          @Override
          public Object retrieveTile(int aTileX, int aTileY) {
            return loadTile(aTileX, aTileY);
          }
        },
        TLinSoftTileCacheSupport.MISSING_RASTER_TILE,
        TLinSoftTileCacheSupport.getMaximumSize(this)
    );
  }

  private static ColorModel createColorModel(ALcdBasicImage aImage, ALcdImagingEngine aEngine) {
    return aEngine.createCompatibleColorModel(aImage);
  }

  private static SampleModel createSampleModel(ALcdBasicImage aImage, ALcdImagingEngine aEngine) {
    return ((ALinImagingEngine)aEngine).createCompatibleSampleModel(
        aImage,
        aImage.getConfiguration().getTileWidth(),
        aImage.getConfiguration().getTileHeight()
    );
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    // A null from the loader is cached as the missing-tile marker and returned as null, so an
    // empty tile is not read twice.
    return tileCache.getTile(aTileX, aTileY);
  }

  @Override
  public Raster getData() {
    return getData(getBounds());
  }

  @Override
  public Raster getData(Rectangle rect) {
    return TLinImagingEngineUtils.getImageDataReadOnly(image, engine, rect);
  }

  @Override
  public WritableRaster copyData(WritableRaster outRaster) {
    ALcdImagingEngine engineField = engine;
    ALcdImagingEngine engine = engineField == null ? TLinSharedImagingEngine.getImagingEngine() : engineField;
    try {
      // Without an output raster, a compatible one covering the whole image extent is created,
      // filled and returned.
      if (outRaster == null) {
        outRaster = engine.createCompatibleWritableRaster(image, getBounds());
      }
      engine.getImageData(image, outRaster);
      return outRaster;
    } finally {
      if (engineField == null) {
        TLinSharedImagingEngine.releaseImagingEngine(engine);
      }
    }
  }

  private Rectangle getBounds() {
    return new Rectangle(getMinX(), getMinY(), getWidth(), getHeight());
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  @Override
  public SampleModel getSampleModel() {
    return sampleModel;
  }

  @Override
  public int getWidth() {
    return image.getConfiguration().getWidth();
  }

  @Override
  public int getHeight() {
    return image.getConfiguration().getHeight();
  }

  @Override
  public int getNumXTiles() {
    return image.getConfiguration().getTileColumnCount();
  }

  @Override
  public int getNumYTiles() {
    return image.getConfiguration().getTileRowCount();
  }

  @Override
  public int getMinTileX() {
    return 0;
  }

  @Override
  public int getMinTileY() {
    return 0;
  }

  @Override
  public int getTileWidth() {
    return image.getConfiguration().getTileWidth();
  }

  @Override
  public int getTileHeight() {
    return image.getConfiguration().getTileHeight();
  }

  @Override
  public int getTileGridXOffset() {
    return 0;
  }

  @Override
  public int getTileGridYOffset() {
    return 0;
  }

  @Override
  public Vector<RenderedImage> getSources() {
    return null;
  }

  @Override
  public Object getProperty(String name) {
    return null;
  }

  @Override
  public String[] getPropertyNames() {
    return new String[0];
  }

  @Override
  public int getMinX() {
    return 0;
  }

  @Override
  public int getMinY() {
    return 0;
  }

}
