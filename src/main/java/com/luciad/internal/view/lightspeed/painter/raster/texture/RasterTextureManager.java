package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.imaging.engine.jai.TLinImagingEngineJAI;
import com.luciad.internal.imaging.util.TLinBufferedImage;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.util.TLinHashableWeakReference;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.collections.UnionSet;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.internal.view.lightspeed.painter.raster.MosaicImageCache;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintExecutorService;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintRunnable;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Per layer texture manager, updated with tiles needed for display. Manager handles the following:
 * <ul>
 * <li> Monitors the views current tile keys </li>
 * <li> Monitors the layers raster geometry</li>
 * <li> Provides images at a given key to the layer painter </li>
 * </ul>
 *
 * This manager uses {@link ImageWorkingSet} and {@link RasterTextureCache} to load data and textures as needed.
 */
public class RasterTextureManager implements TextureSet {

  /**
   * Logger
   */
  protected static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinRasterPainter.class);

  private static final TLinIdentityString textureIdentity = new TLinIdentityString("Raster textures");

  /**
   * Source for images.
   */
  private ImageWorkingSet tileSource;

  /**
   * Cache used for the loaded textures.
   */
  private final RasterTextureCache textureLoader;

  /**
   * The imaging engine used to obtain the buffered images and OpenGL textures.
   */
  private ImagingEngine imagingEngine;

  /**
   * Key used to access the local OpenGL cache directly.
   */
  private final Object[] glCacheKey;

  /**
   * Weakly referenced view.
   */
  private final WeakReference<ILspView> viewRef;

  /**
   * Tile keys needed for current view.
   */
  private Set<TLinTextureTileKey> currentKeys = Collections.emptySet();

  /**
   * Map with loaded textures and their corresponding state.
   */
  private final HashMap<TLinTextureTileKey, TLinCLGLTextureResource> textureCache = new HashMap<>();

  /**
   * Rasterization parameters.
   */
  private MosaicImageCache rasterGeometry = null;

  /**
   * Image operator chain for the imaging engine.
   */
  private ALcdImageOperatorChain operatorChain = null;

  /**
   * Color model for managed images.
   */
  private ColorModel fColorModel = null;

  /**
   * Color map for image model.
   */
  private TLcdColorMap colorMap = null;

  /**
   * Tile manager for color mapping.
   */
  private ColorLookupChain tileManager = null;

  /**
   * Post data-load operator chain for imaging engine.
   */
  private ALcdImageOperatorChain postFilter = null;

  /**
   * Texture interpolation and mip mapping.
   */
  private TextureConfig textureConfig = new TextureConfig(ELcdInterpolationType.NONE, false, 0);

  /**
   * Texture border required for interpolation
   */
  private int textureBorder;

  /**
   * Indicates if the texture border can sample from the image data outside of the requested area.
   */
  private boolean canUseBorderData;

  /**
   * Flag indicating if the raster geometry has been changed.
   */
  private boolean geometryChanged;

  /**
   * Flag indicating if the texture configuration has been changed.
   */
  private boolean configChanged;

  /**
   * Indicates if this texture manager is used for elevation
   */
  private final boolean elevation;

  /**
   * Constructor
   * @param aRasterGeometry rasterization parameters
   * @param aDataCache cache passed to the imaging engine
   * @param aCacheKey used to build the key of the OpenGL resource cache branch
   * @param aView  view containing the layer using this texture manager
   * @param aLayer  layer using this texture manager
   * @param aTaskSource task source, not used
   * @param aGLDrawable  OpenGL context used by rasterizer
   * @param aPostOperatorChain post filter operator chain
   * @param aElevation indicates if this texture manager is used for elevation data
   */
  public RasterTextureManager( MosaicImageCache aRasterGeometry, ILinMemoryLimitedCache aDataCache,
                               Object aCacheKey, ILspView aView, ILspLayer aLayer,
                               Object aTaskSource, ILcdGLDrawable aGLDrawable,
                               ALcdImageOperatorChain aPostOperatorChain , boolean aElevation) {
    // The cache key pairs a weak reference to the caller's key with a fixed identity, so the GL
    // cache branch does not keep the caller's key alive and is distinct from other branches keyed
    // on the same object.
    elevation = aElevation;
    glCacheKey = new Object[]{
        new TLinHashableWeakReference<>(aCacheKey),
        textureIdentity
    };

    // The imaging engine is created before the working set and texture cache because both are
    // constructed with it and share the same instance.
    imagingEngine = ((ILinInternalViewServices) aView.getServices()).getImagingEngine(aDataCache, aGLDrawable);
    tileSource = new ImageWorkingSet(aRasterGeometry, aLayer, aView, imagingEngine);
    textureLoader = new RasterTextureCache(aView, aLayer, imagingEngine);

    // The check runs after the engine, working set and texture cache are built, so a failure here
    // leaves them created but never disposed.
    if (!GLConfigurationRules.isExtensionAvailable(aGLDrawable, "GL_ARB_texture_non_power_of_two")) {
      throw new IllegalArgumentException("Extension not available: GL_ARB_texture_non_power_of_two");
    }

    postFilter = aPostOperatorChain;
    rasterGeometry = aRasterGeometry;
    viewRef = new WeakReference<>(aView);
  }

  /**
   * Api method to update the raster geometry. Loaded textures are dropped when it changes.
   * @param aRasterGeometry the new raster geometry
   */
  @Override
  public void setMosaicSource(MosaicImageCache aRasterGeometry) {
    // Comparison is by identity, so an equal but distinct geometry still drops every loaded
    // texture and flags both geometry and configuration as changed.
    if ( rasterGeometry != aRasterGeometry ) {
      // The border is recomputed from the new geometry's sampling mode before the geometry is
      // replaced, since point sampling removes the interpolation border pixel.
      updateTextureConfig(textureConfig.getInterpolationType(), textureConfig.isMipMap(), canUseBorderData, textureBorder, aRasterGeometry.getSamplingMode());
      rasterGeometry = aRasterGeometry;
      textureCache.clear();
      geometryChanged = true;
      configChanged = true;
    }
  }

  private void updateTextureConfig(ELcdInterpolationType aInterpolationType, boolean aMipMap, boolean aCanUseBorderData,
                                   int aTextureBorder, ELcdImageSamplingMode aSamplingMode) {

    // Example: a requested border of 2 with border data allowed, linear interpolation and
    // non-point sampling gives 3; with point sampling it stays 2.
    int textureBorder = computeTextureBorder(aTextureBorder, aCanUseBorderData, aInterpolationType, aSamplingMode );

    // Loaded textures were built with the old border, so they are dropped only when the border
    // size actually changes; interpolation or mip map changes alone keep them.
    if (textureBorder != textureConfig.getTextureBorder()) {
      textureCache.clear();
    }

    textureConfig = new TextureConfig(aInterpolationType, aMipMap, textureBorder);
    configChanged = true;
  }

  /**
   * The result is the requested border plus at most one pixel, and never less than the requested
   * border.
   */
  private static int computeTextureBorder(int aTextureBorder, boolean aInterpolateWithBorder , ELcdInterpolationType aInterpolationType, ELcdImageSamplingMode aSamplingMode ){
    //One extra border pixel is added when interpolating with border data
    boolean addBorderForInterpolation = aInterpolateWithBorder && aInterpolationType != ELcdInterpolationType.NONE && aSamplingMode != ELcdImageSamplingMode.POINT;
    return aTextureBorder + ( addBorderForInterpolation ?  1 : 0);
  }

  /**
   * Api method to update the image.
   * @param aKeys tiles needed to display data
   * @param aAdditionalKeys tiles contain backup data while waiting a new image
   */
  @Override
  public void setLockedTextures(Set<TLinTextureTileKey> aKeys, Set<TLinTextureTileKey> aAdditionalKeys){
    //include the additional keys
    Set<TLinTextureTileKey> compositeSet = aAdditionalKeys.isEmpty() ? aKeys : UnionSet.union(aKeys,aAdditionalKeys);

    // A fresh copy is stored only when the key set differs, so the manager does not hold on to the
    // caller's sets; an empty set is replaced by the shared empty set.
    if (!currentKeys.equals(compositeSet)) {
      currentKeys = compositeSet.isEmpty() ? Collections.<TLinTextureTileKey>emptySet() : new HashSet<>(compositeSet);
    }

    // Pending requests and loads are cancelled against the needed keys only, while already loaded
    // images and textures are kept for the needed plus backup keys, so backup tiles stay visible
    // but are never fetched anew.
    tileSource.cancelStaleRequests(aKeys);
    tileSource.releaseStaleImages(compositeSet);

    textureLoader.cancelStaleLoads(aKeys);
    textureLoader.releaseStaleTextures(compositeSet);
  }

  protected static final ManagedTexture emptyTextureA = new ManagedTexture(null, null, null, null);
  protected static final ManagedTexture emptyTextureB = new ManagedTexture(null, null, null, null);

  /**
   * Api method to obtain the image
   * @param key to obtain the image.
   * @return the image from the image source
   */
  @Override
  public ALcdBasicImage getImage(TLinTextureTileKey key, TLspContext aContext) {
    return tileSource.getImage(key);
  }

  @Override
  public TLinBufferedImage readPixels(TLinTextureTileKey aKey, ALcdBasicImage aImage, Rectangle aRectangle, TLspContext aContext) {
    // The region starts as the whole tile in mosaic pixel coordinates; a given rectangle is taken
    // as an offset within the tile plus its own size.
    Rectangle imageRectangle = new Rectangle(aKey.getPixelOriginX(),
                                             aKey.getPixelOriginY(),
                                             aKey.getPixelWidth(),
                                             aKey.getPixelHeight());
    if (aRectangle != null) {
      imageRectangle.translate(aRectangle.x, aRectangle.y);
      imageRectangle.width = aRectangle.width;
      imageRectangle.height = aRectangle.height;
    }

    //Correct for images whose size differs from the mosaic tile size
    int actualW = aImage.getConfiguration().getWidth();
    int actualH = aImage.getConfiguration().getHeight();

    int expectedW = aKey.getMosaicTileWidth();
    int expectedH = aKey.getMosaicTileHeight();
    // Example: a 128 pixel image for a 256 pixel mosaic tile gives scale 0.5, so x 100 and width
    // 50 map to 50 and 25.
    if (actualW != expectedW) {
      double scale = (double) actualW / (double) expectedW;
      // When the scale is too low, the rounding could cause a width of 0. The clamp ensures a width of 1 at least.
      int xf0 = TLinMath.clamp((int) Math.round(scale * imageRectangle.x), 0, actualW - 1);
      // The lower bound xf0 + 1 keeps the width at least one pixel and the upper bound keeps the
      // region inside the image.
      int xf1 = TLinMath.clamp((int) Math.round(scale * (imageRectangle.x + imageRectangle.width)), xf0 + 1, actualW);

      imageRectangle.x = xf0;
      imageRectangle.width = xf1 - xf0;
    }

    if (actualH != expectedH) {
      double scale = (double) actualH / (double) expectedH;
      // When the scale is too low, the rounding could cause a height of 0. The clamp ensures a height of 1 at least.
      int yf0 = TLinMath.clamp((int) Math.round(scale * imageRectangle.y), 0, actualH - 1);
      // The same clamping as for the width keeps the height at least one pixel and inside the
      // image.
      int yf1 = TLinMath.clamp((int) Math.round(scale * (imageRectangle.y + imageRectangle.height)), yf0 + 1, actualH);

      imageRectangle.y = yf0;
      imageRectangle.height = yf1 - yf0;
    }

    WritableRaster raster;
    ColorModel colorModel;
    // A separate JAI engine is created per call and disposed in the finally block, so it is
    // released even when reading the data fails.
    TLinImagingEngineJAI jaiEngine = new TLinImagingEngineJAI();
    try {
      raster = jaiEngine.getImageData(aImage, imageRectangle);
      colorModel = jaiEngine.createCompatibleColorModel(aImage);
    } finally {
      jaiEngine.dispose();
    }

    return new TLinBufferedImage(raster, colorModel);
  }

  @Override
  public boolean isElevation() {
    return elevation;
  }

  /**
   * Api method to perform resource cleanup.
   */
  public void dispose() {
    // The imaging engine is released only after the working set and texture cache are disposed,
    // since both use it.
    tileSource.dispose();
    textureLoader.dispose();
    imagingEngine.release(null);
    imagingEngine = null;
    currentKeys = Collections.emptySet();
    textureCache.clear();

    // GL textures must be freed on the paint thread, so clearing the cache branch is submitted to
    // the paint executor; when the view has already been collected nothing is submitted.
    ILspView view = viewRef.get();
    TLspViewServices services = view != null ? view.getServices() : null;
    if (services != null) {
      ILinLspPaintExecutorService paintExecutor = ((ILinInternalViewServices) services).getPaintExecutor();
      paintExecutor.submit(new GLCacheClearTask(glCacheKey), "Raster clear GL textures");
    }
  }

  private static class GLCacheClearTask implements ILinLspPaintRunnable {

    private final Object[] glCacheKey;

    public GLCacheClearTask(Object[] aGLCacheKey) {
      glCacheKey = aGLCacheKey;
    }

    @Override
    public void run(ILspView aView, ILcdGLDrawable aGLDrawable) {
      // Every step tolerates a missing view, services, cache or branch, since the task may run
      // after the view has been torn down.
      TLspViewServices services = aView != null ? aView.getServices() : null;
      ILspGLResourceCache glResourceCache = services != null ? services.getGLResourceCache() : null;
      ILspGLResourceCache branch = glResourceCache != null ? glResourceCache.getBranch(glCacheKey) : null;
      if (branch != null) {
        branch.clearRecursive();
      }
    }
  }
}
