/*
 * Terrain model factory. It builds EarthTileSetModels whose element is a CompositeTileSet made
 * from the primary, secondary and elevation tile sets that a CoverageCalculator detects in the
 * source. With raster off, the descriptor is a TerrainModelDescriptor and only the terrain-mode
 * naming wrap applies. With raster on, a TerrainRasterModel descriptor is used and the named set
 * is wrapped again as an elevation or plain raster. The coverage switch decides whether leftover
 * source coverages are copied in. Switches are read during createModel.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.CoverageDescription;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.impl.CompositeTileSet;
import com.luciad.earth.tileset.raster.ElevationRasterTileSet;
import com.luciad.earth.tileset.raster.RasterTileSet;
import com.luciad.internal.earth.coverage.DetectionResult;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class TerrainModel extends BaseModelFactory {
  private static Logger sLogger = LoggerFactory.getLogger(TerrainModel.class.getName());

  /**
   * On by default; when set, coverages of the source not already in the composite are added after
   * the detected ones.
   */
  private boolean coverageEnabled;

  /**
   * Selects the raster descriptor and the extra raster wrapping, and changes getTypeName.
   */
  private boolean rasterEnabled = false;

  /**
   * Read only when raster is on: requests the elevation raster and is passed into the raster
   * descriptor.
   */
  private boolean elevationEnabled = false;

  /**
   * Built once in the constructor through createCoverage and reused for every wrapTileSet call and
   * the three coverage queries.
   */
  private CoverageCalculator calculator;

  public TerrainModel() {
    super("Terrain", true);
    this.coverageEnabled = true;
    this.rasterEnabled = false;
    this.elevationEnabled = false;
    this.calculator = createCoverage();
  }

  /**
   * Called from the constructor, so an override runs before the subclass's own field initialisers.
   */
  protected CoverageCalculator createCoverage() {
    return new CoverageCalculator();
  }

  public boolean isCoverageEnabled() {
    return coverageEnabled;
  }

  public void setCoverageEnabled(boolean coverageEnabled) {
    this.coverageEnabled = coverageEnabled;
  }

  public boolean isRasterEnabled() {
    return rasterEnabled;
  }

  public void setRasterEnabled(boolean rasterEnabled) {
    this.rasterEnabled = rasterEnabled;
  }

  public boolean isElevationEnabled() {
    return elevationEnabled;
  }

  public void setElevationEnabled(boolean elevationEnabled) {
    this.elevationEnabled = elevationEnabled;
  }

  /**
   * wrapTileSet below casts the model to EarthTileSetModel, so an override of this hook must still
   * return one.
   */
  @Override
  protected TileSetModel createTileSetModel() {
    return new EarthTileSetModel();
  }

  @Override
  protected final ILcdModelDescriptor createDescriptor(TileSet originalTileSet, String sourceName, String name, ILcdModel modelOfTileSet) {
    if (isRasterEnabled()) {
      return createTerrainRasterModel(originalTileSet, sourceName, name, modelOfTileSet);
    } else {
      return createTerrainModel(originalTileSet, sourceName, name, modelOfTileSet);
    }
  }

  protected ILcdModelDescriptor createTerrainModel(TileSet originalTileSet, String sourceName, String name, ILcdModel modelOfTileSet) {
    TerrainModelDescriptor descriptor = new TerrainModelDescriptor(sourceName, name, modelOfTileSet);
    return descriptor;
  }

  protected ILcdModelDescriptor createTerrainRasterModel(TileSet originalTileSet, String sourceName, String name, ILcdModel modelOfTileSet) {
    TerrainRasterModel terrainRasterModel = new TerrainRasterModel(sourceName, name, isElevationEnabled(), modelOfTileSet);
    return terrainRasterModel;
  }

  @Override
  protected TileSet wrapTileSet(TileSetModel model, TileSet originalTileSet, String name) {
    //get the correct primary, secondary and elevation tile sets
    DetectionResult detectorResult = calculator.calculate(originalTileSet, model.getModelReference());

    final TileSet primaryTileSet = detectorResult.getPrimaryTileSet();
    final TileSet secondaryTileSet = detectorResult.getSecondaryTileSet();
    final TileSet elevationTileSet = detectorResult.getElevationTileSet();
    final CoverageDescription primaryTileSetCoverage = detectorResult.getPrimaryCoverage();
    final CoverageDescription secondaryTileSetCoverage = detectorResult.getSecondaryCoverage();
    final CoverageDescription elevationTileSetCoverage = detectorResult.getElevationCoverage();

    // create tileset
    CompositeTileSet tileSet = new CompositeTileSet(originalTileSet.getBounds(), originalTileSet.getLevelCount(), originalTileSet.getTileRowCount(0), originalTileSet.getTileColumnCount(0));

    // Coverages go in as elevation, then secondary, then primary; each needs its tile set and
    // coverage present and must not be excluded.
    if (elevationTileSet != null && elevationTileSetCoverage != null && !detectorResult.isElevationExcluded()) {
      tileSet.addCoverage(elevationTileSet, elevationTileSetCoverage);
    }

    if (secondaryTileSet != null && secondaryTileSetCoverage != null && !detectorResult.isSecondaryExcluded()) {
      tileSet.addCoverage(secondaryTileSet, secondaryTileSetCoverage);
    }

    if (primaryTileSet != null && primaryTileSetCoverage != null) {
      // A replaced primary is kept out of the composite but is still recorded in the model below.
      if (!detectorResult.isPrimaryExcluded() && !detectorResult.isPrimaryReplaced()) {
        tileSet.addCoverage(primaryTileSet, primaryTileSetCoverage);
      }
    }

    // Runs after the detected coverages, so containsCoverage keeps one already added from being
    // added a second time.
    if (isCoverageEnabled() && originalTileSet.getTileSetCoverageCount() > 0) {
      // add the remaining coverages of the original tile set
      ILcdEarthTileSetCoverage skip = null;
      addOtherCoverages(originalTileSet, skip, tileSet);
    }

    //the EarthTileSetModel keeps the calculated tile sets and coverages
    EarthTileSetModel earthTileSetModel = (EarthTileSetModel) model;
    // Records all detected sets and coverages, including ones excluded from the composite.
    earthTileSetModel.setTileSets(primaryTileSet, primaryTileSetCoverage, secondaryTileSet, secondaryTileSetCoverage, elevationTileSet);

    // Applies the base terrain-mode naming wrap around the composite before any raster wrap.
    TileSet wrappedTileSet = super.wrapTileSet(model, tileSet, name);

    // The elevation raster is chosen when elevation is not excluded and either elevation is
    // enabled or the secondary is excluded. For example, elevation off with the secondary excluded
    // and elevation kept still gives ElevationRasterTileSet. Otherwise a RasterTileSet is built
    // over the secondary coverage.
    if (isRasterEnabled()) {

      //wrap with raster
      if (!detectorResult.isElevationExcluded() && (isElevationEnabled() || detectorResult.isSecondaryExcluded())) {
        //create elevation raster
        wrappedTileSet = new ElevationRasterTileSet(wrappedTileSet, elevationTileSetCoverage);
      } else {
        //create raster from secondary tiles 
        wrappedTileSet = new RasterTileSet(wrappedTileSet, secondaryTileSetCoverage);
      }
    }

    return wrappedTileSet;
  }

  /**
   * Adds each source coverage that the composite does not yet hold, compared with equals; a
   * coverage identical to skip is passed over.
   */
  private void addOtherCoverages(TileSet originalTileSet, ILcdEarthTileSetCoverage skip, CompositeTileSet tileSet) {
    for (int index = 0; index < originalTileSet.getTileSetCoverageCount(); index++) {
      ILcdEarthTileSetCoverage coverage = originalTileSet.getTileSetCoverage(index);
      if (coverage == skip) {
        continue;
      }
      if (!containsCoverage(tileSet, coverage)) {
        tileSet.addCoverage(originalTileSet, coverage);
      }
    }
  }

  @Override
  public String getTypeName() {
    // Returns one of three names: raster with elevation, raster only, or plain terrain; the
    // elevation switch is ignored when raster is off.
    if (isRasterEnabled()) {
      if (isElevationEnabled()) {
        return "terrain and elevation raster";
      } else {
        return "terrain and raster";
      }
    } else {
      return "terrain";
    }
  }

  /**
   * Linear scan with equals, so its cost grows with the composite's coverage count.
   */
  private static boolean containsCoverage(TileSet tileSet, ILcdEarthTileSetCoverage coverage) {
    boolean contains = false;
    for (int index = 0; index < tileSet.getTileSetCoverageCount(); index++) {
      ILcdEarthTileSetCoverage otherCoverage = tileSet.getTileSetCoverage(index);
      if (otherCoverage.equals(coverage)) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  /**
   * Delegates to the calculator, so createCoverage's choice governs these three checks.
   */
  public boolean isPrimaryCoverage(TileSet tileSet, ILcdEarthTileSetCoverage coverage) {
    return calculator.isPrimaryCoverage(tileSet, coverage);
  }

  public boolean isSecondaryCoverage(TileSet tileSet, ILcdEarthTileSetCoverage coverage) {
    return calculator.isSecondaryCoverage(tileSet, coverage);
  }

  public boolean isElevationCoverage(TileSet tileSet, ILcdEarthTileSetCoverage coverage) {
    return calculator.isElevationCoverage(tileSet, coverage);
  }
}
