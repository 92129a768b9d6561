/*
 * Turns the source images of raster tiles into OpenGL texture render states, one per tile key. An
 * ImageWorkingSet supplies the source image of a tile; getCachedTexture scales, crops, filters and
 * pads it into an ImageChunkKey that rasterCache keeps; findOrCreateTexture gets the matching
 * TextureEntry from RasterTextureStore, asking it to load one when it is missing or stale;
 * getTexture then keeps the resulting GlRenderState in a branch of the view's GL resource cache.
 * The setters only record changes, clear rasterCache and raise flags, and update applies those
 * flags by rebuilding the working set or clearing the GL branch. updateVisible trims all caches to
 * the tiles still in use, and dispose releases everything and queues a RasterTextureDisposer to
 * clear the GL branch.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.painter.PainterSpec;
import com.luciad.internal.format.raster.RasterFormats;
import com.luciad.internal.imaging.engine.jai.JaiRasterReader;
import com.luciad.internal.imaging.engine.opencl.ImageChunkKey;
import com.luciad.internal.imaging.region.RegionImage;
import com.luciad.internal.imaging.image.ScaledRaster;
import com.luciad.internal.view.atmosphere.GLExtensions;
import com.luciad.internal.view.layer.style.MosaicTileLoader;
import com.luciad.internal.view.layer.style.RasterPainterCache;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.internal.util.collections.SetOps;
import com.luciad.imaging.ImageSize;
import com.luciad.imaging.RasterImage;
import com.luciad.imaging.TileSetInfo;
import com.luciad.imaging.ops.ImageCropper;
import com.luciad.imaging.ops.ImageFilter;
import com.luciad.imaging.ops.ImagePadder;
import com.luciad.imaging.ops.ImageScaler;
import com.luciad.util.ColorMap;
import com.luciad.util.InterpolationType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RasterTextureLayer implements RasterPainter {
  protected static final Logger LOGGER = LoggerFactory.getLogger(RasterPainterCache.class);
  /**
   * Second element of the dispose key path, after the wrapped layer key.
   */
  private static final TLinIdentityString RASTER_TEXTURES_NAME = new TLinIdentityString("Raster textures");

  private final boolean mipMapped;          // immutable state
  /**
   * Replaced with a new working set by recreateCacheIfNeeded after setViewState has changed the
   * view state.
   */
  private ImageWorkingSet textureCache;     // temp store used for cache build
  private final RasterTextureStore textureStore;  // texture cache for generated textures
  private TextureProvider textureFactory;
  /**
   * Path of the GL resource cache branch holding this layer's render states: the given key wrapped
   * in a WeakValueRef, then the fixed name; dispose hands the same array to RasterTextureDisposer.
   */
  private final Object[] disposeKey;
  protected final WeakReference<ILspView> viewRef;

  /**
   * Union of the visible and visited keys from the last updateVisible call; update trims
   * rasterCache to this set.
   */
  private Set<TextureTileKey> visibleItems = Collections.emptySet();
  /**
   * Processed image and texture rectangle per tile, built by getCachedTexture; every setter that
   * changes the processing (view state, color model, color map, filter, effective border) empties
   * it.
   */
  private final HashMap<TextureTileKey, ImageChunkKey> rasterCache = new HashMap<TextureTileKey, ImageChunkKey>();

  private MosaicTileLoader viewState = null;
  private ImageFilter filterMap = null;

  private ColorModel fColorModel = null;
  private ColorMap colorMap = null;
  private ColorModelTransform colorModelFilter = null;
  private ImageFilter extraFilter = null;

  private TextureConfig textureConfig = new TextureConfig(InterpolationType.DEFAULT, false, 0);
  private int textureBorder;
  private boolean mipMapEnabled;
  /**
   * viewChanged makes the next update rebuild the working set; dirty makes it clear the whole GL
   * branch so each render state is rebuilt on the next getTexture.
   */
  private boolean viewChanged, dirty;

  /**
   * The view's services must be a ViewHost, because the texture provider comes from its
   * createPainter, and the paint context must support non-power-of-two textures or an
   * IllegalArgumentException is thrown.
   */
  public RasterTextureLayer(final MosaicTileLoader provider, PainterSpec textureFactorySpec, Object key, ILspView view, ILspLayer layer, Object renderContext, ILcdGLDrawable paintContext, ImageFilter filter, final boolean mipmapped) {
    mipMapped = mipmapped;
    this.disposeKey = new Object[]{
            new WeakValueRef<Object>(key),
            RASTER_TEXTURES_NAME
    };

    // The same provider is shared by the working set, the texture store and any working set
    // recreated later, and it is released in dispose.
    textureFactory = ((ViewHost) view.getServices()).createPainter(textureFactorySpec, paintContext);
    textureCache = new ImageWorkingSet(provider, layer, view, textureFactory);
    textureStore = new RasterTextureStore(view, layer, textureFactory);
    if (!GLExtensions.isExtensionEnabled(paintContext, "GL_ARB_texture_non_power_of_two")) {
      throw new IllegalArgumentException("Extension not available: GL_ARB_texture_non_power_of_two");
    }
    this.extraFilter = filter;
    viewState = provider;
    viewRef = new WeakReference<ILspView>(view);
  }

  @Override
  public void setViewState(MosaicTileLoader state) {
    if (this.viewState != state) {
      // The border is recomputed from the new state's data type before the state is stored, so
      // state must not be null.
      updateConfig(textureConfig.getInterpolationType(), textureConfig.isMipMap(), mipMapEnabled, textureBorder, state.getDataType());
      this.viewState = state;
      rasterCache.clear();
      viewChanged = true;
      dirty = true;
    }
  }

  @Override
  public void setColorModel(ColorModel colorModel) {
    // Identity is checked first; RasterFormats then decides whether a different instance is
    // equivalent, in which case nothing is rebuilt.
    if (this.fColorModel != colorModel && !RasterFormats.isSameColorModel(this.fColorModel, colorModel)) {
      this.fColorModel = colorModel;
      // The transform is dropped only when both the color model and the color map are null;
      // otherwise a new one is built from both.
      colorModelFilter = fColorModel == null && colorMap == null ? null : new ColorModelTransform(mipMapped, fColorModel, colorMap);
      rasterCache.clear();
      dirty = true;
    }
  }

  @Override
  public void setColorMap(ColorMap map) {
    if (this.colorMap != map && !RasterFormats.isSameColorMap(this.colorMap, map)) {
      this.colorMap = map;
      colorModelFilter = fColorModel == null && colorMap == null ? null : new ColorModelTransform(mipMapped, fColorModel, colorMap);
      rasterCache.clear();
      dirty = true;
    }
  }

  @Override
  public void setInterpolation(InterpolationType interpolation, boolean generateMipMap, boolean allowMipMap) {
    // Only a change of interpolation, mipmap generation or the allow flag counts; mipMapEnabled is
    // set after updateConfig, which takes the new flag as an argument.
    if (textureConfig.getInterpolationType() != interpolation ||
        textureConfig.isMipMap() != generateMipMap ||
        allowMipMap != mipMapEnabled) {
      updateConfig(interpolation, generateMipMap, allowMipMap, textureBorder, viewState.getDataType());
      mipMapEnabled = allowMipMap;
    }
  }

  @Override
  public void setFilter(ImageFilter filterMap) {
    // Any new filter reference, including null, clears the processed images and marks the GL
    // branch dirty.
    if (filterMap != this.filterMap || filterMap != null && !filterMap.equals(this.filterMap)) {
      this.filterMap = filterMap;
      rasterCache.clear();
      dirty = true;
    }
  }

  @Override
  public void setTextureBorder(int textureBorderAmount) {
    // Compares the requested amount with the stored raw amount, not with the effective border in
    // textureConfig, which may be larger.
    if (textureBorder != textureBorderAmount) {
      updateConfig(textureConfig.getInterpolationType(), textureConfig.isMipMap(), mipMapEnabled, textureBorderAmount, viewState.getDataType());
      textureBorder = textureBorderAmount;
    }
  }

  private void updateConfig(final InterpolationType interpolation, final boolean generateMipMap, final boolean allowMipMap, final int textureBorderAmount, final TileSetInfo dataType) {
    // The border is built into each processed image and rectangle, so rasterCache is cleared only
    // when the effective border changes; any other setting change leaves them and relies on dirty
    // and on isValid against the new config.
    int newTextureBorder = computeTextureBorder(textureBorderAmount, allowMipMap, interpolation, dataType);
    if (newTextureBorder != textureConfig.getTextureBorder()) {
      rasterCache.clear();
    }
    // A new config also makes isValid reject each stored texture whose sampling equals the old
    // config, so those textures are requested again.
    this.textureConfig = new TextureConfig(interpolation, generateMipMap, newTextureBorder);
    dirty = true;
  }

  /**
   * Adds the extra pixels an interpolation reads beyond the tile edge, only when mipmapping is
   * allowed, interpolation is not DEFAULT and the data type is not NONE. For a border of 1: CUBIC
   * gives 3, BILINEAR gives 2, and any other case gives 1.
   */
  private static int computeTextureBorder(int textureBorder, boolean allowMipMap, InterpolationType interpolation, TileSetInfo dataType) {
    // Bilinear and cubic interpolation need extra border pixels
    boolean canMipMap = allowMipMap && interpolation != InterpolationType.DEFAULT && dataType != TileSetInfo.NONE;
    if (canMipMap) {
      if (interpolation == InterpolationType.CUBIC) {
        return textureBorder + 2;
      } else if (interpolation == InterpolationType.BILINEAR) {
        return textureBorder + 1;
      }
    }
    return textureBorder;
  }

  @Override
  public void updateVisible(Set<TextureTileKey> visible, Set<TextureTileKey> visited) {
    // Merge visible and visited into updatable set
    Set<TextureTileKey> updatable = visited.isEmpty() ? visible : SetOps.union(visible, visited);

    // Remember the updatable set
    if (!visibleItems.equals(updatable)) {
      // A copy is stored, and an empty set is replaced by the shared empty set.
      visibleItems = updatable.isEmpty() ? Collections.<TextureTileKey>emptySet() : new HashSet<TextureTileKey>(updatable);
    }

    // Clean texture cache
    textureCache.retainKeys(visible);
    // The working set is first trimmed against the visible tiles, then against the wider updatable
    // set.
    textureCache.evictKeys(updatable);

    // Clean texture store
    textureStore.releaseRequestsNotIn(visible);
    // Pending loads are cancelled for tiles that are no longer visible, but finished textures are
    // kept for visited tiles as well, so such a tile needs no reload when it is drawn again.
    textureStore.discardTexturesNotIn(updatable);
  }

  @Override
  public void update(final ILcdGLDrawable ctx, TLspContext layerView) {
    // The working set's ready results are taken before anything else, ahead of a possible rebuild.
    textureCache.takeReady();

    // Refresh obsolete cache
    recreateCacheIfNeeded(layerView);

    // Perform partial cache removals
    List<TextureTileKey> removed = textureStore.drainRemovedItems();
    // The removed keys are drained even when dirty, so they do not build up; the full clear
    // already covers them.
    if (dirty) {
      getRasterCache(layerView).clear();
      dirty = false;
    } else if (removed != null) {
      // Only keys the store has dropped are removed from the branch; drainRemovedItems returns
      // null rather than an empty list when nothing was dropped.
      ILspGLResourceCache cache = getRasterCache(layerView);
      for (int i = 0; i < removed.size(); i++) {
        cache.remove(removed.get(i));
      }
    }
    // Drop cached rasters of tiles that are no longer updatable
    rasterCache.keySet().retainAll(visibleItems);
  }

  /**
   * The new working set is built from the current view state before the old one is disposed.
   */
  protected void recreateCacheIfNeeded(TLspContext layerView) {
    if (viewChanged) {
      ImageWorkingSet oldCache = textureCache;
      textureCache = new ImageWorkingSet(viewState, layerView.getLayer(), layerView.getView(), textureFactory);
      viewChanged = false;
      oldCache.dispose();
    }
  }

  @Override
  public GlRenderState getTexture(TextureTileKey iCacheKey, ILcdGLDrawable ctx, TLspContext layerView, boolean acquire) {
    RasterImage input = textureCache.getImage(iCacheKey, acquire);
    if (input == ImageWorkingSet.DEFAULT_IMAGE) {
      return EMPTY_STATE;
    }
    if (input == ImageWorkingSet.EMPTY_IMAGE) {
      return FAILED_STATE;
    }

    ImageChunkKey iKey = getCachedTexture(iCacheKey, input);
    if (iKey == null) {
      return EMPTY_STATE;
    }

    ILspGLResourceCache cache = getRasterCache(layerView);
    GlRenderState state = (GlRenderState) cache.get(iCacheKey);
    if (state != null) {
      return state;
    }

    // No layer context is passed, so the lookup skips the GL-branch fallback and uses only the
    // store, plus a load request when acquire is set.
    TextureEntry handle = findOrCreateTexture(iCacheKey, iKey.getImage(), iKey.getRectangle(), acquire, null, ctx);

    if (handle == null) {
      return FAILED_STATE;
    }

    // The entry comes back retained by the store, so after the render state is taken it is
    // released again; the branch then keeps the state.
    state = handle.acquire(ctx);
    if (!state.isEnabled() && isValid(handle, iKey.getImage())) {
      // Re-enable a disabled state whose texture matches the image.
      state.enable();
    }
    handle.release(ctx);

    cache.put(iCacheKey, state);

    return state;
  }

  @Override
  public TileAvailability getTextureState(TextureTileKey iCacheKey, TLspContext layerView) {
    // Never requests a load: acquire is false and no context is passed. DEFAULT_IMAGE or a missing
    // chunk maps to MISSING, and EMPTY_IMAGE or a missing entry maps to UNKNOWN.
    RasterImage input = textureCache.getImage(iCacheKey, false);
    if (input == ImageWorkingSet.DEFAULT_IMAGE) {
      return TileAvailability.MISSING;
    }
    if (input == ImageWorkingSet.EMPTY_IMAGE) {
      return TileAvailability.UNKNOWN;
    }

    ImageChunkKey iKey = getCachedTexture(iCacheKey, input);
    if (iKey == null) {
      return TileAvailability.MISSING;
    }

    TextureEntry texture = findOrCreateTexture(iCacheKey, iKey.getImage(), iKey.getRectangle(), false, null, null);
    if (texture == null) {
      return TileAvailability.UNKNOWN;
    }
    // No render state was acquired, so only the texture handle needs releasing
    texture.release(null);
    // The tile is AVAILABLE only when a texture entry exists, whether or not it still matches the
    // current image and config.
    return TileAvailability.AVAILABLE;
  }

  protected ILspGLResourceCache getRasterCache(TLspContext layerView) {
    // Same key path that RasterTextureDisposer later clears; the branch is created on first use.
    return layerView.getView().getServices().getGLResourceCache().getOrCreateBranch(disposeKey);
  }

  /**
   * These two markers are told apart only by identity; their fields are all null, so they must
   * never reach isValid.
   */
  protected static final TextureEntry EMPTY_TEXTURE = new TextureEntry(null, null, null, null);
  protected static final TextureEntry FAILED_TEXTURE = new TextureEntry(null, null, null, null);

  /**
   * Returns the processed tile image, or null for either marker image or when no chunk can be
   * built.
   */
  protected RasterImage getImage(TextureTileKey iCacheKey) {
    RasterImage input = textureCache.getImage(iCacheKey, false);
    if (input == ImageWorkingSet.DEFAULT_IMAGE) {
      return null;
    }
    if (input == ImageWorkingSet.EMPTY_IMAGE) {
      return null;
    }

    ImageChunkKey iKey = getCachedTexture(iCacheKey, input);
    if (iKey == null) {
      return null;
    }
    return iKey.getImage();
  }

  /**
   * Unlike getTexture, it returns the entry itself; with validate set, an entry that no longer
   * matches the image or config is released and FAILED_TEXTURE is returned. A real returned entry
   * is retained and must be released by the caller.
   */
  protected TextureEntry getTextureOrDefault(TextureTileKey iCacheKey, ILcdGLDrawable ctx, TLspContext layerView, boolean acquire, boolean validate) {
    RasterImage input = textureCache.getImage(iCacheKey, acquire);
    if (input == ImageWorkingSet.DEFAULT_IMAGE) {
      return EMPTY_TEXTURE;
    }
    if (input == ImageWorkingSet.EMPTY_IMAGE) {
      return FAILED_TEXTURE;
    }

    ImageChunkKey iKey = getCachedTexture(iCacheKey, input);
    if (iKey == null) {
      return EMPTY_TEXTURE;
    }
    TextureEntry entry = findOrCreateTexture(iCacheKey, iKey.getImage(), iKey.getRectangle(), acquire, layerView, ctx);
    if (entry == null) {
      return FAILED_TEXTURE;
    }
    if (validate && !isValid(entry, iKey.getImage())) {
      entry.release(ctx);
      return FAILED_TEXTURE;
    }
    return entry;
  }

  /**
   * Retrieves or creates an OpenGL texture handle corresponding to the given image area.
   */
  private TextureEntry findOrCreateTexture(TextureTileKey tileKey, RasterImage image, Rectangle rectangle, boolean acquire, TLspContext layerView, ILcdGLDrawable ctx) {
    // The store retains any entry it returns.
    TextureEntry entry = textureStore.getTexture(tileKey);
    // If the store has none and a context is given, the owner of a TextureHandle render state in
    // the GL branch is used again, put back into the store when still valid, and released
    // otherwise.
    if (entry == null && layerView != null) {
      ILspGLResourceCache cache = getRasterCache(layerView);
      GlRenderState state = (GlRenderState) cache.get(tileKey);
      if (state instanceof TextureHandle) {
        entry = ((TextureHandle) state).getOwner();
        if (isValid(entry, image)) {
          textureStore.putTexture(tileKey, entry);
        } else {
          entry.release(ctx);
          entry = null;
        }
      }
    }
    // With acquire set, a missing or stale entry is released and a load requested; the store is
    // then read again and may still give null.
    if (acquire && (entry == null || !isValid(entry, image))) {
      if (entry != null) {
        entry.release(ctx);
      }
      textureStore.requestTexture(tileKey, image, rectangle, textureConfig);
      entry = textureStore.getTexture(tileKey);
    }

    return entry;
  }

  /**
   * The entry must match both the image and the current config, so any config change makes every
   * older texture invalid.
   */
  private boolean isValid(TextureEntry entry, RasterImage image) {
    // Test whether texture handle is valid for given image
    return entry.getFormat().equals(image) && entry.getSampling().equals(textureConfig);
  }

  @Override
  public RasterImage getSourceImage(TextureTileKey iCacheKey, TLspContext layerView) {
    return textureCache.getImage(iCacheKey);
  }

  @Override
  public RegionImage getRegion(TextureTileKey iCacheKey, final RasterImage img, Rectangle rect, TLspContext layerView) {
    // Starts from the tile's pixel rectangle; a given rect moves it by rect's origin and replaces
    // its size.
    Rectangle rct = new Rectangle(iCacheKey.getPixelOriginX(), iCacheKey.getPixelOriginY(),
                                  iCacheKey.getPixelWidth(), iCacheKey.getPixelHeight());
    if (rect != null) {
      rct.translate(rect.x, rect.y);
      rct.width = rect.width;
      rct.height = rect.height;
    }

    int imageWidth = img.getSize().getWidth();
    int imageHeight = img.getSize().getHeight();
    int tileWidth = iCacheKey.getTileOffsetX();
    int tileHeight = iCacheKey.getTileOffsetY();
    // Only scale if raster size does not match tile size
    if (imageWidth != tileWidth) {
      // Maps tile pixels to image pixels, for example image width 512 and tile width 256 give a
      // scale of 2, so x 10 and width 20 become left 20, right 60, width 40; the clamps keep at
      // least one pixel inside the image.
      double xScale = (double) imageWidth / tileWidth;
      int left = MathUtil.clamp((int) Math.round(xScale * rct.x), 0, imageWidth - 1);
      int right = MathUtil.clamp((int) Math.round(xScale * (rct.x + rct.width)), left + 1, imageWidth);

      rct.x = left;
      rct.width = right - left;
    }
    if (imageHeight != tileHeight) {
      double yScale = (double) imageHeight / tileHeight;
      int top = MathUtil.clamp((int) Math.round(yScale * rct.y), 0, imageHeight - 1);
      int bottom = MathUtil.clamp((int) Math.round(yScale * (rct.y + rct.height)), top + 1, imageHeight);

      rct.y = top;
      rct.height = bottom - top;
    }
    // The reader is disposed in the finally block even when reading fails.
    JaiRasterReader reader = new JaiRasterReader();
    WritableRaster data;
    ColorModel cm;
    try {
      data = reader.readRaster(img, rct);
      cm = reader.readColorModel(img);
    } finally {
      reader.dispose();
    }
    return new RegionImage(data, cm);
  }

  /**
   * Builds and memoizes the texture source of a tile: rescale and crop, then filters, then a
   * border. For example, a tile offset of 256 over a 512-wide image gives 0.5, and a texture width
   * of 64 for a pixel width of 128 gives 0.5, so the image is scaled by 0.25; with pixel origin
   * 128 the crop spans 64 to 128.
   */
  private ImageChunkKey getCachedTexture(TextureTileKey iCacheKey, RasterImage input) {
    ImageChunkKey iKey = rasterCache.get(iCacheKey);

    if (iKey == null) {
      final RasterImage img = input;
      final Rectangle rect = new Rectangle(iCacheKey.getPixelOriginX(), iCacheKey.getPixelOriginY(),
                                           iCacheKey.getPixelWidth(), iCacheKey.getPixelHeight());
      RasterImage working = img;
      ImageSize imageSize = img.getSize();

      // Check if image must be rescaled
      if (iCacheKey.getTileOffsetX() != imageSize.getWidth() ||
          iCacheKey.getTileOffsetY() != imageSize.getHeight() ||
          iCacheKey.getTextureWidth() != iCacheKey.getPixelWidth() ||
          iCacheKey.getTextureHeight() != iCacheKey.getPixelHeight()) {

        // The tile scale maps image pixels to tile pixels; the texture scale maps tile pixels to
        // texture pixels, and the image is scaled by their product.
        double tileXScale = (double) iCacheKey.getTileOffsetX() / imageSize.getWidth();
        double tileYScale = (double) iCacheKey.getTileOffsetY() / imageSize.getHeight();
        double txXScale = (double) iCacheKey.getTextureWidth() / iCacheKey.getPixelWidth();
        double txYScale = (double) iCacheKey.getTextureHeight() / iCacheKey.getPixelHeight();

        ScaledRaster scaledRaster = (ScaledRaster) ImageScaler.scale(img, tileXScale * txXScale, tileYScale * txYScale);
        scaledRaster.configure(1);

        // Check if image must be cropped
        working = scaledRaster;
        imageSize = working.getSize();

        // Compute crop region
        int left = (int) (iCacheKey.getPixelOriginX() * txXScale + 0.5);
        int top = (int) (iCacheKey.getPixelOriginY() * txYScale + 0.5);
        int right = (int) ((iCacheKey.getPixelOriginX() + iCacheKey.getPixelWidth()) * txXScale + 0.5);
        int bottom = (int) ((iCacheKey.getPixelOriginY() + iCacheKey.getPixelHeight()) * txYScale + 0.5);

        // Check if "crop region" covers complete raster
        boolean optimization = left == 0 &&
            top == 0 &&
            right - left == imageSize.getWidth() &&
            bottom - top == imageSize.getHeight();

        if (!optimization) {
          working = (RasterImage) ImageCropper.crop(working, left, top, right - left, bottom - top);
          rect.setBounds(0, 0, rect.width, rect.height);
        }
        // In both branches the rectangle ends at the origin with the crop size, matching either
        // the cropped image or an uncropped image of that size.
        rect.setBounds(0, 0, right - left, bottom - top);
      }

      // Apply raster filter pipeline
      if (filterMap != null) {
        // Filter order is fixed: the general filter, then the color model transform, then the
        // filter given at construction.
        working = (RasterImage) filterMap.apply(working);
      }
      if (colorModelFilter != null) {
        working = (RasterImage) colorModelFilter.apply(working);
      }
      if (extraFilter != null) {
        working = (RasterImage) extraFilter.apply(working);
      }

      // Add texture border if needed
      if (textureConfig.getTextureBorder() != 0) {
        // Grows the rectangle by the border on each side, for example border 2 turns 0,0,64,64
        // into -2,-2,68,68.
        rect.x -= textureConfig.getTextureBorder();
        rect.y -= textureConfig.getTextureBorder();
        rect.width += 2 * textureConfig.getTextureBorder();
        rect.height += 2 * textureConfig.getTextureBorder();

        // Continuing the example with a 64-wide image: left -2, top -2, right max(64, 66) + 2 =
        // 68, bottom 68; since left is negative, the image is padded and rect.x -= -2 moves the
        // rectangle back to 0,0,68,68.
        int left = Math.min(0, rect.x);
        int top = Math.min(0, rect.y);
        ImageSize wrkImageSize = working.getSize();
        int right = Math.max(wrkImageSize.getWidth(), rect.x + rect.width) - left;
        int bottom = Math.max(wrkImageSize.getHeight(), rect.y + rect.height) - top;

        // Add padding border
        boolean optimization = left >= 0 && top >= 0 && right <= wrkImageSize.getWidth() && bottom <= wrkImageSize.getHeight();

        if (!optimization) {
          working = (RasterImage) ImagePadder.pad(working, left, top, right, bottom);
          rect.x -= left;
          rect.y -= top;
        }
      }

      // The chunk stays cached until a setter clears rasterCache or update drops a tile that is no
      // longer updatable.
      iKey = new ImageChunkKey(working, rect);
      rasterCache.put(iCacheKey, iKey);
    }
    return iKey;
  }

  @Override
  public boolean hasPendingWork() {
    // Detect new cache work
    return textureCache.hasPending() || textureStore.hasPendingRequests();
  }

  @Override
  public boolean isMipMapped() {
    return mipMapped;
  }

  @Override
  public void dispose() {
    // Clears the working set and the texture store, releases the provider and empties the local
    // caches; the GL branch itself is cleared later by a RasterTextureDisposer run on the view's
    // event dispatcher with a drawable.
    textureCache.dispose();
    textureStore.dispose();
    textureFactory.release(null);
    textureFactory = null;

    visibleItems = Collections.emptySet();
    rasterCache.clear();

    // When the view has already been collected, nothing is enqueued.
    ILspView view = viewRef.get();
    TLspViewServices rc = view != null ? view.getServices() : null;
    if (rc != null) {
      ((ViewHost) rc).getEventDispatcher().enqueue(new RasterTextureDisposer(disposeKey), "Raster clear GL textures");
    }
  }
}
