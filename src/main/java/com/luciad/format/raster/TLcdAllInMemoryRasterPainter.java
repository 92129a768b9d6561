package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinTransparentImageFilter;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;

/**
 * This painter warps the entire <B>ILcdRaster</B> you associate with it
 * into a single image in memory and paints that image.
 * <p>&nbsp;</p>
 * This class can use a lot of memory: the complete warped raster is kept
 * in memory, also the parts that are not visible within the view.
 */
public class TLcdAllInMemoryRasterPainter extends ALcdRasterPainter implements ILcdGXYPainter
{
  /**
   * One logger shared by every instance. setClassTraceOn and setTraceOn both replace it, so
   * turning tracing on for one painter changes the field that all instances read.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAllInMemoryRasterPainter.class.getName());

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private boolean fPaintCache = true;
  private transient ILcdRaster fRaster;

  /**
   * Creates a new painter with a default name.
   */
  public TLcdAllInMemoryRasterPainter() {
    this("AllInMemoryRasterPainter");
  }

  /**
   * Creates a new painter with a given name.
   *
   * @param aDisplayName a name for this painter.
   */
  public TLcdAllInMemoryRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  /**
   * Associates this painter with the given object.
   *
   * @param aObject the object to associate this painter with.
   */
  @Override
  public void setObject(Object aObject) {
    fRaster = (ILcdRaster) aObject;
  }

  /**
   * Returns the object with which this painter is associated.
   *
   * @return the object with which this painter is associated.
   */
  @Override
  public Object getObject() {
    return fRaster;
  }

  /**
   * Sets whether a painting cache is used or not. The default is to use the cache.
   *
   * @param aCache True if a cache is used, false otherwise.
   */
  public void setPaintCache(boolean aCache) {
    boolean old = fPaintCache;
    fPaintCache = aCache;
    firePropertyChangeEvent("paintCache", Boolean.valueOf(old), Boolean.valueOf(aCache));
  }

  /**
   * Returns true if painting 'cache' is being used by this painter
   *
   * @return true if painting cache is used by this painter
   *
   * @see com.luciad.util.ILcdCache
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }


  /**
   * Paints only the raster outlines if the density of your raster is too high,
   * and nothing if it is too low.
   * Otherwise the raster is warped into an in-memory image which is painted
   * onto the Graphics you specify. If the raster is a cache, one image per layer is cached.
   *
   * @param aGraphics a Graphics to paint onto.
   * @param aState    the state for this painter to paint.
   * @param aGXYContext the context for painting.
   * @see com.luciad.util.ILcdCache
   * @see com.luciad.view.gxy.ILcdGXYPainter#paint(java.awt.Graphics, int, com.luciad.view.gxy.ILcdGXYContext)
   */
  @Override
  public void paint(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Painting raster...");
    }
    // 0 means the raster is too dense and only its outlines are painted. 2 means too sparse and
    // nothing is painted. 1 means the full image is warped. Any other value paints nothing here,
    // but super.paint still runs.
    int densityCheck = densityCheck(fRaster, aGXYContext, aGraphics);
    switch (densityCheck) {
    case 0:
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Raster density is too high -- painting outlines");
      }
      paintRasterOutlines(aGraphics, aGXYContext, fRaster);
      break;
    case 2:
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Raster density is too low -- not painting anything");
      }
      break;
    case 1:
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Raster density is OK");
      }
      // get the model-world and view-world transformations
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // the screen coordinates
      Point image_location = new Point();
      Rectangle view_bounds = new Rectangle();

      double world_width = vwt.viewAWTDistance2world(aGXYContext.getGXYView().getWidth());
      double world_height = vwt.viewAWTDistance2world(aGXYContext.getGXYView().getHeight());

      // Determine if we have a cached image that is totally valid
      MyCache cache = null;
      boolean totally_valid_cache = false;

      // The image is cached on the raster itself, keyed by layer. The same raster shown in two
      // layers therefore keeps two separate images.
      if (fPaintCache && fRaster instanceof ILcdCache) {
        Object id = aGXYContext.getGXYLayer();

        cache = (MyCache) fRaster.getCachedObject(id);
        if (cache != null && cache.isValidCache(aGXYContext)) {
          // update the location
          vwt.worldPoint2viewAWTPointSFCT(cache.world_upper_left, image_location);
          // update the size
          vwt.worldBounds2viewAWTSFCT(cache.world_bounds, view_bounds);

          // paint from cached image
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Painting raster from cache");
          }
          aGraphics.drawImage(cache.image, image_location.x, image_location.y,
                              view_bounds.width, view_bounds.height,
                              null);
          totally_valid_cache = true;
        } else if (cache == null) {
          cache = new MyCache();
          fRaster.insertIntoCache(id, cache);
        } else if (cache.image != null) {
          // free previous image
          cache.image.flush();
          cache.image = null;
        }
      }

      if (!totally_valid_cache) {
        try {
          // Pixel density is per unit of area, so its square root gives pixels per unit of length.
          // Density 4 gives 2 pixels per unit, and 100 x 50 bounds then give a 200 x 100 image.
          // The cast below truncates the sizes.
          double linear_image_density = Math.sqrt(fRaster.getPixelDensity());
          ILcdBounds world_bounds;

          int image_width = (int) (fRaster.getBounds().getWidth() * linear_image_density);
          int image_height = (int) (fRaster.getBounds().getHeight() * linear_image_density);

          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Creating pre-warped raster of " + image_width + " x " + image_height + " pixels.");
          }

          int count = image_width * image_height;
          // One sample per image pixel: bytes for raster type 0, ints for any other type. This
          // must match the type passed to warp and to MemoryImageSource.
          Object values = (fRaster.getType() == 0 ? (Object) (new byte[count]) : (Object) (new int[count]));

          // determine the world bounds of the raster
          world_bounds = getWorldBounds(fRaster, aGXYContext);

          // grab new world size
          world_width = world_bounds.getWidth();
          world_height = world_bounds.getHeight();

          // The bounds location is the lower-left corner. Image rows run top-down, so the image
          // origin is the upper-left corner, one world height higher.
          TLcdXYPoint world_upper_left = new TLcdXYPoint(world_bounds.getLocation());
          world_upper_left.translate2D(0, world_height);

          TLcdGXYViewXYWorldTransformation image_vwt =
              new TLcdGXYViewXYWorldTransformation(new Point(),
                                                   world_upper_left,
                                                   linear_image_density, 0.);

          // transform the image pixels
          ILcdRasterTransformation transformation = new TLcdRasterTransformation(fRaster, 64, 64, 
              1, 1,
              mwt, image_vwt);

          // Fills the whole image_width x image_height array at once, including parts outside the
          // view.
          transformation.warp(0, 0, image_width, image_height, values, 0, fRaster.getType());

          // create a memory image from that array
          ColorModel color_model = fColorModel;

          if (color_model == null) {
            color_model = fRaster.getColorModel();
          }

          ImageProducer producer = (fRaster.getType() == 0 ?
                                    new MemoryImageSource(image_width, image_height,
                                                          color_model,
                                                          (byte[]) values, 0, image_width) :
                                    new MemoryImageSource(image_width, image_height,
                                                          color_model,
                                                          (int[]) values, 0, image_width));

          // The filter is only inserted when transparency, brightness or contrast differs from its
          // neutral value 1.
          if (fTransparency != 1 || fBrightness != 1 || fContrast != 1) {
            producer = new FilteredImageSource(producer,
                                               new TLinTransparentImageFilter(fTransparency, fBrightness, fContrast));
          }

          Image image = Toolkit.getDefaultToolkit().createImage(producer);

          // the screen coordinates
          vwt.worldPoint2viewAWTPointSFCT(world_upper_left, image_location);
          vwt.worldBounds2viewAWTSFCT(world_bounds, view_bounds);

          // draw the image pixels onto the display
          aGraphics.drawImage(image, image_location.x, image_location.y,
                              view_bounds.width, view_bounds.height,
                              null);

          // cache is non-null here, because it was fetched or created above under the same
          // test.
          if (fPaintCache && fRaster instanceof ILcdCache) {
            // Update and store the cache values
            cache.image = image;
            // Only the width and height are stored. The cached draw takes its position from
            // world_upper_left and only the size from these bounds.
            cache.world_bounds.setWidth(world_width);
            cache.world_bounds.setHeight(world_height);
            cache.world_upper_left = world_upper_left;

            // These values are what isValidCache compares against on the next paint.
            cache.brightness = getBrightness();
            cache.transparency = getTransparency();

            if (cache.XYWorldReference == null ||
                !(cache.XYWorldReference.equals(mwt.getXYWorldReference()))) {
              // The reference is cloned so the cache holds a snapshot that is not shared with the
              // transformation. A new clone is only made when the reference differs.
              cache.XYWorldReference = (ILcdXYWorldReference) mwt.getXYWorldReference().clone();
            }
          }
        } catch (com.luciad.util.TLcdNoBoundsException e) {
        }
      }
    }

    // Runs for every density result, after any raster drawing.
    super.paint(aGraphics, aState, aGXYContext);
  }

  /**
   * The image built for one layer, together with the painter settings and world reference it was
   * built with.
   */
  class MyCache {
    public ILcd2DEditableBounds world_bounds = new TLcdXYBounds();
    public TLcdXYPoint world_upper_left;

    // AWT cache data
    public Image image;

    /* Caching classes must store the painter properties
     *  values such that repaints can check if there were
     *  property changes.
     */
    public double brightness;
    public double transparency;

    /* If the XYWorldReference changes,
     * the cached image is no longer valid.
     */
    public ILcdXYWorldReference XYWorldReference;

    /**
     * The cache is valid only if an image exists, brightness and transparency are unchanged, and
     * the model's world reference equals the stored one.
     */
    public boolean isValidCache(ILcdGXYContext aGXYContext) {
      return (image != null &&
              brightness == TLcdAllInMemoryRasterPainter.this.getBrightness() &&
              transparency == TLcdAllInMemoryRasterPainter.this.getTransparency() &&
              XYWorldReference != null &&
              XYWorldReference.equals(aGXYContext.getModelXYWorldTransformation().getXYWorldReference()));
    }
  }

  /**
   * Returns the view bounds that completely contain the object handled by this painter.
   *
   * @param aGXYContext the context for painting.
   * @param aBoundsSFCT an editable bounds to be modified to fit the view bounds of the object.
   * @see com.luciad.view.gxy.ILcdGXYPainter#boundsSFCT(java.awt.Graphics, int, com.luciad.view.gxy.ILcdGXYContext, com.luciad.shape.shape2D.ILcd2DEditableBounds)
   */
  @Override
  public void boundsSFCT(Graphics aGraphics,
                         int aMode,
                         ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT
  ) throws TLcdNoBoundsException {
    // Propagates TLcdNoBoundsException from getWorldBounds. aBoundsSFCT is then left unmodified.
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdBounds world_bounds = getWorldBounds(fRaster, aGXYContext);
    vwt.worldBounds2viewXYSFCT(world_bounds, aBoundsSFCT);
  }


}
