/*
 * Paints one tiled raster domain object with OpenGL in a Lightspeed view. The constructor picks
 * one of two color paths: a GPU color model, where short-valued textures are colored through an
 * index color texture, or a CPU path, where ImageTileLoader produces textures that are already
 * colored. updateStyles stores a StyleBinding that paint reads. paint checks the style, drops GL
 * textures when colors or filtering change, asks the RasterCache for the current entry, and
 * renderEntry draws its fill batches. The stencil buffer keeps lower-priority batches out of
 * pixels already drawn. Tile textures are built lazily in two caches, and createFilterLayer and
 * computeStatistics read the same entry and caches.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.coverage.CoverageObject;
import com.luciad.format.raster.ImageModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.earth.geometry.BoundingShape;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.format.raster.ColorModelUtils;
import com.luciad.internal.lightspeed.view.geometry.FrustumCulling;
import com.luciad.internal.lightspeed.view.cache.CachedResource;
import com.luciad.internal.lightspeed.view.gl.cache.ViewCache;
import com.luciad.internal.lightspeed.view.gl.render.ShaderVertexRenderer;
import com.luciad.internal.lightspeed.view.gl.texture.IndexColorTexture;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterShader;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.lightspeed.viewsupport.texture.TextureData;
import com.luciad.internal.util.MathUtils;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.lifecycle.AbstractPainter;
import com.luciad.internal.view.atmosphere.GLExtensions;
import com.luciad.internal.view.terrain.DrapingUtil;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.internal.view.layer.style.StyleEventListener;
import com.luciad.internal.view.layer.style.StyledDomainObject;
import com.luciad.internal.view.layer.style.TileStatistics;
import com.luciad.internal.view.layer.style.TileStyleSource;
import com.luciad.internal.view.texture.TextureUpload;
import com.luciad.internal.view.lightspeed.glstate.ColorLineState;
import com.luciad.internal.view.gl.util.TextureUploadSupport;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ShapeGeometry;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ColorMap;
import com.luciad.util.InterpolationType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.camera.ViewWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.render.VertexRenderer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.lookup.LookupTableList;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Painter implementation for raster models.
 */
public class RasterPainter extends AbstractPainter implements TileStyleSource {

  /**
   * Shared logger; the trace and debug output below is guarded by level checks so strings are only
   * built when enabled.
   */
  static final Logger LOG = LoggerFactory.getLogger(CachedRasterLayer.class);
  /**
   * Line style for tile outlines, only chosen by paint when DEBUG_MODE is set.
   */
  private static final TLspLineStyle RED_STYLE = TLspLineStyle.newBuilder().color(Color.RED).build();
  private static final boolean DEBUG_MODE = false;

  /**
   * Computes and holds the RasterCacheEntry (fill batches, pending fill, outline) for the current
   * view and style.
   */
  private final RasterCache textureSet;
  /**
   * Loads tile pixel data asynchronously and tracks the color model, color map, filter and pending
   * requests used for textures.
   */
  private final TextureDataManager texturePainter;
  private boolean linearInterpolation = false;
  /**
   * Set by markDirty when the interpolation changes; paint then rebuilds the GL textures and
   * createFilterLayer refuses to answer until that happens.
   */
  private boolean dirty = false;
  /**
   * Single listener told about paint outcomes; replaced or cleared by addStyleListener.
   */
  private StyleEventListener listener;

  /**
   * Passed to each new TileTextureData as its loader callback.
   */
  private final ViewTextureListener tileLoader;

  private static final Object TEXTURE_KEY = new TLinIdentityString("Raster textures");
  private static final Object SHADER_KEY = new TLinIdentityString("Raster image filter shader");
  private static final Object INDEX_MODEL_KEY = new TLinIdentityString("Raster index color model texture");

  /**
   * Key paths into the view's GL resource cache; each one starts with a WeakValueRef of this
   * painter, so shader, texture and index-texture entries sit in branches scoped to this painter.
   */
  private final Object[] plainKeyPath = new Object[]{new WeakValueRef<>(this)};
  private final Object[] textureKeyPath = new Object[]{new WeakValueRef<>(this), TEXTURE_KEY};
  private final Object[] shaderKeyPath = new Object[]{new WeakValueRef<>(this), SHADER_KEY};
  private final Object[] indexModelKeyPath = new Object[]{new WeakValueRef<>(this), INDEX_MODEL_KEY};

  /**
   * Latest styled object from updateStyles; renderTile reads the interpolation type from its
   * raster style.
   */
  private StyledDomainObject painterSource;
  /**
   * Only a WeakReference to the domain object is kept, so paint and toString can see null here
   * once it is collected.
   */
  private final WeakReference<Object> domainRef;
  private final Object geometry;
  /**
   * Style and lookup tables from the last accepted updateStyles; null until then, which makes
   * paint skip drawing.
   */
  private StyleBinding styleState;
  /**
   * True when the model descriptor or coverage type says the raster needs a color model to be
   * shown.
   */
  private final boolean hasColorModel;
  /**
   * True only when hasColorModel holds and the drawable supports ShortRasterTextureProvider, so
   * colors are applied on the GPU.
   */
  private final boolean gpuColorModel;

  private final RasterSource textureSource;

  /**
   * Per-tile CachedResource entries holding TileTextureData, shared with the view cache under this
   * painter's owner key.
   */
  private final TextureCache<TextureTile> renderCache;

  /**
   * Builds the texture pipeline once, since the GPU or CPU color choice fixes the texture provider
   * for the painter's lifetime. Mipmapping is enabled only when the non-power-of-two texture
   * extension is available. The initial linear filter flag is false, because linearInterpolation
   * starts false.
   */
  public RasterPainter(Object filter,
                       Object painter,
                       StyledDomainObject styledDomainObject,
                       ILcdGLDrawable paintContext,
                       ILspView view,
                       ILspLayer model,
                       ViewCache cache) {
    painterSource = styledDomainObject;
    domainRef = new WeakReference<>(styledDomainObject.getDomainObject());
    geometry = styledDomainObject.getGeometry();
    hasColorModel = supportsGpuColorModel(styledDomainObject.getDomainObject(), model.getModel());
    gpuColorModel = hasColorModel && ShortRasterTextureProvider.isSupported(paintContext);
    if (hasColorModel && !gpuColorModel && LOG.isDebugEnabled()) {
      LOG.debug("GPU-based color model not supported, applying color model on CPU instead.");
    }

    WeakReference<ILspView> viewRef = new WeakReference<>(view);

    textureSource = new RasterSource(domainRef, new WeakReference<>(geometry), model.getModel().getModelReference());

    renderCache = new TextureCache<>(
        cache, new Object[]{cache.getOwnerKey(this)},
        view,
        model);

    TextureProvider tileTextureProvider;
    if (gpuColorModel) {
      tileTextureProvider = new ShortRasterTextureProvider(textureSource);
    } else {
      tileTextureProvider = new ImageTileLoader(textureSource);
    }
    texturePainter = new TextureDataManager(painter, tileTextureProvider, renderCache);

    TileGeometrySource tileGeometrySource = createTileSource(textureSource);
    textureSet = new RasterCache(tileGeometrySource, viewRef, filter);

    tileLoader = new ViewTextureListener(viewRef);

    boolean npotSupported = GLExtensions.isExtensionEnabled(paintContext, "GL_ARB_texture_non_power_of_two");
    texturePainter.setMipmapped(npotSupported);
    texturePainter.setLinearFilter(isLinearInterpolation());
  }

  /**
   * Wraps the raster source in the builder that lays out tiles and their geometry.
   */
  private static TileGeometrySource createTileSource(RasterSource rasterSource) {
    return new TileGeometryBuilder(rasterSource);
  }

  /**
   * The model descriptor decides first, image before raster descriptor; only when neither matches
   * does an elevation coverage count as needing a color model. Anything else returns false.
   */
  private boolean supportsGpuColorModel(Object domainObject, ILcdModel model) {
    ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
    if (modelDescriptor instanceof ImageModelDescriptor) {
      return ((ImageModelDescriptor) modelDescriptor).supportsColorModel();
    }
    if (modelDescriptor instanceof RasterModelDescriptor) {
      return ((RasterModelDescriptor) modelDescriptor).supportsColorModel();
    }
    if (domainObject instanceof CoverageObject) {
      return ((CoverageObject) domainObject).getCoverage().getCoverageType() == CoverageType.ELEVATION;
    }
    return false;
  }

  @Override
  public StyledDomainObject getTargetModel() {
    return painterSource;
  }

  /**
   * This returns false on a reset or when the geometry differs from the one this painter was built
   * for, and in that case the current style is kept. Only the first TLspRasterStyle and the first
   * LookupTableList are used. A null list stores a binding with null style, which paint then
   * skips.
   */
  public boolean updateStyles(StyledDomainObject styledDomainObject, boolean reset, TLspContext layerViewRef) {
    Object domainObject = styledDomainObject.getGeometry();
    List<ALspStyle> styles = styledDomainObject.getStyles();

    if (reset || !geometry.equals(domainObject)) {
      return false;
    }

    TLspRasterStyle style = null;
    LookupTableList lookupTables = null;

    if (styles != null) {
      for (ALspStyle baseStyle : styles) {
        if (baseStyle instanceof TLspRasterStyle && style == null) {
          style = (TLspRasterStyle) baseStyle;
        }
        if (baseStyle instanceof LookupTableList && lookupTables == null) {
          lookupTables = (LookupTableList) baseStyle;
        }
      }
    }
    // The style and tables are swapped in as one new StyleBinding, so a reader that fetches
    // styleState once sees a matching pair.
    painterSource = styledDomainObject;
    styleState = new StyleBinding(style, lookupTables);
    return true;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable paintContext,
                             TLspPaintPass repKey,
                             TLspContext layerViewRef) {
    // styleState is read once into a local, so the rest of this pass uses one binding even if
    // updateStyles replaces it meanwhile.
    Object domainObject = domainRef.get();
    Object geometryObject = geometry;
    StyleBinding styles = styleState;
    TLspRasterStyle style = styles != null ? styles.getStyle() : null;
    ColorModel colorModel = style != null ? style.getColorModel() : null;
    ColorMap colorMap = style != null ? style.getColorMap() : null;

    // Skip painting if the style is missing or inconsistent
    if (style == null || (hasColorModel && colorModel == null && colorMap == null) || (gpuColorModel && !(colorModel instanceof IndexColorModel) && colorMap == null)) {
      renderCache.clearUnused();
      if (listener != null) {
        listener.onUpdated(domainObject);
      }
      return TLspPaintProgress.COMPLETE;
    }

    // Skip the geometry when it is not visible for this representation.
    ShapeGeometry shapeGeometry = (ShapeGeometry) geometryObject;
    if (!DrapingUtil.isVisibleInLayer(shapeGeometry, style, repKey)) {
      return TLspPaintProgress.COMPLETE;
    }

    TLspLineStyle lineStyle = DEBUG_MODE ? RED_STYLE : null;

    // The identity check catches any new model or map object. On the CPU path colors are baked
    // into the textures, so they are dropped only when the content really differs; on the GPU path
    // the index texture carries the colors and textures stay.
    ColorModel previous = texturePainter.getColorModel();
    ColorMap previousMap = texturePainter.getColorMap();
    if (previous != colorModel || previousMap != colorMap) {
      texturePainter.setColorModel(colorModel);
      texturePainter.setColorMap(colorMap);
      if (!gpuColorModel &&
          (
              !ColorModelUtils.isSameColorModel(previous, colorModel) ||
                  !ColorModelUtils.isSameColorMap(previousMap, colorMap)
          )) {
        clearTextures(layerViewRef);
        dirty = false;
      }
    }
    // Any change in interpolation type marks the painter dirty. The next block then updates the
    // filter flag and drops GL textures, because createTexture fixes the min and mag filter when
    // each texture is made.
    setLinearInterpolation(style.getInterpolationType() == InterpolationType.LINEAR);

    if (dirty) {
      texturePainter.setLinearFilter(isLinearInterpolation());
      clearTextures(layerViewRef);
      dirty = false;
    }

    // The cache entry is refreshed for this geometry, style and view before it is read. Its
    // progress is combined with the render result at the end.
    textureSet.update((ShapeGeometry) geometryObject, style, layerViewRef);
    RasterCacheEntry entry = textureSet.getCurrentEntry();
    TLspPaintProgress target = textureSet.getProgress(entry);
    // Nothing is available yet for this view: stale render resources are released and the pass is
    // reported as unfinished.
    if (entry == null) {
      renderCache.clearUnused();
      if (listener != null) {
        listener.onAdded(domainObject);
      }
      return TLspPaintProgress.INDETERMINATE;
    }

    int state;
    ILcdGL gl = paintContext.getGLContext();
    // All GL attributes are saved, because renderEntry changes stencil, texture and shader state.
    // The finally block unlocks the render cache, schedules its cleanup and restores the
    // attributes even when rendering throws.
    gl.glPushAttrib(GL_ALL_ATTRIB_BITS);
    renderCache.lock();
    try {
      state = renderEntry(paintContext, layerViewRef, domainObject, geometryObject, entry, styles, lineStyle, repKey);
    } finally {
      renderCache.unlock();
      renderCache.scheduleClear();
      gl.glPopAttrib();
    }
    texturePainter.cancelRequests(entry.getAllIds());

    // The listener is told onRemoved when the entry had fill geometry to draw, and onAdded when it
    // had none.
    if (entry.getFill() != null) {
      if (listener != null) {
        listener.onRemoved(domainObject);
      }
    } else if (listener != null) {
      listener.onAdded(domainObject);
    }

    // The pass is complete only when no tile reported RESULT_PENDING and the texture manager has
    // no queued work; otherwise the view is expected to paint again.
    TLspPaintProgress result = TLspPaintProgress.INDETERMINATE;
    if ((state & RESULT_PENDING) == 0 && !texturePainter.hasPendingWork()) {
      result = TLspPaintProgress.COMPLETE;
    }

    return TerrainStateUtils.combine(target, result);
  }

  /**
   * Makes one FillBatch per tile layout and builds the outline from the first layout. A null or
   * empty layout list gives an entry with null fill, which renderEntry treats as nothing to draw.
   */
  private static RasterCacheEntry createTileSet(RasterCacheKey key, TileGeometrySource geometry) {
    List<TileLayout> tiles = geometry.computeTiles(key.getValidity());
    if (tiles == null || tiles.isEmpty()) {
      return new RasterCacheEntry(key, null, null);
    }

    List<FillBatch> fillGeometry = new ArrayList<>(tiles.size());
    for (TileLayout tile : tiles) {
      fillGeometry.add(new FillBatch(tile));
    }
    GeometryBuilder builder = new GeometryBuilder(tiles.get(0));

    return new RasterCacheEntry(key, fillGeometry, builder);
  }

  /**
   * Only when the target already has fill does this gather tiles from the source's fill and
   * pending fill that the target lacks and that are visible in the target's state. The target's
   * pending fill is replaced only when something was found, so an empty result leaves the earlier
   * pending fill in place.
   */
  private static void mergeTileSets(RasterCacheEntry target, RasterCacheEntry source) {
    List<FillBatch> former = target.getFill();
    List<FillBatch> fillGeometry = new ArrayList<>();

    if (former != null && !former.isEmpty()) {
      collectVisibleTiles(source.getFill(), former, target.getState(), fillGeometry);
      collectVisibleTiles(source.getPendingFill(), former, target.getState(), fillGeometry);
    }
    if (!fillGeometry.isEmpty()) {
      target.setPendingFill(fillGeometry);
    }
  }

  /**
   * Checks which of the tiles in {@code source} are not yet included in {@code target}
   * and visible in the current target state {@code state}, and adds those to {@code result}.
   * @param source an existing tile collection
   * @param target tile collection that represents the current state
   * @param state state to base visibility on
   * @param result collection for retrieving newly visible tiles
   */
  private static void collectVisibleTiles(List<FillBatch> source, List<FillBatch> target, RenderParams state, List<FillBatch> result) {
    if (source == null || source.isEmpty()) {
      return;
    }

    ILcdXYZWorldReference worldReference = state.getWorldReference();
    ViewWorldTransformation viewport = state.getViewport();
    TLspFrustum frustum = ViewScaleUtils.getEffectiveClip(viewport);

    // Scale 0 forces elevationZero to 1, and so does a resolution of exactly 1; in both cases no
    // HeightScaler is made and tiles are tested by their bounding shapes. Otherwise bounding boxes
    // are built with the heights scaled.
    double elevationScale = state.getScale();
    double elevationZero = elevationScale == 0.0 ? 1.0 : state.getResolution();
    HeightScaler heightScaler = elevationZero == 1
                                ? null
                                : new HeightScaler(worldReference, elevationScale, elevationZero);
    // A target batch matches when its width and height equal this batch's; the first match is
    // used, and with no match every tile goes on to the visibility tests.
    for (FillBatch tiles : source) {
      FillBatch matchingTiles = null;
      for (FillBatch otherTiles : target) {
        if (tiles.getWidth() == otherTiles.getWidth() && tiles.getHeight() == otherTiles.getHeight()) {
          matchingTiles = otherTiles;
          break;
        }
      }
      FillBatch visibleOtherTiles = new FillBatch(tiles.getWidth(), tiles.getHeight());
      for (int i = 0; i < tiles.size(); i++) {
        FillShape fillShape = tiles.getShape(i);
        // skip tiles the matching target batch already contains; add the others when visible
        // a tile counts as visible if it lies in the frustum and passes the self-occlusion test
        if (matchingTiles != null && matchingTiles.contains(fillShape)) {
          continue;
        }
        if (heightScaler == null) {
          BoundingShape boundingShape = fillShape.getBoundingShape();
          if (!FrustumCulling.isVisible(frustum, boundingShape)) {
            continue;
          }
          // test self-occlusion
          if (worldReference instanceof ILcdGeocentricReference && VisibilityTests.areAllPointsVisible((ILcdGeocentricReference) worldReference, (TLspViewXYZWorldTransformation3D) viewport, boundingShape)) {
            continue;
          }
        } else {
          ILcdBounds viewBounds = fillShape.createBoundingBox(heightScaler);
          if (!frustum.isBoundsVisible(viewBounds)) {
            continue;
          }
          // test self-occlusion
          if (worldReference instanceof ILcdGeocentricReference && VisibilityTests.isBoundsVisible((ILcdGeocentricReference) worldReference, (TLspViewXYZWorldTransformation3D) viewport, viewBounds)) {
            continue;
          }
        }
        visibleOtherTiles.add(fillShape);
      }
      // Empty batches are left out, so each list added to result holds at least one tile.
      if (visibleOtherTiles.size() != 0) {
        result.add(visibleOtherTiles);
      }
    }
  }

  private int renderEntry(ILcdGLDrawable paintContext,
                          TLspContext layerViewRef,
                          Object domainObject,
                          Object geometryObject,
                          RasterCacheEntry entry,
                          StyleBinding styles,
                          TLspLineStyle lineStyle,
                          TLspPaintPass repKey) {

    List<FillBatch> fillGeometry = entry.getFill();
    List<FillBatch> pendingFillTiles = entry.getPendingFill();
    GeometryBuilder outline = entry.getOutline();

    ILspGLResourceCache paintCache = layerViewRef.getView().getServices().getGLResourceCache();
    VertexRenderer renderer = layerViewRef.getView().getServices().getVertexRenderer();
    ILspGLResourceCache cache = paintCache.getOrCreateBranch(textureKeyPath);
    ILcdGL gl = paintContext.getGLContext();

    // Tiles whose pixel data changed have their GL textures removed here, so renderTile rebuilds
    // them from the new data on this pass. This runs even when there is no fill.
    ArrayList<?> updated = texturePainter.drainUpdatedKeys();
    if (updated != null && !updated.isEmpty()) {
      for (int i = 0; i < updated.size(); i++) {
        cache.remove(updated.get(i));
      }
    }

    if (fillGeometry == null) {
      return 0;
    }

    // The stencil buffer is only needed when a later batch or the pending fill could overlap the
    // first batch.
    boolean drawToStencil = fillGeometry.size() > 1 || pendingFillTiles != null;

    if (drawToStencil) {
      gl.glClear(GL_STENCIL_BUFFER_BIT);
      gl.glEnable(GL_STENCIL_TEST);
      // Every pixel drawn writes stencil 1, and the later NOTEQUAL test lets a batch draw only
      // where no earlier batch has drawn. Each pixel thus shows the first batch that covers it.
      gl.glStencilFunc(GL_ALWAYS, 1, 1);
      gl.glStencilOp(GL_KEEP, GL_KEEP, GL_REPLACE);
    }

    boolean nonDrapedPainter = DrapingUtil.isNonDrapedPainter(
        (ShapeGeometry) geometryObject, styles.getStyle(), layerViewRef);
    boolean drapedPainter = DrapingUtil.isDrapedPainter(
        (ShapeGeometry) geometryObject, styles.getStyle(), layerViewRef);

    // The shader is chosen for the color path and draping mode and gets the style and geometry
    // before any tile is drawn. A shader-based vertex renderer is handed the same shader so its
    // draw calls use it.
    RasterShader shader = RasterShader.getRasterShader(paintContext, paintCache, shaderKeyPath, plainKeyPath, gpuColorModel, nonDrapedPainter, drapedPainter, false, styles.getStyle(), styles.getRenderer(), layerViewRef);
    shader.bind(paintContext);
    shader.bindRaster(paintContext, layerViewRef, styles.getStyle(), geometryObject, false);
    IndexColorTexture indexTexture = null;

    if (renderer instanceof ShaderVertexRenderer) {
      ((ShaderVertexRenderer) renderer).setRasterShader(shader);
    }

    if (gpuColorModel) {
      indexTexture = getIndexTexture(styles.getStyle(), paintCache);
      shader.bindIndexTexture(paintContext, indexTexture);
    }

    // Only the first batch's result starts state; results of the later batches are ORed in.
    int state = renderBatch(paintContext, cache, layerViewRef, shader, fillGeometry.get(0), true, repKey);

    if (drawToStencil) {
      gl.glStencilFunc(GL_NOTEQUAL, 1, 1);
      if (fillGeometry.size() > 1) {
        for (int i = 1; i < fillGeometry.size(); i++) {
          state |= renderBatch(paintContext, cache, layerViewRef, shader, fillGeometry.get(i), true, repKey);
        }
      }
      // When no tile came back empty the entry no longer needs its pending fill. Otherwise pending
      // tiles are drawn with render false, so they use only textures already cached, to fill gaps
      // under the missing tiles. Their results do not change state.
      if ((state & RESULT_EMPTY) == 0) {
        entry.clearPending();
      } else if (pendingFillTiles != null) {
        for (int i = 0; i < pendingFillTiles.size(); i++) {
          renderBatch(paintContext, cache, layerViewRef, shader, pendingFillTiles.get(i), false, repKey);
        }
      }
      gl.glDisable(GL_STENCIL_TEST);
    }

    // Unbinding happens in reverse order of setup; the vertex renderer's shader program is reset
    // to null so later painters do not inherit this shader.
    shader.unbind(paintContext);
    if (renderer instanceof ShaderVertexRenderer) {
      ((ShaderVertexRenderer) renderer).setShaderProgram(null);
    }

    if (indexTexture != null) {
      indexTexture.unbind(paintContext);
    }
    renderOutline(paintContext, layerViewRef, outline, lineStyle, repKey);

    return state;
  }

  /**
   * The cast relies on the texture color model being an IndexColorModel on the GPU path. A cached
   * index texture is reused only while it holds the identical color model object; otherwise a new
   * one replaces it at the same path.
   */
  private IndexColorTexture getIndexTexture(TLspRasterStyle style, ILspGLResourceCache cache) {
    IndexColorModel colorModel = (IndexColorModel) texturePainter.getTextureColorModel();

    IndexColorTexture texture = (IndexColorTexture) cache.getAtPath(indexModelKeyPath);
    if (texture == null || texture.getColorModel() != colorModel) {
      texture = new IndexColorTexture("Raster", colorModel, true);
      cache.putAtPath(indexModelKeyPath, texture);
    }
    return texture;
  }

  /**
   * The texture path is rebuilt from a fresh WeakValueRef, and getBranch is used instead of
   * getOrCreateBranch, so nothing is created when no textures were cached yet.
   */
  private void clearTextures(TLspContext layerViewRef) {
    Object[] renderKeyPath = new Object[]{
        new WeakValueRef<>(this),
        TEXTURE_KEY
    };
    ILspGLResourceCache cache = layerViewRef.getView().getServices().getGLResourceCache().getBranch(renderKeyPath);
    if (cache != null) {
      cache.clear();
    }
  }

  // returns an or of the RESULT_* constants
  private int renderBatch(ILcdGLDrawable paintContext, ILspGLResourceCache cache, TLspContext layerViewRef, RasterShader shader, FillBatch fills, boolean render, TLspPaintPass repKey) {
    // RESULT_RENDERED is 0, so ORing keeps only the EMPTY and PENDING bits. For example, one
    // complete tile and one pending tile give 0 | 2 = 2.
    int result = RESULT_RENDERED;
    for (int i = 0; i < fills.size(); i++) {
      result |= renderTile(paintContext, cache, layerViewRef, shader, fills, i, render, repKey);
    }
    return result;
  }

  /**
   * Draws the entry's outline with the given line style, and returns without drawing when either
   * is null. It returns true in both cases.
   */
  private boolean renderOutline(ILcdGLDrawable paintContext,
                                TLspContext layerViewRef,
                                GeometryBuilder outline,
                                TLspLineStyle lineStyle,
                                TLspPaintPass repKey) {
    VertexRenderer renderer = layerViewRef.getView().getServices().getVertexRenderer();

    if (outline == null || lineStyle == null) {
      return true;
    }

    renderer.setLineState(paintContext,
                          new ColorLineState(lineStyle.getColor(), lineStyle.getWidth()));
    if (renderer instanceof ShaderVertexRenderer) {
      ((ShaderVertexRenderer) renderer).render(paintContext, layerViewRef.getView(), repKey.getPaintPhase().getSettings(), outline.getGeometry());
    } else {
      renderer.render(paintContext, layerViewRef.getView(), outline.getGeometry());
    }
    renderer.endRender(paintContext);
    return true;
  }

  /**
   * RESULT_EMPTY and RESULT_PENDING are distinct bits, so a batch result can carry both.
   */
  private static final int RESULT_RENDERED = 0;

  private static final int RESULT_EMPTY = 1;

  private static final int RESULT_PENDING = 2;

  /**
   * GL enumerant values named after the OpenGL constants they are passed as; -1 sets every bit, so
   * glPushAttrib saves all attribute groups.
   */
  private static final int GL_ALL_ATTRIB_BITS = -1;
  private static final int GL_STENCIL_BUFFER_BIT = 1024;
  private static final int GL_STENCIL_TEST = 2960;
  private static final int GL_NOTEQUAL = 517;
  private static final int GL_ALWAYS = 519;
  private static final int GL_KEEP = 7680;
  private static final int GL_REPLACE = 7681;
  private static final int GL_TEXTURE0 = 33984;
  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_TEXTURE_MAG_FILTER = 10240;
  private static final int GL_TEXTURE_MIN_FILTER = 10241;
  private static final int GL_TEXTURE_WRAP_S = 10242;
  private static final int GL_TEXTURE_WRAP_T = 10243;
  private static final int GL_CLAMP = 10496;
  private static final int GL_NEAREST = 9728;
  private static final int GL_LINEAR = 9729;
  private static final int GL_UNPACK_ALIGNMENT = 3317;

  private int renderTile(ILcdGLDrawable paintContext,
                         ILspGLResourceCache cache,
                         TLspContext layerViewRef,
                         RasterShader shader,
                         FillBatch fill,
                         int i,
                         boolean render,
                         TLspPaintPass repKey) {
    TextureTile tile = fill.getId(i);

    CachedResource texture;

    // The lookup and insert happen under the renderCache monitor so two painters of the same tile
    // do not both insert. A new entry records the 8 neighbours (dx and dy from -1 to 1, skipping
    // 0,0). Its cost is 4 per texel, so a 256 by 256 tile counts 262144.
    synchronized (renderCache) {
      texture = renderCache.acquire(tile);
      if (texture == null && render) {
        TileTextureData data = new TileTextureData(tile, null, tileLoader);
        for (int dy = -1; dy <= 1; dy++) {
          for (int dx = -1; dx <= 1; dx++) {
            if (dx != 0 || dy != 0) {
              TextureTile neighbor = textureSet.geometrySource.shiftTile(tile, dx, dy);
              data.setNeighbor(dx, dy, neighbor);
            }
          }
        }
        texture = new CachedResource(data, renderCache.getLabel(), 4 * tile.getTextureWidth() * tile.getTextureHeight());
        renderCache.putInBranch(tile, texture);
      }
    }
    // Reached only when render is false and the tile was never cached, as for pending fill.
    if (texture == null) {
      return RESULT_EMPTY;
    }
    TileTextureData textureData = (TileTextureData) texture.getPayload();
    // A tile known to have no raster data has nothing to draw but counts as done, so it does not
    // hold paint in the pending state.
    if (textureData.hasEmptyRaster()) {
      return RESULT_RENDERED;
    }
    // Stale data asks for a reload while the existing GL texture, if any, is still drawn below.
    if (textureData.needsUpdate() && render) {
      // Notify that we need an update
      texturePainter.requestTexture(textureData, render, false, layerViewRef.getView());
    }

    BorderedTexture graphicsRef = (BorderedTexture) cache.get(tile);
    if (graphicsRef == null) {
      // Request the texture data
      texturePainter.requestTexture(textureData, render, true, layerViewRef.getView());

      TextureData data;
      boolean hasBorders;
      ReentrantLock imageLock = textureData.getLock();
      // ensure that data can be exchanged /atomically/.
      imageLock.lock();
      try {
        if (textureData.hasEmptyRaster()) {
          return RESULT_RENDERED;
        }
        data = textureData.getData();
        if (data == null) {
          return RESULT_EMPTY;
        }
        hasBorders = textureData.isComplete();
      } finally {
        imageLock.unlock();
      }

      if (LOG.isTraceEnabled()) {
        LOG.trace("Creating GL texture for " + tile);
      }

      graphicsRef = createTexture(layerViewRef.getLayer().getLabel(), layerViewRef.getView(), paintContext, data);
      // Only textures built from complete data are marked complete; incomplete ones make this tile
      // return RESULT_PENDING, so the view repaints until complete data arrives.
      if (hasBorders) {
        graphicsRef.markComplete();
      }
      cache.put(tile, graphicsRef);
    }

    ILspVertexArray drawable = fill.getFillShape(i);
    ILspView view = layerViewRef.getView();
    VertexRenderer renderer = view.getServices().getVertexRenderer();

    graphicsRef.bind(paintContext);
    ILcdGL gl = paintContext.getGLContext();

    // Cubic interpolation adds 4 to each texture dimension passed to the shader, so a 256 by 256
    // tile is given as 260 by 260. The style is read from painterSource rather than the binding
    // paint checked.
    int extra = painterSource.getRasterStyle().getInterpolationType() == InterpolationType.CUBIC ? 4 : 0;
    shader.setTextureSize(gl, tile.getTextureWidth() + extra, tile.getTextureHeight() + extra);
    shader.setLocalOrigin(gl, drawable.getCoordinateOrigin());

    if (renderer instanceof ShaderVertexRenderer) {
      ((ShaderVertexRenderer) renderer).render(paintContext, view, repKey.getPaintPhase().getSettings(), drawable);
    } else {
      renderer.render(paintContext, view, drawable);
    }

    graphicsRef.unbind(paintContext);

    return graphicsRef.isComplete() ? RESULT_RENDERED : RESULT_PENDING;
  }

  private BorderedTexture createTexture(String label,
                                        ILspView view,
                                        ILcdGLDrawable paintContext,
                                        TextureData data) {
    ILcdGL gl = paintContext.getGLContext();
    // One texture id is generated into the array; BorderedTexture takes ownership of it together
    // with the data.
    int[] texId = new int[]{-1};
    gl.glGenTextures(1, texId);

    gl.glActiveTexture(GL_TEXTURE0);
    gl.glBindTexture(GL_TEXTURE_2D, texId[0]);
    // The filter comes from linearInterpolation at creation time, which is why paint clears all
    // textures when that flag changes.
    boolean linear = usesLinearFilter();

    gl.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP);
    gl.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP);
    gl.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, linear ? GL_LINEAR : GL_NEAREST);
    gl.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, linear ? GL_LINEAR : GL_NEAREST);

    // The buffer is rewound so the upload reads from its start, even after an earlier read moved
    // its position.
    data.setUploaded(TextureUploadSupport.isPboAvailable(gl));
    data.getBuffer().rewind();

    // The unpack alignment is changed only for data not aligned to 4 and set back to 4, the GL
    // default, after the upload, so other uploads are not affected.
    if (data.getAlignment() != 4) {
      gl.glPixelStorei(GL_UNPACK_ALIGNMENT, data.getAlignment());
    }

    TextureUpload.texImage2DWithPbo(view,
                                    paintContext, GL_TEXTURE_2D, 0, data.getInternalFormat(), data.getWidth(), data.getHeight(), 0, data.getPixelFormat(), data.getPixelType(),
                                    data.getBuffer());

    gl.glPixelStorei(GL_UNPACK_ALIGNMENT, 4);

    // Unbinding leaves no texture on unit 0 for the caller's later draws.
    gl.glBindTexture(GL_TEXTURE_2D, 0);

    return new BorderedTexture(label, texId, data);
  }

  /**
   * Returns null when there is no usable style, when textures are about to be rebuilt (dirty), or
   * when the cache has no entry or fill. Fill batches are searched before pending ones, and the
   * first tile the ray hits gives the answer.
   */
  @Override
  public RasterLayerState createFilterLayer(Point3D start,
                                            Point3D end,
                                            TLspContext layerViewRef) {
    Object domainObject = domainRef.get();
    StyleBinding styles = styleState;
    TLspRasterStyle style = styles != null ? styles.getStyle() : null;
    if (style == null || hasColorModel && style.getColorModel() == null) {
      return null;
    }
    if (dirty) {
      return null;
    }

    RasterCacheEntry tileSet = textureSet.getEntry(style, layerViewRef);

    if (tileSet == null) {
      return null;
    }

    List<FillBatch> fillGeometry = tileSet.getFill();
    RasterLayerState rlState = new RasterLayerState();

    if (fillGeometry == null) {
      return null;
    }

    for (int i = 0; i < fillGeometry.size(); i++) {
      if (queryTiles(fillGeometry.get(i), start, end, layerViewRef, rlState, style)) {
        return rlState;
      }
    }

    fillGeometry = tileSet.getPendingFill();
    if (fillGeometry == null) {
      return null;
    }

    for (int i = 0; i < fillGeometry.size(); i++) {
      if (queryTiles(fillGeometry.get(i), start, end, layerViewRef, rlState, style)) {
        return rlState;
      }
    }

    return null;
  }

  private boolean queryTiles(FillBatch fills,
                             Point3D start,
                             Point3D end,
                             TLspContext layerViewRef,
                             RasterLayerState rlState,
                             TLspRasterStyle style) {
    // Stops at the first tile in the batch that the ray hits and that has loaded data.
    for (int i = 0; i < fills.size(); i++) {
      if (queryTile(fills, i, start, end, layerViewRef, style, rlState)) {
        return true;
      }
    }
    return false;
  }

  private boolean queryTile(FillBatch fills,
                            int i,
                            Point3D start,
                            Point3D end,
                            TLspContext layerViewRef,
                            TLspRasterStyle style,
                            RasterLayerState rlState) {
    TextureTile tile = fills.getId(i);
    // get is used, not acquire, so a query never creates cache entries or textures; tiles not yet
    // cached cannot be hit.
    CachedResource resource = renderCache.get(tile);
    if (resource == null) {
      return false;
    }

    TileTextureData data = (TileTextureData) resource.getPayload();
    if (data.hasEmptyRaster()) {
      return false;
    }

    // Calling with render false and no view checks for data; a null answer means the tile has no
    // data yet and is passed over.
    if (texturePainter.requestTexture(data, false, false, null) == null) {
      return false;
    }

    RasterQueryResult result = new RasterQueryResult();
    if (!fills.intersect(i, start, end, result)) {
      return false;
    }

    TiledRaster raster = textureSource.getRaster(tile.getLevel());
    ILcdTile img = textureSource.getTile(tile.getTile(), true);

    if (img == null) {
      return false;
    }

    ILcd3DEditablePoint bounds = raster.getBounds().getLocation().cloneAs3DEditablePoint();
    // The intersection gives fractions within the tile, scaled to pixels. For example, origin 128,
    // width 128 and fraction 0.5 give x = 192.
    double x = tile.getPixelOriginX() + tile.getPixelWidth() * result.surfacePointA;
    double y = tile.getPixelOriginY() + tile.getPixelHeight() * result.surfacePointB;
    // For example, with 4 tile rows, row 0 and y 0, the y offset is (4 - 0) times the tile height,
    // the top of the raster.
    bounds.translate2D(
    // Compute the x,y location by adding the initial offset in bounds to the location of the
    // queried 3D point (as a fraction of the associated image's width/height).
        (tile.getTileColumn() + x / img.getWidth()) * raster.getTileWidth(),
        // we must take into account that the tiling in the XY-plane ranges from bottom to top,
        // while the y within an image ranges from top to bottom. That's why we invert
        // the row number.
        (raster.getTileRowCount() - (tile.getTileRow() + y / img.getHeight())) * raster.getTileHeight());
    // The pixel coordinates are clamped into the image, so a hit on the far edge reads the last
    // row or column instead of failing.
    int val = img.retrieveValue(MathUtils.clamp((int) x, 0, img.getWidth() - 1), MathUtils.clamp((int) y, 0, img.getHeight() - 1));
    ColorModel cm = img.getColorModel();
    // With a GPU-style color model the raw value is reported and no color model is attached.
    if (supportsGpuColorModel(textureSource.getRasterObject(), layerViewRef.getModel())) {
      cm = null;
    }

    // The hit point is start plus parameter times end, so end acts as a direction; for example,
    // parameter 0.5, start at the origin and end (2, 4, 6) give (1, 2, 3).
    rlState.setLocation(textureSource.getRasterObject(),
                        new TLcdXYZPoint(start.x + result.parameter * end.x, start.y + result.parameter * end.y,
                                         start.z + result.parameter * end.z),
                        style.getElevationMode());

    rlState.setIndexAndShape(tile.getLevel(), bounds);
    // Index values are first mapped to their RGB color, and the result is stored as one default
    // ARGB pixel. Without a color model a 1 by 1 single-band raster holds the raw value.
    if (cm != null) {
      if (cm instanceof IndexColorModel) {
        val = ((IndexColorModel) cm).getRGB(val);
      }
      cm = ColorModel.getRGBdefault();
      WritableRaster raster1 = cm.createCompatibleWritableRaster(1, 1);
      raster1.setDataElements(0, 0, cm.getDataElements(val, new int[]{val}));
      rlState.setRaster(raster1);
    } else {
      WritableRaster raster1 = java.awt.image.Raster.createWritableRaster(new PixelInterleavedSampleModel(3, 1, 1, 1, 1, new int[]{0}), new Point(0, 0));
      raster1.setDataElements(0, 0, new int[]{val});
      rlState.setRaster(raster1);
    }
    rlState.setColorModel(cm);
    if (hasColorModel) {
      // values outside the accepted range are reported as NaN
      boolean validValue = val >= -10000 && val <= 12000;
      rlState.setNoDataValue(validValue ? val : Double.NaN);
    }

    return true;
  }

  @Override
  public TileStatistics computeStatistics(TLspContext layerViewRef) {
    // Gives null while there is no style or no cache entry; otherwise fill and pending fill are
    // counted and summed.
    StyleBinding styles = styleState;
    TLspRasterStyle style = styles != null ? styles.getStyle() : null;
    if (style == null) {
      return null;
    }
    RasterCacheEntry tileSet = textureSet.getEntry(style, layerViewRef);
    if (tileSet == null) {
      return null;
    }

    TileStatistics statistics = countTiles(tileSet.getFill(), layerViewRef);
    if (tileSet.getPendingFill() != null) {
      statistics = TileStatistics.sum(statistics, countTiles(tileSet.getPendingFill(), layerViewRef));
    }
    return statistics;
  }

  /**
   * Each FillShape counts once toward fillBatches, adds its fill geometry size to layoutSize, and
   * adds its texel count to activeTiles only when its resource is cached. For example, two cached
   * 256 by 256 shapes give 131072.
   */
  private TileStatistics countTiles(List<FillBatch> tiles, TLspContext layerViewRef) {
    int fillBatches = 0;
    int layoutSize = 0;
    int activeTiles = 0;
    if (tiles != null) {
      for (int i = 0; i < tiles.size(); i++) {
        FillBatch tile = tiles.get(i);
        for (int j = 0; j < tile.size(); j++) {
          FillShape shape = tile.getShape(j);
          fillBatches += 1;
          layoutSize += shape.getFillGeometry().getSize();
          activeTiles += renderCache.get(shape.getId()) != null ? (shape.getId().getTextureWidth() * shape.getId().getTextureHeight()) : 0;
        }
      }
    }
    return new TileStatistics(fillBatches, layoutSize, activeTiles);
  }

  boolean usesLinearFilter() {
    return linearInterpolation;
  }

  /**
   * The dirty flag is set only on a real change, so setting the same value every paint does not
   * rebuild textures.
   */
  void setLinearInterpolation(boolean linearInterpolation) {
    if (this.linearInterpolation != linearInterpolation) {
      markDirty();
    }
    this.linearInterpolation = linearInterpolation;
  }

  boolean isLinearInterpolation() {
    return linearInterpolation;
  }

  void markDirty() {
    dirty = true;
  }

  @Override
  public void addStyleListener(StyleEventListener listener) {
    this.listener = listener;
  }

  @Override
  public void onActivate() {
  }

  @Override
  public final void dispose() {
    disposeOwner(null);
  }

  /**
   * The listener is cleared first so no callback follows disposal. Both caches are then disposed
   * and requests cancelled with an empty set.
   */
  protected void onDispose(Object filter) {
    addStyleListener(null);
    renderCache.dispose();
    textureSet.dispose();
    texturePainter.cancelRequests(Collections.emptySet());
  }

  @Override
  public void onDeactivate() {
    texturePainter.cancelRequests(Collections.emptySet());
  }

  @Override
  public String toString() {
    // The domain object may show as null once the weak reference is cleared.
    return "RasterPainter{" +
           "Object=" + domainRef.get() +
           '}';
  }
}
