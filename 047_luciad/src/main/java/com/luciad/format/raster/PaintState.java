/*
 * Builds, caches and reuses warped raster images for a raster painter. getTransformedImage looks
 * for a reusable ViewImageCache entry, either on the raster's cache keyed by this state or, with
 * buffer reuse, the last entry built. If none fits, buildTransformedRaster runs: it pads and
 * scales the clip, folds transparency, brightness and contrast into the filter, and adapts or
 * expands the color model. It then fills a pixel array through the block filler chosen by
 * createTransformer and turns it into an AWT image wrapped in an ImageDrawer. The settings fields
 * and the transient cachedRasterImage and cachedRasterIdentity pair are shared across calls; clone
 * and turning buffer reuse off clear that pair.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.ColorModelUtil;
import com.luciad.internal.format.raster.ExtendedRasterFactory;
import com.luciad.internal.format.raster.ImageAdjustFilter;
import com.luciad.internal.imaging.image.adapter.raster.RasterAdapters;
import com.luciad.internal.view.gxy.tilecache.TileRaster;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.RGBImageFilter;
import java.io.Serializable;

/**
 * The painting state of a RasterPainter.
 *
 */
final class PaintState implements Serializable, Cloneable {

  /**
   * The logger is named after RasterPainter4, so trace output from this state appears under that
   * painter's category.
   */
  static final Logger logger = LoggerFactory.getLogger(RasterPainter4.class);
  static final long serialVersionUID = -9029143833979944717L;
  /**
   * Read once, when the class loads, from the system property optimize.raster.rendering. When it
   * is false, createTransformer always returns the generic TileRenderer.
   */
  private static boolean optimizeRendering = getBooleanProperty("optimize.raster.rendering", true);

  /**
   * When true, built view images are stored on the painted raster's cache, with this state object
   * as the key.
   */
  private boolean fPaintCache = true;
  private boolean transparentKeyEnabled = false;
  private int oversamplingRate = 1;
  private int warpBlockSize = 64;
  private int padding = 0;

  /**
   * Only read in getTransformedImage. Together with cachedRasterImage it decides which entry's
   * pixel array a rebuild may recycle.
   */
  private boolean reuseInternalBuffer = false;
  //transient: do not serialize
  private transient int cachedRasterIdentity;
  /**
   * Holds the most recently built entry. Its imageData array is handed to the next build when
   * buffer reuse is on or the paint cache is off.
   */
  private transient ViewImageCache cachedRasterImage;

  /**
   * Turning reuse off drops the held entry and identity, so the next build cannot pick up its
   * pixel array and must allocate or take one from the raster's cache entry.
   */
  public void setReuseInternalBuffer(boolean aReuseInternalBuffer) {
    reuseInternalBuffer = aReuseInternalBuffer;
    if (!reuseInternalBuffer) {
      cachedRasterImage = null;
      cachedRasterIdentity = 0;
    }
  }

  public boolean isReuseInternalBuffer() {
    return reuseInternalBuffer;
  }

  public void setPaintCache(boolean aPaintCache) {
    fPaintCache = aPaintCache;
  }

  public boolean getPaintCache() {
    return fPaintCache;
  }

  public void setTransparentKeyEnabled(boolean aTransparentKeyEnabled) {
    transparentKeyEnabled = aTransparentKeyEnabled;
  }

  public boolean isTransparentKeyEnabled() {
    return transparentKeyEnabled;
  }

  public void setPadding(int aPadding) {
    padding = aPadding;
  }

  public int getPadding() {
    return padding;
  }

  /**
   * Values below 1 are rejected. A rate above 1 also forces colour-map expansion of indexed colour
   * models in buildTransformedRaster.
   */
  public void setOversamplingRate(int aOversamplingRate) {
    if (aOversamplingRate < 1) {
      throw new IllegalArgumentException(
          "Number of samples must be larger than 1.");
    }
    oversamplingRate = aOversamplingRate;
  }

  public int getOversamplingRate() {
    return oversamplingRate;
  }

  /**
   * The size is passed as both the block width and the block height to every block filler.
   */
  public void setWarpBlockSize(int aWarpBlockSize) {
    if (aWarpBlockSize < 1) {
      throw new IllegalArgumentException("Block size must be larger than 1.");
    }
    warpBlockSize = aWarpBlockSize;
  }

  public int getWarpBlockSize() {
    return warpBlockSize;
  }

  /**
   * Packages a warped image with mapping information.
   */
  public ImageDrawer getTransformedImage(ILcdGXYContext aContext,
                                   Rectangle aView, RasterLevel aRaster,
                                   double aPixelDensity, RGBImageFilter aFilter, float aTransparency,
                                   float aBrightness,
                                   float aContrast, ColorModel aColorModel) {
    // Don't paint if the view is empty
    if (aView.width > 0 && aView.height > 0) {
      // Stays null when nothing is cached, which forces a build below.
      ViewImageCache lViewImageData = null;
      // The state object itself serves as the key under which the raster stores this painter's
      // view image.
      PaintState lCache = this;
      // check if painting should use the cache optimization
      if (fPaintCache) {
        // Only rasters that implement Cache can hold an entry; for any other raster the lookup is
        // skipped and a build always follows.
        if (aRaster instanceof com.luciad.util.Cache) {
          lViewImageData = (ViewImageCache) ((com.luciad.util.Cache) aRaster).getCachedObject(lCache);
        }
        if (lViewImageData != null) {
          if (reuseInternalBuffer) {
            // With buffer reuse, a hit on the raster's cache only signals that an entry exists.
            // The entry actually used is the one this state holds, and it is null after
            // construction or after reuse was switched off.
            lViewImageData = cachedRasterImage;
            // discard the cached view when the buffer belongs to another raster
            if (lViewImageData != null && System.identityHashCode(aRaster) != cachedRasterIdentity) {
              lViewImageData.view = null;
            }
          }
        }
      }
      // create the required representation
      // if not available from the cache

      // check whether existing view image data can be reused/updated with the same backprojection
      if (lViewImageData == null || !lViewImageData.isReusable(aContext, aView, aPixelDensity, aFilter, aTransparency, aBrightness, aContrast, aColorModel)) {
        // not quite ready for reuse/update yet
        if (lViewImageData != null && lViewImageData.worldTransformation != null) {
          lViewImageData.worldTransformation.flush();
        }
        //
        // backprojection required
        //
        // backprojection that may reuse the previous pixel buffer
        lViewImageData = buildTransformedRaster(aContext, aView, aRaster, aPixelDensity,
                                        lViewImageData != null ? lViewImageData.imageData : (!fPaintCache || reuseInternalBuffer) && cachedRasterImage != null ? cachedRasterImage.imageData : null, aFilter,
                                        aTransparency, aBrightness, aContrast, aColorModel);
        // The build above takes its pixel array from the stale entry if one was found. Otherwise
        // it uses the held entry when the paint cache is off or reuse is on, and otherwise passes
        // null so a fresh array is allocated. The copy made here keeps the build's data but has
        // its drawer cleared.
        ViewImageCache lNewCache = new ViewImageCache(aContext, lViewImageData);
        lNewCache.worldTransformation = null;

        // cachedRasterImage always holds the latest build, so with buffer reuse or without the
        // paint cache the next build can take its pixel array even if the raster cache has lost
        // its entry.
        cachedRasterImage = lNewCache;
        // The new view data should possibly be stored in the cache
        if (fPaintCache) {
          // With reuse, the raster's identity hash is recorded so a later call can tell whether
          // the held buffer came from this raster. The raster's cache gets the drawer-less copy,
          // while this state keeps the full entry.
          if (reuseInternalBuffer) {
            cachedRasterIdentity = System.identityHashCode(aRaster);
            cachedRasterImage = lViewImageData;
            aRaster.insertIntoCache(lCache, lNewCache);
          } else {
            // store in cache
            if (aRaster instanceof com.luciad.util.Cache) {
              ((com.luciad.util.Cache) aRaster).insertIntoCache(lCache, lViewImageData);
            }
          }
        }
      }
      // Returns the drawer of either the reusable entry or the freshly built one.
      return lViewImageData.worldTransformation;
    }
    // Callers get null for an empty or negative-sized view rectangle and must not paint in that
    // case.
    return null;
  }


  /**
   * Transforms the given raster, for the specified view.
   */
  private ViewImageCache buildTransformedRaster(ILcdGXYContext aContext,
                                       Rectangle aMapTileRect, RasterLevel aRaster,
                                       double aPixelDensity, Object aPixels,
                                       RGBImageFilter aFilter, float aTransparency, float aBrightness, float aContrast,
                                       ColorModel aColorModel) {
    if (logger.isTraceEnabled()) {
      logger.trace("Creating transformed raster image:");
    }

    // The clock is read only when trace logging is on.
    long lStartTime = logger.isTraceEnabled() ? System.currentTimeMillis() : 0;

    // Padding replaces the caller's rectangle in place with the whole view enlarged on every side.
    // For example, an 800x600 view with padding 10 becomes (-10, -10, 820, 620).
    if (padding > 0) {
      // compute a clip rect for the raster, including padding
      ILcdGXYView lGXYView = aContext.getGXYView();
      aMapTileRect.setBounds(
          -padding,
          -padding,
          lGXYView.getWidth() + 2 * padding,
          lGXYView.getHeight() + 2 * padding
      );
    }

    double lScaleFactor = 1;
    Rectangle lScaledClip = aMapTileRect;
    // scale up the context and clip for pixel densities above 1
    if (aPixelDensity > 1.0) {
      // The density is rounded to a whole factor: 1.4 gives 1 and 2.6 gives 3. With factor 3, a
      // clip of (10, 20, 100, 50) becomes (30, 60, 300, 150).
      int lFactor = (int) Math.round(aPixelDensity);
      lScaleFactor = lFactor;
      TLcdGXYContext lScaledContext = new TLcdGXYContext(aContext);
      // A copy of the context gets the scaled view transformation, so the caller's context is left
      // untouched.
      lScaledContext.setGXYViewXYWorldTransformation(new ScaledViewXYWorldTransformation(aContext.getGXYViewXYWorldTransformation(), lFactor, lFactor));
      aContext = lScaledContext;
      lScaledClip = new Rectangle((int) (aMapTileRect.x * lFactor),
                                  (int) (aMapTileRect.y * lFactor),
                                  (int) (aMapTileRect.width * lFactor),
                                  (int) (aMapTileRect.height * lFactor));
    }

    // An explicit colour model wins; otherwise the raster's model, adapted for its transparent
    // index, is taken from the level's cache.
    ColorModel lColorModel = aColorModel != null ? aColorModel : getColorModelFor(aRaster);
    RasterLevel lRaster = aRaster;
    RGBImageFilter lFilter = aFilter;

    // Color adjustment
    if (aTransparency != 1 || aBrightness != 1 || aContrast != 1) {
      if (logger.isTraceEnabled()) {
        logger.trace("  Applying transparency, brightness, contrast");
      }
      RGBImageFilter lAdjust = new ImageAdjustFilter(aTransparency, aBrightness, aContrast);
      lFilter = lFilter != null ? new ChainedRgbFilter(lAdjust, lFilter) : lAdjust;
    }

    // For an indexed model, the filter is applied once to the palette instead of to every pixel.
    // It is then dropped so createRasterImage does not apply it a second time.
    if (lFilter != null && lColorModel instanceof IndexColorModel icm) {
      if (logger.isTraceEnabled()) {
        logger.trace("  Filtering index color model");
      }
      lColorModel = lFilter.filterIndexColorModel(icm);
      lFilter = null;
    }
    // In case the color model can not be mapped otherwise: expand the color map.
    if (lColorModel == null) {
      if (logger.isTraceEnabled()) {
        logger.trace("  Expanding tile color map");
      }
      // When no colour model can be found, each tile is wrapped to map its own colours. The tiles
      // are reassembled under the default RGB model, and missing tiles stay null.
      lColorModel = ColorModel.getRGBdefault();
      int lNColumns = lRaster.getTileRowCount();
      int lNRows = lRaster.getTileColumnCount();
      Tile[][] lTiles = new Tile[lNColumns][lNRows];
      for (int i = 0; i < lNColumns; i++) {
        for (int j = 0; j < lNRows; j++) {
          Tile lTile = lRaster.retrieveTile(i, j);
          if (lTile != null) {
            lTiles[i][j] = new ColorMappedRaster(lTile);
          }
        }
      }
      lRaster = new TileArrayRaster(lRaster.getBounds(),
                                    lRaster.getTileWidth(),
                                    lRaster.getTileHeight(),
                                    lTiles,
                                    lRaster.getPixelDensity(),
                                    0, lColorModel);
    } else if (lColorModel instanceof IndexColorModel) {
      // An indexed model is expanded to RGB in three cases: the transparent key is enabled and the
      // palette's transparent index differs from the raster's default value, pixels are wider than
      // 8 bits (for example 16), or oversampling is above 1.
      boolean lColorMapExpansionNeeded = transparentKeyEnabled && ((IndexColorModel) lColorModel).getTransparentPixel() != aRaster.getDefaultValue();
      lColorMapExpansionNeeded = lColorMapExpansionNeeded || lColorModel.getPixelSize() > 8 || oversamplingRate > 1;
      if (lColorMapExpansionNeeded) {
        if (logger.isTraceEnabled()) {
          logger.trace("  Expanding raster color map");
        }
        lRaster = new ColorMappedTiledRaster(aRaster, lColorModel);
        lColorModel = ColorModel.getRGBdefault();
      }
    }

    // Make sure the pixel array is of sufficient size
    Object lNewPixels = allocatePixelArray(aPixels, lRaster.getType(), lScaledClip.width * lScaledClip.height);

    if (logger.isTraceEnabled()) {
      logger.trace("  Time to prepare color models and arrays: " + (System.currentTimeMillis() - lStartTime) + " ms");
    }

    if (logger.isTraceEnabled()) {
      lStartTime = System.currentTimeMillis();
    }

    // Transform the raster
    transformRaster(aContext, lScaledClip,
                    lRaster,
                    warpBlockSize,
                    oversamplingRate,
                    lNewPixels);

    if (logger.isTraceEnabled()) {
      logger.trace("  Time to transform raster: " + (System.currentTimeMillis() - lStartTime) + " ms");
    }

    if (logger.isTraceEnabled()) {
      lStartTime = System.currentTimeMillis();
    }

    // Construct an image from the pixel array
    Image lImage = createRasterImage(lScaledClip, lNewPixels, lFilter, lColorModel);

    ImageDrawer lImageDrawer;

    // At factor 1 the image is view-sized and drawn at the clip origin. Otherwise it is factor
    // times larger and drawn at scale 1/factor, offset by the scaled clip origin. With factor 3, a
    // 300x150 image is drawn at one third size, offset by (30, 60).
    if (lScaleFactor == 1) {
      lImageDrawer = new ImageDrawer(lImage, aMapTileRect.width, aMapTileRect.height, aMapTileRect.x, aMapTileRect.y, 1, 1, 0, 0);
    } else {
      lImageDrawer = new ImageDrawer(lImage, lScaledClip.width, lScaledClip.height, 0, 0, 1. / lScaleFactor, 1. / lScaleFactor, lScaledClip.x, lScaledClip.y);
    }

    if (logger.isTraceEnabled()) {
      logger.trace("  Time to create image: " + (System.currentTimeMillis() - lStartTime) + " ms");
    }

    // The entry records the caller's own filter, colour model and adjustment values, not the
    // derived ones, so isReusable can compare them with the next call's arguments.
    return new ViewImageCache(aContext, aMapTileRect, aPixelDensity, aFilter, aTransparency, aBrightness, aContrast, aColorModel, lNewPixels, lImageDrawer);
  }

  /**
   * Fills a pixel array just as the image build does, but wraps it in a Tile instead of an AWT
   * image. The raster's colour model is used when none is given.
   */
  private Tile createRaster(ILcdGXYContext aContext,
                            Rectangle aClip, RasterLevel aRaster,
                            Object aPixels, ColorModel aColorModel) {
    int lType = aRaster.getType();
    int lWidth = aClip.width;
    int lHeight = aClip.height;

    // Make sure the pixel array is of sufficient size
    Object lNewPixels = allocatePixelArray(aPixels, lType, lWidth * lHeight);

    // Transform the raster
    transformRaster(aContext, aClip,
                    aRaster,
                    warpBlockSize,
                    oversamplingRate,
                    lNewPixels);

    // Construct a raster from the pixel array
    ColorModel lColorModel = aColorModel != null ? aColorModel : aRaster.getColorModel();
    // Type codes match allocatePixelArray: 0 means bytes, 1 means shorts, and any other value
    // means ints.
    switch (lType) {
      case 0:
        return new ByteArrayRaster((byte[]) lNewPixels, lWidth, lHeight, lColorModel);
      case 1:
        return new ShortRaster((short[]) lNewPixels, lWidth, lHeight, lColorModel);
      default:
        return new IntPixelRaster((int[]) lNewPixels, lWidth, lHeight, lColorModel);
    }
  }

  /**
   * The given array is returned when it has the right element type and at least aLength elements.
   * For example, an 800000-element int array from a 1000x800 build is kept for a 640x480 build
   * that needs 307200, and the elements past that count keep old data.
   */
  private Object allocatePixelArray(Object aPixels, int aType, int aLength) {
    Object lNewPixels = aPixels;
    switch (aType) {
      case 0:
        if (aPixels == null ||
            !(aPixels instanceof byte[]) ||
            ((byte[]) aPixels).length < aLength) {
          if (logger.isTraceEnabled()) {
            logger.trace("  Creating new byte pixel array (" + aLength + " elements)");
          }
          lNewPixels = new byte[aLength];
        }
        break;
      case 1:
        if (aPixels == null ||
            !(aPixels instanceof short[]) ||
            ((short[]) aPixels).length < aLength) {
          if (logger.isTraceEnabled()) {
            logger.trace("  Creating new short pixel array (" + aLength + " elements)");
          }
          lNewPixels = new short[aLength];
        }
        break;
      default:
        if (aPixels == null ||
            !(aPixels instanceof int[]) ||
            ((int[]) aPixels).length < aLength) {
          if (logger.isTraceEnabled()) {
            logger.trace("  Creating new int pixel array (" + aLength + " elements)");
          }
          lNewPixels = new int[aLength];
        }
        break;
    }
    return lNewPixels;
  }

  private void transformRaster(ILcdGXYContext aContext,
                               Rectangle aClip, RasterLevel aRaster,
                               int aWarpBlockSize, int aOversamplingRate,
                               Object aPixels) {
    if (logger.isTraceEnabled()) {
      logger.trace("Transforming raster...");
    }
    int x = aClip.x;
    int y = aClip.y;
    int lWidth = aClip.width;
    int lHeight = aClip.height;
    if (logger.isTraceEnabled()) {
      logger.trace("  Clip = (" + x + ", " + y + "), " + lWidth + " x " + lHeight);
    }

    // The view positions are passed as the centers of the pixels, hence the 0.5 offset.
    createTransformer(aContext, aRaster, aWarpBlockSize, aOversamplingRate)
        .fillBlock(x + 0.5, y + 0.5, lWidth, lHeight, aPixels, 0, aRaster.getType());

    if (logger.isTraceEnabled() && aPixels instanceof int[] lPixels) {
      logger.trace("  Pixels = 0x" + Integer.toHexString(lPixels[0]) + ", 0x" + Integer.toHexString(lPixels[1]) + ",...");
      for (int i = 0; i < lWidth; i++) {
        lPixels[i] = 0xffff80ff;
        lPixels[(lHeight - 1) * lWidth + i] = 0xffff80ff;
      }
      for (int i = 0; i < lHeight; i++) {
        lPixels[i * lWidth] = 0xffff80ff;
        lPixels[(i * lWidth) + lWidth - 1] = 0xffff80ff;
      }
    }
  }


  /**
   * Rasters wrapped by adapters are unwrapped first. Unrenderable classes, or optimization
   * switched off, get the generic TileRenderer. A single-tile raster gets a constant filler when
   * its tile is missing, ScaledTileRaster for a TiledRasterSource tile, and RasterValueGrid
   * otherwise. Multi-tile rasters get TiledRaster2 for a TileRaster and TiledRasterPainter for
   * anything else.
   */
  private BlockFiller createTransformer(ILcdGXYContext aContext,
      RasterLevel aRaster, int aWarpBlockSize, int aOversamplingRate) {
    // Unwrap adapted rasters
    aRaster = RasterAdapters.unwrapRaster(aRaster);
    // Fall back to the generic renderer
    if (!optimizeRendering || !isDirectlyRenderable(aRaster)) {
      return new TileRenderer(aRaster, aWarpBlockSize, aWarpBlockSize,
                              aOversamplingRate, aOversamplingRate,
                              aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
    }
    // For a single tile raster: create an optimized warp
    if (aRaster.getTileRowCount() == 1 && aRaster.getTileColumnCount() == 1) {
      Tile lTile = aRaster.retrieveTile(0, 0);
      // Get the tile bounds
      ILcdBounds lBounds = aRaster.getBounds();
      ILcdPoint lLocation = lBounds.getLocation();
      // The opposite corner is found by translating a copy of the bounds' location by the bounds'
      // width and height, which leaves the raster's own bounds unchanged.
      ILcd2DEditablePoint lUpperRight = lLocation.cloneAs2DEditablePoint();
      lUpperRight.translate2D(lBounds.getWidth(), lBounds.getHeight());
      // Render the tile
      return (lTile == null) ? new ConstantFiller(aRaster.getDefaultValue())
                             : (lTile instanceof TiledRasterSource)
                               ? new ScaledTileRaster((TiledRasterSource) lTile,
                                                      lLocation, lUpperRight,
                                                      lBounds.getWidth(), lBounds.getHeight(),
                                                      aRaster.getDefaultValue(),
                                                      aWarpBlockSize, aWarpBlockSize,
                                                      aOversamplingRate, aOversamplingRate,
                                                      aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation())
                               : new RasterValueGrid(lTile,
                                                     lLocation, lUpperRight,
                                                     lBounds.getWidth(), lBounds.getHeight(),
                                                     aRaster.getDefaultValue(),
                                                     aWarpBlockSize, aWarpBlockSize,
                                                     aOversamplingRate, aOversamplingRate,
                                                     aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
    }
    // For a multi-tile raster: create an optimized warp
    if (aRaster instanceof TileRaster) {
      return TiledRaster2.create(aRaster, aWarpBlockSize, aWarpBlockSize,
                                              aOversamplingRate, aOversamplingRate,
                                              aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
    } else {
      return new TiledRasterPainter(aRaster, aWarpBlockSize, aWarpBlockSize,
                                    aOversamplingRate, aOversamplingRate,
                                    aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
    }
  }

  /**
   * Returns true when this raster is directly renderable with the optimized transformers,
   * that is, when its class is one of:
   * <ul>
   * <li><code>TileArrayRaster</code></li>
   * <li>a class implementing <code>com.luciad.internal.format.raster.ExtendedRasterFactory</code></li>
   * <li><code>SingleTileRaster</code></li>
   * <li><code>TileRaster</code></li>
   * </ul>
   * Other rasters are processed through the <code>TileRenderer</code>.
   *
   * @return <code>true</code> when this raster is directly renderable,
   *         <code>false</code> otherwise.
   */
  private boolean isDirectlyRenderable(RasterLevel aLevel) {
    // Three of the checks require the exact class, so subclasses of those classes fall back to
    // TileRenderer. Only the ExtendedRasterFactory check accepts any implementing class.
    Class lClass = aLevel.getClass();
    return lClass.equals(TileArrayRaster.class) ||
           ExtendedRasterFactory.class.isAssignableFrom(lClass) ||
           lClass.equals(SingleTileRaster.class) ||
           lClass.equals(TileRaster.class);
  }

  /**
   * <p>
   * Creates an image from the pixel array using the specified color model and
   * optional image filter. For unfiltered short pixels the RasterImageFactory is
   * tried first; otherwise, or if that fails, the default AWT toolkit is used
   * to produce the image.
   * </p>
   */
  private Image createRasterImage(Rectangle aClip, Object aPixels, RGBImageFilter aFilter, ColorModel aColorModel) {
    if (logger.isTraceEnabled()) {
      logger.trace("Creating raster image...");
    }

    // Create an image from the (transformed) pixels
    int lWidth = aClip.width;
    int lHeight = aClip.height;
    if (logger.isTraceEnabled()) {
      logger.trace("  Size = " + lWidth + " x " + lHeight);
      logger.trace("  Color model = " + aColorModel.getClass().getName());
    }
    // Only unfiltered short pixels try the factory. Any RuntimeException from it falls through to
    // the toolkit path.
    if (aFilter == null && aPixels instanceof short[]) {
      try {
        return RasterImageFactory.createImage(aPixels, lWidth, lHeight, aColorModel);
      } catch (RuntimeException e) {
        // ignore, and use a toolkit image instead
      }
    }
    return createToolkitImage(aPixels, lWidth, lHeight, aColorModel, aFilter);
  }

  /**
   * Creates an image from the pixel array using the default toolkit and
   * the specified color model and optional image filter.
   */
  private Image createToolkitImage(Object aPixels, int aWidth, int aHeight,
                                   ColorModel aColorModel, ImageFilter aFilter) {
    if (logger.isTraceEnabled()) {
      logger.trace("  Creating AWT Toolkit image");
    }
    // Java shorts are signed, so masking with 0xffff turns -1 into 65535 before the colour model
    // reads the value. MemoryImageSource also takes only byte or int arrays.
    if (aPixels instanceof short[] shorts) {
      // widen the unsigned short pixels to ints
      int[] pixels = new int[shorts.length];
      for (int i = 0; i < pixels.length; i++) {
        pixels[i] = shorts[i] & 0xffff;
      }
      aPixels = pixels;
    }
    // Byte arrays are used directly; every other array is an int array by this point because
    // shorts were widened above.
    ImageProducer lProducer = (aPixels instanceof byte[])
                              ? new MemoryImageSource(aWidth, aHeight, aColorModel, (byte[]) aPixels, 0, aWidth)
                              : (new MemoryImageSource(aWidth, aHeight, aColorModel, (int[]) aPixels, 0, aWidth));
    // The filter is applied by the producer chain when the image is produced, not to the stored
    // pixel array.
    if (aFilter != null) {
      lProducer = new FilteredImageSource(lProducer, aFilter);
    }
    return Toolkit.getDefaultToolkit().createImage(lProducer);
  }

  /**
   * Creates and duplicates this object.
   *
   * @return a duplicate of this object
   */
  @Override
  public Object clone() {
    // The copy keeps every setting but starts without a held entry or raster identity, so the two
    // states never share a recycled pixel buffer. The colour-model cache key is copied by
    // reference, so a clone shares the adapted colour models cached on each level.
    try {
      PaintState lCopy = (PaintState) super.clone();
      lCopy.cachedRasterIdentity = 0;
      lCopy.cachedRasterImage = null;
      return lCopy;
    } catch (CloneNotSupportedException lClone) {
      throw new UnsupportedOperationException("Clone not implemented", lClone);
    }
  }

  /**
   * The default is returned when the property is absent or reading it throws SecurityException.
   * Any set value other than true, in any letter case, parses as false.
   */
  private static boolean getBooleanProperty(String aConstant, boolean aDefault) {
    try {
      String lValue = System.getProperty(aConstant, null);
      if (lValue == null) {
        return aDefault;
      }
      try {
        return Boolean.parseBoolean(lValue);
      } catch (NumberFormatException e) {
        logger.error("Could not parse value [" + lValue + "] for property [" + aConstant + "]");
        return aDefault;
      }
    } catch (SecurityException lSecurity) {
      return aDefault;
    }
  }

  /**
   * Used as an identity key on each level's cache. Being transient, it is null after
   * deserialization and is recreated on first use.
   */
  private transient Object colorModelCacheKey = new Object();
  private ColorModel getColorModelFor(RasterLevel aLevel) {
    if (colorModelCacheKey == null) {
      colorModelCacheKey = new Object();
    }
    ColorModel lColorModel = (ColorModel) aLevel.getCachedObject(colorModelCacheKey);
    if (lColorModel == null) {
      // The adaptation runs once per level and key; later calls read the result from the level's
      // cache.
      lColorModel = ColorModelUtil.adaptColorModel(aLevel.getColorModel(), getForcedTransparentIndex(aLevel));
      aLevel.insertIntoCache(colorModelCacheKey, lColorModel);
    }
    return lColorModel;
  }

  /**
   * An indexed model supplies its own transparent pixel, which AWT reports as -1 when there is
   * none. Otherwise the first tile's forced index is used, and -1 when that tile has neither
   * source type.
   */
  private int getForcedTransparentIndex(RasterLevel aLevel) {
    // an indexed color model defines the transparent index itself
    if (aLevel.getColorModel() != null && aLevel.getColorModel() instanceof IndexColorModel) {
      return ((IndexColorModel) aLevel.getColorModel()).getTransparentPixel();
    }
    // otherwise use the forced transparent color index of the first tile
    Tile lTile = aLevel.retrieveTile(0, 0);
    if (lTile instanceof TiledRasterSource) {
      return ((TiledRasterSource) lTile).getForcedTransparentColorIndex();
    } else if (lTile instanceof ILcdRaster) {
      return ((ILcdRaster) lTile).getForcedTransparentColorIndex();
    }
    return -1;
  }

}
