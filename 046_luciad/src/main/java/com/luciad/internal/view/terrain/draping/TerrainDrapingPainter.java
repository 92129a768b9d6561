/*
 * Paints terrain tiles with layer draping on globe views, drawing raster layers through a
 * DrapingShaderProgram whose uniforms tie the terrain and layer textures together. Views that are
 * not globes, or that lack terrain or draping support, fall back to plain alpha-blended terrain
 * painting. It also keeps an LRU cache of per-tile layer texture matrices. LayerDrapingPainter
 * invalidates that cache through updateCacheState when the bridge's state token changes and reads
 * it per tile through getTextureMatrix.
 */
package com.luciad.internal.view.terrain.draping;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.earth.tileset.index.TileIndex;
import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.layer.style.StyledDomainObject;
import com.luciad.internal.view.tilecache.ClipSettings;
import com.luciad.internal.view.tilecache.TileLayerModel;
import com.luciad.internal.view.tilecache.TileRenderer;
import com.luciad.internal.view.terrain.cache.RasterTilePainter;
import com.luciad.internal.view.terrain.cache.TerrainOptions;
import com.luciad.internal.view.terrain.cache.TerrainParams;
import com.luciad.internal.view.impl.layer.terrain.base.TerrainTilePainter;
import com.luciad.internal.view.render.capture.MatrixBufferUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.RepresentationPart;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TerrainDrapingPainter extends TerrainTilePainter {

  private static final Logger LOG = LoggerFactory.getLogger(DisplayState.class);

  /**
   * Scratch lookup key reused for every tile, so lookups do not allocate.
   */
  private final TileIndex tileKey = new TileIndex();

  /**
   * Starts at 1000 entries; updateCacheState swaps in a larger cache when a frame needs more
   * tiles.
   */
  private TLinLRUCache<TileIndex, DrapingCacheEntry> tileDataCache = new TLinLRUCache<TileIndex, DrapingCacheEntry>(1000);
  /**
   * Bridge state token seen at the last invalidation; null before the first call.
   */
  private Object lastStateToken;

  /**
   * Set by DebugWindowTask on the Swing thread; null until the debug window first opens.
   */
  ComponentView debugView;
  JFrame debugFrame;

  private static final TLinSystemProperty<Boolean> DRAPING_ENABLED = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.draping", true, LOG);


  private static final Object FILTER_SHADER_TAG = new TLinIdentityString("Draping image filter shader");
  /**
   * Program cache keys owned by this painter through a weak reference; the filter variant adds a
   * tag so it gets its own slot.
   */
  private final Object[] shaderOwnerKeys = {new WeakValueRef<Object>(this)};
  private final Object[] filterShaderOwnerKeys = {new WeakValueRef<Object>(this), FILTER_SHADER_TAG};

  public TerrainDrapingPainter(StyledDomainObject aSource, ClipSettings aClipSettings, TerrainOptions aOptions, TileLayerModel aCoordinateSystem, TileRenderer aRenderer) {
    super(aSource, aClipSettings, aOptions, aCoordinateSystem, aRenderer);
  }

  @Override
  protected TLspPaintProgress paintTile(ILcdGLDrawable aContext, StyledDomainObject aDomainObject, TLspPaintPass aRepresentationKey, TLspContext aViewRef) {
    boolean globe = isGlobeView(aViewRef);
    TerrainLayerView bridge = ViewScaleUtils.getViewBridge(aViewRef.getView());
    boolean noTerrainSupport = !hasTerrainSupport(bridge);
    boolean noDrapingSupport = !bridge.isDrapingSupported();
    if (noTerrainSupport) {
      LOG.warn("Using a TLinDrapingCapableEarthTerrainPainter that is not registered with the view. Is this intentional? If not, use ILspView#getTerrainSupport()#setDrapingTerrainLayer(...)");
    }

    if (!globe || noTerrainSupport || noDrapingSupport) {
      try {
        // Colour buffer state is saved so the blending set here is undone in finally after the
        // fallback paint.
        aContext.getGL().glPushAttrib(16384); // GL_COLOR_BUFFER_BIT
        aContext.getGL().glEnable(3042); // GL_BLEND
        // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        aContext.getGL().glBlendFuncSeparate(770, 771, 1, 771);
        return super.paintTile(aContext, aDomainObject, aRepresentationKey, aViewRef);
      } finally {
        aContext.getGL().glPopAttrib();
      }
    }
    // Draping paints only opaque, regular body passes, and skips the draping pass itself; other
    // passes report complete without drawing.
    if (aRepresentationKey.getTransparencyMode() == PaintOpacity.TRANSPARENT || aRepresentationKey.getPaintState() != TLspPaintState.REGULAR || aRepresentationKey.getRepresentationPart() != RepresentationPart.BODY) {
      return TLspPaintProgress.COMPLETE;
    }
    if (aRepresentationKey.getPaintDraping() == PaintDraping.DRAPING) {
      return TLspPaintProgress.COMPLETE;
    }

    TLspPaintProgress progress;
    ILcdGL gl = aContext.getGL();
    // Saving enable and texture state lets finally undo the texture unit and enable changes below.
    aContext.getGL().glPushAttrib(270336); // GL_ENABLE_BIT | GL_TEXTURE_BIT
    try {
      gl.glActiveTexture(33984); // GL_TEXTURE0
      // Unit 1 is left active, so 2D texturing is enabled on that unit.
      gl.glActiveTexture(33985); // GL_TEXTURE1
      gl.glEnable(3553); // GL_TEXTURE_2D

      // Bridge textures are bound only while draping is active, but unbindTextures clears both
      // units in either case.
      if (isDrapingActive(aViewRef)) {
        bridge.bindTextures(gl);
      }
      try {
        prepareDrapingState(aContext, aViewRef);
        progress = super.paintTile(aContext, aDomainObject, aRepresentationKey, aViewRef);
      } finally {
        unbindTextures(aViewRef.getView(), aContext);
      }
    } finally {
      aContext.getGL().glPopAttrib();
    }

    // Any incomplete result becomes INDETERMINATE.
    return progress.isComplete() ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @Override
  protected boolean supportsDraping(StyledDomainObject aDomainObject, TLspPaintPass aRepresentationKey, TLspContext aViewRef, TerrainParams aState) {
    return true;
  }

  private void prepareDrapingState(ILcdGLDrawable aContext, TLspContext aViewRef) {
    ILcdGL gl = aContext.getGL();
    gl.glActiveTexture(33984); // GL_TEXTURE0

    gl.glEnable(3042); // GL_BLEND
    // Premultiplied-alpha blending: the source colour is added as is and the destination is scaled
    // by one minus source alpha.
    gl.glBlendFunc(1, 771); // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
    gl.glEnable(2884); // GL_CULL_FACE
  }

  @Override
  protected void renderDrapedLayer(ILcdGLDrawable aContext, TLspContext aViewRef, TerrainParams aState, StyledDomainObject aDomainObject, boolean alphaBlended) {
    // Off a globe, or with the draping property off, the base implementation renders the layer.
    if (!isDrapingEnabled(aViewRef)) {
      super.renderDrapedLayer(aContext, aViewRef, aState, aDomainObject, alphaBlended);
      return;
    }

    final ILspGLResourceCache cache = aViewRef.getView().getServices().getGLResourceCache();
    boolean draped = isDrapingActive(aViewRef);
    // A null colormap means obtain always picks one of the unfiltered program keys on this path.
    DrapingShaderProgram program = DrapingShaderProgram.obtain(aContext, cache,
                                                               filterShaderOwnerKeys,
                                                               shaderOwnerKeys,
                                                               aState.getLayerStyle(),
                                                               null,
                                                               aViewRef);

    program.bind(aContext);
    setupProgram(program, aViewRef);
    final ILcdGL gl = aContext.getGL();
    // Sampler uniforms point layers at texture unit 1 and terrain at unit 0.
    program.setUniformInt(gl, "layers", 1);
    program.setUniformInt(gl, "terrain", 0);
    program.setUniformFloat(gl, "exaggerationFactor", (float) aViewRef.getView().getAltitudeExaggerationFactor());
    // drape is 1.0 while draping is active and 0.0 otherwise, so one program serves both states.
    program.setUniformDouble(gl, "drape", draped ? 1.0: 0.0);

    program.bindDrapedSurface(aContext, aState.getLayerStyle(), aViewRef, alphaBlended);

    ((RasterTilePainter) getTileRenderer()).configure(aState.getLayerStyle(), aState.getStyleDescriptor());
  }

  public static boolean isDrapingActive(TLspContext aViewRef) {
    // Assumes the accessor yields a LightspeedViewImpl; any other type throws ClassCastException.
    return ((LightspeedViewImpl) DebugSupport.getAccessor().access(aViewRef.getView())).getInteractionSupport().getDrapingState().isActive();
  }

  private void unbindTextures(ILspView aView, ILcdGLDrawable aContext) {
    ILcdGL gl = aContext.getGL();
    gl.glActiveTexture(33985); // GL_TEXTURE1
    gl.glBindTexture(3553, 0); // GL_TEXTURE_2D
    gl.glActiveTexture(33984); // GL_TEXTURE0
    gl.glBindTexture(3553, 0);
  }

  private boolean hasTerrainSupport(TerrainLayerView aViewBridge1) {
    return aViewBridge1.getTerrainLayer() != null && aViewBridge1.getTerrainPainter() != null;
  }

  private void showDebugWindow(ILspView aView, ILcdGLDrawable aContext) {
    SwingUtilities.invokeLater(new DebugWindowTask(this, aView, aContext));
  }

  private boolean isDrapingEnabled(TLspContext aViewRef) {
    return isGlobeView(aViewRef) && DRAPING_ENABLED.getValue();
  }

  TLspPaintProgress paintWithTerrain(ILcdGLDrawable aContext, Object aDomainObject, TLspPaintPass aRepresentationKey, TLspContext aViewInfo, TLspContext aTerrainViewInfo) {
    // aDomainObject is ignored; this painter's own domain object is passed on.
    return super.paintTileForTerrain(aContext, getDomainObject(), aRepresentationKey, aViewInfo, aTerrainViewInfo);
  }

  FloatBuffer getTextureMatrix(TLcdEarthTile aTileEntry, ILcdPoint aOrigin, TLspContext aViewRef) {
    // A new entry starts invalid, so its matrix is filled from the bridge for the given origin on
    // first use and reused until the next invalidation.
    tileKey.set(aTileEntry.getLevel(), aTileEntry.getTileX(), aTileEntry.getTileY());
    DrapingCacheEntry entry = tileDataCache.get(tileKey);
    if (entry == null) {
      entry = new DrapingCacheEntry();
      // A copy is stored because tileKey is overwritten on the next lookup.
      tileDataCache.put(tileKey.copy(), entry);
    }
    if (!entry.isValid()) {
      MatrixBufferUtil.copyInto(ViewScaleUtils.getViewBridge(aViewRef.getView()).getLayerTextureMatrix(aOrigin), entry.buffer);
      entry.setValid(true);
    }
    // The same buffer is returned on every call, rewound so callers read all 16 values; its
    // contents change when the entry is recomputed.
    entry.buffer.rewind();
    return entry.buffer;
  }

  void updateCacheState(TLspContext aViewRef, List<TLcdEarthTile> aTileEntries) {
    Object newStateToken = ViewScaleUtils.getViewBridge(aViewRef.getView()).getStateToken();
    // The bridge token must be non-null; equality, not identity, decides whether the view state
    // changed.
    if (!newStateToken.equals(lastStateToken)) {
      // Capacity grows to 1.5 times the tile count when it is smaller, e.g. 1200 tiles give 1800;
      // existing entries are copied over and then invalidated like the rest.
      if (tileDataCache.getMaximumSize() < aTileEntries.size()) {
        TLinLRUCache<TileIndex, DrapingCacheEntry> newTileCache = new TLinLRUCache<TileIndex, DrapingCacheEntry>(aTileEntries.size() * 3 / 2);
        newTileCache.putAll(tileDataCache);
        tileDataCache = newTileCache;
      }
      // Entries are marked invalid rather than removed, so their buffers are kept and refilled
      // lazily by getTextureMatrix.
      for (DrapingCacheEntry entry : tileDataCache.values()) {
        entry.setValid(false);
      }
      lastStateToken = newStateToken;
    }
  }

  private void clearCache() {
    tileDataCache.clear();
  }

  @Override
  public boolean isApplicable(TileLayerModel aCoordinateSystem, StyledDomainObject aDomainObject, TLspContext aViewRef) {
    return super.isApplicable(aCoordinateSystem, aDomainObject, aViewRef);
  }
}
