package com.luciad.view.gxy.painter;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.TLcdRasterImageBuilder;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.format.raster.DelegatingPainterStyle;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.image.adapter.ILinImageAdapterFactory;
import com.luciad.internal.imaging.image.adapter.backward.TLinImageRasterFactory;
import com.luciad.internal.util.TLinLogExceptionHandler;
import com.luciad.internal.view.gxy.painter.TLinGXYImagePainterAccessor;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ImageQuadtreePainter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Graphics;
import java.awt.image.RGBImageFilter;
import java.lang.reflect.Constructor;

/**
 * <p>Paints images, rasters and multilevel rasters by delegating to a raster painter,
 * a multilevel raster painter or a quadtree painter for tiled images.</p>
 */
public class TLcdGXYImagePainter extends ALcdGXYPainter {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYImagePainter.class);

  private static final ILinImageAdapterFactory adapterFactory;
  private static final Constructor<? extends ILcdGXYPainterProvider> rasterProviderConstructor;

  private static Constructor<? extends ILcdGXYPainterProvider> loadProviderConstructor() {
    try {
      Class<?> loadedClass = Class.forName("com.luciad.internal.earth.view.gxy.TLinRasterGXYPainterProvider");
      Class<? extends ILcdGXYPainterProvider> painterProviderClass = loadedClass.asSubclass(ILcdGXYPainterProvider.class);
      return painterProviderClass.getConstructor(ILcdModel.class, ALcdImagingEngine.class);
    } catch (ClassNotFoundException e) {
      sLogger.warn("Could not load raster painter provider 'com.luciad.internal.earth.view.gxy.TLinRasterGXYPainterProvider'");
    } catch (NoSuchMethodException e) {
      sLogger.warn("Could not create instance of raster painter provider 'com.luciad.internal.earth.view.gxy.TLinRasterGXYPainterProvider'", e);
    } catch (ClassCastException e) {
      sLogger.warn("Internal raster painter provider error in 'com.luciad.internal.earth.view.gxy.TLinRasterGXYPainterProvider'", e);
    }
    // Returns null when the provider class or its (ILcdModel, ALcdImagingEngine) constructor
    // cannot be found.
    return null;
  }

  static {
    // Registers access to the private setRGBImageFilter so other packages can set a filter on all
    // three delegate painters.
    TLinGXYImagePainterAccessor.setAccessor(new TLinGXYImagePainterAccessor.ILcdGXYImagePainterAccessor() {
      @Override
      public void setRGBImageFilter(TLcdGXYImagePainter aImagePainter, RGBImageFilter aRGBImageFilter) {
        aImagePainter.setRGBImageFilter(aRGBImageFilter);
      }
    });
    ILinImageAdapterFactory imageAdapterFactory = null;
    try {
      // Tile set support is optional; if the adapter class cannot be loaded, the factory stays
      // null and adaptable objects are rejected by setObject.
      imageAdapterFactory = (ILinImageAdapterFactory) Class.forName("com.luciad.internal.earth.imaging.image.adapter.TLinEarthImageAdapterFactory").newInstance();
    } catch (ClassNotFoundException e) {
      sLogger.warn("Could not initialize ILcdEarthTileSet support for TLcdGXYImagePainter (ClassNotFoundException: " + e.getMessage() + ")");
    } catch (Exception e) {
      sLogger.error("Could not initialize ILcdEarthTileSet support for TLcdGXYImagePainter", e);
    } finally {
      // Assigning in finally ensures the static final field is set exactly once, also when loading
      // failed.
      adapterFactory = imageAdapterFactory;
    }

    rasterProviderConstructor = loadProviderConstructor();
  }

  private TLcdRasterPainter rasterPainter = new TLcdRasterPainter();
  private TLcdMultilevelRasterPainter multilevelRasterPainter = new TLcdMultilevelRasterPainter();
  private ImageQuadtreePainter quadtreePainter;
  private Object paintedObject;

  private ILcdGXYPainter delegatePainter = null;

  private ALcdImageOperatorChain operatorChain;

  private final ALcdImagingEngine imagingEngine;

  private TLcdWeakIdentityHashMap<ALcdImage, ALcdImage> filteredImages = new TLcdWeakIdentityHashMap<ALcdImage, ALcdImage>();

  private TLcdWeakIdentityHashMap<ALcdImage, ILcdRaster> rasterCache = new TLcdWeakIdentityHashMap<ALcdImage, ILcdRaster>();
  private TLcdWeakIdentityHashMap<ALcdImage, ILcdMultilevelRaster> multilevelRasterCache = new TLcdWeakIdentityHashMap<ALcdImage, ILcdMultilevelRaster>();
  private TLcdWeakIdentityHashMap<Object, ALcdImage> adaptedImageCache = new TLcdWeakIdentityHashMap<Object, ALcdImage>();

  /**
   * Creates a new TLcdGXYImagePainter, which will use the shared imaging engine.
   */
  public TLcdGXYImagePainter() {
    this(null);
  }

  /**
   * Creates a new TLcdGXYImagePainter, which will use the given imaging engine for all operations.
   * @param aImagingEngine the imaging engine to use
   */
  public TLcdGXYImagePainter(ALcdImagingEngine aImagingEngine) {
    imagingEngine = aImagingEngine;
    // create the painter for tiled multilevel image mosaics.
    quadtreePainter = new ImageQuadtreePainter(rasterPainter, imagingEngine);
    // bounds line style that follows the outline style of this painter
    quadtreePainter.setBoundsLineStyle(new DelegatingPainterStyle());
    // log exceptions during tile retrieval
    quadtreePainter.setExceptionHandler(new TLinLogExceptionHandler(sLogger, "Exception occurred during tile retrieval"));
    // copy the settings of this painter
    quadtreePainter.setStartResolutionFactor(getStartResolutionFactor());
    // Re-applies the raster painter's defaults so the multilevel and quadtree painters start with
    // the same outline and fill settings.
    setOutlineStyle(getOutlineStyle());
    quadtreePainter.setPaintBoundsFill(isFillOutlineArea());
    setOutlineAreaFillStyle(getOutlineAreaFillStyle());
  }

  /**
   * Returns the operator chain that will be applied to this image painter.
   * @return the operator chain that will be applied to this image painter.
   */
  public ALcdImageOperatorChain getOperatorChain() {
    return operatorChain;
  }

  /**
   * Sets the operator chain that will be applied to this image painter.
   * @param aOperatorChain an ALcdImageOperatorChain
   */
  public void setOperatorChain(ALcdImageOperatorChain aOperatorChain) {
    ALcdImageOperatorChain old = getOperatorChain();
    // Compares by identity; setting the same chain instance again keeps all caches and fires no
    // event.
    if (aOperatorChain != old) {
      operatorChain = aOperatorChain;

      //Clear caches for already transformed images since the chain has changed now
      for (ALcdImage image : filteredImages.values()) {
        rasterCache.remove(image);
        multilevelRasterCache.remove(image);
      }
      filteredImages.clear();
      delegatePainter = null;
      firePropertyChangeEvent("operatorChain", old, aOperatorChain);//NON-NLS
    }
  }

  /**
   * Sets an object other than an <code>ALcdImage</code> to this object painter. In this case, the
   * painter will try to convert the object to an <code>ALcdImage</code> by using either the
   * <code>ALcdImage.fromDomainObject</code> factory method or an image adapter factory.
   *
   * @param aObject an arbitrary object
   *
   * @throws IllegalArgumentException if the given object is not supported
   */
  @Override
  public void setObject(Object aObject) {
    // Validates up front with the same rules toImage uses, so unsupported objects are rejected
    // here instead of at the first paint. A null object is accepted and clears the painted object.
    if (aObject != null && ALcdImage.fromDomainObject(aObject) == null &&
        !(aObject instanceof ILcdRaster) &&
        !(aObject instanceof ILcdMultilevelRaster) &&
        (adapterFactory == null || !adapterFactory.canCreate(aObject))) {
      throw new IllegalArgumentException("Unsupported object [" + aObject.getClass().getName() + "]");
    }

    // The given object is used directly by paint
    this.paintedObject = aObject;

    // Defer actual instantiation of the delegate painter until a GXY context is available
    delegatePainter = null;
  }

  private ALcdImage toImage(Object aObject, ILcdGXYContext aGXYContext) {
    ALcdImage image = ALcdImage.fromDomainObject(aObject);
    if (image != null) {
      return image;
    }

    // Needs a context whose layer is set; the model is passed to the image builder for raster
    // conversion.
    ILcdModel model = aGXYContext.getGXYLayer().getModel();

    if (aObject instanceof ILcdRaster) {
      // Every supported raster is assumed to also implement ILcdCache; the built mosaic is stored
      // on the raster itself so that all painters sharing the raster reuse one conversion.
      ILcdCache cache = (ILcdCache) aObject;
      ALcdImageMosaic mosaicImage = (ALcdImageMosaic) cache.getCachedObject(aObject);
      if (mosaicImage == null) {
        mosaicImage = TLcdRasterImageBuilder.newBuilder().raster((ILcdRaster) aObject).model(model).buildImageMosaic();
        cache.insertIntoCache(aObject, mosaicImage);
      }
      return mosaicImage;
    }
    if (aObject instanceof ILcdMultilevelRaster) {
      ILcdCache cache = (ILcdCache) aObject;
      ALcdMultilevelImageMosaic imageList = (ALcdMultilevelImageMosaic) cache.getCachedObject(aObject);
      if (imageList == null) {
        imageList = TLcdRasterImageBuilder.newBuilder().raster((ILcdMultilevelRaster) aObject).
            model(model).
            levelRelationship(ELcdLevelRelationship.OVERVIEW).buildMultilevelImageMosaic();
        cache.insertIntoCache(aObject, imageList);
      }
      return imageList;
    }

    if (adapterFactory != null && adapterFactory.canCreate(aObject)) {
      image = adaptedImageCache.get(aObject);
      if (image == null) {
        // Adapted images depend on the model reference of the first context used; later contexts
        // with a different reference still get the cached image.
        image = adapterFactory.create(aObject, aGXYContext.getModelXYWorldTransformation().getModelReference());
        adaptedImageCache.put(aObject, image);
      }
      return image;
    }

    // Reached only for objects that are neither images, rasters nor adaptable; setObject normally
    // rejects these first.
    throw new IllegalArgumentException("Object is not an image [" + aObject.getClass().getName() + "]");
  }

  private ILcdRaster toRaster(ALcdBasicImage aImage) {
    ILcdRaster raster = rasterCache.get(aImage);
    if (raster == null) {
      raster = TLinImageRasterFactory.createLcdRaster(aImage, imagingEngine);
      rasterCache.put(aImage, raster);
    }
    return raster;
  }

  private ILcdRaster mosaicToRaster(ALcdImageMosaic aImage) {
    ILcdRaster raster = rasterCache.get(aImage);
    if (raster == null) {
      raster = TLinImageRasterFactory.createLcdRaster(aImage, imagingEngine);
      rasterCache.put(aImage, raster);
    }
    return raster;
  }

  private ILcdMultilevelRaster multilevelImageToRaster(ALcdMultilevelImage aMultiLevelImage) {
    ILcdMultilevelRaster multilevelRaster = multilevelRasterCache.get(aMultiLevelImage);
    if (multilevelRaster == null) {
      // One raster per level, converted through toRaster so that each level is also cached
      // individually in rasterCache.
      ILcdRaster[] rasters = new ILcdRaster[aMultiLevelImage.getConfiguration().getNumberOfLevels()];

      for (int i = 0; i < rasters.length; i++) {
        ALcdBasicImage image = aMultiLevelImage.getLevel(i);
        rasters[i] = toRaster(image);
      }

      multilevelRaster = new TLcdMultilevelRaster(aMultiLevelImage.getBounds(), rasters);

      multilevelRasterCache.put(aMultiLevelImage, multilevelRaster);
    }
    return multilevelRaster;
  }

  private ILcdMultilevelRaster toMultilevelRaster(ALcdMultilevelImageMosaic aImageList) {
    ILcdMultilevelRaster multilevelRaster = multilevelRasterCache.get(aImageList);
    if (multilevelRaster == null) {
      multilevelRaster = TLinImageRasterFactory.createLcdRaster(aImageList, imagingEngine);
      multilevelRasterCache.put(aImageList, multilevelRaster);
    }
    return multilevelRaster;
  }

  private ALcdImage filterImage(ALcdImage aImage, ILcdGXYContext aGXYContext) {
    // Keyed by the unfiltered image, so each source image is filtered and prepared once per
    // operator chain; setOperatorChain clears this map.
    ALcdImage filtered = filteredImages.get(aImage);
    if (filtered == null) {
      if (operatorChain != null) {
        filtered = operatorChain.apply(aImage);
      } else {
        filtered = aImage;
      }
      // Preparation runs even without an operator chain, so the cached result may differ from the
      // source image.
      filtered = com.luciad.internal.view.gxy.painter.GXYImageSupport.prepareImage(filtered, aGXYContext, imagingEngine);

      filteredImages.put(aImage, filtered);
    }
    return filtered;
  }

  /**
   * Returns the object that is painted by this painter. This may be an arbitrary object.
   */
  @Override
  public Object getObject() {
    return paintedObject;
  }

  /**
   * Draws the object painted by this painter.
   *
   * @param aGraphics   the graphics used for the graphical operations
   * @param aMode       the painting mode
   * @param aGXYContext provides information on how to paint the object
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ALcdImagingEngine engineField = imagingEngine;
    // With no engine given at construction, a shared engine is acquired for the duration of this
    // paint and released in the finally block, even when the delegate throws; an engine passed to
    // the constructor is never released here.
    ALcdImagingEngine engine = engineField != null ? engineField : TLinSharedImagingEngine.getImagingEngine();
    try {
      getDelegatePainter(aGXYContext).paint(aGraphics, aMode, aGXYContext);
    } finally {
      // Only the shared engine obtained above is released; testing the field, not the local, keeps
      // a caller-owned engine from being released.
      if (engineField == null) {
        TLinSharedImagingEngine.releaseImagingEngine(engine);
      }
    }
  }

  /**
   * Returns the spatial bounds of the painted object, expressed in SFCT.
   *
   * @param aGraphics   the graphics object
   * @param aMode       the painting mode
   * @param aGXYContext the view context that is used to transform the image and determine clipping
   * @param aBoundsSFCT input-output parameter in which the resulting bounds object should be
   *                    stored.
   * @throws TLcdNoBoundsException when the bounds of the painted object cannot be determined
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    getDelegatePainter(aGXYContext).boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  /**
   * Returns whether the painted object is touched, as determined by the delegate painter.
   *
   * @param aGraphics   a <code>Graphics</code> object that is used when painting objects.
   * @param aMode       the painting mode
   * @param aGXYContext the (g)raphical (xy) view context.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return getDelegatePainter(aGXYContext).isTouched(aGraphics, aMode, aGXYContext);
  }

  private ILcdGXYPainter getDelegatePainter(ILcdGXYContext aGXYContext) {
    // Lazily instantiate the delegate painter
    if (delegatePainter == null) {
      Object object;
      // Only objects that can become an ALcdImage are converted and run through the operator
      // chain; rasters whose tile grid exceeds their bounds and multilevel rasters containing such
      // a raster bypass the chain and are painted as they are.
      if (isDirectlyPaintable(paintedObject)) {
        ALcdImage image = toImage(paintedObject, aGXYContext);
        object = filterImage(image, aGXYContext);
      } else {
        object = paintedObject;
      }

      // The order of these checks decides which painter is used. Rasters and multilevel rasters
      // whose levels all use AREA sampling go straight to the raster painters; a multilevel mosaic
      // the quadtree painter accepts is preferred over conversion; everything else is converted to
      // a raster first. Objects that are not ALcdImage subclasses fall through usesAreaSampling as
      // true.
      if ((object instanceof ILcdRaster) && usesAreaSampling(object)) {
        rasterPainter.setObject(object);
        delegatePainter = rasterPainter;
      } else if (object instanceof ALcdMultilevelImageMosaic && quadtreePainter.canPaint(object)) {
        quadtreePainter.setObject(object);
        delegatePainter = quadtreePainter;
      } else if ((object instanceof ILcdMultilevelRaster) && usesAreaSampling(object)) {
        multilevelRasterPainter.setObject(object);
        delegatePainter = multilevelRasterPainter;
      } else if (object instanceof ALcdBasicImage) {
        ILcdRaster raster = toRaster((ALcdBasicImage) object);
        rasterPainter.setObject(raster);
        delegatePainter = rasterPainter;
      } else if (object instanceof ALcdMultilevelImage) {
        ILcdMultilevelRaster multilevelRaster = multilevelImageToRaster((ALcdMultilevelImage) object);
        multilevelRasterPainter.setObject(multilevelRaster);
        delegatePainter = multilevelRasterPainter;
      } else if (object instanceof ALcdImageMosaic) {
        ILcdRaster raster = mosaicToRaster((ALcdImageMosaic) object);
        rasterPainter.setObject(raster);
        delegatePainter = rasterPainter;
      } else if (object instanceof ALcdMultilevelImageMosaic) {
        ILcdMultilevelRaster multilevelRaster = toMultilevelRaster((ALcdMultilevelImageMosaic) object);
        multilevelRasterPainter.setObject(multilevelRaster);
        delegatePainter = multilevelRasterPainter;
      } else {
        // Reached when the object is null or a type none of the painters handle; a null object
        // fails here with a NullPointerException from getClass rather than this exception.
        throw new IllegalArgumentException("Unsupported object [" + object.getClass().getName() + "]");
      }
    }

    return delegatePainter;
  }

  private boolean isDirectlyPaintable(Object aObject) {
    if (aObject instanceof ILcdMultilevelRaster) {
      ILcdMultilevelRaster multiLevelRaster = (ILcdMultilevelRaster) aObject;
      // A multilevel raster is directly paintable only if every contained raster is; an empty one
      // counts as paintable.
      for (int i = 0; i < multiLevelRaster.getRasterCount(); i++) {
        if (!isDirectlyPaintable(multiLevelRaster.getRaster(i))) {
          return false;
        }
      }
      return true;

    } else if (aObject instanceof ILcdRaster) {
      return !tileGridExceedsBounds((ILcdRaster) aObject);

    } else if (ALcdImage.fromDomainObject(aObject) != null) {
      return true;

    } else if (adapterFactory != null && adapterFactory.canCreate(aObject)) {
      return true;

    } else {
      return false;
    }
  }

  // Checks whether the tile grid of the raster extends beyond its bounds.
  private static boolean tileGridExceedsBounds(ILcdRaster aRaster) {
    ILcdBounds bounds = aRaster.getBounds();
    // For a mosaic the tile grid bounds are used instead of the raster bounds, since its tiles are
    // laid out on that grid.
    if (aRaster instanceof ALcdImageMosaic) {
      ALcdImageMosaic mosaic = (ALcdImageMosaic) aRaster;
      bounds = mosaic.getConfiguration().getTileGridBounds();
    }

    // Compares in the units returned by getBounds or getTileGridBounds. For example, 4 columns of
    // width 256 cover 1024, which exceeds a bounds width of 1000, so this returns true.
    return aRaster.getTileWidth() * aRaster.getTileColumnCount() > bounds.getWidth() ||
           aRaster.getTileHeight() * aRaster.getTileRowCount() > bounds.getHeight();
  }

  private boolean usesAreaSampling(Object aImageObject) {
    if (aImageObject instanceof ALcdBasicImage) {
      ALcdBasicImage image = (ALcdBasicImage) aImageObject;
      return image.getConfiguration().getSamplingMode() == ELcdImageSamplingMode.AREA;

    } else if (aImageObject instanceof ALcdImageMosaic) {
      ALcdImageMosaic mosaic = (ALcdImageMosaic) aImageObject;
      return mosaic.getConfiguration().getSamplingMode() == ELcdImageSamplingMode.AREA;

    } else if (aImageObject instanceof ALcdMultilevelImage) {
      ALcdMultilevelImage mli = (ALcdMultilevelImage) aImageObject;
      // The multilevel image counts as AREA-sampled only if every level is; a single other level
      // makes the whole image go through conversion.
      for (int i = 0; i < mli.getConfiguration().getNumberOfLevels(); i++) {
        if (mli.getLevel(i).getConfiguration().getSamplingMode() != ELcdImageSamplingMode.AREA) {
          return false;
        }
      }
      return true;

    } else if (aImageObject instanceof ALcdMultilevelImageMosaic) {
      ALcdMultilevelImageMosaic mlim = (ALcdMultilevelImageMosaic) aImageObject;
      for (int i = 0; i < mlim.getConfiguration().getNumberOfLevels(); i++) {
        if (mlim.getLevel(i).getConfiguration().getSamplingMode() != ELcdImageSamplingMode.AREA) {
          return false;
        }
      }
      return true;
    }
    // Objects that are not one of the four image types, such as plain rasters, count as
    // area-sampled.
    return true;
  }

  /**
   * Returns the resolution factor indicating at which resolution this image painter will start
   * painting individual tiles.
   *
   * @see TLcdRasterPainter#getStartResolutionFactor() TLcdRasterPainter#getStartResolutionFactor()
   */
  public double getStartResolutionFactor() {
    return rasterPainter.getStartResolutionFactor();
  }

  /**
   * Returns the level upswitch factor of this image painter. This is used when this image painter
   * has an <code>ILcdMultilevelRaster</code> set.
   */
  public double getLevelSwitchFactor() {
    return multilevelRasterPainter.getLevelSwitchFactor();
  }

  /**
   * Returns whether this image painter paints the outline of this image painter, i.e. the
   * projection of the bounds of the image in the view.
   *
   * @return whether this image painter paints the outline of this image painter.
   */
  public boolean isPaintOutline() {
    return rasterPainter.isPaintOutline();
  }

  /**
   * Returns the style to be used to paint the boundary of this image painter.
   * @return the style to be used to paint the boundary of this image painter.
   */
  public ILcdGXYPainterStyle getOutlineStyle() {
    return rasterPainter.getOutlineStyle();
  }

  /**
   * Return true if area using the outline should be filled
   * @return true if area using the outline should be filled
   */
  public boolean isFillOutlineArea() {
    return rasterPainter.isFillOutlineArea();
  }

  /**
   * Return the fill style to be used to fill the area defined by the outline.
   * @return the fill style to be used to fill the area defined by the outline.
   */
  public ILcdGXYPainterStyle getOutlineAreaFillStyle() {
    return rasterPainter.getOutlineAreaFillStyle();
  }

  /**
   * Sets the resolution factor at which the image painter will start painting using individual
   * tiles.
   *
   * @param aFactor the resolution factor at which the image painter will start painting using
   *                individual tiles
   */
  public void setStartResolutionFactor(double aFactor) {
    // All three delegates are kept equal; the getter reads only the raster painter, so setting one
    // delegate directly would make the getter disagree with the others.
    double old = getStartResolutionFactor();
    if (aFactor != old) {
      rasterPainter.setStartResolutionFactor(aFactor);
      multilevelRasterPainter.setStartResolutionFactor(aFactor);
      quadtreePainter.setStartResolutionFactor(aFactor);
      firePropertyChangeEvent("startResolutionFactor", old, aFactor);//NON-NLS
    }
  }

  /**
   * Sets the upswitch factor between the different levels of detail of the raster.
   */
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    double old = getLevelSwitchFactor();
    if (aLevelSwitchFactor != old) {
      // The raster painter has no level switch factor; only multilevel and quadtree painting use
      // it.
      multilevelRasterPainter.setLevelSwitchFactor(aLevelSwitchFactor);
      quadtreePainter.setLevelSwitchFactor(aLevelSwitchFactor);
      firePropertyChangeEvent("levelSwitchFactor", old, aLevelSwitchFactor);//NON-NLS
    }
  }

  /**
   * Sets whether this image painter must paint its outline.
   *
   * @param aPaintOutline whether to paint the outline
   */
  public void setPaintOutline(boolean aPaintOutline) {
    boolean old = isPaintOutline();
    if (aPaintOutline != old) {
      rasterPainter.setPaintOutline(aPaintOutline);
      multilevelRasterPainter.setPaintOutline(aPaintOutline);
      quadtreePainter.setPaintBoundsOutline(aPaintOutline);

      firePropertyChangeEvent("paintOutline", old, aPaintOutline);//NON-NLS
    }
  }

  /**
   * Unlike the boolean setters, this always updates the delegates and fires an event, even when
   * the style is unchanged.
   */
  public void setOutlineStyle(ILcdGXYPainterStyle aOutlineStyle) {
    ILcdGXYPainterStyle old = getOutlineStyle();
    rasterPainter.setOutlineStyle(aOutlineStyle);
    multilevelRasterPainter.setOutlineStyle(aOutlineStyle);
    ((DelegatingPainterStyle) quadtreePainter.getBoundsLineStyle()).setDelegate(aOutlineStyle);
    firePropertyChangeEvent("outlineStyle", old, aOutlineStyle);//NON-NLS
  }

  public void setFillOutlineArea(boolean aFillOutlineArea) {
    boolean old = isFillOutlineArea();
    if (aFillOutlineArea != old) {
      rasterPainter.setFillOutlineArea(aFillOutlineArea);
      multilevelRasterPainter.setFillOutlineArea(aFillOutlineArea);
      quadtreePainter.setPaintBoundsFill(aFillOutlineArea);
      firePropertyChangeEvent("fillOutlineArea", old, aFillOutlineArea);
    }
  }

  public void setOutlineAreaFillStyle(ILcdGXYPainterStyle aFillStyle) {
    ILcdGXYPainterStyle old = getOutlineAreaFillStyle();
    rasterPainter.setOutlineAreaFillStyle(aFillStyle);
    multilevelRasterPainter.setOutlineAreaFillStyle(aFillStyle);
    quadtreePainter.setBoundsFillStyle(aFillStyle);
    firePropertyChangeEvent("outlineAreaFillStyle", old, aFillStyle);
  }

  private void setRGBImageFilter(RGBImageFilter aRGBImageFilter) {
    rasterPainter.setRGBImageFilter(aRGBImageFilter);
    multilevelRasterPainter.setRGBImageFilter(aRGBImageFilter);
    quadtreePainter.setRGBImageFilter(aRGBImageFilter);
  }

  public boolean isAsynchronousTileRequestAllowed() {
    return quadtreePainter.isAsynchronousTileRequestAllowed();
  }

  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    boolean old = isAsynchronousTileRequestAllowed();
    if (aAsynchronousTileRequestAllowed != old) {
      quadtreePainter.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
      firePropertyChangeEvent("asynchronousTileRequestAllowed", old, aAsynchronousTileRequestAllowed);//NON-NLS
    }
  }

  public boolean isRepaintViewWhenTileAvailable() {
    return quadtreePainter.isRepaintViewWhenTileAvailable();
  }

  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    boolean old = isRepaintViewWhenTileAvailable();
    if (aRepaintViewWhenTileAvailable != old) {
      quadtreePainter.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
      firePropertyChangeEvent("repaintViewWhenTileAvailable", old, aRepaintViewWhenTileAvailable);//NON-NLS
    }
  }

  /**
   * This method is overridden to create a new TLcdGXYImagePainter, which clones its delegates.
   */
  @Override
  public Object clone() {
    TLcdGXYImagePainter imagePainter = (TLcdGXYImagePainter) super.clone();
    imagePainter.rasterPainter = (TLcdRasterPainter) rasterPainter.clone();
    imagePainter.multilevelRasterPainter = (TLcdMultilevelRasterPainter) multilevelRasterPainter.clone();
    imagePainter.quadtreePainter = (ImageQuadtreePainter) quadtreePainter.clone();
    // The clone's delegate must be re-resolved against its own cloned painters; keeping the copied
    // reference would make it paint through this instance's raster, multilevel or quadtree
    // painter.
    imagePainter.delegatePainter = null;
    // The raster caches are cloned rather than shared so that later puts in one painter do not
    // show up in the other; filteredImages is cloned as well, so each painter keeps its own
    // filtered-image map.
    imagePainter.filteredImages = (TLcdWeakIdentityHashMap<ALcdImage, ALcdImage>) filteredImages.clone();
    imagePainter.rasterCache = (TLcdWeakIdentityHashMap<ALcdImage, ILcdRaster>) rasterCache.clone();
    imagePainter.multilevelRasterCache = (TLcdWeakIdentityHashMap<ALcdImage, ILcdMultilevelRaster>) multilevelRasterCache.clone();
    imagePainter.adaptedImageCache = (TLcdWeakIdentityHashMap<Object, ALcdImage>) adaptedImageCache.clone();

    return imagePainter;
  }

}
