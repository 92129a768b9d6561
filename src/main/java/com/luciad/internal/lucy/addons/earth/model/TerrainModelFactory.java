/*
 * Turns one earth tile set into a terrain model by splitting it into geometry, texture and
 * elevation parts and recombining them. createTileSet asks the terrain tile set factory for a
 * context holding each part, its coverage and its fallback flags. It registers the real parts, and
 * optionally the source's remaining coverages, in a composite tile set, hands all parts to the
 * model, and then lets the superclass add the asynchronous wrapper. When the raster-wrapper flag
 * is set, the result is also wrapped as a multilevel raster, and the descriptor and type name
 * switch to their raster forms, all driven by that same flag.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.ILcdEarthAssetBasedModelDescriptor;
import com.luciad.earth.model.TLcdEarthAssetBasedModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.raster.TLcdEarthTileSetElevationMultilevelRaster;
import com.luciad.earth.tileset.raster.TLcdEarthTileSetMultilevelRaster;
import com.luciad.earth.tileset.util.TLcdEarthCompositeTileSet;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.internal.earth.util.TLinEarthTerrainTileSetFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Model loader to load terrain models, which can consists of the combination of geometry, texture and elevation tile sets.
 */
public class TerrainModelFactory extends EarthTileSetModelFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TerrainModelFactory.class.getName());

  private boolean addOriginalCoverages;
  private boolean addMultiLevelRasterWrapper = false;
  private boolean multilevelRasterAsElevationData = false;

  private TerrainTileSetFactory tileSetFactory;

  /**
   * Creates a new terrain model loader.
   */
  public TerrainModelFactory() {
    // Asynchronous wrapping is on by default; the reported type name comes from getTypeName below,
    // not from the "Terrain" name given here.
    super("Terrain", true);
    this.addOriginalCoverages = true;
    this.addMultiLevelRasterWrapper = false;
    this.multilevelRasterAsElevationData = false;
    // The tile set factory is created through an overridable hook and is used for every later
    // createTileSet call and coverage query.
    this.tileSetFactory = createTileSetFactory();
  }

  protected TerrainTileSetFactory createTileSetFactory() {
    return new TerrainTileSetFactory();
  }

  /**
   * Indicates whether all data of the original tile set is included or not.
   */
  public boolean isAddOriginalCoverages() {
    return addOriginalCoverages;
  }

  /**
   * Indicates whether all data of the original tile set is included or not. If the combination of
   * geometry, texture and elevation tile sets does not include all coverages, this option can be used to
   * include the other coverages in the resulting model too.
   */
  public void setAddOriginalCoverages(boolean aAddOriginalCoverages) {
    addOriginalCoverages = aAddOriginalCoverages;
  }

  /**
   * Indicates whether multilevel raster wrapper decorator is added to the model of not.
   */
  public boolean isAddMultiLevelRasterWrapper() {
    return addMultiLevelRasterWrapper;
  }

  /**
   * Indicates whether multilevel raster wrapper decorator is added to the model of not.
   */
  public void setAddMultiLevelRasterWrapper(boolean aAddMultiLevelRasterWrapper) {
    addMultiLevelRasterWrapper = aAddMultiLevelRasterWrapper;
  }

  /**
   * Indicates whether the multi-level raster wrapper should be used as elevation data.
   */
  public boolean isMultilevelRasterAsElevationData() {
    return multilevelRasterAsElevationData;
  }

  /**
   * Indicates whether the multi-level raster wrapper should be used as elevation data.
   * This only applies when isAddMultiLevelRasterWrapper returns true.
   */
  public void setMultilevelRasterAsElevationData(boolean aMultilevelrasterAsElevationData) {
    multilevelRasterAsElevationData = aMultilevelrasterAsElevationData;
  }

  @Override
  protected EarthTileSetModel createModelInstance() {
    // createTileSet casts the model to TileSetModel, so an override must still return that type.
    return new TileSetModel();
  }

  @Override
  protected final ILcdModelDescriptor createModelDescriptor(ILcdEarthTileSet aTileSet, String aSourceName, String aDisplayName, ILcdModel aAssetModel) {
    // The same flag selects the raster wrapper in createTileSet, which keeps the descriptor kind
    // in step with the tile set it describes; because this method is final, only the two branch
    // hooks can be replaced.
    if (isAddMultiLevelRasterWrapper()) {
      return createRasterModelDescriptor(aTileSet, aSourceName, aDisplayName, aAssetModel);
    } else {
      return createTerrainModelDescriptor(aTileSet, aSourceName, aDisplayName, aAssetModel);
    }
  }

  protected ILcdModelDescriptor createTerrainModelDescriptor(ILcdEarthTileSet aTileSet, String aSourceName, String aDisplayName, ILcdModel aAssetModel) {
    return new TerrainModelDescriptor(aSourceName, aDisplayName, aAssetModel);
  }

  protected ILcdModelDescriptor createRasterModelDescriptor(ILcdEarthTileSet aTileSet, String aSourceName, String aDisplayName, ILcdModel aAssetModel) {
    return new TerrainRasterModelDescriptor(aSourceName, aDisplayName, isMultilevelRasterAsElevationData(), aAssetModel);
  }


  @Override
  protected ILcdEarthTileSet createTileSet(EarthTileSetModel aModel, ILcdEarthTileSet aTileSet, String aSourceName) {
    // Needs the model reference, which createModel sets before it calls this method.
    TLinEarthTerrainTileSetFactory.TerrainTileSetContext terrainTileSetContext = tileSetFactory.create(aTileSet, aModel.getModelReference());
    ILcdEarthTileSet geomTileSet = terrainTileSetContext.getGeometryTileSet();
    ILcdEarthTileSet texTileSet = terrainTileSetContext.getTextureTileSet();
    ILcdEarthTileSet elevTileSet = terrainTileSetContext.getElevationTileSet();
    ILcdEarthTileSetCoverage geomCoverage = terrainTileSetContext.getGeometryTileSetCoverage();
    ILcdEarthTileSetCoverage texCoverage = terrainTileSetContext.getTextureTileSetCoverage();
    ILcdEarthTileSetCoverage elevCoverage = terrainTileSetContext.getElevationTileSetCoverage();

    // The composite copies its bounds and level count from the source and takes its tile grid size
    // from level 0.
    TLcdEarthCompositeTileSet cts = new TLcdEarthCompositeTileSet(aTileSet.getBounds(), aTileSet.getLevelCount(),
                                                                  aTileSet.getTileRowCount(0), aTileSet.getTileColumnCount(0));
    // A part is registered only when it exists, has a coverage and is not a fallback substitute,
    // so default content supplied by the factory never enters the composite.
    if (elevTileSet != null && elevCoverage != null && !terrainTileSetContext.isFallbackElevation()) {
      cts.registerCoverage(elevTileSet, elevCoverage);
    }
    if (texTileSet != null && texCoverage != null && !terrainTileSetContext.isFallbackTexture()) {
      cts.registerCoverage(texTileSet, texCoverage);
    }
    // Geometry is also left out when the context reports it as elevation-based.
    if (geomTileSet != null && geomCoverage != null && !terrainTileSetContext.isFallbackGeometry() && !terrainTileSetContext.isElevationBasedGeometry()) {
      cts.registerCoverage(geomTileSet, geomCoverage);
    }
    // Adds the source's remaining coverages after the terrain parts; registerOtherCoverages skips
    // any that are already registered, so no coverage is listed twice.
    if (isAddOriginalCoverages() && aTileSet.getTileSetCoverageCount() > 0) {
      registerOtherCoverages(aTileSet, (ILcdEarthTileSetCoverage) null, cts);
    }
    TileSetModel terrainModel = (TileSetModel) aModel;
    // The model receives the separate parts, fallback ones included, whether or not they went into
    // the composite.
    terrainModel.setTileSets(geomTileSet, geomCoverage, texTileSet, texCoverage, elevTileSet);
    // The superclass wraps the composite asynchronously when the asynchronous flag is set.
    Object o = super.createTileSet(aModel, cts, aSourceName);
    if (isAddMultiLevelRasterWrapper()) {
      // The elevation raster is chosen when real elevation exists and either elevation data was
      // requested or the texture is only a fallback. For example, with the elevation flag off,
      // real elevation and a fallback texture, the elevation raster is used, while fallback
      // elevation always yields the texture raster.
      if (!terrainTileSetContext.isFallbackElevation() && (isMultilevelRasterAsElevationData() || terrainTileSetContext.isFallbackTexture())) {
        o = new TLcdEarthTileSetElevationMultilevelRaster((ILcdEarthTileSet) o, elevCoverage);
      } else {
        o = new TLcdEarthTileSetMultilevelRaster((ILcdEarthTileSet) o, texCoverage);
      }
    }
    return (ILcdEarthTileSet) o;
  }

  /**
   * With the null that createTileSet passes, the identity check excludes only null entries, so
   * duplicates are filtered by containsCoverage alone.
   */
  private void registerOtherCoverages(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLcdEarthCompositeTileSet aCompositeTileSet) {
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage currCoverage = aTileSet.getTileSetCoverage(i);
      if (currCoverage != aCoverage && !containsCoverage(aCompositeTileSet, currCoverage)) {
        aCompositeTileSet.registerCoverage(aTileSet, currCoverage);
      }
    }
  }

  @Override
  public String getTypeName() {
    // The label follows the same two flags that choose the descriptor and the wrapper.
    if (isAddMultiLevelRasterWrapper()) {
      if (isMultilevelRasterAsElevationData()) {
        return "terrain and elevation raster";
      }
      return "terrain and raster";
    }
    return "terrain";
  }

  /**
   * A linear scan using equals, so a coverage that is equal but not identical still counts as
   * present.
   */
  private static boolean containsCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      if (aTileSet.getTileSetCoverage(i).equals(aCoverage)) {
        return true;
      }
    }
    return false;
  }

  /**
   * These three queries delegate to the tile set factory, so they classify coverages by the same
   * rules that createTileSet relies on.
   */
  public boolean isGeometryCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    return tileSetFactory.isGeometryCoverage(aTileSet, aCoverage);
  }

  public boolean isTextureCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    return tileSetFactory.isTextureCoverage(aTileSet, aCoverage);
  }

  public boolean isElevationCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    return tileSetFactory.isElevationCoverage(aTileSet,aCoverage);
  }

  public static class TerrainModelDescriptor extends TLcdEarthAssetBasedModelDescriptor {
    public TerrainModelDescriptor(String aSource, String aDisplayName, ILcdModel aAssetModel) {
      super(aSource, "Earth Terrain model", aDisplayName, aAssetModel);
    }
  }


  /**
   * Combines a multilevel raster description with the asset-model access that createModel checks
   * for.
   */
  public static class TerrainRasterModelDescriptor extends TLcdMultilevelRasterModelDescriptor implements ILcdEarthAssetBasedModelDescriptor {
    private ILcdModel assetModel;
    private boolean elevationData;

    public TerrainRasterModelDescriptor(String aSource, String aDisplayName, boolean aIsElevationData, ILcdModel aAssetModel) {
      super(aSource, aDisplayName, "Earth Terrain and Raster model");
      this.elevationData = aIsElevationData;
      this.assetModel = aAssetModel;
    }

    @Override
    public boolean isElevation() {
      return elevationData;
    }

    /**
     * Ignores the tile set argument and returns the model captured at construction, which may be
     * null.
     */
    @Override
    public ILcdModel getAssetModel(ILcdEarthTileSet aTileSet) {
      return assetModel;
    }
  }

  protected static class TerrainTileSetFactory extends TLinEarthTerrainTileSetFactory {

    /**
     * Enables default texture and geometry when the source lacks them; the context reports such
     * fallbacks, and they are kept out of the composite but still passed to the model.
     */
    public TerrainTileSetFactory() {
      setAllowFallbackToDefaultTexture(true);
      setAllowFallbackToDefaultGeometry(true);
    }

    /**
     * Each of these overrides delegates unchanged to the superclass.
     */
    @Override
    public boolean isGeometryCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
      return super.isGeometryCoverage(aTileSet, aCoverage);
    }

    @Override
    public boolean isTextureCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
      return super.isTextureCoverage(aTileSet, aCoverage);
    }

    @Override
    public boolean isElevationCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
      return super.isElevationCoverage(aTileSet, aCoverage);
    }
  }
}
