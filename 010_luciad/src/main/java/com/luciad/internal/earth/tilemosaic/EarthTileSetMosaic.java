/*
 * Presents one feature coverage of a tile set as a multilevel image mosaic, while also acting as
 * that tile set. Construction either picks the coverage or receives it, derives a color model from
 * the band semantics, maps the coverage type to a tile format, and checks that the tile set
 * supports that format. It then creates one LevelImage per tile set level, and each LevelImage
 * fetches tiles from the wrapped tile set and turns them into images. Every TileSet method
 * forwards unchanged to the wrapped tile set, so the mosaic and the tile set share one tile grid
 * and lifetime. Static helpers find a supported coverage, build matching semantics and choose the
 * tile format.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.ParameterCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.util.Parameter;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.BandSemanticsBuilder;
import com.luciad.imaging.DataType;
import com.luciad.imaging.ImageMosaic;
import com.luciad.imaging.LevelScaling;
import com.luciad.imaging.MultilevelImageMosaicProperties;
import com.luciad.internal.earth.util.CoverageConverter;
import com.luciad.internal.earth.util.CoverageLookup;
import com.luciad.internal.imaging.image.AbstractMultilevelImageMosaic;
import com.luciad.internal.imaging.util.ImageSemanticsUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Combined implementation of a multilevel image mosaic and a TileSet.
 * The implementation is a view on a single coverage in a TileSet.
 */
public class EarthTileSetMosaic extends AbstractMultilevelImageMosaic implements TileSet {

  /**
   * Wrapped tile set. Every TileSet call, the level count in the mosaic properties and the tiles
   * of each LevelImage come from it.
   */
  private TileSet tileSet;
  /**
   * The single coverage the mosaic shows. Its type fixes the tile format, and its per-level tile
   * pixel sizes drive the scaling in LevelImage.
   */
  private FeatureCoverage coverage;

  /**
   * One image mosaic per tile set level, indexed by level number and filled once in the
   * constructor.
   */
  private final LevelImage[] levels;

  /**
   * Creates a new model that serves a mosaic of tiles.
   *
   * @param aTileSet       the tile set
   * @param aReference     the model reference to use
   * @param aEarthFeatures the band semantics
   */
  public EarthTileSetMosaic(TileSet aTileSet, ILcdModelReference aReference, List<ALcdBandSemantics> aEarthFeatures) {
    // Picks the coverage with requireCoverage, which throws IllegalArgumentException when the tile
    // set has no usable image, grid or parameter coverage.
    this(aTileSet, requireCoverage(aTileSet), aReference, aEarthFeatures);
  }

  /**
   * Creates a new model that serves a mosaic of tiles.
   *
   * @param aTileSet       the tile set
   * @param aCoverage      the coverage
   * @param aReference     the model reference to use
   * @param aEarthFeatures the band semantics
   */
  public EarthTileSetMosaic(TileSet aTileSet, FeatureCoverage aCoverage, ILcdModelReference aReference, List<ALcdBandSemantics> aEarthFeatures) {
    // Bounds and level count come from the tile set, so mosaic levels line up one to one with tile
    // set levels; scaling between levels uses LevelScaling.DEFAULT.
    super(MultilevelImageMosaicProperties.newBuilder()
            .semantics(aEarthFeatures)
            .modelReference(aReference)
            .bounds(aTileSet.getBounds())
            .levelCount(aTileSet.getLevelCount())
            .levelScaling(LevelScaling.DEFAULT)
            .build());

    // Null semantics are rejected with a NullPointerException.
    if (aEarthFeatures == null) {
      throw new NullPointerException("Semantics is null");
    }

    // Both fields must be set before the levels are created, because each LevelImage reads the
    // tile set and coverage back through getTileSet and getCoverage.
    tileSet = aTileSet;
    coverage = aCoverage;

    //compute model color model
    ColorModel colorModel = ImageSemanticsUtil.createColorModel(getMultilevelProperties().getSemantics());

    //determine the tile format that matches the coverage type
    TileDescriptor tileDescriptor = getFormat(coverage);

    //check format support
    if (!aTileSet.isFormatSupported(coverage, tileDescriptor)) {
      // Fails at construction with IllegalArgumentException, before any level image can be built
      // that would request tiles in an unsupported format.
      throw new IllegalArgumentException("Tile set does not support format for [" + coverage.getName() + "]: " + tileDescriptor);
    }

    //initialize levels
    levels = new LevelImage[tileSet.getLevelCount()];
    // Level i of the mosaic wraps level i of the tile set, and all levels share the same
    // semantics, format and color model.
    for (int i = 0; i < levels.length; i++) {
      levels[i] = new LevelImage(this, i, getMultilevelProperties().getSemantics(), tileDescriptor, colorModel);
    }
  }

  public TileSet getTileSet() {
    return tileSet;
  }

  public FeatureCoverage getCoverage() {
    return coverage;
  }

  @Override
  public ImageMosaic getLevel(int aLevel) {
    // There is no range check, so a level outside 0 to getLevelCount()-1 throws
    // ArrayIndexOutOfBoundsException.
    return levels[aLevel];
  }

  @Override
  public void produceTile(TileSetCoverage aTileSetCoverage, int aLevelID, long aRowID, long aColumnID, ILcdGeoReference aGeoReference, TileDescriptor aTileFormat, ExecutionMode aExecutionMode, TileListener aTileListener, Object aUserObject) {
    // Tiles requested through this object come straight from the wrapped tile set, for whatever
    // coverage the caller names, not only the coverage this mosaic shows.
    tileSet.produceTile(aTileSetCoverage, aLevelID, aRowID, aColumnID, aGeoReference, aTileFormat, aExecutionMode, aTileListener, aUserObject);
  }

  @Override
  public Tile produceTile(TileSetCoverage aTileSetCoverage, int aLevelID, long aRowID, long aColumnID, ILcdGeoReference aGeoReference, TileDescriptor aTileFormat, Object aUserObject) throws IOException {
    return tileSet.produceTile(aTileSetCoverage, aLevelID, aRowID, aColumnID, aGeoReference, aTileFormat, aUserObject);
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode aExecutionMode, TileListener aTileListener, Object aUserObject) {
    tileSet.updateTile(aTile, aExecutionMode, aTileListener, aUserObject);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    return tileSet.updateTile(aTile, aUserObject);
  }

  @Override
  public void cancelTile(int aLevelID, long aRowID, long aColumnID, TileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TileDescriptor aTileFormat, TileListener aTileListener, Object aUserObject) {
    tileSet.cancelTile(aLevelID, aRowID, aColumnID, aCoverage, aGeoReference, aTileFormat, aTileListener, aUserObject);
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevelID, long aRowID, long aColumnID, Object aUserObject) {
    return tileSet.containsTile(aCoverage, aLevelID, aRowID, aColumnID, aUserObject);
  }

  @Override
  public int getLevelCount() {
    return tileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevelID) {
    return tileSet.getTileRowCount(aLevelID);
  }

  @Override
  public long getTileColumnCount(int aLevelID) {
    return tileSet.getTileColumnCount(aLevelID);
  }

  @Override
  public int getTileSetCoverageCount() {
    return tileSet.getTileSetCoverageCount();
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    return tileSet.getTileSetCoverage(aIndex);
  }

  @Override
  public boolean containsTileSetCoverage(String aName) {
    return tileSet.containsTileSetCoverage(aName);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String aName) {
    return tileSet.getTileSetCoverage(aName);
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aTileSetCoverage, ILcdGeoReference aGeoReference) {
    return tileSet.isGeoReferenceSupported(aTileSetCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aTileSetCoverage, TileDescriptor aTileDescriptor) {
    return tileSet.isFormatSupported(aTileSetCoverage, aTileDescriptor);
  }

  @Override
  public void dispose() {
    // Disposes the wrapped tile set itself, so that tile set must not be used elsewhere once this
    // mosaic is disposed.
    tileSet.dispose();
  }

  /*
   * Utilities
   */

  public static FeatureCoverage requireCoverage(TileSet aTileSet) {
    // Runs the same search as findCoverage, but turns a null result into an
    // IllegalArgumentException that names the tile set.
    FeatureCoverage coverage = findCoverage(aTileSet);
    if (coverage == null) {
      throw new IllegalArgumentException("Could not find supported coverage in [" + aTileSet + "]");
    }
    return coverage;
  }

  /**
   * Searches in a fixed order of preference: image coverage in the image format, then grid in the
   * grid format, then parameters in the parameter format. The first hit wins, so a tile set
   * holding both an image and a grid coverage yields the image one.
   */
  public static FeatureCoverage findCoverage(TileSet aTileSet) {
    FeatureCoverage coverage;

    coverage = CoverageLookup.findCoverage(aTileSet, CoverageLookup.IMAGE_FORMAT, null, CoverageType.IMAGE);
    if (coverage != null) {
      return coverage;
    }

    coverage = CoverageLookup.findCoverage(aTileSet, CoverageLookup.GRID_FORMAT, null, CoverageType.GRID);
    if (coverage != null) {
      return coverage;
    }

    coverage = CoverageLookup.findCoverage(aTileSet, CoverageLookup.PARAMETER_FORMAT, null, CoverageType.PARAMETERS);
    // A parameter hit counts only if it is a ParameterCoverage, the type createSemantics needs in
    // order to read the parameter list; otherwise null is returned.
    if (coverage != null && coverage instanceof ParameterCoverage) {
      return coverage;
    }

    return null;
  }

  /**
   * Builds band semantics for a coverage. A grid gets one double band with NaN as no-data, an
   * image gets color semantics from the given color model, and a parameter coverage gets one
   * double band per parameter, so three parameters yield three bands. Any other type, or a
   * parameter type that is not a ParameterCoverage, throws IllegalArgumentException.
   */
  public static List<ALcdBandSemantics> createSemantics(FeatureCoverage aTileSetCoverage, ColorModel aColorModel) {
    CoverageType coverageType = aTileSetCoverage.getCoverageType();
    if (coverageType == CoverageType.GRID) {
      return ImageSemanticsUtil.createSemantics(ImageSemanticsUtil.DEFAULT_MEASURE, DataType.DOUBLE, Double.NaN);

    } else if (coverageType == CoverageType.IMAGE) {
      return ImageSemanticsUtil.createColorSemantics(aColorModel);

    } else if (coverageType == CoverageType.PARAMETERS && aTileSetCoverage instanceof ParameterCoverage) {
      //one semantics element per parameter of the coverage
      List<Parameter> fields = ((ParameterCoverage) aTileSetCoverage).getParameters();
      List<ALcdBandSemantics> semantics = new ArrayList<ALcdBandSemantics>(fields.size());
      for (Parameter field : fields) {
        semantics.add(
                BandSemanticsBuilder.newBuilder()
                        .measure(CoverageConverter.toMeasure(field))
                        .dataType(DataType.DOUBLE)
                        .noDataValue(Double.NaN)
                        .build()
        );
      }
      return semantics;
    }

    throw new IllegalArgumentException("Unsupported coverage type: " + aTileSetCoverage.getCoverageType());
  }

  /**
   * Maps the coverage type to the same CoverageLookup format that findCoverage searched with, so a
   * coverage found there gets the format it was matched on. Unknown types throw
   * IllegalArgumentException.
   */
  static TileDescriptor getFormat(FeatureCoverage coverage) {
    CoverageType coverageType = coverage.getCoverageType();
    if (coverageType == CoverageType.GRID) {
      return CoverageLookup.GRID_FORMAT;
    } else if (coverageType == CoverageType.IMAGE) {
      return CoverageLookup.IMAGE_FORMAT;
    } else if (coverageType == CoverageType.PARAMETERS) {
      return CoverageLookup.PARAMETER_FORMAT;
    }
    throw new IllegalArgumentException("Unsupported coverage type for [" + coverage.getName() + "]: " + coverage.getCoverageType());
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (!(aO instanceof EarthTileSetMosaic)) {
      return false;
    }
    // Objects are equal when the superclass properties match and both wrap an equal tile set and
    // coverage. The level images are not compared, because they are built from these same inputs.
    if (!super.equals(aO)) {
      return false;
    }

    EarthTileSetMosaic that = (EarthTileSetMosaic) aO;

    if (coverage != null ? !coverage.equals(that.coverage) : that.coverage != null) {
      return false;
    }
    if (tileSet != null ? !tileSet.equals(that.tileSet) : that.tileSet != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields that equals compares, so equal objects always get equal hash codes.
    int result = super.hashCode();
    result = 31 * result + (tileSet != null ? tileSet.hashCode() : 0);
    result = 31 * result + (coverage != null ? coverage.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "EarthTileSetMultiLevelImageMosaic{" +
           "TileSet=" + tileSet +
           ", Coverage=" + coverage +
           '}';
  }
}
