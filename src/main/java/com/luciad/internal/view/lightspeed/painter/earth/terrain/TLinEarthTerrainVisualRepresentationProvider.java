/*
 * Builds the painting pipeline that drapes a raster over terrain geometry, for a domain object
 * that is an earth tile set or a multilevel image mosaic. For that object it derives styles, a
 * texture mosaic, a terrain tile set wrapped for asynchronous loading, and a clip map that carries
 * a geometry cache and a texture set. createClipmap runs createStyles, getTextureMosaic,
 * getTileSet and chooseTileSetCoverage in that order, because the tile set is built from the
 * mosaic and the coverage is looked up in that tile set. updateStyle repeats the same steps to
 * decide whether an existing visual representation can be patched, and returns false when its
 * geometry would differ. The terrain configuration is an immutable value that the setters replace
 * as a whole, and one resource cache instance backs every clip map this provider creates.
 */
package com.luciad.internal.view.lightspeed.painter.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.earth.tileset.raster.TLinEarthMosaicTileSet;
import com.luciad.internal.earth.tileset.raster.TLinEarthTileSetMultilevelImageMosaic;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTexturedGeometryCoverage;
import com.luciad.internal.earth.tileset.util.TLinEarthForceSynchronousTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinEarthFlatTerrainTileSet;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinEarthTerrainTileSet;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinEarthVertexArrayGenerator;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinTerrainTileSetConstants;
import com.luciad.internal.lightspeed.view.layer.terrain.FixedLevelTileSet;
import com.luciad.internal.lightspeed.view.resources.cache.ResourceCache;
import com.luciad.internal.lightspeed.view.resources.cache.ResourceMultiKeyCache;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.ViewUtilities;
import com.luciad.internal.view.lightspeed.layer.raster.RasterElevations;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationProviderBase;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTileSelectionAlgorithm;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.earth.TileExecutorService;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.internal.view.lightspeed.painter.raster.MosaicImageCache;
import com.luciad.internal.view.lightspeed.painter.raster.RasterStyles;
import com.luciad.internal.view.lightspeed.painter.raster.texture.TextureSet;
import com.luciad.internal.view.lightspeed.painter.raster.texture.EarthTextureSet;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ImagePostFilters;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspImageProcessingStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.util.List;

/**
 * <p>
 * VisualRepresentationProvider meant for painting terrain using a raster style.
 * This class is used to create:
 *    <li> ResourceCache (the tile geometry cache)
 *    <li> TextureSet
 *    <li> TLinEarthTiledClipMap
 *    <li> TLinEarthTerrainVisualRepresentation
 *    <li> TLinEarthTerrainTilePainter
 *    <li> TLinEarthTerrainTileSet
 */

public class TLinEarthTerrainVisualRepresentationProvider extends ALinEarthVisualRepresentationProviderBase {

  /**
   * This key is used to register the texture set used by this painter in the properties of the clip map.
   */
  static final Object textureSetKey = new TLinIdentityString("Texture Set");

  // Fill painted, no outline, elevation disabled
  private TerrainConfig terrainConfig = new TerrainConfig(true, false, false);

  /**
   * Shared geometry cache for all clip maps of this provider; each clip map addresses it through a
   * weak key on its own tile set. The limit evaluates to 8192 * 1024 = 8,388,608, and the long
   * literal keeps that product in long arithmetic.
   */
  private ResourceMultiKeyCache resourceCache = new ResourceMultiKeyCache(8192L * 1024);

  public TLinEarthTerrainVisualRepresentationProvider() {
    // createTilePainter is overridable and runs from the constructor, so a subclass override
    // executes before that subclass's own field initializers have run.
    setTilePainter(createTilePainter());
  }

  public TerrainConfig getTerrainConfig() {
    return terrainConfig;
  }

  public boolean isElevationEnabled() {
    // Reads the current configuration snapshot; a later setter call swaps the snapshot rather than
    // mutating it.
    return getTerrainConfig().isElevationEnabled();
  }

  public void setElevationEnabled(boolean aElevationEnabled) {
    boolean oldElevationEnabled = terrainConfig.isElevationEnabled();
    // A new TerrainConfig is built instead of mutating the old one, so visual representations
    // created earlier keep their old snapshot until update hands them the new one.
    terrainConfig = new TerrainConfig(terrainConfig.isPaintFill(), terrainConfig.isPaintOutline(), aElevationEnabled);
    // The old value is captured before the replacement so listeners receive both the previous and
    // the new flag.
    firePropertyChange("elevationEnabled", oldElevationEnabled, aElevationEnabled);
  }

  public void setProvideFillStyles(boolean aPaintFill) {
    boolean oldValue = terrainConfig.isPaintFill();
    // Same replace-then-fire pattern as setElevationEnabled, keeping the outline and elevation
    // flags from the previous snapshot.
    terrainConfig = new TerrainConfig(aPaintFill, terrainConfig.isPaintOutline(), terrainConfig.isElevationEnabled());
    firePropertyChange("paintFill", oldValue, aPaintFill);
  }

  public void setProvideLineStyles(boolean aPaintOutline) {
    boolean oldValue = terrainConfig.isPaintOutline();
    // Keeps fill and elevation from the previous snapshot and only swaps the outline flag.
    terrainConfig = new TerrainConfig(terrainConfig.isPaintFill(), aPaintOutline, terrainConfig.isElevationEnabled());
    firePropertyChange("paintOutline", oldValue, aPaintOutline);
  }

  @Override
  protected ILinRasterVisualRepresentation createVisualRepresentation(TLinRasterStyleInfo aStyleInfo,
                                                                     TLinEarthTiledClipMap aClipMap,
                                                                     TLspContext aContext) {
    // Passes the configuration snapshot current at creation time; later changes only reach this
    // representation through update.
    return new TLinEarthTerrainVisualRepresentation(aStyleInfo, getBaseConfig(), getTerrainConfig(), aClipMap, getTilePainter());
  }

  @Override
  public boolean update(ILinRasterVisualRepresentation aVrep, TLspContext aContext) {
    // The && short-circuits, so the terrain-specific update runs only when the base update
    // succeeded. The cast assumes the representation was created by createVisualRepresentation of
    // this provider.
    return super.update(aVrep, aContext) && ((TLinEarthTerrainVisualRepresentation) aVrep).update(getTerrainConfig(), aContext);
  }

  @Override
  public boolean updateStyle(ILinRasterVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged, TLspContext aContext) {

    // Returns false without touching the representation when this provider cannot create one for
    // the new style info.
    if (!canCreate(aStyleInfo, aContext)) {
      return false;
    }

    TLinEarthTerrainVisualRepresentation vrep = (TLinEarthTerrainVisualRepresentation) aVrep;
    // Styles are recomputed from the new style info so that shouldUpdateGeometry can compare them
    // against the styles held by the representation.
    Styles styles = createStyles(aStyleInfo.getDomainObject(), aStyleInfo.getStyles(), aContext);

    // When the geometry would differ, the method returns false instead of patching the
    // representation, so the flatten flag, elevation mode and tile layout of an existing clip map
    // are never changed in place.
    if (shouldUpdateGeometry(vrep, aStyleInfo, aObjectChanged, aContext, styles)) {
      return false;
    }

    // Only recompute the texture mosaic when the object or its image geometry changed
    if (needsTextureMosaicUpdate(vrep, aStyleInfo, aObjectChanged)) {
      // The texture mosaic is rebuilt here independently of the one built inside
      // shouldUpdateGeometry, and handed to the representation together with the new styles.
      TextureMosaicInfo textureMosaic = getTextureMosaic(aStyleInfo.getImageGeometry(), aContext, styles);
      return vrep.updateStyle(aStyleInfo, styles, textureMosaic, aContext);
    } else {
      // Without a new object or image geometry, only the styles are pushed and the existing
      // texture mosaic stays in use.
      return vrep.updateStyle(aStyleInfo, styles, aContext);
    }
  }

  /**
   * Use the incoming styles and the updated image geometry of the vrep to decide if the geometry cache should be updated or not.
   * @param aVrep the existing visual representation
   * @param aStyleInfo the style info
   * @param aObjectChanged whether the domain object changed
   * @param aContext LSp context
   * @param aStyles the styles
   * @return true if an update of the geometry is required, false otherwise.
   */
  protected boolean shouldUpdateGeometry(TLinEarthTerrainVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged, TLspContext aContext, Styles aStyles) {
    // Checks run from cheapest to most expensive. For example, a change from flattened to
    // non-flattened styles returns true immediately, before any tile set is built.
    Styles oldStyles = aVrep.getStyles();
    if (aStyles.isFlatten() != oldStyles.isFlatten() || aStyles.getElevationMode() != oldStyles.getElevationMode()) {
      return true;
    }

    // Only compute the texture mosaic when the object or its image geometry changed
    if (aObjectChanged || aStyleInfo.getImageGeometry() != aVrep.getRasterStyleInfo().getImageGeometry()) {
      TextureMosaicInfo textureMosaic = getTextureMosaic(aStyleInfo.getImageGeometry(), aContext, aStyles);
      // Builds a complete new tile set chain, including a new asynchronous wrapper and a
      // registered executor, only to compare its layout with the current one.
      ILcdEarthTileSet newTs = getTileSet(aStyleInfo.getImageGeometry(), textureMosaic.getMosaic(), aContext, aStyles);
      ILinEarthTexturedGeometryCoverage newCoverage = chooseTileSetCoverage(newTs);
      ILcdEarthTileSet oldTs = aVrep.getClipMap().getTileSet();
      ILinEarthTexturedGeometryCoverage oldCoverage = (ILinEarthTexturedGeometryCoverage)aVrep.getClipMap().getTileSetCoverage();
      // first compare level, row/col count and bounds
      if (oldTs.getLevelCount() != newTs.getLevelCount() || oldTs.getTileRowCount(0) != newTs.getTileRowCount(0)
          || oldTs.getTileColumnCount(0) != newTs.getTileColumnCount(0) || !oldTs.getBounds().equals(newTs.getBounds())) {
        return true;
      }
      // then compare geometry coverage tile size
      if (oldCoverage.getTileWidth(0) != newCoverage.getTileWidth(0) || oldCoverage.getTileHeight(0) != newCoverage.getTileHeight(0)) {
        return true;
      }
      // The underlying geometry coverages can differ in tile size even when the textured coverages
      // match, for example when the elevation setting changes the geometry tile resolution chosen
      // in createTerrainTileSet.
      ILcdEarthRasterTileSetCoverage oldGeomCov = oldCoverage.getGeometryCoverage();
      ILcdEarthRasterTileSetCoverage newGeomCov = newCoverage.getGeometryCoverage();
      if (oldGeomCov.getTileWidth(0) != newGeomCov.getTileWidth(0) || oldGeomCov.getTileHeight(0) != newGeomCov.getTileHeight(0)) {
        return true;
      }
    }

    // Reached when styles match and either nothing relevant changed or the rebuilt tile set has
    // the same layout; the existing geometry is then kept.
    return false;
  }

  private boolean needsTextureMosaicUpdate(TLinEarthTerrainVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged) {
    // Uses the same reference comparison as shouldUpdateGeometry, so both decisions agree on when
    // the object counts as changed.
    return aObjectChanged || aStyleInfo.getImageGeometry() != aVrep.getRasterStyleInfo().getImageGeometry();
  }

  protected Styles createStyles(Object aObject, List<ALspStyle> aStyles, TLspContext aContext) {
    // Passes LINEAR as the interpolation type to RasterStyles.fromStyles, which splits the style
    // list into a raster style and an image processing style.
    RasterStyles rasterPainterStyle = RasterStyles.fromStyles(aStyles, ELcdInterpolationType.LINEAR);
    // Flattening is never applied when the base configuration paints on terrain; for example, with
    // isOnTerrain true, flatten is false whatever the object or style.
    boolean flatten = !getBaseConfig().isOnTerrain() && isFlatten(aObject, rasterPainterStyle.getRasterStyle(), aContext);
    return new Styles(rasterPainterStyle.getRasterStyle(), rasterPainterStyle.getImageProcessingStyle(), flatten);
  }

  protected boolean isFlatten(Object aObject, TLspRasterStyle aRasterStyle, TLspContext aContext) {
    // Returns false for objects that are not ILcdBounded or when no raster style is present; only
    // then does it ask RasterElevations whether elevation must be adjusted.
    return aObject instanceof ILcdBounded && aRasterStyle != null && RasterElevations.needsElevationAdjust((ILcdBounded) aObject, aRasterStyle, aContext);
  }

  protected ILcdEarthTileSet getTileSet(Object aObject, ALcdMultilevelImageMosaic aTextureMosaic, TLspContext aContext, Styles aStyles) {
    // The chain is base tile set from the superclass, then the terrain tile set that combines
    // elevation and texture, then an asynchronous wrapper around it.
    ILcdEarthTileSet baseTileSet = super.getTileSet(aObject, aContext);
    ILcdEarthTileSet tileSet = createTerrainTileSet(aObject, aContext, baseTileSet, aTextureMosaic, aStyles);
    return createAsynchronousTileSet(aObject, aContext, tileSet);
  }

  protected String getName() {
    return "Terrain";
  }

  protected ILcdEarthTileSet createAsynchronousTileSet(Object aObject, TLspContext aContext, ILcdEarthTileSet aTileSet) {
    // A fresh executor service is created for every tile set, and the asynchronous tile set is
    // registered with it after construction.
    TileExecutorService executorService = new TileExecutorService(aContext.getView());
    TLcdEarthAsynchronousTileSet asyncTileSet = new TLcdEarthAsynchronousTileSet(aTileSet, executorService, false);
    executorService.registerTileSet(asyncTileSet);
    return asyncTileSet;
  }

  /**
   * Creates a terrain tile set.
   *
   * @param aObject       the object for which to create a tile set
   * @param aContext      the context
   * @param aTileSet      the tile set from which elevation data is obtained
   * @param aTextureMosaic the raster mosaic from which texture data is obtained
   * @param aStyles       the raster style
   *
   * @return the resulting tile set
   */
  protected ILcdEarthTileSet createTerrainTileSet(Object aObject,
                                                  TLspContext aContext,
                                                  ILcdEarthTileSet aTileSet,
                                                  ALcdMultilevelImageMosaic aTextureMosaic,
                                                  Styles aStyles) {
    // The cast throws ClassCastException when the model reference is not a geo reference.
    ILcdGeoReference modelReference = (ILcdGeoReference) aContext.getModelReference();
    // Elevation tile sets with fewer than 24 levels are wrapped; for example, a 10-level elevation
    // source becomes a 24-level tile set via FixedLevelTileSet.
    if (aTileSet.getLevelCount() < 24) {
      // ensure the elevation tile set has at least 24 levels
      aTileSet = new FixedLevelTileSet(aTileSet, 24);
    }

    // The constant elevation is derived from the possibly wrapped tile set and the raster style,
    // and is passed to both the flat and the elevated tile set.
    double elevation = RasterElevations.getElevation(aTileSet, aStyles.getRasterStyle());
    ILcdEarthTileSet elevationTileSet = aTileSet;
    ILcdEarthRasterTileSetCoverage elevationCoverage = TLinEarthTileSetUtil.findRasterCoverage(
        aTileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
    // Geometry is flat when the source has no elevation coverage or elevation is disabled; with
    // the default configuration, elevation is disabled, so terrain is flat by default.
    boolean flatGeometry = elevationCoverage == null || !isElevationEnabled();

    // Adaptive level of detail only applies in a 3D view and when the superclass enables it.
    boolean adaptive3DLod = is3DView(aContext) && isAdaptive3DLod();
    TLspViewPaintingHints paintingHints = (TLinViewFriendly.getViewSupportAccessor()
                                                                             .access(aContext.getView())).getPaintingHints();
    boolean useHighResolutionTerrain = ViewUtilities.isHighResolutionTerrain(aContext.getView(), paintingHints);
    // The geometry tile size depends on three flags: flat geometry, adaptive 3D level of detail,
    // and whether the view's painting hints ask for high resolution terrain.
    int geometryTileResolution = TLinTerrainTileSetConstants
        .getTerrainGeometryTileSize(flatGeometry, adaptive3DLod, useHighResolutionTerrain);
    // The texture tile size only depends on adaptive level of detail, and is used only by the
    // elevated branch.
    int textureTileResolution = TLinTerrainTileSetConstants.getTerrainTextureTileSize(adaptive3DLod);

    // The elevation tile set is optional; when present it is forced to be synchronous.
    elevationTileSet = flatGeometry ? null : new TLinEarthForceSynchronousTileSet(elevationTileSet);
    // Dummy texture tile set that contains the coverage of the mosaic object.
    ILcdEarthTileSet textureTileSet = createDummyTextureTileSet(aTileSet, aTextureMosaic);
    // The texture coverage is always taken as coverage 0 of the dummy texture tile set, which
    // createDummyTextureTileSet builds from the resolved mosaic coverage.
    ILcdEarthRasterTileSetCoverage textureCoverage = (ILcdEarthRasterTileSetCoverage) textureTileSet.getTileSetCoverage(0);
    TLinEarthVertexArrayGenerator vertexArrayGenerator = createVertexArrayGenerator(aContext,
                                                                                    aStyles.isFlatten());

    // Requires the mosaic to have at least one level, because the sampling mode is read from level
    // 0.
    ELcdImageSamplingMode textureSamplingMode = getTextureSamplingMode(aTextureMosaic);
    // A null elevation tile set, set above for flat geometry, selects a flat terrain at the
    // constant elevation.
    if (elevationTileSet == null) {
      return new TLinEarthFlatTerrainTileSet(textureTileSet, textureCoverage,
                                             textureSamplingMode,
                                             geometryTileResolution,
                                             vertexArrayGenerator,
                                             elevation);
    }
    return new TLinEarthTerrainTileSet(elevationTileSet, elevationCoverage,
                                       textureTileSet, textureCoverage, textureSamplingMode, modelReference,
                                       geometryTileResolution, vertexArrayGenerator,
                                       elevation,
                                       textureTileResolution);
  }

  /**
   * Creates a flat terrain tile set.
   * @param aContext the context
   * @param aTileSet the base tile set
   * @param aTextureMosaic the raster mosaic from which texture data is obtained
   * @param aStyles the styles
   * @param aAltitude the altitude of the flat geometry
   * @return the resulting tile set
   */
  protected ILcdEarthTileSet createFlatTerrainTileSet(TLspContext aContext,
                                                      ILcdEarthTileSet aTileSet,
                                                      ALcdMultilevelImageMosaic aTextureMosaic,
                                                      Styles aStyles,
                                                      double aAltitude) {
    // Dummy texture tile set that contains the coverage of the mosaic object.
    ILcdEarthTileSet textureTileSet = createDummyTextureTileSet(aTileSet, aTextureMosaic);
    // As in createTerrainTileSet, coverage 0 of the dummy tile set carries the texture.
    ILcdEarthRasterTileSetCoverage textureCoverage = (ILcdEarthRasterTileSetCoverage) textureTileSet.getTileSetCoverage(0);
    TLinEarthVertexArrayGenerator vertexArrayGenerator = createVertexArrayGenerator(aContext,
                                                                                    aStyles.isFlatten());

    // Unlike createTerrainTileSet, the geometry tile size is derived from the level 0 texture tile
    // width instead of the view flags, and the altitude comes from the caller.
    return new TLinEarthFlatTerrainTileSet(textureTileSet, textureCoverage,
                                           getTextureSamplingMode(aTextureMosaic),
                                           TLinTerrainTileSetConstants
                                               .getTerrainGeometryTileSize(textureCoverage.getTileWidth(0)),
                                           vertexArrayGenerator,
                                           aAltitude);
  }

  private static ELcdImageSamplingMode getTextureSamplingMode(ALcdMultilevelImageMosaic aTextureMosaic) {
    // Reads level 0 only; an empty mosaic would fail here.
    return aTextureMosaic.getLevel(0).getConfiguration().getSamplingMode();
  }

  /**
   * Creates a tile set suitable for a given texture mosaic, to be re-used during texture retrieval.
   *
   * @param aTileSet       the base tile set
   * @param aTextureMosaic the texture mosaic
   *
   * @return a tile-set-like object that provides the coverage corresponding to aTextureMosaic
   */
  protected ILcdEarthTileSet createDummyTextureTileSet(ILcdEarthTileSet aTileSet, ALcdMultilevelImageMosaic aTextureMosaic) {
    ILcdEarthTileSet mosaicTileSet;
    ILcdEarthRasterTileSetCoverage mosaicCoverage;

    // Three cases: an internal mosaic backed by a tile set exposes its own coverage; another
    // mosaic that is also a tile set is searched by semantics; any other mosaic is wrapped in a
    // TLinEarthMosaicTileSet.
    if (aTextureMosaic instanceof TLinEarthTileSetMultilevelImageMosaic) {
      mosaicTileSet = (ILcdEarthTileSet) aTextureMosaic;
      mosaicCoverage = ((TLinEarthTileSetMultilevelImageMosaic) mosaicTileSet).getCoverage();
    } else if (aTextureMosaic instanceof ILcdEarthTileSet) {
      mosaicTileSet = (ILcdEarthTileSet) aTextureMosaic;
      mosaicCoverage = getTextureMosaicCoverage(aTextureMosaic, mosaicTileSet);
      if (mosaicCoverage == null) {
        // Thrown when no coverage matches the mosaic's band semantics, for example a color mosaic
        // whose tile set has no IMAGE coverage.
        throw new IllegalArgumentException("Unsupported mosaic: " + aTextureMosaic);
      }
    } else {
      mosaicTileSet = new TLinEarthMosaicTileSet(aTextureMosaic);
      mosaicCoverage = (ILcdEarthRasterTileSetCoverage) mosaicTileSet.getTileSetCoverage(0);
      if (mosaicCoverage == null) {
        throw new IllegalArgumentException("Unsupported mosaic: " + aTextureMosaic);
      }
    }

    // The resulting dummy tile set pairs the base tile set with the mosaic tile set and the chosen
    // coverage.
    return TLinEarthTerrainTileSet.createDummyTextureTileSet(aTileSet, mosaicTileSet, mosaicCoverage);
  }

  protected ILcdEarthRasterTileSetCoverage getTextureMosaicCoverage(ALcdMultilevelImageMosaic aTextureMosaic,
                                                                    ILcdEarthTileSet aTextureMosaicAsTileSet) {
    ILcdEarthRasterTileSetCoverage cov;
    // Color semantics only look for an IMAGE coverage and return null rather than falling back to
    // other coverage types.
    if (TLinImageSemanticsUtil.isColor(aTextureMosaic.getConfiguration().getSemantics())) {
      cov = TLinEarthTileSetUtil.findRasterCoverage(aTextureMosaicAsTileSet,
                                                    TLinEarthTileSetUtil.IMAGE_FORMAT, null,
                                                    ILcdEarthTileSetCoverage.CoverageType.IMAGE);
      return cov;
    }

    // Semantics assumed to be elevation only look for an ELEVATION coverage.
    if (TLinImageSemanticsUtil.isAssumedElevation(aTextureMosaic.getConfiguration().getSemantics())) {
      cov = TLinEarthTileSetUtil.findRasterCoverage(aTextureMosaicAsTileSet,
                                                    TLinEarthTileSetUtil.ELEVATION_FORMAT, null,
                                                    ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
      return cov;
    }

    cov = null;
    if (cov == null) {
      // For other semantics, a MULTIVALUED coverage is tried first and an ELEVATION coverage
      // second.
      cov = TLinEarthTileSetUtil.findRasterCoverage(aTextureMosaicAsTileSet,
                                                    TLinEarthTileSetUtil.MULTIVALUED_FORMAT, null,
                                                    ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED);
    }

    if (cov == null) {
      cov = TLinEarthTileSetUtil.findRasterCoverage(aTextureMosaicAsTileSet,
                                                    TLinEarthTileSetUtil.ELEVATION_FORMAT, null,
                                                    ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
    }

    // May return null; createDummyTextureTileSet turns that into an IllegalArgumentException.
    return cov;
  }

  /**
   * For a given domain object, returns a texture mosaic object from which textures can be retrieved, and a flag
   * indicating whether the content from the mosaic has to be treated as elevation.
   *
   * @param aObject  the domain object that is (by default) represented with a tile set
   * @param aContext the context
   * @param aStyles  the raster styles
   *
   * @return the texture mosaic information
   */
  protected TextureMosaicInfo getTextureMosaic(Object aObject, TLspContext aContext, Styles aStyles) {
    // A mosaic counts as a tile set through isTileSet; its elevation flag comes from its band
    // semantics. A mosaic for which isTileSet is false can still reach the tile set branch below
    // if it implements ILcdEarthTileSet.
    if (aObject instanceof ALcdMultilevelImageMosaic && isTileSet(aObject)) {
      ALcdMultilevelImageMosaic mlim = (ALcdMultilevelImageMosaic) aObject;
      boolean elevation = TLinImageSemanticsUtil.isAssumedElevation(mlim.getConfiguration().getSemantics());
      return new TextureMosaicInfo(mlim, elevation);
    } else if (aObject instanceof ILcdEarthTileSet) {
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aObject;
      ILcdModelReference modelReference = aContext.getModelReference();
      ILcdEarthTileSet textureTileSet = tileSet;
      // Coverages are searched in order: TEXTURE_FORMAT image, then IMAGE_FORMAT image, then
      // whatever findCoverageOrNull returns.
      ILcdEarthRasterTileSetCoverage textureCoverage =
          TLinEarthTileSetUtil.findRasterCoverage(tileSet,
                                                  TLinEarthTileSetUtil.TEXTURE_FORMAT, null,
                                                  ILcdEarthTileSetCoverage.CoverageType.IMAGE);
      if (textureCoverage == null) {
        textureCoverage =
            TLinEarthTileSetUtil.findRasterCoverage(tileSet,
                                                    TLinEarthTileSetUtil.IMAGE_FORMAT, null,
                                                    ILcdEarthTileSetCoverage.CoverageType.IMAGE);
      }
      if (textureCoverage == null) {
        textureCoverage = TLinEarthTileSetMultilevelImageMosaic.findCoverageOrNull(tileSet);
      }
      if (textureCoverage == null) {
        // No recognizable coverage
        return handleCreateTextureMosaicForUnsupportedTileSet(aObject, aContext, aStyles);
      }

      // Starts from Java's default ARGB color model, which is not premultiplied.
      ColorModel colorModel = ColorModel.getRGBdefault();
      // Only IMAGE coverages are probed, so a coverage of another type found by findCoverageOrNull
      // keeps the default color model.
      if (textureCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.IMAGE &&
          hasPremultipliedAlpha(textureTileSet, textureCoverage, (ILcdGeoReference) modelReference)) {
        // Switches to an 8-bit unsigned byte RGBA color model; the true flag matches the
        // premultiplied alpha detected in the sampled tile.
        colorModel = TLinImageOperatorUtil.createRGBAColorModel(
            ALcdBandSemantics.DataType.UNSIGNED_BYTE, 8, true);
      }
      List<ALcdBandSemantics> semantics = TLinEarthTileSetMultilevelImageMosaic.getSemantics(
          textureCoverage, colorModel);
      // The mosaic is created through the shared TextureMosaicFactory from the model, the object,
      // the chosen coverage and the derived band semantics.
      ALcdMultilevelImageMosaic mosaic = TextureMosaicFactory.getInstance().createMosaic(
          aContext.getModel(), aObject, textureTileSet, textureCoverage,
          modelReference, semantics);
      // Elevation is true only for an ELEVATION coverage, which can only come from the
      // findCoverageOrNull fallback.
      boolean elevation = textureCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION;
      return new TextureMosaicInfo(mosaic, elevation);
    } else {
      // Objects that are neither a mosaic nor an earth tile set are rejected.
      throw new IllegalArgumentException("Unsupported domain object: " + aObject);
    }
  }

  private boolean hasPremultipliedAlpha(ILcdEarthTileSet aTextureTileSet, ILcdEarthRasterTileSetCoverage aTextureCoverage,
                                        ILcdGeoReference aGeoReference) {
    ALcdEarthTile tile;
    try {
      // Probes a single tile synchronously: level 0, row 0, column 0, in the coverage's native
      // reference, requested as a BufferedImage.
      tile = aTextureTileSet.produceTile(aTextureCoverage, 0, 0L, 0L, aTextureCoverage.getNativeGeoReference(),
                                         new TLcdEarthTileFormat(BufferedImage.class), null);
    } catch (IOException e) {
      // A read failure means no premultiplied alpha is detected, so the default color model stays
      // in use.
      return false;
    }

    if (tile == null) {
      return false;
    }

    // The tile data is cast to BufferedImage because that format was requested above.
    BufferedImage image = (BufferedImage) tile.getData();
    if (image == null) {
      return false;
    }

    ColorModel colorModel = image.getColorModel();
    // Both conditions are required; an opaque image or an image with straight alpha yields false.
    return colorModel.hasAlpha() && colorModel.isAlphaPremultiplied();
  }

  /**
   * Override this method if you want to implement a custom way to retrieve textures
   * if a tile set does not provide any coverage or model that can be used to retrieve textures.
   *
   * @param aObject  the domain object that, by default, is interpreted as a tile set
   * @param aContext the context
   * @param aStyles  the styles, if any
   *
   * @return a texture mosaic object and indication whether this represent elevation data
   */
  protected TextureMosaicInfo handleCreateTextureMosaicForUnsupportedTileSet(Object aObject,
                                                                             TLspContext aContext,
                                                                             Styles aStyles) {
    // Default behaviour rejects the object; subclasses can return a TextureMosaicInfo instead.
    throw new IllegalArgumentException("No elevation or texture data available in " + aObject);
  }

  /**
   * Immutable pair of the mosaic to sample textures from and whether its values are treated as
   * elevation, which EarthTextureSet receives in createClipmap.
   */
  public static class TextureMosaicInfo {
    private final ALcdMultilevelImageMosaic mosaic;
    private final boolean elevation;

    public TextureMosaicInfo(ALcdMultilevelImageMosaic aMosaic, boolean aElevation) {
      mosaic = aMosaic;
      elevation = aElevation;
    }

    public ALcdMultilevelImageMosaic getMosaic() {
      return mosaic;
    }

    public boolean isElevation() {
      return elevation;
    }
  }

  protected boolean is3DView(TLspContext aContext) {
    // A view counts as 3D exactly when its world transformation is a
    // TLspViewXYZWorldTransformation3D instance.
    return aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Creates a vertex array generator.
   *
   *
   * @param aContext the context
   * @param aFlatten whether the geometry needs to be flattened
   *
   * @return the vertex array generator
   */
  protected TLinEarthVertexArrayGenerator createVertexArrayGenerator(TLspContext aContext,
                                                                     boolean aFlatten) {
    // Every generator gets positions, normals and texture coordinates; curtains and flattening are
    // added only when needed.
    TLinEarthVertexArrayGenerator.Builder builder = TLinEarthVertexArrayGenerator.newBuilder()
                                                                                 .addPositionAttribute()
                                                                                 .addNormalAttribute()
                                                                                 .addTextureCoordinateAttribute();
    if (is3DView(aContext)) {
      // Curtains are only generated in 3D views.
      builder.addCurtains();
    }
    if (aFlatten) {
      builder.flatten();
    }
    return builder.build();
  }

  @Override
  protected ILinEarthTexturedGeometryCoverage chooseTileSetCoverage(final ILcdEarthTileSet aTileSet) {
    // Only terrain tile sets produced by createTerrainTileSet offer the textured geometry format,
    // so the base tile set from the superclass would fail this lookup.
    ILcdEarthRasterTileSetCoverage rasterCoverage =
        TLinEarthTileSetUtil.findRasterCoverage(
            aTileSet, TLinEarthTerrainTileSet.TEXTURED_GEOMETRY_FORMAT, null,
            ILcdEarthTileSetCoverage.CoverageType.GEOMETRY);
    if (rasterCoverage == null) {
      throw new IllegalArgumentException("Tileset does not contain any usable terrain coverages");
    }
    // The cast assumes every GEOMETRY coverage in the textured geometry format implements
    // ILinEarthTexturedGeometryCoverage.
    return (ILinEarthTexturedGeometryCoverage) rasterCoverage;
  }

  @Override
  protected TLinEarthTiledClipMap createClipmap(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext, ILinMemoryLimitedCache aCache) {
    // Styles must be built first because getTextureMosaic and getTileSet both depend on them.
    Styles styles = createStyles(aRasterStyleInfo.getImageGeometry(), aRasterStyleInfo.getStyles(), aContext);
    TextureMosaicInfo textureMosaic = getTextureMosaic(aRasterStyleInfo.getImageGeometry(), aContext, styles);
    ILcdEarthTileSet tileSet = getTileSet(aRasterStyleInfo.getImageGeometry(), textureMosaic.getMosaic(), aContext, styles);
    ILcdEarthTileSetCoverage coverage = chooseTileSetCoverage(tileSet);
    ILinEarthTileSelectionAlgorithm tileSelectionAlgorithm = createTileSelectionAlgorithm(aContext);
    // The per-clip-map cache is a view onto the shared resourceCache, keyed weakly by this tile
    // set, so its entries are tied to the tile set instance.
    ResourceCache<?> geometryTileCache = new ResourceCache(resourceCache,
                                                                new Object[]{resourceCache.createWeakKey(tileSet)},
                                                                aContext.getView(), aContext.getLayer());
    // Texture retrieval goes through a MosaicImageCache wrapped around the same mosaic that was
    // used to build the tile set.
    MosaicImageCache rasterGeometry = new MosaicImageCache(
        textureMosaic.getMosaic());
    TextureSet textureSet = new EarthTextureSet(rasterGeometry,
                                                aCache,
                                                textureMosaic.getMosaic(), aContext.getView(),
                                                aContext.getLayer(), new TLinIdentityString("RetrieveEarthTexture"),
                                                aGLDrawable, getImagePostFilter(), textureMosaic.isElevation(), true);
    TLinEarthTiledClipMap clipMap = new TLinEarthTiledClipMap(tileSet, coverage,
                                                              TLinEarthTerrainTileSet.TEXTURED_GEOMETRY_FORMAT, aContext,
                                                              tileSelectionAlgorithm, geometryTileCache);
    // The texture set and styles are stored as clip map properties under textureSetKey and the
    // Styles class, so code holding the clip map can retrieve them.
    clipMap.setProperty(textureSetKey, textureSet);
    clipMap.setProperty(Styles.class, styles);
    // May be null when no terrain tile set is found by unwrapping.
    clipMap.setVertexArrayGenerator(getVertexArrayGenerator(tileSet));

    return clipMap;
  }

  protected ALcdImageOperatorChain getImagePostFilter() {
    // Subclasses can replace the post filter applied to retrieved textures.
    return ImagePostFilters.defaultPostFilter;
  }

  protected TLinEarthVertexArrayGenerator getVertexArrayGenerator(ILcdEarthTileSet aTileSet) {
    // Recurses through wrapper tile sets until it finds a terrain tile set; any other tile set
    // ends the search with null.
    if (aTileSet instanceof TLinEarthTerrainTileSet) {
      return ((TLinEarthTerrainTileSet) aTileSet).getVertexArrayGenerator();
    } else if (aTileSet instanceof ALcdEarthTileSetWrapper) {
      return getVertexArrayGenerator(((ALcdEarthTileSetWrapper) aTileSet).getDelegateTileSet());
    } else {
      return null;
    }
  }

  protected ILinEarthTilePainter createTilePainter() {
    // Called once from the constructor; the resulting painter is passed to every visual
    // representation created by this provider.
    return new TLinEarthTerrainTilePainter();
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // Requires at least the Lightspeed minimum profile, combined with whatever the superclass
    // requires.
    return TLspOpenGLProfile.getSuperSet(super.getRequiredOpenGLProfile(), TLspOpenGLProfile.LIGHTSPEED_MINIMUM);
  }

  /**
   * Immutable snapshot of the styles resolved by createStyles; shouldUpdateGeometry compares a new
   * snapshot with the one held by the representation.
   */
  public static class Styles {
    private final TLspRasterStyle rasterStyle;
    private final TLspImageProcessingStyle imageFilterStyle;
    private final boolean flatten;

    public Styles(TLspRasterStyle aRasterStyle, TLspImageProcessingStyle aImageFilterStyle, boolean aFlatten) {
      rasterStyle = aRasterStyle;
      imageFilterStyle = aImageFilterStyle;
      flatten = aFlatten;
    }

    public final TLspRasterStyle getRasterStyle() {
      return rasterStyle;
    }

    public final TLspImageProcessingStyle getImageFilterStyle() {
      return imageFilterStyle;
    }

    public final boolean isFlatten() {
      return flatten;
    }

    public final ILspWorldElevationStyle.ElevationMode getElevationMode() {
      // Returns null without a raster style, so two snapshots without raster style compare as
      // having the same elevation mode.
      return rasterStyle != null ? rasterStyle.getElevationMode() : null;
    }
  }

  /**
   * <p>
   * Static configuration class for a terrain.
   * </p>
   */
  public static class TerrainConfig {
    private final boolean paintFill;
    private final boolean paintOutline;
    private final boolean elevationEnabled;

    public TerrainConfig(boolean aPaintFill, boolean aPaintOutline, boolean aElevationEnabled) {
      paintFill = aPaintFill;
      paintOutline = aPaintOutline;
      elevationEnabled = aElevationEnabled;
    }

    public boolean isPaintFill() {
      return paintFill;
    }

    public boolean isPaintOutline() {
      return paintOutline;
    }

    public boolean isElevationEnabled() {
      return elevationEnabled;
    }
  }
}
