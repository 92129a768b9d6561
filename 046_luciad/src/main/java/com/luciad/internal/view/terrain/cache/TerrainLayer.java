/*
 * Tile layer that drapes imagery or raster data over an elevation mesh. For each request it
 * resolves the styles into TerrainParams and turns the source object into a TerrainSource. It then
 * builds an elevation or texture-only tile set wrapped in a view decorator, and stores the terrain
 * coverage, texture retriever and params on a TileLayerNode. On later updates, updateRenderer
 * either rejects the renderer when the tile set structure changed, swaps its source, or only
 * refreshes its params. The fill, outline and elevation flags live in an immutable TerrainOptions
 * that each setter replaces and that renderers are created and validated against.
 */
package com.luciad.internal.view.terrain.cache;

import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.earth.tileset.TileData;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TileSetInfo;
import com.luciad.earth.tileset.decorator.DelegatingTileSet;
import com.luciad.earth.tileset.decorator.TileSetDecorator;
import com.luciad.internal.earth.tileset.coverage.CoverageTileSet;
import com.luciad.internal.earth.tileset.coverage.MosaicTileSet;
import com.luciad.internal.earth.tileset.decorator.TileSetAdapter;
import com.luciad.internal.earth.tileset.terrain.TerrainCoverage;
import com.luciad.internal.earth.util.TileSetCoverages;
import com.luciad.internal.imaging.format.ImageFormats;
import com.luciad.internal.imaging.operation.util.ImageUtils;
import com.luciad.internal.lightspeed.view.cache.query.DefaultQueryAccessor;
import com.luciad.internal.lightspeed.view.layer.terrain.Gate;
import com.luciad.internal.lightspeed.view.layer.terrain.HitFilter;
import com.luciad.internal.lightspeed.view.layer.terrain.LevelCountCoverage;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayerConstants;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileSet;
import com.luciad.internal.lightspeed.view.layer.terrain.TextureTileSet;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.cache.TileRenderCache;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.ViewInfoProvider;
import com.luciad.internal.view.atmosphere.ViewSupport;
import com.luciad.internal.view.atmosphere.grouping.shape.ShapeElevationUtils;
import com.luciad.internal.view.atmosphere.layer.render.StyleResolver;
import com.luciad.internal.view.atmosphere.layer.render.TileRenderer;
import com.luciad.internal.view.atmosphere.layer.render.TileRequest;
import com.luciad.internal.view.atmosphere.layer.render.TileSourceHolder;
import com.luciad.internal.view.atmosphere.layer.render.texture.TileTextureRetriever;
import com.luciad.internal.view.atmosphere.layer.tile.LayerOptions;
import com.luciad.internal.view.atmosphere.layer.tile.TileCacheRequest;
import com.luciad.internal.view.atmosphere.layer.tile.TileLayerBase;
import com.luciad.internal.view.atmosphere.layer.tile.TileLayerNode;
import com.luciad.internal.view.atmosphere.layer.tile.TileLayerOptions;
import com.luciad.internal.view.atmosphere.layer.tile.ViewTileContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.raster.Band;
import com.luciad.raster.CoverageFormat;
import com.luciad.raster.DataType;
import com.luciad.raster.TileSource;
import com.luciad.raster.filter.ImageFilter;
import com.luciad.reference.GeoModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Filters;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.ViewInfo;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.util.List;

/**
 * Renders terrain, i.e., a digital elevation model and possibly its coverage.
 */
public class TerrainLayer
extends TileLayerBase {

  /**
   * Shared property key under which createLayerNode stores each node's TileTextureRetriever.
   */
  static final Object textureSetKey = new TLinIdentityString("Texture Set");

  /**
   * One filter instance shared by all terrain layers and handed out by getColorFilter, which
   * subclasses may override.
   */
  private static final ImageFilter colorFilter = new TerrainImageFilter();
  /**
   * Starts with fill on, outline off and elevation off; each setter replaces the whole object
   * instead of changing it.
   */
  private TerrainOptions options = new TerrainOptions(true, false, false);

  /**
   * Used by every node this layer creates; createLayerNode derives each node's cache key from its
   * tile set through createKey.
   */
  private DefaultQueryAccessor memoryCache = new DefaultQueryAccessor(8L * 1024 * 1024);

  public TerrainLayer() {
    // Goes through the overridable createDefaultOptions, which returns DefaultTerrainOptions
    // unless a subclass overrides it.
    setLayerOptions(createDefaultOptions());
  }

  public TerrainOptions getTerrainOptions() {
    return options;
  }

  public boolean isElevationEnabled() {
    return getTerrainOptions().isElevationEnabled();
  }

  /**
   * Builds a fresh TerrainOptions that copies fill and outline and replaces only the elevation
   * flag; createElevationTileSet reads this flag only when a tile set is built.
   */
  public void setElevationEnabled(boolean elevationEnabled) {
    boolean oldVal = options.isElevationEnabled();
    options = new TerrainOptions(options.isPaintFill(), options.isPaintOutline(), elevationEnabled);
    firePropertyChange("elevationEnabled", oldVal, elevationEnabled);
  }

  /**
   * Copies outline and elevation into a new TerrainOptions and reports the old and new fill value.
   */
  public void setPaintFill(boolean paintFill) {
    boolean oldVal = options.isPaintFill();
    options = new TerrainOptions(paintFill, options.isPaintOutline(), options.isElevationEnabled());
    firePropertyChange("paintFill", oldVal, paintFill);
  }

  /**
   * Copies fill and elevation into a new TerrainOptions and reports the old and new outline value.
   */
  public void setPaintOutline(boolean paintOutline) {
    boolean oldVal = options.isPaintOutline();
    options = new TerrainOptions(options.isPaintFill(), paintOutline, options.isElevationEnabled());
    firePropertyChange("paintOutline", oldVal, paintOutline);
  }

  @Override
  protected TileRenderer createTileRenderer(TileRequest request, TileLayerNode layerNode, TLspContext layer) {
    // Each renderer receives the options that are current when it is created; isRendererValid
    // later checks it against the options current at that time.
    return new TerrainRenderer(request, getSettings(), getTerrainOptions(), layerNode, getRenderSupport());
  }

  @Override
  public boolean isRendererValid(TileRenderer renderer, TLspContext layer) {
    // The cast relies on every renderer coming from createTileRenderer; a renderer stays valid
    // only if the base check passes and it still matches the current options and context.
    return super.isRendererValid(renderer, layer) && ((TerrainRenderer) renderer).isValidFor(getTerrainOptions(), layer);
  }

  @Override
  public boolean updateRenderer(TileRenderer renderer, TileRequest request, boolean modelChanged, TLspContext layer) {
    // An invalid request returns false before any params are built.
    if (!isRequestValid(request, layer)) {
      return false;
    }
    TerrainRenderer terrainRenderer = (TerrainRenderer) renderer;
    // Params are rebuilt from the request's domain object and styles on every update, so they can
    // be compared with the renderer's stored params.
    TerrainParams terrainParams = createTerrainParams(request.getDomainObject(), request.getStyles(), layer);
    // Returns false, the same result as an invalid request, when the tile set would have to be
    // rebuilt.
    if (needsNewTileSet(terrainRenderer, request, modelChanged, layer, terrainParams)) {
      return false;
    }
    // A changed model or source object swaps the whole source; otherwise only the params are
    // refreshed.
    if (needsSourceUpdate(terrainRenderer, request, modelChanged)) {
      return terrainRenderer.updateSource(request, terrainParams, createTerrainSource(request.getSourceObject(), layer, terrainParams), layer);
    }
    return terrainRenderer.updateParams(request, terrainParams, layer);
  }

  /**
   * Returns true when the renderer's tile set cannot serve the request: when shape-elevation use
   * or elevation mode differ, or, after a model or source change, when a freshly built tile set
   * differs in level count, level-0 row or column count, bounds, or level-0 tile size of the
   * terrain or base coverage. Without a model or source change only the first test runs.
   */
  protected boolean needsNewTileSet(TerrainRenderer renderer, TileRequest request, boolean modelChanged, TLspContext layer, TerrainParams terrainParams) {
    TerrainParams lastTerrainParams = renderer.getTerrainParams();
    if (terrainParams.isShapeElevationUsed() != lastTerrainParams.isShapeElevationUsed() || terrainParams.getElevationMode() != lastTerrainParams.getElevationMode()) {
      // Either the shape elevation flag or the elevation mode changed. In either case, a new TileSet is necessary
      return true;
    }
    // The source and tile set built here serve only for comparison; if an in-place update follows,
    // updateRenderer builds the source once more.
    if (modelChanged || request.getSourceObject() != renderer.getRequest().getSourceObject()) {
      TileSource tileSource = createTerrainSource(request.getSourceObject(), layer, terrainParams).getTileSource();
      EarthTileSet tileSet = createTileSet(request.getSourceObject(), tileSource, layer, terrainParams);
      TerrainCoverage terrainCoverage = getTerrainCoverage(tileSet);
      EarthTileSet rendererTileSet = renderer.getLayerNode().getTileSet();
      // The cast relies on the node's coverage being the terrain coverage that createLayerNode
      // stored.
      TerrainCoverage rendererTerrainCoverage = (TerrainCoverage) renderer.getLayerNode().getCoverage();

      // Verify if anything relevant changed
      if (rendererTileSet.getLevelCount() != tileSet.getLevelCount() ||
          rendererTileSet.getTileRowCount(0) != tileSet.getTileRowCount(0) ||
          rendererTileSet.getTileColumnCount(0) != tileSet.getTileColumnCount(0) ||
          !rendererTileSet.getBounds().equals(tileSet.getBounds())) {
        return true;
      }
      if (rendererTerrainCoverage.getTileWidth(0) != terrainCoverage.getTileWidth(0) ||
          rendererTerrainCoverage.getTileHeight(0) != terrainCoverage.getTileHeight(0)) {
        return true;
      }

      // Even when the terrain tiles match, a change in the underlying coverage's level-0 tile size
      // forces a new tile set.
      ILcdEarthTileSetCoverage rendererTileSetCoverage = rendererTerrainCoverage.getBaseCoverage();
      ILcdEarthTileSetCoverage newTileSetCoverage = terrainCoverage.getBaseCoverage();
      if (rendererTileSetCoverage.getTileWidth(0) != newTileSetCoverage.getTileWidth(0) ||
          rendererTileSetCoverage.getTileHeight(0) != newTileSetCoverage.getTileHeight(0)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the model changed or the request refers to another source object than the renderer's.
   */
  private boolean needsSourceUpdate(TerrainRenderer renderer, TileRequest request, boolean modelChanged) {
    return modelChanged || request.getSourceObject()!=renderer.getRequest().getSourceObject();
  }

  /**
   * Shape elevation is used only when the settings allow it and usesShapeElevation accepts the
   * domain object with the resolved layer style.
   */
  protected TerrainParams createTerrainParams(Object domainObject, List<ALspStyle> styles, TLspContext layer) {
    StyleResolver styleResolver = StyleResolver.resolve(styles, Filters.DEFAULT);
    boolean useShapeElevation = !getSettings().isShapeElevationDisabled() && usesShapeElevation(domainObject, styleResolver.getLayerStyle(), layer);
    return new TerrainParams(styleResolver.getLayerStyle(), styleResolver.getStyleDescriptor(), useShapeElevation);
  }

  /**
   * False for any domain object that is not a shape, or when no layer style was resolved;
   * otherwise ShapeElevationUtils decides.
   */
  protected boolean usesShapeElevation(Object domainObject, TLspLayerStyle style, TLspContext layer) {
    return (domainObject instanceof ILcdShape &&
            style != null &&
            ShapeElevationUtils.isApplicable((ILcdShape) domainObject,
                                             style, layer));
  }

  /**
   * Builds the elevation or texture tile set from the base earth tile set of the layer and the raw
   * source, then wraps it in a view decorator.
   */
  protected EarthTileSet createTileSet(Object domainObject, TileSource rawTileSet, TLspContext layer, TerrainParams params) {
    EarthTileSet tileSet = createElevationTileSet(domainObject, layer, super.getEarthTileSet(domainObject, layer), rawTileSet, params);
    return wrapWithCoverage(domainObject, layer, tileSet);
  }

  protected String getName() {
    return "Terrain";
  }

  /**
   * The context receives the decorator after it is created, so it refers to the outer wrapper
   * rather than the inner tile set; domainObject is not used here.
   */
  protected EarthTileSet wrapWithCoverage(Object domainObject, TLspContext layer, EarthTileSet tileSet) {
    ViewTileContext context = new ViewTileContext(layer.getView());
    TileSetDecorator decorator = new TileSetDecorator(tileSet, context, false);
    context.setTileSet(decorator);
    return decorator;
  }

  protected EarthTileSet createElevationTileSet(Object domainObject, TLspContext layer, EarthTileSet tileSet, TileSource wrappedTileSet, TerrainParams params) {
    // The cast requires the layer's model reference to be a GeoModelReference.
    GeoModelReference geoReference = (GeoModelReference) layer.getModelReference();

    // Tile sets with fewer than 24 levels are wrapped in LevelCountCoverage with 24, for example a
    // 10-level set; sets with 24 or more levels are left as they are.
    if (tileSet.getLevelCount() < 24) {
      tileSet = new LevelCountCoverage(tileSet, 24);
    }

    double shapeElevationAmplification = ShapeElevationUtils.getShapeElevationAmplification(tileSet, params.getLayerStyle());

    ILcdEarthTileSetCoverage elevationCoverage = TileSetCoverages.lookupCoverage(tileSet, TileSetCoverages.ELEVATION_TYPE, null, CoverageType.ELEVATION);
    // Without an elevation coverage, or with elevation disabled, only textures are draped and no
    // TileSetAdapter is built, which selects TextureTileSet below.
    boolean drapeOnly = elevationCoverage == null || !isElevationEnabled();
    // Elevation is baked only in a view with the 3D world transformation and when isBakeElevation
    // allows it; the result picks both mesh resolutions.
    boolean bakeElevation = isGlobeView(layer) && isBakeElevation();
    // The view's accessor must yield a LightspeedViewImpl, whose ViewInfo supplies the pixel scale
    // for the mesh resolution.
    ViewInfo viewInfo = ((LightspeedViewImpl) ViewInfoProvider.getInstance().access(layer.getView())).getViewInfo();
    int meshTileResolution = TerrainLayerConstants.getMeshResolution(drapeOnly, bakeElevation, ViewSupport.getPixelScale(layer.getView(), viewInfo));
    int baseMeshTileResolution = TerrainLayerConstants.getBaseMeshResolution(bakeElevation);

    TileSetAdapter adapter = null;
    if (!drapeOnly) {
      adapter = new TileSetAdapter(tileSet);
    }
    EarthTileSet texturedTileSet = toTileSet(tileSet, wrappedTileSet);
    ILcdEarthTileSetCoverage coverage = (ILcdEarthTileSetCoverage) texturedTileSet.getTileSetCoverage(0); // the texture part
    HitFilter renderer = createHitFilter(layer, params.isShapeElevationUsed());
    CoverageFormat coverageFormat = getCoverageFormat(wrappedTileSet);
    // A null adapter means drape-only, which gives the texture path; otherwise TerrainTileSet also
    // gets the elevation coverage, geo reference and base mesh resolution.
    if (adapter == null) {
      return new TextureTileSet(texturedTileSet, coverage, coverageFormat, meshTileResolution, renderer, shapeElevationAmplification);
    } else {
      return new TerrainTileSet(adapter, elevationCoverage, texturedTileSet, coverage, coverageFormat,
                                geoReference, meshTileResolution, renderer, shapeElevationAmplification, baseMeshTileResolution);
    }
  }

  /**
   * Texture-only variant whose mesh resolution follows the texture coverage's level-0 tile width
   * instead of drape, bake and pixel-scale settings.
   */
  protected EarthTileSet createScaledTileSet(TLspContext layer, EarthTileSet tileSet, TileSource wrappedTileSet, TerrainParams params, double shapeElevationAmplification) {
    EarthTileSet texturedTileSet = toTileSet(tileSet, wrappedTileSet);
    ILcdEarthTileSetCoverage coverage = (ILcdEarthTileSetCoverage) texturedTileSet.getTileSetCoverage(0);
    HitFilter renderer = createHitFilter(layer, params.isShapeElevationUsed());
    return new TextureTileSet(texturedTileSet, coverage, getCoverageFormat(wrappedTileSet),
                              TerrainLayerConstants.getMeshResolutionForTileWidth(coverage.getTileWidth(0)),
                              renderer, shapeElevationAmplification);
  }

  /**
   * Takes the coverage format from the tile info of level 0.
   */
  private static CoverageFormat getCoverageFormat(TileSource rawRasterTileSet) {
    return rawRasterTileSet.getLevel(0).getTileInfo().getCoverageFormat();
  }

  /**
   * Combines the given terrain tile set with a tile set for the given tile source.
   * @param terrainTS the terrain tile set
   * @param tileSet the tile source to convert
   *
   * @return the combined tile set
   */
  protected EarthTileSet toTileSet(EarthTileSet terrainTS, TileSource tileSet) {
    EarthTileSet ts;
    ILcdEarthTileSetCoverage coverage;
    // A CoverageTileSet supplies its own source coverage, and any other EarthTileSet has one
    // looked up by data type through findCoverage. Any remaining TileSource is wrapped in a
    // MosaicTileSet whose coverage 0 is used. A missing coverage in the last two cases throws.
    if (tileSet instanceof CoverageTileSet) {
      ts = (EarthTileSet) tileSet;
      coverage = ((CoverageTileSet) ts).getSourceCoverage();
    } else if (tileSet instanceof EarthTileSet) {
      ts = (EarthTileSet) tileSet;
      coverage = findCoverage(tileSet, terrainTS);
      if (coverage == null) {
        throw new IllegalArgumentException("Unsupported mosaic: " + tileSet);
      }
    } else {
      ts = new MosaicTileSet(tileSet);
      coverage = (ILcdEarthTileSetCoverage) ts.getTileSetCoverage(0);
      if (coverage == null) {
        throw new IllegalArgumentException("Unsupported mosaic: " + tileSet);
      }
    }
    return TerrainTileSet.combine(terrainTS, ts, coverage);

  }

  protected ILcdEarthTileSetCoverage findCoverage(TileSource tileSet, EarthTileSet terrainTS) {
    ILcdEarthTileSetCoverage coverage = null;

    // Image data types return the image coverage, even when that lookup is null.
    if (ImageFormats.isImageType(tileSet.getDescriptor().getDataType())) {
      return TileSetCoverages.lookupCoverage(terrainTS, TileSetCoverages.IMAGE_TYPE, null, CoverageType.IMAGE);
    }

    // Elevation data types likewise return the elevation lookup directly; any other type tries
    // raster first and then elevation.
    if (ImageFormats.isElevationType(tileSet.getDescriptor().getDataType())) {
      return TileSetCoverages.lookupCoverage(terrainTS, TileSetCoverages.ELEVATION_TYPE, null, CoverageType.ELEVATION);
    }

    if (coverage == null) {
      coverage = TileSetCoverages.lookupCoverage(terrainTS, TileSetCoverages.RASTER_TYPE, null, CoverageType.RASTER);
    }

    if (coverage == null) {
      coverage = TileSetCoverages.lookupCoverage(terrainTS, TileSetCoverages.ELEVATION_TYPE, null, CoverageType.ELEVATION);
    }

    return coverage;
  }

  /**
   * A direct TileSource is used as it is. For an EarthTileSet a coverage is chosen in the order
   * primary image, image, default, and the tile set is built through TileSetCache so it carries a
   * key per domain object. Any other object throws.
   */
  protected TerrainSource createTerrainSource(Object domainObject, TLspContext layer, TerrainParams params) {
    // Use the domain object directly as tile source if possible, otherwise create a new tile set
    if ((domainObject instanceof TileSource) && isDirectSource(domainObject)) {
      TileSource tileSet = (TileSource) domainObject;
      boolean hasElevation = ImageFormats.isElevationType(tileSet.getDescriptor().getDataType());
      return new TerrainSource(tileSet, hasElevation);
    } else if (domainObject instanceof EarthTileSet) {
      EarthTileSet earthTileSet = (EarthTileSet) domainObject;
      ILcdModelReference modelReference = layer.getModelReference();
      // Try all coverages that can plausibly be used as a source in order of preference
      ILcdEarthTileSetCoverage coverage = TileSetCoverages.lookupCoverage(earthTileSet, TileSetCoverages.PRIMARY_IMAGE_TYPE, null, CoverageType.IMAGE);
      if (coverage == null) {
        coverage = TileSetCoverages.lookupCoverage(earthTileSet, TileSetCoverages.IMAGE_TYPE, null, CoverageType.IMAGE);
      }
      if (coverage == null) {
        coverage = CoverageTileSet.getDefaultCoverage(earthTileSet);
      }
      if (coverage == null) {
        return createFallbackTerrainSource(domainObject, layer, params);
      }
      // The default RGB model is used unless an image coverage's first tile has premultiplied
      // alpha; in that case an 8-bit byte model with alpha is created.
      ColorModel theColorModel = ColorModel.getRGBdefault();
      if (coverage.getCoverageType() == CoverageType.IMAGE) {
        // If we are using an image coverage, check if we have an image with an alpha channel
        boolean hasAlpha = hasAlphaTile(earthTileSet, coverage, (GeoModelReference) modelReference);
        if (hasAlpha) {
          theColorModel = ImageUtils.createColorModel(DataType.BYTE, 8, true);
        }
      }
      List<Band> bands = CoverageTileSet.createBands(coverage, theColorModel);
      // Going through the shared TileSetCache gives every tile set built for the same domain
      // object the same key object, so KeyedTileSet.equals can match them until the model reports
      // a matching change for that object.
      TileSource tileSet = TileSetCache.getInstance().createTileSet(layer.getModel(), domainObject, earthTileSet,
                                                                    coverage, modelReference, bands
      );
      // Only an elevation coverage counts as elevation, so an image or default coverage of another
      // type yields false.
      boolean hasElevation = coverage.getCoverageType() == CoverageType.ELEVATION;
      return new TerrainSource(tileSet, hasElevation);
    } else {
      throw new IllegalArgumentException("Unsupported domain object: " + domainObject);
    }
  }

  /**
   * Produces the tile at arguments 0, 0, 0 in the coverage's native reference as a BufferedImage;
   * an IOException, a null tile or a null image each give false.
   */
  protected boolean hasAlphaTile(EarthTileSet earthTileSet, ILcdEarthTileSetCoverage coverage, GeoModelReference modelReference) {
    // Checks whether the first tile of the coverage has a premultiplied alpha channel
    TileData tileData = null;
    try {
      tileData = earthTileSet.produceTile(coverage, 0, 0L, 0L, coverage.getNativeGeoReference(), new TileFormat(BufferedImage.class), null);
    } catch (IOException e) {
      return false;
    }
    if (tileData == null) {
      return false;
    }
    BufferedImage coverageFirstLevelTile;
    coverageFirstLevelTile = (BufferedImage) tileData.getData();
    if (coverageFirstLevelTile == null) {
      return false;
    }
    ColorModel coverageColorModel = coverageFirstLevelTile.getColorModel();
    // Alpha alone is not enough; the color model must also be premultiplied.
    return coverageColorModel.hasAlpha() && coverageColorModel.isAlphaPremultiplied();
  }

  /**
   * Reached when an EarthTileSet offers no usable coverage; this version always throws, while a
   * subclass may return a source instead.
   */
  protected TerrainSource createFallbackTerrainSource(Object domainObject, TLspContext layer, TerrainParams params) {
    throw new IllegalArgumentException("No elevation or texture data available in " + domainObject);
  }

  protected boolean isGlobeView(TLspContext layer) {
    return layer.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Terrain, texture and elevation are always enabled; geocentric is added in a globe view, and
   * shape elevation when requested.
   */
  protected HitFilter createHitFilter(TLspContext layer, boolean useShapeElevation) {
    Gate renderer = HitFilter.newBuilder()
        .withTerrain().withTexture().withElevation();
    if (isGlobeView(layer)) {
      renderer.withGeocentric();
    }
    if (useShapeElevation) {
      renderer.withShapeElevation();
    }
    return renderer.build();
  }

  /**
   * Throws instead of returning null, so needsNewTileSet, createLayerNode and getTileSetInfo use
   * the result directly.
   */
  protected TerrainCoverage getTerrainCoverage(EarthTileSet tileSet) {
    ILcdEarthTileSetCoverage coverage = TileSetCoverages.lookupCoverage(tileSet, TerrainTileSet.TILE_TYPE, null, CoverageType.TERRAIN);
    if (coverage == null) {
      throw new IllegalArgumentException("Tileset does not contain any usable terrain coverages");
    }
    return (TerrainCoverage) coverage;
  }

  @Override
  protected TileLayerNode createLayerNode(ILcdGLDrawable context, TileRequest request, TLspContext layer, TileRenderCache tileRenderCache) {
    // The node is built in a fixed order: params, source, tile set, terrain coverage, a cache
    // request keyed by the tile set, and a texture retriever over the same tile source.
    TerrainParams params = createTerrainParams(request.getDomainObject(), request.getStyles(), layer);
    TerrainSource source = createTerrainSource(request.getSourceObject(), layer, params);
    EarthTileSet tileSet = createTileSet(request.getSourceObject(), source.getTileSource(), layer, params);
    TerrainCoverage coverage = getTerrainCoverage(tileSet);
    TileLayerOptions tileLayerOptions = getTileLayerOptions(layer);
    TileCacheRequest cacheRequest = new TileCacheRequest(memoryCache, new Object[]{memoryCache.createKey(tileSet)}, layer.getView(), layer.getLayer());

    TileSourceHolder tileSourceHolder = new TileSourceHolder(source.getTileSource());
    TileTextureRetriever tileRetriever = new TileTextureRetriever(tileSourceHolder, tileRenderCache, source.getTileSource(), layer.getView(), layer.getLayer(),
                                                                  new TLinIdentityString("RetrieveEarthTexture"),
                                                                  context, getColorFilter(), source.hasElevation(), true);

    TileLayerNode node = new TileLayerNode(tileSet, coverage, TerrainTileSet.TILE_TYPE, layer, tileLayerOptions, cacheRequest);
    node.putProperty(textureSetKey, tileRetriever);
    // The params are stored with their class as the property key, next to the retriever under
    // textureSetKey.
    node.putProperty(TerrainParams.class, params);
    node.setHitFilter(getRenderer(tileSet));
    return node;
  }

  protected ImageFilter getColorFilter() {
    return colorFilter;
  }

  /**
   * Removes DelegatingTileSet wrappers recursively and returns the hit filter of the first
   * TerrainTileSet, or null if the chain ends in any other tile set.
   */
  protected HitFilter getRenderer(EarthTileSet tileSet) {
    if (tileSet instanceof TerrainTileSet) {
      return ((TerrainTileSet) tileSet).getHitFilter();
    } else if (tileSet instanceof DelegatingTileSet) {
      return getRenderer(((DelegatingTileSet) tileSet).getDelegateTileSet());
    } else {
      return null;
    }
  }

  protected LayerOptions createDefaultOptions() {
    return new DefaultTerrainOptions();
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // Merges the base profile with the Lightspeed minimum, so the layer requires both.
    return TLspOpenGLProfile.merge(super.getRequiredOpenGLProfile(), TLspOpenGLProfile.LIGHTSPEED_MINIMUM);
  }

  @Override
  protected TileSetInfo getTileSetInfo(EarthTileSet rawTileSet) {
    // Throws through getTerrainCoverage if the raw tile set has no terrain coverage.
    return getTerrainCoverage(rawTileSet);
  }
}
