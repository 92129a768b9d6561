/*
 * Paints a raster-like object on a GXY view by converting it and handing it to one of three
 * delegate painters: an image painter for single raster levels, a raster image painter for
 * multi-level raster models, and a tile set painter for tiled converted models. setObject checks
 * the object and clears the chosen delegate. The next paint, bounds or touch query then resolves
 * the object through cached conversions, the optional operator chain and adapters, and picks a
 * delegate that is reused until the object or chain changes. Display setters push each value to
 * the delegates that use it and fire a property change, while getters read it back from one
 * delegate. Static initialization registers a converter and loads an optional adapter factory and
 * painter provider by reflection.
 */
package com.luciad.view.gxy.editor;

import com.luciad.format.raster.ArrayRasterModel;
import com.luciad.format.raster.ImagePainter;
import com.luciad.format.raster.RasterImagePainter;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.image.ConvertedObject;
import com.luciad.image.ConvertedObjects;
import com.luciad.image.ConvertedRaster;
import com.luciad.image.ConvertedRasterLevel;
import com.luciad.image.ConvertedRasterModel;
import com.luciad.image.ConvertedRasterSet;
import com.luciad.image.ModelReference;
import com.luciad.band.PixelDomain;
import com.luciad.image.Resolution;
import com.luciad.image.operator.OperatorChain;
import com.luciad.internal.format.WeatherLayerFactory;
import com.luciad.internal.format.raster.RasterTileAdapter;
import com.luciad.internal.imaging.ImagingSupport;
import com.luciad.internal.imaging.image.adapter.ILinImageAdapterFactory;
import com.luciad.internal.imaging.image.adapter.ImageAdapters;
import com.luciad.internal.util.ExceptionHandler;
import com.luciad.internal.view.gxy.raster.ConverterRegistry;
import com.luciad.internal.view.gxy.raster.ViewObjectFactory;
import com.luciad.internal.view.gxy.tilecache.TileId;
import com.luciad.internal.view.gxy.tilecache.TileLevel;
import com.luciad.internal.view.gxy.raster.tile.cache.TileSetPainter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.CacheableObject;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collection.WeakKeyMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.RGBImageFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RasterGXYPainter extends AbstractGXYPainter {

  private static final Logger LOG = LoggerFactory.getLogger(RasterGXYPainter.class);

  /**
   * Stays null when the reflective load below fails; every use checks for null first, so
   * adapter-based objects are then simply not accepted.
   */
  private static final ILinImageAdapterFactory imageAdapterFactory;
  private static final String painterProviderClassName = "com.luciad.internal.earth.view.gxy.TLinRasterGXYPainterProvider";
  /**
   * Null when the provider class or its constructor cannot be found; createPainterProvider then
   * falls back to the weather layer factory.
   */
  private static final Constructor<? extends ILcdGXYPainterProvider> painterProviderConstructor;

  static {
    ConverterRegistry.register(new ObjectConverter());

    // A temporary is needed because a static final field must be assigned exactly once; the
    // finally block assigns it whether loading succeeded or not.
    ILinImageAdapterFactory tmpFactory = null;
    try {
      tmpFactory = (ILinImageAdapterFactory) Class.forName( "com.luciad.internal.earth.imaging.image.adapter.TLinEarthImageAdapterFactory" ).newInstance();
    } catch (ClassNotFoundException e) {
      // A missing class is logged only as a warning, while any other failure while creating the
      // factory is logged as an error with its stack trace.
      LOG.warn("Could not initialize ILcdEarthTileSet support for TLcdGXYImagePainter (ClassNotFoundException: " + e.getMessage() + ")");
    } catch (Exception e) {
      LOG.error("Could not initialize ILcdEarthTileSet support for TLcdGXYImagePainter", e);
    } finally {
      imageAdapterFactory = tmpFactory;
    }

    painterProviderConstructor = createPainterProviderConstructor();
  }

  /**
   * Looks up a public constructor taking (ILcdModel, ModelReference); asSubclass throws
   * ClassCastException when the loaded class does not implement ILcdGXYPainterProvider, and every
   * handled failure yields null.
   */
  private static Constructor<? extends ILcdGXYPainterProvider> createPainterProviderConstructor() {
    try {
      //use the raster painter provider
      return Class.forName( painterProviderClassName )
                  .asSubclass( ILcdGXYPainterProvider.class )
                  .getConstructor( ILcdModel.class, ModelReference.class );
    } catch ( ClassNotFoundException e ) {
      LOG.warn("Could not load raster painter provider '" + painterProviderClassName + '\'');
    } catch (NoSuchMethodException e) {
      LOG.warn("Could not create instance of raster painter provider '" + painterProviderClassName + '\'', e);
    } catch (ClassCastException e) {
      LOG.warn("Internal raster painter provider error in '" + painterProviderClassName + '\'', e);
    }
    return null;
  }

  /**
   * Uses the reflectively found provider when its constructor is known and instantiation succeeds;
   * a null constructor or a logged instantiation failure both end in the weather layer factory's
   * raster layer for the same model and reference.
   */
  public static ILcdGXYPainterProvider createPainterProvider(ILcdModel aModel, ModelReference aModelReference) {
    try {
      if( painterProviderConstructor != null) {
        return painterProviderConstructor.newInstance(aModel, aModelReference);
      }
    } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
      LOG.warn("Could not create instance of raster painter provider '" + painterProviderClassName + '\'', e);
    } catch (ClassCastException e) {
      LOG.warn("Internal raster painter provider error in '" + painterProviderClassName + '\'', e);
    }
    return new WeatherLayerFactory().createRasterLayer(aModel, aModelReference);
  }

  /**
   * The three delegates; getActivePainter hands the current object to exactly one of them, and
   * most display setters write to all of them.
   */
  private ImagePainter imagePainter = new ImagePainter();
  private RasterImagePainter rasterImagePainter = new RasterImagePainter();
  /**
   * Built in the constructor because it needs imagePainter and the final modelReference.
   */
  private TileSetPainter tileSetPainter;

  /**
   * The object exactly as given to setObject, before any conversion.
   */
  private Object object;
  /**
   * Null means no delegate has been chosen yet; getActivePainter fills it lazily and setObject,
   * setOperatorChain and clone reset it.
   */
  private ILcdGXYPainter activePainter = null;
  private OperatorChain operatorChain;

  /**
   * May be null (no-argument constructor); it is passed on as is to the adapters and the view
   * object factory, and paint then acquires a default reference per call.
   */
  private final ModelReference modelReference;

  /**
   * Maps a resolved object to the view object toViewObject built for it; its values depend on the
   * operator chain, so setOperatorChain empties it.
   */
  private WeakKeyMap<ConvertedObject, ConvertedObject> convertedObjectCache = new WeakKeyMap<>();
  /**
   * Adapted raster levels, keyed by the converted raster or level they came from; shared by
   * adaptRaster and adaptTile.
   */
  private WeakKeyMap<ConvertedObject, RasterLevel> rasterAdapterCache = new WeakKeyMap<>();
  /**
   * Adapted raster models, keyed by the converted set or model they came from.
   */
  private WeakKeyMap<ConvertedObject, RasterModel> imageAdapterCache = new WeakKeyMap<>();
  /**
   * Adapter-factory conversions keyed by the raw object; the operator chain is applied later, so
   * setOperatorChain leaves this cache intact.
   */
  private WeakKeyMap<Object, ConvertedObject> imageObjectCache = new WeakKeyMap<>();

  public RasterGXYPainter() {
    this(null);
  }

  public RasterGXYPainter(ModelReference aModelReference) {
    modelReference = aModelReference;
    tileSetPainter = new TileSetPainter(imagePainter, modelReference);
    // Must stay a RasterTileAdapter, because setOutlineStyle and setOutlineColor cast the tile
    // adapter back to that type.
    tileSetPainter.setTileAdapter(new RasterTileAdapter());
    tileSetPainter.setExceptionHandler(new ExceptionHandler(LOG, "Exception occurred during tile retrieval"));
    // Copies the image painter's default into the tile set painter so all delegates start from the
    // same values that the getters report.
    tileSetPainter.setStartResolutionFactor(getStartResolutionFactor());
    // Setting the outline style to its own current value pushes the image painter's default to the
    // raster image painter and the tile adapter; it also fires a property change event during
    // construction.
    setOutlineStyle(getOutlineStyle());
    tileSetPainter.setFillOutlineArea(isFillOutlineArea());
    setOutlineAreaFillStyle(getOutlineAreaFillStyle());
  }

  /**
   * Returns the chain of operations used for processing object before painting.
   *
   * @return The chain of operations used for processing object before painting.
   */
  public OperatorChain getOperatorChain() {
    return operatorChain;
  }

  /**
   * Sets the chain of operations used for processing object before painting.
   *
   * @param aOperatorChain The new chain of operations.
   */
  public void setOperatorChain(OperatorChain aOperatorChain) {
    // Compared by identity, so setting an equal but distinct chain still clears the caches.
    OperatorChain old = getOperatorChain();
    if (aOperatorChain != old) {
      operatorChain = aOperatorChain;
      // Adapter entries are keyed by view objects, which are the values of convertedObjectCache,
      // so they must be removed before clear() discards those values; otherwise adapters built
      // under the old chain would be reused.
      for (ConvertedObject input : convertedObjectCache.values()) {
        rasterAdapterCache.remove(input);
        imageAdapterCache.remove(input);
      }
      convertedObjectCache.clear();
      // Forces the next paint to rebuild the view object under the new chain and pick the delegate
      // again.
      activePainter = null;
      firePropertyChangeEvent("operatorChain", old, aOperatorChain);
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Accepts null, anything ConvertedObject.fromObject recognises, RasterLevel, RasterModel, or
    // objects the optional adapter factory can adapt; other objects throw and leave the previous
    // object in place.
    if (aObject != null && ConvertedObject.fromObject(aObject) == null
        && !(aObject instanceof RasterLevel)
        && !(aObject instanceof RasterModel)
        && (imageAdapterFactory == null || !imageAdapterFactory.canAdapt(aObject))) {
      throw new IllegalArgumentException("Unsupported object [" + aObject.getClass().getName() + "]");
    }
    object = aObject;

    // Cleared even when the same object is set again, so the delegate is always re-selected on the
    // next query.
    activePainter = null;
  }

  /**
   * Turns the raw object into a ConvertedObject, reusing a cached conversion where possible;
   * objects that already are converted objects are returned without caching.
   */
  private ConvertedObject resolveCachedObject(Object aObject, ILcdGXYContext aLabelContext) {
    ConvertedObject result = ConvertedObject.fromObject(aObject);

    if (result != null) {
      return result;
    }

    // The builder needs the layer's model, so the context must carry a layer when a level or model
    // is converted.
    ILcdModel model = aLabelContext.getGXYLayer().getModel();

    if (aObject instanceof RasterLevel) {
      // Raster levels and models are cast to CacheableObject and store their conversion on
      // themselves, keyed by themselves, so the conversion survives across painters and setObject
      // calls.
      CacheableObject converterCache = (CacheableObject) aObject;
      ConvertedRasterLevel converted = (ConvertedRasterLevel) converterCache.getCachedObject(aObject);
      if (converted == null) {
        converted = ConvertedObjects.builder()
                                    .fromLevel((RasterLevel) aObject)
                                    .withModel(model)
                                    .build();
        converterCache.insertIntoCache(aObject, converted);
      }
      return converted;
    } else if (aObject instanceof RasterModel) {
      CacheableObject converterCache = (CacheableObject) aObject;
      ConvertedRasterModel converted = (ConvertedRasterModel) converterCache.getCachedObject(aObject);
      if (converted == null) {
        // A raster model is converted at overview resolution, unlike a single level, which gets no
        // resolution.
        converted = ConvertedObjects.builder()
                                    .fromRasterModel((RasterModel) aObject)
                                    .withModel(model)
                                    .withResolution(Resolution.OVERVIEW)
                                    .build();
        converterCache.insertIntoCache(aObject, converted);
      }
      return converted;
    } else if (imageAdapterFactory != null && imageAdapterFactory.canAdapt(aObject)) {
      ConvertedObject converted = imageObjectCache.get(aObject);
      if (converted == null) {
        // The adapter receives the context's model reference rather than this painter's
        // modelReference field.
        converted = imageAdapterFactory.adapt(aObject, aLabelContext.getModelXYWorldTransformation().getModelReference());
        imageObjectCache.put(aObject, converted);
      }
      return converted;
    } else {
      // Reached for objects that setObject would have rejected, or when the factory no longer
      // accepts an object it accepted there.
      throw new IllegalArgumentException("Object is not an image [" + aObject.getClass().getName() + "]");
    }
  }

  /**
   * Adapts a converted raster to a RasterLevel once per input, then serves it from
   * rasterAdapterCache.
   */
  private RasterLevel adaptRaster(ConvertedRaster aInput) {
    RasterLevel result = rasterAdapterCache.get(aInput);
    if (result == null) {
      result = ImageAdapters.Adapters.adapt(aInput, modelReference);
      rasterAdapterCache.put(aInput, result);
    }
    return result;
  }

  /**
   * Same lookup as adaptRaster for converted raster levels, in the same cache.
   */
  private RasterLevel adaptTile(ConvertedRasterLevel aInput) {
    RasterLevel result = rasterAdapterCache.get(aInput);
    if (result == null) {
      result = ImageAdapters.Adapters.adapt(aInput, modelReference);
      rasterAdapterCache.put(aInput, result);
    }
    return result;
  }

  /**
   * Builds one adapted level per level index via adaptRaster, so each level is also cached on its
   * own, and wraps them with the set's bounds; for example a set with 3 levels gives an array of
   * rasters[0..2].
   */
  private RasterModel adaptImage(ConvertedRasterSet aInput) {
    RasterModel result = imageAdapterCache.get(aInput);
    if (result == null) {
      RasterLevel[] rasters = new RasterLevel[aInput.getLevels().size()];
      for (int i = 0; i < rasters.length; i++) {
        rasters[i] = adaptRaster(aInput.getRaster(i));
      }
      result = new ArrayRasterModel(aInput.getBounds(), rasters);
      imageAdapterCache.put(aInput, result);
    }
    return result;
  }

  /**
   * Adapts a converted raster model to a RasterModel once per input and caches it.
   */
  private RasterModel adaptMultiImage(ConvertedRasterModel aInput) {
    RasterModel result = imageAdapterCache.get(aInput);
    if (result == null) {
      result = ImageAdapters.Adapters.adapt(aInput, modelReference);
      imageAdapterCache.put(aInput, result);
    }
    return result;
  }

  /**
   * Applies the operator chain, when one is set, only on a cache miss, and then builds the view
   * object from the chain's output with the current context and modelReference.
   */
  private ConvertedObject toViewObject(ConvertedObject aObject, ILcdGXYContext aLabelContext) {
    ConvertedObject result = convertedObjectCache.get(aObject);
    if (result == null) {
      ConvertedObject input;
      if (operatorChain != null) {
        input = operatorChain.apply(aObject);
      } else {
        input = aObject;
      }
      result = ViewObjectFactory.create(input, aLabelContext, modelReference);

      convertedObjectCache.put(aObject, result);
    }

    return result;
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public void paint(Graphics aGraphics, int aIteration, ILcdGXYContext aLabelContext) {
    // Without a configured reference a default one is acquired for this call only.
    ModelReference ref = this.modelReference != null
        ? modelReference
        : ImagingSupport.createDefaultModelReference();

    try {
      getActivePainter(aLabelContext).paint(aGraphics, aIteration, aLabelContext);
    } finally {
      // Releases the default reference even when the delegate throws, but never a configured one.
      if (modelReference == null) {
        ImagingSupport.release(ref);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aIteration, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds2D) throws TLcdNoBoundsException {
    // Like paint and isTouched, this may trigger delegate selection and can therefore throw for
    // objects that cannot be converted.
    getActivePainter(aLabelContext).boundsSFCT(aGraphics, aIteration, aLabelContext, aBounds2D);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aIteration, ILcdGXYContext aLabelContext) {
    return getActivePainter(aLabelContext).isTouched(aGraphics, aIteration, aLabelContext);
  }

  private ILcdGXYPainter getActivePainter(ILcdGXYContext aLabelContext) {
    if (activePainter == null) {
      Object convertedObject;
      // Objects that pass are resolved and converted into view objects; the rest, such as a
      // RasterLevel whose tile grid overruns its bounds or a RasterModel holding such a level,
      // reach the delegates unconverted.
      if (canPaintDirectly(object)) {
        convertedObject = toViewObject(resolveCachedObject(object, aLabelContext), aLabelContext);
      } else {
        convertedObject = object;
      }

      // Branch order matters: isAreaOnly is true for any object outside the four converted types,
      // so a plain RasterLevel always stops here, while a converted level whose pixel domain is
      // not AREA falls through to the adapter branches.
      if (convertedObject instanceof RasterLevel && isAreaOnly(convertedObject)) {
        imagePainter.setObject(convertedObject);
        activePainter = imagePainter;
      } else if (convertedObject instanceof ConvertedRasterModel && tileSetPainter.supports(convertedObject)) {
        tileSetPainter.setObject(convertedObject);
        activePainter = tileSetPainter;
      } else if (convertedObject instanceof RasterModel && isAreaOnly(convertedObject)) {
        rasterImagePainter.setObject(convertedObject);
        activePainter = rasterImagePainter;
      } else if (convertedObject instanceof ConvertedRaster) {
        RasterLevel adaptedRaster = adaptRaster((ConvertedRaster) convertedObject);
        imagePainter.setObject(adaptedRaster);
        activePainter = imagePainter;
      } else if (convertedObject instanceof ConvertedRasterSet) {
        RasterModel adaptedImage = adaptImage((ConvertedRasterSet) convertedObject);
        rasterImagePainter.setObject(adaptedImage);
        activePainter = rasterImagePainter;
      } else if (convertedObject instanceof ConvertedRasterLevel) {
        RasterLevel adaptedTile = adaptTile((ConvertedRasterLevel) convertedObject);
        imagePainter.setObject(adaptedTile);
        activePainter = imagePainter;
      } else if (convertedObject instanceof ConvertedRasterModel) {
        RasterModel rasterModel = adaptMultiImage((ConvertedRasterModel) convertedObject);
        rasterImagePainter.setObject(rasterModel);
        activePainter = rasterImagePainter;
      } else {
        throw new IllegalArgumentException("Unsupported object [" + convertedObject.getClass().getName() + "]");
      }
    }
    return activePainter;
  }

  // True if the object has to be converted before it is handed to one of the painters.
  private boolean canPaintDirectly(Object aObject) {
    if (aObject instanceof RasterModel) {
      RasterModel model = (RasterModel) aObject;
      for (int i = 0; i < model.getLevelCount(); i++) {
        if (!canPaintDirectly(model.getLevel(i))) {
          return false;
        }
      }
      return true;
    } else if (aObject instanceof RasterLevel) {
      return !exceedsTileBounds((RasterLevel) aObject);
    } else if (ConvertedObject.fromObject(aObject) != null) {
      return true;
    } else if (imageAdapterFactory != null && imageAdapterFactory.canAdapt(aObject)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Compares the full tile grid extent with the bounds, using the descriptor bounds for converted
   * levels; for example tile width 256 times 4 columns gives 1024, which exceeds a bounds width of
   * 1000 and returns true.
   */
  private static boolean exceedsTileBounds(RasterLevel aRasterLevel) {
    ILcdBounds bounds = aRasterLevel.getBounds();
    if (aRasterLevel instanceof ConvertedRasterLevel) {
      bounds = ((ConvertedRasterLevel) aRasterLevel).getDescriptor().getBounds();
    }
    return aRasterLevel.getTileWidth() * aRasterLevel.getTileColumnCount() > bounds.getWidth() ||
           aRasterLevel.getTileHeight() * aRasterLevel.getTileRowCount() > bounds.getHeight();
  }

  /**
   * Sets and models need every level in the AREA pixel domain, so a set with no levels counts as
   * area-only; objects of any other type also count as area-only.
   */
  private boolean isAreaOnly(Object aObject) {
    if (aObject instanceof ConvertedRaster) {
      return ((ConvertedRaster) aObject).getDescriptor().getPixelDomain() == PixelDomain.AREA;
    } else if (aObject instanceof ConvertedRasterLevel) {
      return ((ConvertedRasterLevel) aObject).getDescriptor().getPixelDomain() == PixelDomain.AREA;
    } else if (aObject instanceof ConvertedRasterSet) {
      ConvertedRasterSet converted = (ConvertedRasterSet) aObject;
      for (int i = 0; i < converted.getLevels().size(); i++) {
        if (converted.getRaster(i).getDescriptor().getPixelDomain() != PixelDomain.AREA) {
          return false;
        }
      }
      return true;
    } else if (aObject instanceof ConvertedRasterModel) {
      ConvertedRasterModel converted = (ConvertedRasterModel) aObject;
      for (int i = 0; i < converted.getLevelList().size(); i++) {
        if (converted.getRasterLevel(i).getDescriptor().getPixelDomain() != PixelDomain.AREA) {
          return false;
        }
      }
      return true;
    } else {
      return true;
    }
  }

  /**
   * Returns the highest level known to the active painter, or 0 if the active painter has no levels.
   *
   * @return the highest level.
   */
  final int getMaxTileLevel(ILcdGXYContext aLabelContext) {
    // Also triggers delegate selection when none has been chosen yet.
    ILcdGXYPainter activePainter = getActivePainter(aLabelContext);
    if (activePainter instanceof RasterImagePainter) {
      RasterImagePainter rasterImagePainter = (RasterImagePainter) activePainter;
      return rasterImagePainter.getMaxLevel((RasterModel) rasterImagePainter.getObject(), aLabelContext);
    } else if (activePainter instanceof TileSetPainter) {
      TileSetPainter tileSetPainter = (TileSetPainter) activePainter;
      // The tile set painter reports the highest level among the tiles it currently holds; for
      // example tiles at levels 2, 5 and 3 give 5, and no tile level gives 0.
      TileLevel tileLevel = tileSetPainter.getTileLevel(activePainter.getObject());
      int zoomLevel = 0;
      if (tileLevel != null) {
        for (TileId tileId : tileLevel.getTiles().keySet()) {
          zoomLevel = Math.max(zoomLevel, tileId.getLevel());
        }
      }
      return zoomLevel;
    } else {
      return 0;
    }
  }

  /**
   * Getters read a single delegate, mostly the image painter, because the setters write the same
   * value to every delegate that uses it.
   */
  public double getStartResolutionFactor() {
    return imagePainter.getStartResolutionFactor();
  }

  public double getStopResolutionFactor() {
    return imagePainter.getStopResolutionFactor();
  }

  /**
   * Read from the raster image painter because the image painter never receives the level switch
   * factor.
   */
  public double getLevelSwitchFactor() {
    return rasterImagePainter.getLevelSwitchFactor();
  }

  public double[] getLevelSwitchScales() {
    return rasterImagePainter.getLevelSwitchScales();
  }

  public double getStartScale() {
    return imagePainter.getStartScale();
  }

  public double getStopScale() {
    return imagePainter.getStopScale();
  }

  public boolean isForcePainting() {
    return imagePainter.isForcePainting();
  }

  public boolean isPaintOutline() {
    return imagePainter.isPaintOutline();
  }

  public Style getOutlineStyle() {
    return imagePainter.getOutlineStyle();
  }

  public Color getOutlineColor() {
    return imagePainter.getOutlineColor();
  }

  public boolean isFillOutlineArea() {
    return imagePainter.isFillOutlineArea();
  }

  public Style getOutlineAreaFillStyle() {
    return imagePainter.getOutlineAreaFillStyle();
  }

  public int getMaxNumberOfOutlineTiles() {
    return imagePainter.getMaxNumberOfOutlineTiles();
  }

  public void setStartResolutionFactor(double aStartResolutionFactor) {
    double oldFactor = getStartResolutionFactor();
    // Equal values are ignored so no event fires; the comparison uses the image painter's value.
    if (aStartResolutionFactor != oldFactor) {
      imagePainter.setStartResolutionFactor(aStartResolutionFactor);
      rasterImagePainter.setStartResolutionFactor(aStartResolutionFactor);
      tileSetPainter.setStartResolutionFactor(aStartResolutionFactor);
      firePropertyChangeEvent("startResolutionFactor", oldFactor, aStartResolutionFactor);
    }
  }

  public void setStopResolutionFactor(double aStopResolutionFactor) {
    double oldFactor = getStopResolutionFactor();
    if (aStopResolutionFactor != oldFactor) {
      imagePainter.setStopResolutionFactor(aStopResolutionFactor);
      rasterImagePainter.setStopResolutionFactor(aStopResolutionFactor);
      tileSetPainter.setStopResolutionFactor(aStopResolutionFactor);
      firePropertyChangeEvent("stopResolutionFactor", oldFactor, aStopResolutionFactor);
    }
  }

  /**
   * Only the raster image painter and the tile set painter use level switching.
   */
  public void setLevelSwitchFactor(double aLevelOverlapFactor) {
    double oldFactor = getLevelSwitchFactor();
    if (aLevelOverlapFactor != oldFactor) {
      rasterImagePainter.setLevelSwitchFactor(aLevelOverlapFactor);
      tileSetPainter.setLevelSwitchFactor(aLevelOverlapFactor);
      firePropertyChangeEvent("levelSwitchFactor", oldFactor, aLevelOverlapFactor);
    }
  }

  /**
   * Has no equality check, so every call forwards the array and fires an event.
   */
  public void setLevelSwitchScales(double[] aLevelScales) {
    double[] oldLevelScales = getLevelSwitchScales();
    rasterImagePainter.setLevelSwitchScales(aLevelScales);
    tileSetPainter.setLevelSwitchScales(aLevelScales);
    firePropertyChangeEvent("levelSwitchScales", oldLevelScales, aLevelScales);
  }

  public void setForcePainting(boolean aForcePainting) {
    boolean oldForcePainting = isForcePainting();
    if (aForcePainting != oldForcePainting) {
      imagePainter.setForcePainting(aForcePainting);
      rasterImagePainter.setForcePainting(aForcePainting);
      tileSetPainter.setForcePainting(aForcePainting);
      firePropertyChangeEvent("forcePainting", oldForcePainting, aForcePainting);
    }
  }

  public void setOpacity(float aOpacity) {
    float o = getOpacity();
    if (aOpacity != o) {
      imagePainter.setOpacity(aOpacity);
      rasterImagePainter.setOpacity(aOpacity);
      tileSetPainter.setOpacity(aOpacity);
      firePropertyChangeEvent("opacity", o, aOpacity);
    }
  }

  public float getOpacity() {
    return imagePainter.getOpacity();
  }

  public void setPaintOutline(boolean aPaintOutline) {
    boolean oldPaintOutline = isPaintOutline();
    if (aPaintOutline != oldPaintOutline) {
      imagePainter.setPaintOutline(aPaintOutline);
      rasterImagePainter.setPaintOutline(aPaintOutline);
      tileSetPainter.setPaintOutline(aPaintOutline);
      firePropertyChangeEvent("paintOutline", oldPaintOutline, aPaintOutline);
    }
  }

  /**
   * Has no equality check; the tile set painter gets the style through its RasterTileAdapter
   * rather than directly.
   */
  public void setOutlineStyle(Style aOutlineStyle) {
    Style old = getOutlineStyle();
    imagePainter.setOutlineStyle(aOutlineStyle);
    rasterImagePainter.setOutlineStyle(aOutlineStyle);
    ((RasterTileAdapter) tileSetPainter.getTileAdapter()).setOutlineStyle(aOutlineStyle);
    firePropertyChangeEvent("outlineStyle", old, aOutlineStyle);
  }

  public void setOutlineColor(Color aOutlineColor) {
    Color old = getOutlineColor();
    imagePainter.setOutlineColor(aOutlineColor);
    rasterImagePainter.setOutlineColor(aOutlineColor);
    ((RasterTileAdapter) tileSetPainter.getTileAdapter()).setOutlineColor(aOutlineColor);
    firePropertyChangeEvent("outlineColor", old, aOutlineColor);
  }

  public void setFillOutlineArea(boolean aFillOutlineArea) {
    boolean old = isFillOutlineArea();
    if (aFillOutlineArea != old) {
      imagePainter.setFillOutlineArea(aFillOutlineArea);
      rasterImagePainter.setFillOutlineArea(aFillOutlineArea);
      tileSetPainter.setFillOutlineArea(aFillOutlineArea);
      firePropertyChangeEvent("fillOutlineArea", old, aFillOutlineArea);
    }
  }

  public void setOutlineAreaFillStyle(Style aOutlineAreaFillStyle) {
    Style old = getOutlineAreaFillStyle();
    imagePainter.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
    rasterImagePainter.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
    tileSetPainter.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
    firePropertyChangeEvent("outlineAreaFillStyle", old, aOutlineAreaFillStyle);
  }

  /**
   * Not passed to the tile set painter, so tiled models keep their own outline tile limit.
   */
  public void setMaxNumberOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    int old = getMaxNumberOfOutlineTiles();
    if (aMaxNumberOfOutlineTiles != old) {
      imagePainter.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
      rasterImagePainter.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
      firePropertyChangeEvent("maxNumberOfOutlineTiles", old, aMaxNumberOfOutlineTiles);
    }
  }

  public void setStartScale(double aStartScale) {
    double old = getStartScale();
    if (aStartScale != old) {
      imagePainter.setStartScale(aStartScale);
      rasterImagePainter.setStartScale(aStartScale);
      tileSetPainter.setStartScale(aStartScale);
      firePropertyChangeEvent("startScale", old, aStartScale);
    }
  }

  public void setStopScale(double aStopScale) {
    double old = getStopScale();
    if (aStopScale != old) {
      imagePainter.setStopScale(aStopScale);
      rasterImagePainter.setStopScale(aStopScale);
      tileSetPainter.setStopScale(aStopScale);
      firePropertyChangeEvent("stopScale", old, aStopScale);
    }
  }

  /**
   * Not passed to the tile set painter; the same holds for the oversampling rate and the warp
   * block size below.
   */
  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    boolean old = isAvoidOpaqueBorder();
    if (aAvoidOpaqueBorder != old) {
      imagePainter.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
      rasterImagePainter.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
      firePropertyChangeEvent("avoidOpaqueBorder", old, aAvoidOpaqueBorder);
    }
  }

  public boolean isAvoidOpaqueBorder() {
    return imagePainter.isAvoidOpaqueBorder();
  }

  public void setOversamplingRate(int aOversamplingRate) {
    int old = getOversamplingRate();
    if (aOversamplingRate != old) {
      imagePainter.setOversamplingRate(aOversamplingRate);
      rasterImagePainter.setOversamplingRate(aOversamplingRate);
      firePropertyChangeEvent("oversamplingRate", old, aOversamplingRate);
    }
  }

  public int getOversamplingRate() {
    return imagePainter.getOversamplingRate();
  }

  public void setWarpBlockSize(int aBlockSize) {
    int old = getWarpBlockSize();
    if (aBlockSize != old) {
      imagePainter.setWarpBlockSize(aBlockSize);
      rasterImagePainter.setWarpBlockSize(aBlockSize);
      firePropertyChangeEvent("warpBlockSize", old, aBlockSize);
    }
  }

  public int getWarpBlockSize() {
    return imagePainter.getWarpBlockSize();
  }

  /**
   * Brightness and contrast reach all three delegates, so changes apply whichever delegate is
   * active.
   */
  public void setBrightness(float aBrightness) {
    float old = getBrightness();
    if (aBrightness != old) {
      imagePainter.setBrightness(aBrightness);
      rasterImagePainter.setBrightness(aBrightness);
      tileSetPainter.setBrightness(aBrightness);
      firePropertyChangeEvent("brightness", old, aBrightness);
    }
  }

  public void setContrast(float aContrast) {
    float old = getContrast();
    if (aContrast != old) {
      imagePainter.setContrast(aContrast);
      rasterImagePainter.setContrast(aContrast);
      tileSetPainter.setContrast(aContrast);
      firePropertyChangeEvent("contrast", old, aContrast);
    }
  }

  public float getBrightness() {
    return imagePainter.getBrightness();
  }

  public float getContrast() {
    return imagePainter.getContrast();
  }

  private void applyFilter(RGBImageFilter aFilter) {
    imagePainter.applyFilter(aFilter);
    rasterImagePainter.applyFilter(aFilter);
    tileSetPainter.applyFilter(aFilter);
  }

  /**
   * Indicates whether the tile requests must be executed asynchronously.
   *
   * @return Whether tile requests must be executed asynchronously.
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return tileSetPainter.isAsynchronousTileRequestAllowed();
  }

  /**
   * Sets whether the tile requests must be executed asynchronously.
   *
   * @param aAsynchronousTileRequestAllowed Whether tile requests must be executed asynchronously.
   */
  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    boolean old = isAsynchronousTileRequestAllowed();
    if (aAsynchronousTileRequestAllowed != old) {
      tileSetPainter.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
      firePropertyChangeEvent("asynchronousTileRequestAllowed", old, aAsynchronousTileRequestAllowed);
    }
  }

  /**
   * Indicates whether the view must be repainted when a tile becomes available.
   *
   * @return Whether the view must be repainted when a tile becomes available.
   */
  public boolean isRepaintViewWhenTileAvailable() {
    return tileSetPainter.isRepaintViewWhenTileAvailable();
  }

  /**
   * Sets whether the view must be repainted when a tile becomes available.
   *
   * @param aRepaintViewWhenTileAvailable Whether the view must be repainted when a tile becomes available.
   */
  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    boolean old = isRepaintViewWhenTileAvailable();
    if (aRepaintViewWhenTileAvailable != old) {
      tileSetPainter.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
      firePropertyChangeEvent("repaintViewWhenTileAvailable", old, aRepaintViewWhenTileAvailable);
    }
  }

  @Override
  public Object clone() {
    // super.clone copies fields shallowly, so the delegates and caches are replaced below to keep
    // the clone from changing the original's state, while object and modelReference stay shared.
    RasterGXYPainter clone = (RasterGXYPainter) super.clone();
    clone.imagePainter = (ImagePainter) imagePainter.clone();
    clone.rasterImagePainter = (RasterImagePainter) rasterImagePainter.clone();
    clone.tileSetPainter = (TileSetPainter) tileSetPainter.clone();
    // The copied reference would point at one of the original's delegates, so it is reset and the
    // clone picks its own delegate on first use.
    clone.activePainter = null;
    // Copying the caches keeps conversions already made while letting each painter add entries
    // without affecting the other.
    clone.convertedObjectCache = (WeakKeyMap<ConvertedObject, ConvertedObject>) convertedObjectCache.clone();
    clone.rasterAdapterCache = (WeakKeyMap<ConvertedObject, RasterLevel>) rasterAdapterCache.clone();
    clone.imageAdapterCache = (WeakKeyMap<ConvertedObject, RasterModel>) imageAdapterCache.clone();
    clone.imageObjectCache = (WeakKeyMap<Object, ConvertedObject>) imageObjectCache.clone();
    return clone;
  }
}
