/*
 * Draws terrain tiles with their raster textures, and answers ray picks and single-pixel value
 * queries on those tiles. In paint, when separate textures are on, the RasterPainter kept in the
 * model's paint params is configured from the ColorSpec set by configure and given the texture
 * keys of every tile. Each tile is then painted by paintTile: it binds the first usable texture,
 * or a shared empty texture, loads the matching texture matrix and renders the tile's vertex data,
 * in 3D with any overlapping elevation masks. currentLayer and activePainter are set only for the
 * length of a paint call, so paintTile, getRenderPass and getCurrentRenderer only work inside it.
 * updateTileState maps a tile-relative position through the texture matrix to one pixel and reads
 * its sample.
 */
package com.luciad.internal.view.terrain.cache;

import com.luciad.data.TileResult;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileGrid;
import com.luciad.earth.tileset.format.TextureFormat;
import com.luciad.internal.earth.geometry.EarthMath;
import com.luciad.internal.earth.geometry.EarthUtil;
import com.luciad.internal.earth.geometry.GeodeticBounds;
import com.luciad.internal.earth.geometry.GeodeticCache;
import com.luciad.internal.earth.tileset.data.RasterFactory;
import com.luciad.internal.imaging.raster.RasterResult;
import com.luciad.internal.lightspeed.view.MeshElevationMask;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.lightspeed.view.geometry.GeometryPainter;
import com.luciad.internal.lightspeed.view.geometry.TilePickResult;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterShader;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.lightspeed.view.render.vertex.VertexTileRenderer;
import com.luciad.internal.util.CollectionUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.ViewMath;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.terrain.TileState;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.internal.view.raster.texture.GlRenderState;
import com.luciad.internal.view.raster.texture.GlTexture;
import com.luciad.internal.view.raster.texture.RasterPainter;
import com.luciad.internal.view.raster.texture.TextureConfig;
import com.luciad.internal.view.raster.texture.TileAvailability;
import com.luciad.internal.view.engine.layer.terrain.GeometryResult;
import com.luciad.internal.view.tilecache.PaintableTile;
import com.luciad.internal.view.tilecache.TileRenderer;
import com.luciad.internal.view.tilecache.TileVisibility;
import com.luciad.internal.view.render.capture.MemoryUtils;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.InterpolationType;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.graphics.gl.GlContext;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.render.cache.ResourceHandle;
import com.luciad.view.lightspeed.render.vertex.VertexRenderer;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.style.ColorSpec;
import com.luciad.view.lightspeed.lookup.SingleLookupTable;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

/**
 * <p/>
 * Tile renderer for terrain tiles.
 * <p/>
 */
public class RasterTilePainter implements TileRenderer {
  /**
   * OpenGL enum values for the 2D texture target and for the model-view and texture matrix modes,
   * used with the raw GL calls below.
   */
  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_MODELVIEW = 5888;
  private static final int GL_TEXTURE = 5890;

  /**
   * Column-major 4x4 identity, loaded as the texture matrix when a tile falls back to the empty
   * texture, so texture coordinates pass through unchanged.
   */
  private static final float[] IDENTITY_MATRIX = new float[]{
      1, 0, 0, 0,
      0, 1, 0, 0,
      0, 0, 1, 0,
      0, 0, 0, 1
  };
  /**
   * Buffer form of IDENTITY_MATRIX, made once per instance and handed to loadTileMatrix for every
   * fallback tile.
   */
  final private FloatBuffer identityBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().copy(IDENTITY_MATRIX);

  /**
   * Format of the fallback texture built in getEmptyTexture; the same object is also that
   * texture's key in the view's GL resource cache.
   */
  final private TextureFormat textureFormat;

  private InterpolationType interpolationType = InterpolationType.NEAREST_NEIGHBOR;
  /**
   * configure sets this true exactly when interpolationType is NEAREST_NEIGHBOR, but the public
   * setters let the two values differ.
   */
  private boolean nearest = true;
  /**
   * Paint-completion flag: set true at the start of each non-empty paint, ANDed by every paintTile
   * and by the pending-tiles check, and it decides between COMPLETE and INDETERMINATE.
   */
  private boolean painted;
  private ColorSpec colorSpec;
  private SingleLookupTable rasterSource;
  /**
   * Subtracted from a texture's own tile offset in paintTile to choose which set of texture
   * matrices to use; also passed on to the raster painter.
   */
  private int tileOffset = 0;
  /**
   * When false, paint binds no textures, updateTileState returns false and getAvailableBufferSize
   * returns 0.
   */
  private boolean separateTextures = true;
  private boolean mipmapEnabled = false;
  /**
   * Both this field and activePainter are non-null only while paint runs, and both are cleared
   * before it returns.
   */
  private RasterFilterPainter currentLayer;
  private RasterPainter activePainter;
  private static final ILcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();
  /**
   * Mask bounds per earth tile, in the world reference of a mask. Weak keys let an entry go once
   * its tile is no longer strongly referenced elsewhere.
   */
  private Map<TLcdEarthTile, TLcdXYZBounds> boundsCache = new WeakHashMap<>();

  /**
   * User-data key under which each model keeps a weak reference to the last tile list whose keys
   * were handed to its raster painter.
   */
  static final TLinIdentityString LAST_PAINTED_TILES_KEY = new TLinIdentityString("Last painted tiles");
  /**
   * Refers to the shared empty list, which is held statically and so stays reachable. It never
   * matches a non-empty list passed to paint, so storing it forces the next non-empty paint to
   * rebuild the key set.
   */
  static final WeakReference<List<TLcdEarthTile>> EMPTY_TILE_REFS = new WeakReference<List<TLcdEarthTile>>(Collections.<TLcdEarthTile>emptyList());

  /**
   * Creates a painter whose empty texture uses a 1 by 1 texture format.
   */
  public RasterTilePainter() {
    this(RasterFactory.createRaster(1, 1));
  }

  /**
   * Creates a painter with the given texture format.
   *
   * @param aTextureFormat the format of the empty texture that is used when no tile texture is available.
   */
  public RasterTilePainter(TextureFormat aTextureFormat) {
    textureFormat = aTextureFormat;
  }

  /**
   * Must run before a paint with separate textures, because paint reads colorSpec. A null
   * interpolation type counts as nearest neighbor. Mipmaps are enabled only when the LOD threshold
   * is below 1/64 (0.015625): for example, 0.01 enables them and 0.02 does not.
   */
  public void configure(ColorSpec aStyle, SingleLookupTable aLookupTable) {
    colorSpec = aStyle;
    rasterSource = aLookupTable;
    InterpolationType interpolation = aStyle.getInterpolationType() == null ? InterpolationType.NEAREST_NEIGHBOR : aStyle.getInterpolationType();
    setInterpolationType(interpolation);
    setNearest(interpolation == InterpolationType.NEAREST_NEIGHBOR);
    setMipmapEnabled(aStyle.getLodThreshold() < 1 / 64.0);
  }

  /**
   * Returns the raster interpolation type.
   *
   * @return the raster interpolation type.
   */
  public final InterpolationType getInterpolationType() {
    return interpolationType;
  }

  /**
   * Sets the raster interpolation type.
   *
   * @param interpolationType the raster interpolation type.
   */
  public final void setInterpolationType(InterpolationType interpolationType) {
    this.interpolationType = interpolationType;
  }

  /**
   * Returns whether nearest neighbor interpolation is enabled.
   *
   * @return whether nearest neighbor interpolation is enabled.
   */
  public final boolean isNearest() {
    return nearest;
  }

  /**
   * Sets whether nearest neighbor interpolation is enabled.
   *
   * @param nearest whether nearest neighbor interpolation is enabled.
   */
  public final void setNearest(boolean nearest) {
    this.nearest = nearest;
  }

  /**
   * Returns the tile level offset.
   *
   * @return the tile level offset.
   */
  public final int getTileOffset() {
    return tileOffset;
  }

  /**
   * Sets the tile level offset.
   *
   * @param aTileOffset the tile level offset.
   */
  public final void setTileOffset(int aTileOffset) {
    tileOffset = aTileOffset;
  }

  public final boolean isSeparateTextures() {
    return separateTextures;
  }

  public final void setSeparateTextures(boolean aSeparateTextures) {
    separateTextures = aSeparateTextures;
  }

  public final void setMipmapEnabled(boolean aMipmapEnabled) {
    mipmapEnabled = aMipmapEnabled;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aCtx, PaintableTile aModel, TileGrid aTileGrid, List<TLcdEarthTile> aTileEntries, TLspPaintPass aKey, TLspContext aContext) {
    int size = aTileEntries.size();
    // Nothing to draw: the raster painter is given empty key sets and the empty-list marker is
    // stored, so stale keys are dropped without any GL work.
    if (size == 0) {
      getRasterPainter(aModel).setTiles(Collections.<TextureTileKey>emptySet(), Collections.<TextureTileKey>emptySet());
      setTileCacheRef(aModel, EMPTY_TILE_REFS);
      return TLspPaintProgress.COMPLETE;
    }
    GlContext glContext = aCtx.getGL();
    painted = true;
    // The model must be a RasterFilterPainter; its shader program is what getCurrentRenderer
    // returns during this call.
    currentLayer = (RasterFilterPainter) aModel;
    if (isSeparateTextures()) {
      activePainter = getRasterPainter(aModel);
      activePainter.setColorModel(colorSpec.getColorModel());
      activePainter.setColorMap(colorSpec.getColorMap());
      activePainter.setLookupTable(rasterSource != null ? rasterSource.getLookupTable() : null);
      activePainter.configure(interpolationType, nearest, mipmapEnabled);
      activePainter.setTileOffset(tileOffset);
      WeakReference<List<TLcdEarthTile>> tileCacheRef = getTileCacheRef(aModel);
      // The key set is rebuilt only when this list instance differs from the one last stored. The
      // check compares identity, so equal contents in a new list still trigger a rebuild, and so
      // does a stored list that has been collected (get() returns null).
      if (tileCacheRef == null || tileCacheRef.get() != aTileEntries) {
        // Sized for about two keys per entry; the set merges keys shared by several tiles.
        HashSet<TextureTileKey> used = new HashSet<>(CollectionUtil.initialCapacity(aTileEntries.size() * 2));
        for (int i = 0; i < aTileEntries.size(); i++) {
          Collections.addAll(used, ((TerrainTile) aTileEntries.get(i).getData()).getTileKeys());
        }
        activePainter.setTiles(used, Collections.<TextureTileKey>emptySet());
        setTileCacheRef(aModel, new WeakReference<List<TLcdEarthTile>>(aTileEntries));
      }
      // begin must come before any acquire in paintTile; the texture matrix pushed here is popped
      // after the tile loop, once every tile has been drawn.
      activePainter.begin(aCtx, aContext);
      GlRenderState.pushTextureMatrix(aCtx, GL_TEXTURE_2D);
    }
    for (int i = 0; i < size; i++) {
      paintTile(aCtx, aTileGrid, aTileEntries.get(i), aModel, aKey, aContext);
    }
    if (isSeparateTextures()) {
      GlRenderState.popTextureMatrix(aCtx, GL_TEXTURE_2D);
    }
    // Runs in both modes, so the texture matrix is always identity and the matrix mode is
    // MODELVIEW after painting.
    resetMatrix(glContext);
    // Still true only if every tile had a ready texture or known-empty data and the painter has no
    // pending tiles. For example, one tile still loading yields INDETERMINATE. With separate
    // textures off, the short-circuit skips activePainter.
    painted &= !isSeparateTextures() || !activePainter.hasPendingTiles();
    activePainter = null;
    currentLayer = null;
    return painted ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @Override
  public boolean isApplicable(ILcdGLDrawable aPaintContext, TLcdEarthTile aTile, TLspPaintPass aKey, TLspContext aContext) {
    // Only tiles whose data is a TerrainTile can be drawn or picked by this painter.
    return aTile != null && aTile.getData() instanceof TerrainTile;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public GeometryResult createResult() {
    return new TilePickResult();
  }

  /**
   * First a coarse test: at relative zoom 1 against the tile's cached geodetic data if present,
   * otherwise against the tile bounds for the current zoom. The value written into result[0] must
   * not exceed aY before the precise mesh intersection runs. The DrapingData attribute is passed
   * only when the zoom is not 1. aResult must be a TilePickResult, as createResult makes, and on a
   * hit it records the tile.
   */
  @Override
  public boolean pick(ILcdPoint a0, ILcdPoint a1, TLcdEarthTile aTile, double aX, double aY, TLspContext aContext, GeometryResult aResult) {
    double relativeZoom = ViewScaleUtils.getRelativeZoom(aContext);
    double[] result = new double[]{Double.MAX_VALUE};
    GeodeticCache geodeticCache = relativeZoom == 1.0 ? (GeodeticCache) aTile.getCachedObject(TileVisibility.geodeticCacheKey) : null;
    if (geodeticCache != null) {
      if (!EarthMath.intersects(a0, a1, geodeticCache, result)) {
        return false;
      }
    } else {
      if (!ViewMath.intersects(a0, a1, TileVisibility.getTileBounds(aTile, aContext.getXYZWorldReference(), relativeZoom), result)) {
        return false;
      }
    }
    if (result[0] <= aY) {
      TerrainVertexData vertexData = ((TerrainTile) aTile.getData()).getVertexData();
      GeometryPainter painter = getGeometryPainter(aContext);
      TilePickResult pickResult = (TilePickResult) aResult;
      if (painter.intersect(a0, a1, aX, aY, aTile, vertexData, vertexData.getOrigin(), vertexData.getPositionAttribute(), relativeZoom != 1.0 ? vertexData.findAttributeByName("DrapingData") : null, relativeZoom, false, aTile.getRenderData(), pickResult)) {
        pickResult.hitTile = aTile;
        return true;
      }
    }
    return false;
  }


  /**
   * For an AsyncLayerContext one GeometryPainter is cached in its properties under the class key
   * and reused across picks; any other context gets a fresh one per call.
   */
  private static GeometryPainter getGeometryPainter(TLspContext aContext) {
    if (aContext instanceof AsyncLayerContext) {
      AsyncLayerContext layerContext = (AsyncLayerContext) aContext;
      GeometryPainter painter = (GeometryPainter) layerContext.getProperties().get(GeometryPainter.class);
      if (painter == null) {
        painter = new GeometryPainter();
        layerContext.getProperties().put(GeometryPainter.class, painter);
      }
      return painter;
    } else {
      return new GeometryPainter();
    }
  }

  protected void paintTile(ILcdGLDrawable aCtx, TileGrid aGrid, TLcdEarthTile aEntry, PaintableTile aModel, TLspPaintPass aKey, TLspContext aContext) {
    TerrainTile tile = (TerrainTile) aEntry.getData();
    TextureTileKey tileKey = null;
    GlRenderState renderPass = null;
    FloatBuffer textureMatricesBuffer = null;
    boolean separateTextures = isSeparateTextures();
    if (separateTextures) {
      // Find data of next available tile
      TextureTileKey[] tileKeys = tile.getTileKeys();
      // Tries the tile's texture keys in order and stops at the first usable one. With none
      // usable, i ends at tileKeys.length and renderPass holds the last key's result. The do-while
      // reads tileKeys[0] first, so a tile needs at least one key.
      int i = 0;
      do {
        renderPass = getRenderPass(aCtx, aContext, tileKeys[i]);
        if (isUsable(renderPass)) {
          break;
        }
      } while (++i < tileKeys.length);

      boolean loadingReady = isUsable(renderPass);
      // Can only be true when no key was usable and the last key tried reported EMPTY_TEXTURE,
      // meaning there is known to be no data rather than data still loading.
      boolean emptyTexture = renderPass == RasterPainter.EMPTY_TEXTURE;
      if (loadingReady) {
        tileKey = tileKeys[i];
        // The matrix set is chosen by the level difference between the texture's tile offset and
        // this painter's offset (for example, offsets 2 and 0 select set 2), and index i picks the
        // matrix for the key actually bound.
        textureMatricesBuffer = tile.getTextureMatrices(renderPass.getTexture().getConfig().getTileOffset() - tileOffset)[i];
      } else {
        // Fallback: the shared empty texture with an identity texture matrix.
        renderPass = getEmptyTexture(aCtx, aContext);
        textureMatricesBuffer = identityBuffer;
      }
      // Handle texturing
      renderPass.bind(aCtx);
      loadTileMatrix(aCtx, textureMatricesBuffer, aContext);
      ShaderProgram currentRenderer = getCurrentRenderer();
      if (currentRenderer instanceof RasterShader) {
        ((RasterShader) currentRenderer).setTextureSize(aCtx.getGL(), renderPass.getTexture().getWidth(), renderPass.getTexture().getHeight());
      }
      // Reads as (loadingReady && isValid) || emptyTexture. A tile counts as done if its texture
      // is loaded and valid, or its data is known to be empty; an UNAVAILABLE or still-loading
      // texture clears painted.
      painted &= loadingReady && renderPass.isValid() || emptyTexture;
    }
    // Prepare for rendering
    prepareRasterLayer(aCtx, aGrid, aContext, aEntry, tileKey, textureMatricesBuffer, renderPass);
    //Find applicable mask.
    List<MeshElevationMask> meshElevationMasks = ((TerrainLayerView) aContext.getView().getServices().getTerrainView()).getLayers();
    VertexRenderer vertexRenderer = aContext.getView().getServices().getVertexRenderer();

    boolean is3D = aContext.getView().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

    // Masks are applied only in 3D views, when masks exist and a shader is set.
    boolean addMask = is3D && !meshElevationMasks.isEmpty() && getCurrentRenderer() != null;
    RenderParams renderParams = new RenderParams(getCurrentRenderer(), Collections.emptyList(), null);
    if (addMask) {

      GeodeticBounds bounds = EarthUtil.toGeodeticBounds(aGrid, aEntry.getIndex(), aEntry.getTileY(), aEntry.getTileX(), GEODETIC_REFERENCE);
      // Keeps only masks whose bounds overlap the tile's geodetic bounds in 2D.
      List<MeshElevationMask> matches = meshElevationMasks
          .stream()
          .filter(mask -> mask.getBounds().interacts2D(bounds))
          .collect(Collectors.toList());

      if (!matches.isEmpty()) {
        // Transformed bounds are cached per tile in the world reference of the first matching mask
        // at the time of caching, and reused on later paints. If the transform has no bounds,
        // nothing is cached and the exception is rethrown unchecked.
        TLcdXYZBounds maskBounds = boundsCache.get(aEntry);
        if (maskBounds == null) {
          com.luciad.transformation.GeodeticTransformation transformation = new com.luciad.transformation.GeodeticTransformation(GEODETIC_REFERENCE, (ILcdModelReference) matches.get(0).getWorldReference());

          maskBounds = new TLcdXYZBounds();
          try {
            transformation.transform(bounds, maskBounds);
            boundsCache.put(aEntry, maskBounds);
          } catch (TLcdNoBoundsException e) {
            throw new RuntimeException(e);
          }
        }

        // Without matching masks, the default params made above (no masks, null bounds) stay in
        // use.
        renderParams = new RenderParams(
            getCurrentRenderer(),
            matches, maskBounds);
      }
    }
    // Paint
    vertexRenderer.render(
        aCtx,
        renderParams
    );
    if (vertexRenderer instanceof VertexTileRenderer) {
      ((VertexTileRenderer) vertexRenderer).render(
          aCtx,
          aContext.getView(),
          aKey.getState().getSettings(),
          tile.getVertexData()
      );
    } else {
      vertexRenderer.render(
          aCtx,
          aContext.getView(),
          tile.getVertexData()
      );
    }
    vertexRenderer.finish(aCtx);
    // renderPass is null only when separate textures are off, since otherwise it is either a real
    // texture or the empty fallback.
    if (renderPass != null) {
      renderPass.unbind(aCtx);
    }
  }

  /**
   * One empty texture per texture-format key in the view's GL resource cache, created lazily:
   * generate an id, bind it, upload the image in the format's size and data, unbind it, then wrap
   * it with linear interpolation, no mipmaps and tile offset 0.
   */
  private GlRenderState getEmptyTexture(ILcdGLDrawable aCtx, TLspContext aView) {
    ILspGLResourceCache cache = aView.getView().getServices().getGLResourceCache();
    GlRenderState raster = (GlRenderState) cache.get(textureFormat);
    if (raster == null) {
      int[] tmpTextureIds = new int[1];
      GlContext ctx = aCtx.getGL();
      ctx.glGenTextures(1, tmpTextureIds);
      ctx.glBindTexture(GL_TEXTURE_2D, tmpTextureIds[0]);
      ctx.glTexImage2D(GL_TEXTURE_2D, 0, textureFormat.getInternalFormat(), textureFormat.getWidth(), textureFormat.getHeight(), 0, textureFormat.getFormat(), textureFormat.getType(), textureFormat.getDataType());
      ctx.glBindTexture(GL_TEXTURE_2D, 0);
      raster = new GlTexture("EmptyTexture", tmpTextureIds[0], MemoryUtils.getPixelFormat(textureFormat.getDataType()), GL_TEXTURE_2D, new TextureConfig(InterpolationType.LINEAR, false, 0), textureFormat.getWidth(), textureFormat.getHeight());
      cache.put(textureFormat, raster);
    }
    return raster;
  }

  /**
   * Null and the EMPTY and UNAVAILABLE marker textures cannot be bound as tile data.
   */
  private boolean isUsable(GlRenderState renderPass) {
    return renderPass != null && renderPass != RasterPainter.EMPTY_TEXTURE && renderPass != RasterPainter.UNAVAILABLE_TEXTURE;
  }

  /**
   * Uses activePainter, so it is valid only during paint after begin has run.
   */
  private GlRenderState getRenderPass(ILcdGLDrawable ctx, TLspContext aContext, TextureTileKey aKey) {
    return activePainter.acquire(aKey, ctx, aContext, true);
  }

  /**
   * Base behavior: sets the shader's local origin to the vertex data origin, so vertex positions
   * are taken relative to it. The current shader must be a RasterShader.
   */
  protected void prepareRasterLayer(ILcdGLDrawable aCtx, TileGrid aGrid, TLspContext aContext, TLcdEarthTile aEntry, TextureTileKey aKey, FloatBuffer aTextureMatrices, ResourceHandle aElevationLayer) {
    TerrainTile tile = (TerrainTile) aEntry.getData();
    RasterShader renderer = (RasterShader) getCurrentRenderer();
    renderer.setLocalOrigin(aCtx.getGL(), tile.getVertexData().getOrigin());
  }

  /**
   * Needs currentLayer, which is set only inside paint; elsewhere this throws.
   */
  protected final ShaderProgram getCurrentRenderer() {
    return currentLayer.getShaderProgram();
  }

  /**
   * Loads a column-major texture matrix, or identity when it is null. The buffer is rewound so it
   * is read from the start whatever its position was, and the mode is returned to MODELVIEW for
   * the drawing that follows.
   */
  protected void loadTileMatrix(ILcdGLDrawable ctx, FloatBuffer aTextureMatrices, TLspContext aContext) {
    GlContext glContext = ctx.getGL();
    glContext.glMatrixMode(GL_TEXTURE);
    if (aTextureMatrices != null) {
      aTextureMatrices.rewind();
      glContext.glLoadMatrixf(aTextureMatrices);
    } else {
      glContext.glLoadIdentity();
    }
    glContext.glMatrixMode(GL_MODELVIEW);
  }

  protected void resetMatrix(GlContext aGlContext) {
    aGlContext.glMatrixMode(GL_TEXTURE);
    aGlContext.glLoadIdentity();
    aGlContext.glMatrixMode(GL_MODELVIEW);
  }

  /**
   * Fills aResult with the value under a tile-relative position (aParam0, aParam1). It picks the
   * first key with valid data, in the same order as paintTile, maps the position through that
   * key's texture matrix, clamps it to 0..1, converts it to a pixel and reads a 1x1 raster there.
   * It returns false with separate textures off or when no key has data.
   */
  public boolean updateTileState(PaintableTile aModel, TLcdEarthTile aEntry, double aParam0, double aParam1, TLspContext aContext, TileState aResult) {
    // No separate textures -> no raster data is available
    if (!isSeparateTextures()) {
      return false;
    }
    RasterPainter painter = getRasterPainter(aModel);
    TerrainTile tile = (TerrainTile) aEntry.getData();
    TextureTileKey[] textureTileKeys = tile.getTileKeys();
    TileResult tileResult;
    int i = 0;
    do {
      tileResult = painter.getTileResult(textureTileKeys[i], aContext);
      if (isValidResult(tileResult)) {
        break;
      }
    } while (++i < textureTileKeys.length);
    if (!isValidResult(tileResult)) {
      return false;
    }
    // Uses matrix set 0, with no tileOffset adjustment, unlike paintTile.
    FloatBuffer textureMatricesBuffer = tile.getTextureMatrices(0)[i];
    TextureTileKey tileKey = textureTileKeys[i];
    double tilePosX = aParam0;
    double tilePosY = aParam1;
    // Without a matrix the position is used directly as texture coordinates.
    if (textureMatricesBuffer != null) {
      tilePosX = interpolateU(textureMatricesBuffer, aParam0, aParam1, 0, 1);
      tilePosY = interpolateV(textureMatricesBuffer, aParam0, aParam1, 0, 1);
    }
    tilePosX = MathUtil.clamp(tilePosX, 0, 1);
    tilePosY = MathUtil.clamp(tilePosY, 0, 1);

    ILcdPoint transformedP1 = null;
    // If the shape cannot be transformed into the model reference, the result's shape is set to
    // null.
    try {
      transformedP1 = EarthUtil.toPoint(aResult.getShape(), aContext.getXYZWorldReference(), aContext.getModelReference());
    } catch (TLcdOutOfBoundsException e) {
      // Ignored: the shape stays null.
    }

    aResult.setIndexAndShape(tileKey.getLevel(), transformedP1);
    aResult.setIndices(tileKey.getTileX(),
        tileKey.getTileY());
    // Truncates and clamps into the pixel range. For example, with width 256 a position of 0.5
    // gives 128, and 1.0 gives 256, clamped to 255.
    int xPixel = MathUtil.clampInt((int) (tilePosX * tileKey.getPixelWidth()), 0, tileKey.getPixelWidth() - 1);
    int yPixel = MathUtil.clampInt((int) (tilePosY * tileKey.getPixelHeight()), 0, tileKey.getPixelHeight() - 1);
    RasterResult tileData = painter.getRasterResult(tileKey, tileResult, new Rectangle(xPixel, yPixel, 1, 1), aContext);
    WritableRaster raster = tileData.getRaster();
    ColorModel colorModel = tileData.getColorModel();
    aResult.setRaster(raster);
    aResult.setFeatures(tileResult.getFormat().getTextureFormat());
    aResult.setColorModel(colorModel);
    // For elevation data, band 0 of the pixel is kept only within -10000..12000; anything outside,
    // such as -32768, is replaced by NaN before setNoDataValue.
    if (painter.isElevation()) {
      double strokeData = raster.getSampleDouble(raster.getMinX(), raster.getMinY(), 0);
      if (strokeData < -10000 || strokeData > 12000) {
        strokeData = Double.NaN;
      }

      aResult.setNoDataValue(strokeData);
    }

    return true;
  }

  /**
   * Null and the EMPTY and UNAVAILABLE marker results carry no readable data.
   */
  private boolean isValidResult(TileResult aTileResult) {
    return aTileResult != null && aTileResult != RasterPainter.EMPTY_DATA && aTileResult != RasterPainter.UNAVAILABLE_DATA;
  }

  /**
   * Row 0 of a column-major 4x4 matrix times (p0, p1, p2, p3). Callers pass (u, v, 0, 1), giving
   * m0*u + m4*v + m12. For example, a scale of 0.5, a translation of 0.25 and u=1 give 0.75.
   */
  private static double interpolateU(FloatBuffer aTextureMatrices, double aParam0, double aParam1, double aParam2, double aParam3) {
    // texture matrix
    // 0  4  8  12
    // 1  5  9  13
    // 2  6  10 14
    // 3  7  11 15
    return aTextureMatrices.get(0) * aParam0 + aTextureMatrices.get(4) * aParam1 + aTextureMatrices.get(8) * aParam2 + aTextureMatrices.get(12) * aParam3;
  }

  /**
   * Row 1 of the same matrix: with (u, v, 0, 1) this gives m1*u + m5*v + m13.
   */
  private static double interpolateV(FloatBuffer aTextureMatrices, double aParam0, double aParam1, double aParam2, double aParam3) {
    // texture matrix
    // 0  4  8  12
    // 1  5  9  13
    // 2  6  10 14
    // 3  7  11 15
    return aTextureMatrices.get(1) * aParam0 + aTextureMatrices.get(5) * aParam1 + aTextureMatrices.get(9) * aParam2 + aTextureMatrices.get(13) * aParam3;
  }

  /**
   * The RasterPainter is stored in the model's paint params under TerrainLayer.textureSetKey.
   */
  private static RasterPainter getRasterPainter(PaintableTile aModel) {
    return (RasterPainter) aModel.getPaintParams().getUserData(TerrainLayer.textureSetKey);
  }

  /**
   * Returns null before anything has been stored for this model.
   */
  private static WeakReference<List<TLcdEarthTile>> getTileCacheRef(PaintableTile aModel) {
    return (WeakReference<List<TLcdEarthTile>>) aModel.getPaintParams().getUserData(LAST_PAINTED_TILES_KEY);
  }

  private static void setTileCacheRef(PaintableTile aModel, WeakReference<List<TLcdEarthTile>> aCache) {
    aModel.getPaintParams().putUserData(LAST_PAINTED_TILES_KEY, aCache);
  }


  /**
   * The vertex data size for terrain tiles; 0 for any other tile data.
   */
  public int getTileSize(PaintableTile aTile, TLcdEarthTile aEntry, TLspContext aViewRef) {
    if (aEntry.getData() instanceof TerrainTile) {
      TerrainVertexData vertexData = ((TerrainTile) aEntry.getData()).getVertexData();
      return vertexData.getSize();
    }

    return 0;
  }

  /**
   * Texel count of the first AVAILABLE texture key, in key order; for example, 256 by 256 gives
   * 65536. It is 0 for non-terrain data, with separate textures off, or when no key is available.
   */
  public int getAvailableBufferSize(PaintableTile aTile, TLcdEarthTile aEntry, TLspContext aViewRef) {
    if (aEntry.getData() instanceof TerrainTile && isSeparateTextures()) {
      TerrainTile tile = (TerrainTile) aEntry.getData();

      RasterPainter painter = getRasterPainter(aTile);
      for (TextureTileKey key : tile.getTileKeys()) {
        if (painter.getTileAvailability(key, aViewRef) == TileAvailability.AVAILABLE) {
          return key.getTextureWidth() * key.getTextureHeight();
        }
      }
      return 0;
    }
    return 0;
  }
}
