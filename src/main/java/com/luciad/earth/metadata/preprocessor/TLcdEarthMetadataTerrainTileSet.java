package com.luciad.earth.metadata.preprocessor;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.model.ILcdEarthModelDecoderFactory;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.raster.TLcdEarthAssetGXYViewTileSet;
import com.luciad.earth.tileset.raster.TLcdEarthCompositeImageTileSet;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthAssetTerrainElevationTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthTerrainElevationTileSet;
import com.luciad.earth.tileset.util.ALcdEarthCoverageFilterTileSet;
import com.luciad.earth.tileset.util.TLcdEarthCompositeTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.AlphaComposite;
import java.io.IOException;
import java.util.Enumeration;

/**
 * <p>
 * This TileSet combines multiple coverages into one ILcdEarthTileSet.
 * It combines the following coverages:
 * <ul>
 * <li>geometry</li>
 * <li>elevation</li>
 * <li>normal map (generated from elevation)</li>
 * <li>light map (generated from elevation)</li>
 * <li>raster textures from the image assets</li>
 * <li>raster textures with a baked light map</li>
 * </ul>
 * </p>
*/
public class TLcdEarthMetadataTerrainTileSet implements ILcdEarthTileSet {

  /**
   * Tile and metadata calls all delegate to the composite, so the coverages it exposes are only
   * the sub tile sets registered in the constructor.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthMetadataTerrainTileSet.class.getName());

  // The composite nature of this tileset needs to be hidden from the clients.
  private final TLcdEarthCompositeTileSet compositeTileSet;
  // All the elevation related coverages, put into a sub mosaic tileset
  private final TLcdEarthAssetTerrainElevationTileSet elevationAssetTileSet;
  // The rest of the raster coverage, put into a sub mosaic tileset
  private final TLcdEarthAssetGXYViewTileSet rasterAssetTileSet;

  /**
   * Bitmask for the texture (raster) coverage (the default textured layer) in the tileset.
   */
  public static final int TEXTURE_COVERAGE = 1;
  /**
   * Bitmask for the geometry coverage in the tileset.
   */
  public static final int GEOMETRY_COVERAGE = 2;
  /**
   * Bitmask for the elevation coverage in the tileset.
   */
  public static final int ELEVATION_COVERAGE = 4;
  /**
   * Bitmask for the normalmap coverage in the tileset.
   */
  public static final int NORMALMAP_COVERAGE = 8;
  /**
   * Bitmask for the dynamic lightmap coverage in the tileset.
   */
  public static final int LIGHTMAP_COVERAGE = 16;
  /**
   * Bitmask for the static/baked lightmap coverage in the tileset.
   */
  public static final int BAKEDLIGHTMAP_COVERAGE = 32;

  /**
   * Creates a new TLcdEarthMetadataTerrainTileSet.
   *
   * @param aBounds   The geographical bounds that is covered.
   * @param aLevels   The number of levels.
   * @param aAssetModel The model to get all assets from.
   * @param aLayerFactory The factory to create gxy layers from.
   *
   * @throws IOException if something goes wrong while creating the tileset.
   */
  public TLcdEarthMetadataTerrainTileSet(ILcdBounds aBounds,
                                         int aLevels,
                                         ILcdModel aAssetModel, ILcdGXYLayerFactory aLayerFactory) throws IOException {
    // The default texture oversampling factor is 2.
    this(aBounds, aLevels, aAssetModel, aLayerFactory, 2);
  }

  /**
   * Creates a new TLcdEarthMetadataTerrainTileSet.
   *
   * @param aBounds                    The geographical bounds that is covered.
   * @param aLevels                    The number of levels.
   * @param aAssetModel                The model to get all assets from.
   * @param aLayerFactory              The factory to create gxy layers from.
   * @param aTextureOversamplingFactor Oversampling factor for when generating raster tiles.
   *
   * @throws IOException if something goes wrong while creating the tileset.
   */
  public TLcdEarthMetadataTerrainTileSet(ILcdBounds aBounds,
                                         int aLevels,
                                         ILcdModel aAssetModel,
                                         ILcdGXYLayerFactory aLayerFactory,
                                         int aTextureOversamplingFactor) throws IOException {
    // By default only texture and geometry coverages are included, so elevation, normal map and
    // light maps must be requested explicitly.
    this(aBounds, aLevels, aAssetModel, aLayerFactory, aTextureOversamplingFactor, TEXTURE_COVERAGE |
                                                                                   GEOMETRY_COVERAGE);
  }

  /**
   * Creates a new TLcdEarthMetadataTerrainTileSet.
   *
   * @param aBounds                    The geographical bounds that is covered.
   * @param aLevels                    The number of levels.
   * @param aAssetModel                The model to get all assets from.
   * @param aLayerFactory              The factory to create gxy layers from.
   * @param aTextureOversamplingFactor Oversampling factor for when generating raster tiles.
   * @param aCoverages                 A bitmask indicating the coverages to use in this tileset.
   *
   * @throws IOException if something goes wrong while creating the tileset.
   */
  public TLcdEarthMetadataTerrainTileSet(ILcdBounds aBounds,
                                         int aLevels,
                                         ILcdModel aAssetModel,
                                         ILcdGXYLayerFactory aLayerFactory,
                                         int aTextureOversamplingFactor,
                                         final int aCoverages) throws IOException {
    // The defaults are a 2x2 grid at level 0, geometry tiles at resolution 17 and texture tiles at
    // 128.
    this(aBounds, aLevels, 2, 2, aAssetModel, aLayerFactory, aTextureOversamplingFactor, aCoverages, 17, 128);
  }

  /**
   * Creates a new TLcdEarthMetadataTerrainTileSet.
   *
   * @param aBounds                    The geographical bounds that is covered.
   * @param aLevels                    The number of levels.
   * @param aLevel0Rows                The number of rows at level 0.
   * @param aLevel0Columns             The number of columns at level 0.
   * @param aAssetModel                The model to get all assets from.
   * @param aLayerFactory              The factory to create gxy layers from.
   * @param aTextureOversamplingFactor Oversampling factor for when generating raster tiles.
   * @param aCoverages                 A bitmask indicating the coverages to use in this tileset.
   * @param aGeometryTileResolution    The resolution of the generated geometry tiles.
   * @param aTextureTileResolution     The texture resolution of the generated tiles.
   *
   * @throws IOException if something goes wrong while creating the tileset.
   */
  public TLcdEarthMetadataTerrainTileSet(ILcdBounds aBounds,
                                         int aLevels,
                                         int aLevel0Rows, int aLevel0Columns,
                                         ILcdModel aAssetModel,
                                         ILcdGXYLayerFactory aLayerFactory,
                                         int aTextureOversamplingFactor,
                                         final int aCoverages,
                                         int aGeometryTileResolution, int aTextureTileResolution) throws IOException {


    compositeTileSet = new TLcdEarthCompositeTileSet(aBounds, aLevels, aLevel0Rows, aLevel0Columns);

    // The sub tile sets take their level count and level-0 grid from the composite, so that every
    // tile index matches across coverages.
    int levels = compositeTileSet.getLevelCount();
    long level0RowCount = compositeTileSet.getTileRowCount(0);
    long level0ColCount = compositeTileSet.getTileColumnCount(0);

    // The asset model's reference must be an ILcdGeoReference, or this cast throws.
    ILcdGeoReference modelReference = (ILcdGeoReference) aAssetModel.getModelReference();
    elevationAssetTileSet = new TLcdEarthAssetTerrainElevationTileSet(
        aBounds,
        levels,
        level0RowCount,
        level0ColCount,
        aGeometryTileResolution,
        aTextureTileResolution,
        modelReference,
        aAssetModel
    );

    //only add the requested elevation coverages
    ILcdEarthTileSet elevationTileSet = new ALcdEarthCoverageFilterTileSet(elevationAssetTileSet) {
      // Coverages are compared by identity against the elevation tile set's own coverage objects,
      // so any bits not listed here (such as texture or baked light map) never admit an elevation
      // coverage.
      @Override
      protected boolean accept(ILcdEarthTileSetCoverage aCoverage) {
        if ((aCoverages & GEOMETRY_COVERAGE) != 0 &&
            aCoverage == elevationAssetTileSet.getTerrainElevationTileSet().getGeometryTileSetCoverage()) {
          return true;
        } else if ((aCoverages & ELEVATION_COVERAGE) != 0 &&
                   aCoverage == elevationAssetTileSet.getTerrainElevationTileSet().getElevationTileSetCoverage()) {
          return true;
        } else if ((aCoverages & NORMALMAP_COVERAGE) != 0 &&
                   aCoverage == elevationAssetTileSet.getTerrainElevationTileSet().getNormalMapTileSetCoverage()) {
          return true;
        } else if ((aCoverages & LIGHTMAP_COVERAGE) != 0 &&
                   aCoverage == elevationAssetTileSet.getTerrainElevationTileSet().getLightMapTileSetCoverage()) {
          return true;
        }
        return false;
      }
    };
    // The elevation tile set is registered only when at least one of its coverages passed the
    // filter. With only texture requested, elevation data still gets built into the baked light
    // map below but is never exposed on its own.
    if (elevationTileSet.getTileSetCoverageCount() > 0) {
      compositeTileSet.registerTileSet(elevationTileSet);
    }

    rasterAssetTileSet = new TLcdEarthAssetGXYViewTileSet(
        aBounds,
        levels,
        level0RowCount,
        level0ColCount,
        aTextureTileResolution,
        modelReference,
        aAssetModel,
        aLayerFactory
    );
    // The oversampling factor is applied even when the texture coverage is not registered, because
    // the baked light map draws from this same raster tile set.
    rasterAssetTileSet.getGXYViewTileSet().setOverSamplingFactor(aTextureOversamplingFactor);

    if ((aCoverages & TEXTURE_COVERAGE) == TEXTURE_COVERAGE) {
      compositeTileSet.registerTileSet(rasterAssetTileSet);
    }

    if ((aCoverages & BAKEDLIGHTMAP_COVERAGE) == BAKEDLIGHTMAP_COVERAGE) {

      // The baked light map uses the first raster coverage as its base image, and the
      // inverse-alpha light map is drawn over it with SrcOver.
      TLcdEarthCompositeImageTileSet bakedlightmapTileSet = new TLcdEarthCompositeImageTileSet(
          rasterAssetTileSet,
          (ILcdEarthRasterTileSetCoverage) rasterAssetTileSet.getTileSetCoverage(0)
      );

      bakedlightmapTileSet.addImageLayer(
          elevationAssetTileSet,
          elevationAssetTileSet.getTerrainElevationTileSet().getInvAlphaLightMapTileSetCoverage(),
          null,
          AlphaComposite.SrcOver
      );
      // When both texture and baked light map are requested, the composite holds two tile sets
      // built on the same raster source.
      compositeTileSet.registerTileSet(bakedlightmapTileSet);
    }

    // This loop only logs a warning: assets that are neither image nor elevation stay in the
    // model, and the sub tile sets decide what to do with them.
    Enumeration assets = aAssetModel.elements();
    while (assets.hasMoreElements()) {
      ILcdEarthAsset asset = (ILcdEarthAsset) assets.nextElement();
      if (asset.getCoverageType() != ILcdEarthTileSetCoverage.CoverageType.IMAGE &&
          asset.getCoverageType() != ILcdEarthTileSetCoverage.CoverageType.ELEVATION) {
        sLogger.warn("Unsupported asset [" + asset + "], ignoring it..");
      }
    }
  }

  /**
   * Sets the model decoder factory on both the raster and the elevation sub tilesets.
   *
   * @param aModelDecoderFactory the model decoder factory to use.
   */
  public void setModelDecoderFactory(ILcdEarthModelDecoderFactory aModelDecoderFactory) {
    // The factory is set on both sub tile sets, since each one decodes assets on its own.
    rasterAssetTileSet.setModelDecoderFactory(aModelDecoderFactory);
    elevationAssetTileSet.setModelDecoderFactory(aModelDecoderFactory);
  }

  /**
   * Returns the (sub) elevation tileset
   * @return the elevation tileset
   */
  public TLcdEarthTerrainElevationTileSet getElevationTileSet() {
    return elevationAssetTileSet.getTerrainElevationTileSet();
  }

  /**
   * Returns the (sub) rastertileset
   * @return the rastertileset
   */
  public TLcdEarthGXYViewTileSet getRasterTileSet() {
    return rasterAssetTileSet.getGXYViewTileSet();
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    compositeTileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    compositeTileSet.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    return compositeTileSet.containsTile(aCoverage, aLevel, aX, aY, aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    return compositeTileSet.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return compositeTileSet.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return compositeTileSet.isFormatSupported(aCoverage, aFormat);
  }

  @Override
  public void dispose() {
    // Disposing the composite covers only the sub tile sets registered with it. Sub tile sets left
    // out by the coverage mask are not reached through this call.
    compositeTileSet.dispose();
  }

  @Override
  public ILcdBounds getBounds() {
    return compositeTileSet.getBounds();
  }

  @Override
  public int getLevelCount() {
    return compositeTileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return compositeTileSet.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return compositeTileSet.getTileColumnCount(aLevel);
  }

  @Override
  public int getTileSetCoverageCount() {
    return compositeTileSet.getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return compositeTileSet.getTileSetCoverage(aIndex);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return compositeTileSet.getTileSetCoverage(aCoverageName);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    return compositeTileSet.containsTileSetCoverage(aCoverageName);
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    compositeTileSet.updateTile(aTile, aMode, aCallback, aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    return compositeTileSet.updateTile(aEarthTile, aContext);
  }
}
