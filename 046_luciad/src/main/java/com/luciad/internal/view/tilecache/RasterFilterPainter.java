/*
 * Paints raster tiles through a filter shader and answers picking and statistics queries over the
 * same tile layer model. Painting goes from doPaint, which checks for a layer style and
 * visibility, to paintWithPainter, which binds the shader, sets GL state for a fill pass and an
 * outline pass, and delegates each pass to the superclass. It then unbinds the shader and tells
 * style listeners whether any tiles are cached. applySource and applyParams store TerrainParams in
 * the model's user data and push LoD settings. The paint, pick and statistics paths all read those
 * params back. The shader is held in shaderProgram only between applyFilterShader and
 * unbindFilterShader.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.imaging.color.ColorModelUtil;
import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.lightspeed.view.geometry.TerrainObject;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterShader;
import com.luciad.internal.lightspeed.view.vertex.shader.ShaderBinding;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.terrain.DrapingUtil;
import com.luciad.internal.view.terrain.TileState;
import com.luciad.internal.view.tilecache.ClipLodStrategy;
import com.luciad.internal.view.tilecache.ClipSettings;
import com.luciad.internal.view.tilecache.LodStrategy;
import com.luciad.internal.view.tilecache.PaintableTile;
import com.luciad.internal.view.tilecache.TileLayerModel;
import com.luciad.internal.view.tilecache.TileRenderer;
import com.luciad.internal.view.layer.style.MosaicTileLoader;
import com.luciad.internal.view.layer.style.StyleEventListener;
import com.luciad.internal.view.layer.style.StyledDomainObject;
import com.luciad.internal.view.layer.style.TileStatistics;
import com.luciad.internal.view.raster.texture.RasterPainter;
import com.luciad.internal.view.raster.texture.TextureWorkingSetLayer;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.state.vertex.RenderParams;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Painter for raster tiles that binds a raster filter shader around the tile drawing of its superclass.
 */
public class RasterFilterPainter extends PaintableTile {

  /**
   * Replaced only through updateOptions, and only when the elevation flag stays the same;
   * isPaintFill and isPaintOutline read it on every paint.
   */
  private TerrainOptions options;
  /**
   * Passed to RasterShader.getRasterShader on each applyFilterShader call, so a change takes
   * effect on the next paint.
   */
  private boolean filterActive = false;
  /**
   * Set by applyFilterShader and reset to null by unbindFilterShader; unbindFilterShader calls
   * unbind on it directly, so it must be non-null at that point.
   */
  private ShaderProgram shaderProgram;
  /**
   * Notified in registration order; duplicates are not rejected, so a listener added twice
   * receives each event twice.
   */
  private final List<StyleEventListener> styleListeners = new ArrayList<StyleEventListener>();

  /**
   * Static, so every painter's filterKeys array shares this same second element.
   */
  private static final Object FILTER_SHADER_NAME = new TLinIdentityString("Raster image filter shader");
  /**
   * Source keys for getRasterShader: a single WeakValueRef wrapping this painter.
   */
  private final Object[] sourceKeys = {new WeakValueRef<>(this)};
  /**
   * Filter keys for getRasterShader: a WeakValueRef wrapping this painter plus the shared filter
   * shader name.
   */
  private final Object[] filterKeys = {new WeakValueRef<>(this), FILTER_SHADER_NAME};

  public RasterFilterPainter(StyledDomainObject aDomainObject, ClipSettings aClipSettings, TerrainOptions aOptions, TileLayerModel aLayerModel, TileRenderer aTileRenderer) {
    super(aDomainObject, aClipSettings, aLayerModel, aTileRenderer);
    options = aOptions;
  }

  public TerrainOptions getOptions() {
    return options;
  }

  public boolean getElevationEnabled() {
    return getOptions().getElevationEnabled();
  }

  public boolean isPaintFill() {
    return getOptions().getPaintFill();
  }

  public boolean isPaintOutline() {
    return getOptions().getPaintOutline();
  }

  public boolean isFilterActive() {
    return filterActive;
  }

  public void setFilterActive(boolean aEnabled) {
    filterActive = aEnabled;
  }

  /**
   * Returns whatever applySource or applyParams last stored, or null if neither has run, so
   * callers need the same null check isPaintable does.
   */
  public TerrainParams getTerrainParams() {
    return (TerrainParams) getPaintParams().getUserData(TerrainParams.class);
  }

  @Override
  protected TLspPaintProgress doPaint(ILcdGLDrawable aPaintContext, StyledDomainObject aPaintTarget, TLspPaintPass aPaintRepresentation,
                                  TLspContext aPaintedLayer, TLspContext aTerrainLayer, TileLayerModel aLayerModel) {
    // An unpaintable target reports COMPLETE, so it counts as finished rather than pending.
    if (!isPaintable(aPaintTarget, aPaintRepresentation, aPaintedLayer, (TerrainParams) aLayerModel.getUserData(TerrainParams.class))) {
      return TLspPaintProgress.COMPLETE;
    }
    return super.doPaint(aPaintContext, aPaintTarget, aPaintRepresentation, aPaintedLayer, aTerrainLayer, aLayerModel);
  }

  protected boolean isPaintable(StyledDomainObject aTerrainObject, TLspPaintPass aRepKey, TLspContext aPaintedLayer, TerrainParams aPaintParams) {
    // Paintable only when a layer style is set and the shape is visible for the representation.
    if (aPaintParams == null || aPaintParams.getLayerStyle() == null) {
      // Only the missing-style case fires an update event; an invisible shape below returns false
      // silently.
      notifyUpdated(aTerrainObject.getDomainObject(), aRepKey);
      return false;
    } else {
      ILcdShape p = (ILcdShape) aTerrainObject.getWrappedGeometry();
      if (!DrapingUtil.isVisibleInLayer(p, aPaintParams.getLayerStyle(), aRepKey)) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected TLspPaintProgress paintWithPainter(TileLayerModel aLayerModel, ILcdGLDrawable aPaintContext, StyledDomainObject aStyledGeometry, TLspPaintPass aRepresentationKey, TLspContext aPaintedLayer) {
    // May be null only if no params were stored, but doPaint has already rejected that case
    // through isPaintable.
    TerrainParams params = (TerrainParams) aLayerModel.getUserData(TerrainParams.class);

    boolean targetPreMultiplied = false;
    // Only a TextureWorkingSetLayer exposes an active target whose colour space can be checked;
    // any other value leaves targetPreMultiplied false.
    if (aLayerModel.getUserData(TerrainLayer.textureSetKey) instanceof TextureWorkingSetLayer workingSetLayer) {
      ColorModel colorModel = ColorModelUtil.getColorModel(workingSetLayer.getActiveTarget().getDataset().getRasterSpec().getColorSpace());
      // A null colour model, or one without alpha, counts as not premultiplied.
      targetPreMultiplied = colorModel != null && colorModel.hasAlpha() && colorModel.isAlphaPremultiplied();
    }

    boolean completed = true;
    ILcdGL gl = aPaintContext.getGraphics();
    // A white current colour, so texels modulated by it keep their own colour.
    gl.glColor3f(1, 1, 1);

    // Bound once, before both passes, so fill and outline are drawn with the same filter shader.
    applyFilterShader(aPaintContext, aPaintedLayer, params, aStyledGeometry, targetPreMultiplied);

    if (isPaintFill()) {
      if (isPaintOutline()) {
        // Offset only when an outline follows: it pushes the filled polygons back in depth so the
        // later wireframe pass is drawn on top instead of fighting them.
        gl.glEnable(32823); // GL_POLYGON_OFFSET_FILL
        gl.glPolygonOffset(1f, 1f);
      }
      gl.glEnable(3553); // GL_TEXTURE_2D
      gl.glEnable(2884); // GL_CULL_FACE
      // Premultiplied texels already carry alpha in their colour, so the source factor is ONE; the
      // attribute push lets glPopAttrib restore the previous blend function.
      if (targetPreMultiplied) {
        gl.glPushAttrib(16384); // GL_COLOR_BUFFER_BIT
        gl.glBlendFunc(1, 771); // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
      }
      // Either pass returning incomplete makes the whole call incomplete; the super call is made
      // regardless of the earlier result.
      completed = completed & super.paintWithPainter(aLayerModel, aPaintContext, aStyledGeometry, aRepresentationKey, aPaintedLayer).isComplete();
      if(targetPreMultiplied){
        gl.glPopAttrib();
      }
      gl.glDisable(2884); // GL_CULL_FACE
      gl.glDisable(3553); // GL_TEXTURE_2D
      if (isPaintOutline()) {
        gl.glDisable(32823); // GL_POLYGON_OFFSET_FILL
        // Restores a zero offset so later drawing is not shifted in depth.
        gl.glPolygonOffset(0f, 0f);
      }
    }
    // Paint the outline
    if (isPaintOutline()) {
      // The outline pass redraws the same tiles in line mode and switches back to fill mode
      // afterwards, so later drawing is not left in wireframe.
      gl.glPolygonMode(1032, 6913); // GL_FRONT_AND_BACK, GL_LINE
      completed = completed & super.paintWithPainter(aLayerModel, aPaintContext, aStyledGeometry, aRepresentationKey, aPaintedLayer).isComplete();
      gl.glPolygonMode(1032, 6914); // GL_FRONT_AND_BACK, GL_FILL
    }

    unbindFilterShader(aPaintContext, aPaintedLayer, params, aStyledGeometry);
    // Notify the style listeners depending on whether any tiles are cached.
    if (!aLayerModel.getCachedTiles().isEmpty()) {
      notifyAdded(aStyledGeometry.getDomainObject(), aRepresentationKey);
    } else {
      notifyRemoved(aStyledGeometry.getDomainObject(), aRepresentationKey);
    }

    // Example: fill completes but the outline pass does not, so completed becomes false and
    // INDETERMINATE is returned.
    return completed ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @Override
  public boolean isReady() {
    // Readiness comes from the texture working set when one is stored; otherwise the superclass
    // decides.
    Object o = getPaintParams().getUserData(TerrainLayer.textureSetKey);
    if (o instanceof TextureWorkingSetLayer) {
      return ((TextureWorkingSetLayer) o).isReady();
    }
    return super.isReady();
  }


  /**
   * Order matters: the shader is fetched for the draping and on-terrain flags and the current
   * filterActive, bound, and registered through setShaderProgram. Only then is the raster bound
   * and the tile painter configured with the current layer style and descriptor.
   */
  protected void applyFilterShader(ILcdGLDrawable aPaintContext, TLspContext aLayerView, TerrainParams aPaintParams, StyledDomainObject aStyledDomainObject, boolean targetPreMultiplied) {
    boolean nonDrapedPainter = DrapingUtil.isNonDrapedPainter((ILcdShape) aStyledDomainObject.getWrappedGeometry(), aPaintParams.getLayerStyle(), aLayerView);
    boolean onTerrainPainter = DrapingUtil.isOnTerrain((ILcdShape) aStyledDomainObject.getWrappedGeometry(), aPaintParams.getLayerStyle());

    RasterShader shader = RasterShader.getRasterShader(
            aPaintContext, aLayerView.getView().getServices().getStateTracker(), filterKeys, sourceKeys, false,
            nonDrapedPainter, onTerrainPainter, filterActive, aPaintParams.getLayerStyle(), null, aLayerView);
    shader.bind(aPaintContext);
    setShaderProgram(shader, aLayerView);
    shader.bindRaster(aPaintContext, aLayerView, aPaintParams.getLayerStyle(), aStyledDomainObject.getWrappedGeometry(), targetPreMultiplied);
    RasterTilePainter painter = (RasterTilePainter) getPainter();
    painter.configure(aPaintParams.getLayerStyle(), aPaintParams.getStyleDescriptor());
  }

  protected void unbindFilterShader(ILcdGLDrawable aPaintContext, TLspContext aLayerView, TerrainParams aPaintParams, StyledDomainObject aStyledDomainObject) {
    // Throws a NullPointerException if applyFilterShader has not run first, because shaderProgram
    // is then null.
    getShaderProgram().unbind(aPaintContext);
    setShaderProgram(null, aLayerView);
  }

  public final ShaderProgram getShaderProgram() {
    return shaderProgram;
  }

  /**
   * Also hands the shader to the view's vertex attributes when they are a ShaderBinding; passing
   * null clears it there too.
   */
  protected final void setShaderProgram(ShaderProgram aShader, TLspContext aLayer) {
    shaderProgram = aShader;
    RenderParams params = aLayer.getView().getServices().getVertexAttributes();
    if (params instanceof ShaderBinding) {
      ((ShaderBinding) params).setShader(aShader);
    }
  }

  public boolean updateOptions(TerrainOptions aOptions, TLspContext aViewRef) {
    // A change of elevation flag is refused: false is returned and the old options stay in place.
    if (options.getElevationEnabled() != aOptions.getElevationEnabled()) {
      return false;
    }
    options = aOptions;
    return true;
  }

  public boolean applySource(StyledDomainObject aTarget, TerrainParams aParams, TerrainSource aSource, TLspContext aTerrainLayer) {
    // Check whether we switch to elevation
    TileLayerModel layerModel = getPaintParams();
    RasterPainter texturePainter = (RasterPainter) layerModel.getUserData(TerrainLayer.textureSetKey);
    // Refused when the texture painter's mipmapping state differs from whether the new source is
    // an elevation coverage; nothing is changed in that case.
    if (texturePainter.isMipMapped() != aSource.isElevationCoverage()) {
      return false;
    }
    // Params are stored before setTileData so the new target is read against the new style and LoD
    // settings.
    layerModel.putUserData(TerrainParams.class, aParams);
    applyLodParams(layerModel.getLodStrategy(), aParams);
    // A fresh MosaicTileLoader replaces the previous loader on the shared texture painter.
    texturePainter.setTileLoader(new MosaicTileLoader(aSource.getTileSource()));
    super.setTileData(aTarget);
    return true;
  }

  /**
   * Like applySource without a loader swap or compatibility check, so it always returns true.
   */
  public boolean applyParams(StyledDomainObject aTarget, TerrainParams aParams, TLspContext aTerrainLayer) {
    TileLayerModel layerModel = getPaintParams();
    layerModel.putUserData(TerrainParams.class, aParams);
    applyLodParams(layerModel.getLodStrategy(), aParams);
    super.setTileData(aTarget);
    return true;
  }

  @Override
  protected boolean isApplicable(TileLayerModel aLayerModel, StyledDomainObject aCurrentTarget, TLspContext aLayerView) {
    // model needs to be using the same world
    if (!aLayerView.getXYZWorldReference().equals(aLayerModel.getWorldReference())) {
      return false;
    }
    return super.isApplicable(aLayerModel, aCurrentTarget, aLayerView);
  }

  protected void applyLodParams(LodStrategy aStrategy, TerrainParams aParams) {
    // Bias and threshold are only updated when a style exists; otherwise the strategy keeps its
    // earlier values.
    if (aParams.getLayerStyle() != null) {
      aStrategy.setLodBias(aParams.getLayerStyle().getLodBias());
      aStrategy.setLodThreshold(aParams.getLayerStyle().getLodThreshold());
    }
    if (aStrategy instanceof ClipLodStrategy) {
      // adaptive LoD is governed by the use shape elevation parameter.
      ((ClipLodStrategy) aStrategy).setAdaptive(aParams.getUseShapeElevation());
    }
  }

  protected boolean isGlobeView(TLspContext aView) {
    // True only when the view uses a 3D view-to-world transformation.
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  protected void refreshParams(TileLayerModel aPaintParams) {
    super.refreshParams(aPaintParams);
    RasterPainter painter = (RasterPainter) aPaintParams.getUserData(TerrainLayer.textureSetKey);
    if (painter != null) {
      // Empty sets clear the texture painter's visible tile sets after the superclass refresh.
      painter.updateVisible(Collections.emptySet(), Collections.emptySet());
    }
    // Resets the last-painted tile record so no stale references survive the refresh.
    aPaintParams.putUserData(RasterTilePainter.LAST_PAINTED_TILES_KEY, RasterTilePainter.EMPTY_TILE_REFS);
  }

  /**
   * Registers a {@link StyleEventListener} that is notified of style events of this painter.
   */
  @Override
  public void addStyleListener(StyleEventListener aListener) {
    styleListeners.add(aListener);
  }

  /**
   * Sends onUpdated to each registered listener; the representation key is not forwarded.
   */
  private void notifyUpdated(Object aDomainObject, TLspPaintPass aRepKey) {
    for (int i = 0; i < styleListeners.size(); i++) {
      StyleEventListener styleEventListener = styleListeners.get(i);
      styleEventListener.onUpdated(aDomainObject);
    }
  }

  private void notifyAdded(Object aDomainObject, TLspPaintPass aRepKey) {
    for (int i = 0; i < styleListeners.size(); i++) {
      StyleEventListener styleEventListener = styleListeners.get(i);
      styleEventListener.onAdded(aDomainObject);
    }
  }

  private void notifyRemoved(Object aDomainObject, TLspPaintPass aRepKey) {
    for (int i = 0; i < styleListeners.size(); i++) {
      StyleEventListener styleEventListener = styleListeners.get(i);
      styleEventListener.onRemoved(aDomainObject);
    }
  }

  public TileState pickState(Point3D aP1, Point3D aP2, TLspContext aLayerView) {
    // Null when findTileState fails any of its checks.
    TileState state = findTileState(aP1, aP2, aLayerView);
    if (state==null) {
      return null;
    }
    TerrainObject obj = state.getTerrainObject();
    // test whether the pixel actually has something
    RasterTilePainter rasterPainter = (RasterTilePainter) getPainter();
    // A geometric tile hit is not enough: the pixel at the pick coordinates must also count as a
    // hit for the raster painter.
    if (!rasterPainter.isPickHit(this, obj.pickX, obj.pickY, obj.pickZ, aLayerView, state)) {
      return null;
    }
    return state;
  }

  public final TileState findTileState(Point3D aP1, Point3D aP2, TLspContext aLayerView) {
    TileLayerModel paintParams = getPaintParams();

    // Checks run in order: params exist and are applicable, a layer style is set, visible tiles
    // exist, and the pick ray hits a tile; any failure returns null.
    if (paintParams == null || !isApplicable(paintParams, getTargetModel(), aLayerView)) {
      return null;
    }
    // A layer style is required
    TerrainParams terrainParams = (TerrainParams) paintParams.getUserData(TerrainParams.class);
    if (terrainParams == null || terrainParams.getLayerStyle() == null) {
      return null;
    }

    // collect the visible tiles
    List tiles = paintParams.getVisibleTiles();
    if (tiles == null || tiles.isEmpty()) {
      return null;
    }

    // Check model hit
    RasterTilePainter painter = (RasterTilePainter) getPainter();
    // The same render context is used for the hit test and for computing the picked point, and is
    // stored on the state for pickState.
    TerrainObject renderContext = (TerrainObject) painter.getRenderContext();
    if (!pickTiles(aP1, aP2, aLayerView, painter, renderContext)) {
      return null;
    }

    // Construct TileState
    TileState state = new TileState();
    TLcdXYZPoint aResult = new TLcdXYZPoint();
    // Fills aResult with the point computed from the two ray points.
    renderContext.computePoint(aP1, aP2, aResult);

    ElevationMode altitudeMode = terrainParams.getLayerStyle() != null ? terrainParams.getLayerStyle().getAltitudeMode() : null;
    state.setTarget(getDomainObject(), aResult, altitudeMode);
    state.setTerrainObject(renderContext);

    return state;
  }

  @Override
  public TileStatistics computeStatistics(TLspContext aLayerView) {
    TileLayerModel paintParams = getPaintParams();

    if (paintParams == null || !isApplicable(paintParams, getTargetModel(), aLayerView)) {
      return null;
    }
    // A layer style is required
    TerrainParams paintParams1 = (TerrainParams) paintParams.getUserData(TerrainParams.class);
    if (paintParams1 == null || paintParams1.getLayerStyle() == null) {
      return null;
    }

    // Cached rather than visible tiles, so the figures cover everything held in the cache.
    List tiles = paintParams.getCachedTiles();
    if (tiles == null || tiles.isEmpty()) {
      return null;
    }

    int pixelsFiltered = 0;
    int heapSize = 0;

    RasterTilePainter painter = (RasterTilePainter) getPainter();
    // Example: two tiles whose tile sizes are 100 and 50 give pixelsFiltered 150, and the tile
    // count is 2.
    for (Object tile1 : tiles) {
      TLcdEarthTile tile = (TLcdEarthTile) tile1;
      pixelsFiltered += painter.getTileSize(this, tile, aLayerView);
      heapSize += painter.getAvailableBufferSize(this, tile, aLayerView);
    }

    return new TileStatistics(tiles.size(), pixelsFiltered, heapSize);
  }

  /**
   * Returns the picked TileState itself, or null when nothing is hit.
   */
  @Override
  public RasterLayerState createFilterLayer(Point3D aP1, Point3D aP2, TLspContext aLayerView) {
    return pickState(aP1, aP2, aLayerView);
  }
}
