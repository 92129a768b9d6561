/*
 * Presents an Earth tile set as a multilevel image mosaic, with one image mosaic per tile-set
 * level, each loading tiles on demand from the wrapped tile set for a single raster coverage. The
 * constructor takes a coverage or picks one, derives the tile format from its type, and checks
 * that the tile set supports that format. It then builds a LevelImageMosaic for each level, all
 * sharing the same semantics, image reference, bounds and color model. Inside a level, getTileImpl
 * produces a tile synchronously, createTileImage turns its image, elevation or multivalued data
 * into a basic image, and buildMosaicTile resizes it to the level's tile size. Every tile-set
 * interface method forwards to the wrapped tile set unchanged.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.imaging.operator.TLcdResizeOp;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.internal.imaging.image.ALinCachedImageMosaic;
import com.luciad.internal.imaging.image.ALinMultilevelImageMosaic;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferDouble;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code ALcdMultilevelImageMosaic} implementation for an {@link ILcdEarthTileSet}.
 * Each level of the multi-level image mosaic wraps a
 * <code>ALcdImageMosaic</code> based on a particular level of a <code>TileSet</code> level.
 *
 * @see ALcdMultilevelImageMosaic
 * @see ILcdEarthTileSet
 */
public class TLinEarthTileSetMultilevelImageMosaic extends ALinMultilevelImageMosaic implements ILcdEarthTileSet {

  /**
   * The tile set that every delegated method and every level mosaic reads from; it is set once in
   * the constructor.
   */
  private ILcdEarthTileSet tileSet;
  /**
   * The single raster coverage whose tiles feed all levels; its type fixes the tile format and,
   * through getSemantics, the band layout.
   */
  private ILcdEarthRasterTileSetCoverage coverage;
  /**
   * Holds one entry per tile-set level, filled in the constructor, so its length equals the level
   * count at construction time.
   */
  private final LevelImageMosaic[] levels;

  /**
   * Creates a new <code>EarthTileSetMultiLevelImageMosaic</code> for the given <code>TileSet</code>
   * and <code>geoReference</code>. The multi-level image mosaic separates a TileSet into levels
   * and wraps each level in an ALcdImageMosaic.
   * @param aTileSet the tile set to wrap
   * @param aImageReference The image reference of the new multi-level image mosaic and its levels
   * @param aSemantics The semantics of the new multi-level image mosaic and its levels
   * @throws IllegalArgumentException if none of the supported coverages could be found.
   * @see #findCoverage(ILcdEarthTileSet)
   */
  public TLinEarthTileSetMultilevelImageMosaic(ILcdEarthTileSet aTileSet,
                                               ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics) {
    // findCoverage is evaluated before the delegated constructor runs, so a tile set without a
    // usable image, elevation or multivalued coverage fails here with an IllegalArgumentException.
    this(aTileSet, findCoverage(aTileSet), aImageReference, aSemantics);
  }

  /**
   * Creates a new <code>EarthTileSetMultiLevelImageMosaic</code> for the given <code>TileSet</code>, <code>Coverage</code>
   * and <code>geoReference</code>. The multi-level image mosaic separates a TileSet into levels
   * and wraps each level in an ALcdImageMosaic.
   * @param aTileSet the tile set to wrap
   * @param aImageReference The image reference of the new multi-level image mosaic and its levels
   * @param aSemantics The semantics of the new multi-level image mosaic and its levels
   * @param aCoverage the coverage of the tile set to consider
   * @throws IllegalArgumentException if the coverage's type is not supported; if <code>aTileSet</code> does not support the coverage
   * @throws NullPointerException if <code>aTileSet</code> or <code>aSemantics</code> is <code>null</code>
   */
  public TLinEarthTileSetMultilevelImageMosaic(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage,
                                               ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics) {
    // The super call must come first, so aTileSet.getBounds() is dereferenced before any check of
    // our own; a null tile set therefore fails inside this expression. The number of levels comes
    // from the tile set and the levels are declared as overviews of one another.
    super(ALcdMultilevelImageMosaic.Configuration.newBuilder().
                                                 semantics(aSemantics).
                                                 imageReference(aImageReference).
                                                 bounds(aTileSet.getBounds()).
                                                 numberOfLevels(aTileSet.getLevelCount()).
                                                 levelRelationship(ELcdLevelRelationship.OVERVIEW).
                                                 build());
    // Java allows this check only after the super call, so the configuration builder has already
    // seen the semantics argument by the time it runs.
    if (aSemantics == null) {
      throw new NullPointerException("Semantics is null");
    }
    tileSet = aTileSet;
    coverage = aCoverage;
    // This can be null; in that case the level mosaics never color-convert RenderedImage tiles
    // (see the colorModel test in createTileImage).
    ColorModel mosaicColorModel = TLinImageSemanticsUtil.getColorModelOrNull(getConfiguration().getSemantics());
    // Throws IllegalArgumentException for any coverage type other than elevation, image or
    // multivalued.
    TLcdEarthTileFormat format = getTileFormat(coverage);
    if (!tileSet.isFormatSupported(coverage, format)) {
      throw new IllegalArgumentException("Tile set does not support format for [" + coverage.getName() + "]: " + format);
    }
    // The levels are built eagerly; each one asks the tile set for its row count, column count and
    // tile size at construction time.
    levels = new LevelImageMosaic[tileSet.getLevelCount()];
    for (int i = 0; i < levels.length; i++) {
      // Passing this from an unfinished constructor works only because tileSet and coverage were
      // assigned above; LevelImageMosaic reads them through getTileSet and getCoverage, so moving
      // those assignments below this loop would hand it nulls.
      levels[i] = new LevelImageMosaic(this, i, getConfiguration().getSemantics(), format, mosaicColorModel);
    }
  }

  /**
   * Returns the wrapped TileSet.
   */
  public ILcdEarthTileSet getTileSet() {
    return tileSet;
  }

  /**
   * Returns the wrapped Coverage.
   */
  public ILcdEarthRasterTileSetCoverage getCoverage() {
    return coverage;
  }

  @Override
  public ALcdImageMosaic getLevel(int aLevel) {
    // There is no range check, so a level outside 0 to getLevelCount()-1 throws
    // ArrayIndexOutOfBoundsException.
    return levels[aLevel];
  }

  // Delegate TileSet methods directly to the TileSet that we wrap
  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                          ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The caller's coverage is passed through as given; it is not replaced by the coverage this
    // mosaic wraps.
    tileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    return tileSet.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    tileSet.updateTile(aTile, aMode, aCallback, aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    return tileSet.updateTile(aEarthTile, aContext);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference,
                         TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    tileSet.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    return tileSet.containsTile(aCoverage, aLevel, aX, aY, aContext);
  }

  @Override
  public int getLevelCount() {
    return tileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return tileSet.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return tileSet.getTileColumnCount(aLevel);
  }

  @Override
  public int getTileSetCoverageCount() {
    return tileSet.getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return tileSet.getTileSetCoverage(aIndex);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    return tileSet.containsTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return tileSet.getTileSetCoverage(aCoverageName);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return tileSet.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return tileSet.isFormatSupported(aCoverage, aFormat);
  }

  @Override
  public void dispose() {
    // Disposes the wrapped tile set itself, so any other user of that tile set is affected as
    // well.
    tileSet.dispose();
  }

  /**
   * Finds a supported coverage in the given <code>TileSet</code>
   * @param aTileSet the <code>TileSet</code> to search
   * @return the first one of supported coverage in <code>aTileSet</code>
   * @throws IllegalArgumentException if none of the supported coverages could be found.
   * @see com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType#IMAGE
   * @see ILcdEarthTileSetCoverage.CoverageType#ELEVATION
   */
  public static ILcdEarthRasterTileSetCoverage findCoverage(ILcdEarthTileSet aTileSet) {
    // Unlike findCoverageOrNull, this turns the missing-coverage case into an
    // IllegalArgumentException that names the tile set.
    ILcdEarthRasterTileSetCoverage coverage = findCoverageOrNull(aTileSet);
    if (coverage == null) {
      throw new IllegalArgumentException("Could not find supported coverage in [" + aTileSet + "]");
    }
    return coverage;
  }

  /**
   * Finds a supported coverage in the given <code>TileSet</code>
   * @param aTileSet the <code>TileSet</code> to search
   * @return the first one of supported coverage in <code>aTileSet</code>, or null if none of the supported coverages could be found.
   * @see com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType#IMAGE
   * @see ILcdEarthTileSetCoverage.CoverageType#ELEVATION
   */
  public static ILcdEarthRasterTileSetCoverage findCoverageOrNull(ILcdEarthTileSet aTileSet) {
    // The search order decides the result: image first, then elevation, then multivalued. A tile
    // set offering both image and elevation coverages yields the image one. No geo reference
    // restriction is passed.
    ILcdEarthRasterTileSetCoverage imageCoverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.IMAGE_FORMAT, (ILcdGeoReference) null, ILcdEarthTileSetCoverage.CoverageType.IMAGE);
    if (imageCoverage != null) {
      return imageCoverage;
    }
    ILcdEarthRasterTileSetCoverage elevationCoverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, (ILcdGeoReference) null, ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
    if (elevationCoverage != null) {
      return elevationCoverage;
    }
    ILcdEarthRasterTileSetCoverage multivalueCoverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, (ILcdGeoReference) null, ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED);
    // A multivalued coverage counts only if it implements the multivalued coverage interface,
    // because getSemantics needs its parameter list to build one band per parameter.
    if (multivalueCoverage != null && multivalueCoverage instanceof ILcdEarthMultivaluedRasterTileSetCoverage) {
      return multivalueCoverage;
    }
    return null;
  }


  /**
   * Returns the semantics to use in an image mosaic for a given <code>TileSet</code> coverage.
   * The semantics is based on the {@code aCoverage} type.
   *
   * @param aCoverage A given <code>TileSet</code> coverage
   * @param aColorModel a color model, in case of an image coverage type
   * @return the band semantics for the coverage
   * @see ILcdEarthTileSetCoverage.CoverageType
   * @see TLinImageSemanticsUtil#TERRAIN_HEIGHT_METRE
   * @see com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType#IMAGE
   */
  public static List<ALcdBandSemantics> getSemantics(ILcdEarthRasterTileSetCoverage aCoverage, ColorModel aColorModel) {
    // The band layout follows the coverage type. Elevation gives one double band of terrain height
    // in metres with NaN as no-data. Image takes its semantics from aColorModel. Multivalued gives
    // one double band per parameter, with NaN as no-data.
    ILcdEarthTileSetCoverage.CoverageType type = aCoverage.getCoverageType();
    if (type == ILcdEarthTileSetCoverage.CoverageType.ELEVATION) {
      return TLinImageSemanticsUtil.createSemantics(TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE, ALcdBandSemantics.DataType.DOUBLE, Double.NaN);
    } else if (type == ILcdEarthTileSetCoverage.CoverageType.IMAGE) {
      return TLinImageSemanticsUtil.createSemantics(aColorModel);
    } else if (type == ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED && aCoverage instanceof ILcdEarthMultivaluedRasterTileSetCoverage) {
      // The list is built in parameter order; for example, three parameters produce three double
      // bands at indices 0 to 2, each with the unit TLinEarthWeatherUtil reports for that
      // parameter.
      List<TLcdEarthMultivaluedDataParameter> params = ((ILcdEarthMultivaluedRasterTileSetCoverage) aCoverage).getParameters();
      ArrayList<ALcdBandSemantics> semantics = new ArrayList<ALcdBandSemantics>(params.size());
      for (TLcdEarthMultivaluedDataParameter param : params) {
        semantics.add(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                                                         .unitOfMeasure(TLinEarthWeatherUtil.getWeatherISOUnit(param))
                                                         .dataType(ALcdBandSemantics.DataType.DOUBLE)
                                                         .noDataValue(Double.NaN)
                                                         .build());
      }
      return semantics;
    } else {
      // A multivalued coverage that does not implement the multivalued interface also ends up
      // here, since the branch above requires both conditions.
      throw new IllegalArgumentException("Unsupported coverage type: " + aCoverage.getCoverageType());
    }
  }

  /**
   * Maps the coverage type to the tile format requested from the tile set. Unlike getSemantics, it
   * accepts a multivalued coverage whatever interface it implements.
   */
  static TLcdEarthTileFormat getTileFormat(ILcdEarthRasterTileSetCoverage aCoverage) {
    ILcdEarthTileSetCoverage.CoverageType type = aCoverage.getCoverageType();
    if (type == ILcdEarthTileSetCoverage.CoverageType.ELEVATION) {
      return TLinEarthTileSetUtil.ELEVATION_FORMAT;
    } else if (type == ILcdEarthTileSetCoverage.CoverageType.IMAGE) {
      return TLinEarthTileSetUtil.IMAGE_FORMAT;
    } else if (type == ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED) {
      return TLinEarthTileSetUtil.MULTIVALUED_FORMAT;
    } else {
      throw new IllegalArgumentException("Unsupported coverage type for [" + aCoverage.getName() + "]: " + aCoverage.getCoverageType());
    }
  }

  /**
   * Equality adds the coverage and the tile set to the superclass comparison; the levels are not
   * compared because they are derived from those two and the configuration.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinEarthTileSetMultilevelImageMosaic)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    TLinEarthTileSetMultilevelImageMosaic that = (TLinEarthTileSetMultilevelImageMosaic) o;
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
    int result = super.hashCode();
    // Combines the same fields that equals compares, on top of the superclass hash, so equal
    // mosaics hash alike.
    result = 31 * result + (tileSet != null ? tileSet.hashCode() : 0);
    result = 31 * result + (coverage != null ? coverage.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows the wrapped tile set and coverage, not the level mosaics.
    return "EarthTileSetMultiLevelImageMosaic{" +
           "TileSet=" + tileSet +
           ", Coverage=" + coverage +
           '}';
  }


  // Internal class that creates a single image mosaic for a single TileSet level.

  private static class LevelImageMosaic extends ALinCachedImageMosaic {

    /**
     * These are copied from the owning multilevel mosaic, so every level reads from the same tile
     * set and coverage.
     */
    private final ILcdEarthTileSet tileSet;
    private final ILcdEarthRasterTileSetCoverage coverage;
    private final int level;
    /**
     * This is the format chosen once by the owner from the coverage type, and every tile request
     * of this level uses it.
     */
    private final TLcdEarthTileFormat tileFormat;
    /**
     * The owner's color model, or null; createTileImage uses it to bring RenderedImage tiles in
     * line with the mosaic semantics.
     */
    private final ColorModel colorModel;

    /**
     * The pixel size of a tile at this level as the coverage reports it; buildMosaicTile resizes
     * every tile image to exactly this width and height.
     */
    private final int fTileWidth;
    private final int fTileHeight;

    /**
     * This is static because it is evaluated inside the super call, before any instance field
     * exists. It derives the level's horizontal pixel size from the mosaic's full width, the
     * level's column count and the coverage tile width, using AREA sampling.
     */
    private static double pixelSizeX2(TLinEarthTileSetMultilevelImageMosaic aMosaic, int aLevel) {
      return computePixelSize(aMosaic.getBounds().getWidth(),
                              aMosaic.getTileSet().getTileColumnCount(aLevel),
                              aMosaic.getCoverage().getTileWidth(aLevel), ELcdImageSamplingMode.AREA);
    }

    /**
     * The vertical counterpart of pixelSizeX2, using the height, the row count and the tile height
     * of the level.
     */
    private static double pixelSizeY2(TLinEarthTileSetMultilevelImageMosaic aMosaic, int aLevel) {
      return computePixelSize(aMosaic.getBounds().getHeight(),
                              aMosaic.getTileSet().getTileRowCount(aLevel),
                              aMosaic.getCoverage().getTileHeight(aLevel), ELcdImageSamplingMode.AREA);
    }

    public LevelImageMosaic(TLinEarthTileSetMultilevelImageMosaic aMultiLevelImageMosaic,
                            int aLevel, List<ALcdBandSemantics> aSemantics, TLcdEarthTileFormat aTileFormat, ColorModel aMosaicColorModel) {
      // All levels share the parent's bounds and image reference; only the tile grid and the pixel
      // sizes differ from one level to the next. The parent mosaic and the level index are also
      // handed to the cached superclass.
      super(ALcdImageMosaic.Configuration.newBuilder()
                                         .semantics(aSemantics)
                                         .imageReference(aMultiLevelImageMosaic.getConfiguration().getImageReference())
                                         .bounds(aMultiLevelImageMosaic.getBounds())
                                         .columnCount(aMultiLevelImageMosaic.getTileSet().getTileColumnCount(aLevel))
                                         .rowCount(aMultiLevelImageMosaic.getTileSet().getTileRowCount(aLevel))
                                         .pixelSizeX(pixelSizeX2(aMultiLevelImageMosaic, aLevel))
                                         .pixelSizeY(pixelSizeY2(aMultiLevelImageMosaic, aLevel)).build(), aMultiLevelImageMosaic, aLevel
      );
      tileSet = aMultiLevelImageMosaic.getTileSet();
      coverage = aMultiLevelImageMosaic.getCoverage();
      level = aLevel;
      tileFormat = aTileFormat;
      colorModel = aMosaicColorModel;
      // The tile size is read once here rather than per tile, so a coverage whose tile size
      // changes later would not be reflected.
      fTileWidth = coverage.getTileWidth(aLevel);
      fTileHeight = coverage.getTileHeight(aLevel);
    }

    /**
     * Requests the tile synchronously in the coverage's native geo reference with a null context.
     * An IOException is rethrown unchecked, and a null tile becomes a null image.
     */
    protected ALcdBasicImage getTileImpl(long aTileX, long aTileY) {
      try {
        ALcdEarthTile tile = tileSet.produceTile(coverage, level, aTileX, aTileY, coverage.getNativeGeoReference(), tileFormat, null);
        return createTileImage(tile);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Chooses the conversion by the runtime type of the tile data: a RenderedImage, elevation
     * data, or multivalued data. Any other payload, like a null tile, yields null.
     */
    private ALcdBasicImage createTileImage(ALcdEarthTile aTile) {
      if (aTile == null) {
        return null;
      }
      Object data = aTile.getData();
      if (data instanceof RenderedImage) {
        RenderedImage ri = (RenderedImage) data;
        // The semantics are first built from the tile's own color model, so the basic image
        // describes the pixels as they actually are before any conversion.
        List<ALcdBandSemantics> semantics = TLcdBandColorSemanticsBuilder.newBuilder()
                                                                         .colorModel(ri.getColorModel())
                                                                         .buildSemantics();
        ALcdBasicImage tileImage = TLcdImageBuilder.newBuilder()
                                                   .image(ri, false)
                                                   .bounds(aTile.getBounds())
                                                   .imageReference(getConfiguration().getImageReference())
                                                   .semantics(semantics)
                                                   .buildBasicImage();

        // Converts only when the mosaic has a color model and the tile's semantics differ from the
        // mosaic's, for example when the tile uses a different color model. Otherwise the tile
        // image is used as built.
        if (colorModel != null && !getConfiguration().getSemantics().equals(tileImage.getConfiguration().getSemantics())) {
          RenderedImage tempImage = TLinImageOperatorUtil.colorConvert(ri, colorModel);
          tileImage = TLcdImageBuilder.newBuilder()
                                      .image(tempImage, false)
                                      .bounds(tileImage.getBounds())
                                      .imageReference(getConfiguration().getImageReference())
                                      .semantics(getConfiguration().getSemantics())
                                      .buildBasicImage();
          // ri is replaced so that the byte count computed in buildMosaicTile reflects the
          // converted image.
          ri = tempImage;
        }
        return buildMosaicTile(aTile, ri, tileImage);
      } else if (data instanceof TLcdEarthElevationData) {
        TLcdEarthElevationData eed = (TLcdEarthElevationData) data;
        int w = eed.getWidth();
        int h = eed.getHeight();
        // Builds a single-band double raster with a pixel stride of 1 and a scanline stride of w,
        // so that row r starts at offset r*w in the data array.
        SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_DOUBLE, w, h, 1, w, new int[]{0});
        WritableRaster raster = WritableRaster.createWritableRaster(sm, new Point(0, 0));
        double[] rasterData = ((DataBufferDouble) (raster.getDataBuffer())).getData();
        // Copy the elevations into the raster. Reverse the rows.
        for (int y = 0; y < h; y++) {
          // Source row y lands in raster row h-1-y; for example, with w=3 and h=4, source elements
          // 0 to 2 go to raster offsets 9 to 11, and source elements 9 to 11 go to offsets 0 to 2.
          System.arraycopy(eed.getElevations(), y * w, rasterData, (h - 1 - y) * w, w);
        }

        // Elevation tiles take the mosaic semantics directly (one height band) instead of
        // semantics derived from the raster.
        List<ALcdBandSemantics> semantics = getConfiguration().getSemantics();
        TLinAWTRasterRenderedImage ri = new TLinAWTRasterRenderedImage(raster, null);
        ALcdBasicImage tileImage = TLcdImageBuilder.newBuilder()
                                                   .image(ri, false)
                                                   .bounds(aTile.getBounds())
                                                   .imageReference(getConfiguration().getImageReference())
                                                   .semantics(semantics)
                                                   .buildBasicImage();
        return buildMosaicTile(aTile, ri, tileImage);
      } else if (data instanceof TLcdEarthMultivaluedData) {
        // we assume all bands have the same data type
        int numBands = getConfiguration().getSemantics().size();
        // The band count comes from the mosaic semantics, which getSemantics built with one band
        // per coverage parameter, not from the tile data itself.
        TLcdEarthMultivaluedData emd = (TLcdEarthMultivaluedData) data;
        int w = emd.getWidth();
        int h = emd.getHeight();
        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < bandOffsets.length; i++) {
          bandOffsets[i] = i;
        }
        // A banded model gives each band its own bank of w*h doubles, so each band can be copied
        // in with a plain array copy.
        SampleModel sm = new BandedSampleModel(DataBuffer.TYPE_DOUBLE, w, h, numBands);
        WritableRaster raster = WritableRaster.createWritableRaster(sm, new Point(0, 0));
        double[][] rasterData = ((DataBufferDouble) (raster.getDataBuffer())).getBankData();
        // Copy the values of each band into the raster. Reverse the rows.
        for (int i = 0; i < numBands; i++) {
          for (int y = 0; y < h; y++) {
            // The data must hold at least numBands value arrays, each with w*h values, or the copy
            // throws an IndexOutOfBoundsException. Each band is flipped vertically in the same way
            // as the elevation case.
            System.arraycopy(emd.getValues()[i], y * w, rasterData[i], (h - 1 - y) * w, w);
          }
        }

        // As for elevation, the mosaic semantics are used as they are, so band i of the raster
        // carries the unit of parameter i.
        List<ALcdBandSemantics> semantics = getConfiguration().getSemantics();
        TLinAWTRasterRenderedImage ri = new TLinAWTRasterRenderedImage(raster, null);
        ALcdBasicImage tileImage = TLcdImageBuilder.newBuilder()
                                                   .image(ri, false)
                                                   .bounds(aTile.getBounds())
                                                   .imageReference(getConfiguration().getImageReference())
                                                   .semantics(semantics)
                                                   .buildBasicImage();
        return buildMosaicTile(aTile, ri, tileImage);
      }
      return null;
    }

    /**
     * Makes every tile match the level's declared tile size, then records the byte size of the
     * rendered image from before the resize together with the tile position.
     */
    private ALcdBasicImage buildMosaicTile(ALcdEarthTile aTile, RenderedImage aTileRenderedImage, ALcdBasicImage aTileImage) {
      ALcdBasicImage.Configuration cfg = aTileImage.getConfiguration();
      int imageWidth = cfg.getWidth();
      int imageHeight = cfg.getHeight();
      if (imageWidth != fTileWidth || imageHeight != fTileHeight) {
        // The casts to double keep the ratio fractional; for example, a 128 by 128 tile on a level
        // with 256 by 256 tiles gives a scale of 2.0 on each axis, whereas integer division would
        // truncate ratios such as 128/256 to 0.
        double scaleX = (double) fTileWidth / imageWidth;
        double scaleY = (double) fTileHeight / imageHeight;
        // The scales are narrowed to float because the resize call takes floats.
        aTileImage = (ALcdBasicImage) TLcdResizeOp.resize(aTileImage, (float) scaleX, (float) scaleY);
      }
      int bytes = getBytes(aTileRenderedImage);
      // The tile position comes from the earth tile as returned, not from the coordinates passed
      // to getTileImpl.
      return createMosaicTile(aTile.getTileX(), aTile.getTileY(), aTileImage, bytes);
    }

    /**
     * Level mosaics are equal only when every field matches as well as the superclass state, so
     * two levels of the same tile set differ by their level index.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof LevelImageMosaic)) {
        return false;
      }
      if (!super.equals(o)) {
        return false;
      }
      LevelImageMosaic that = (LevelImageMosaic) o;
      if (level != that.level) {
        return false;
      }
      if (fTileHeight != that.fTileHeight) {
        return false;
      }
      if (fTileWidth != that.fTileWidth) {
        return false;
      }
      if (coverage != null ? !coverage.equals(that.coverage) : that.coverage != null) {
        return false;
      }
      if (colorModel != null ? !colorModel.equals(that.colorModel) : that.colorModel != null) {
        return false;
      }
      if (tileFormat != null ? !tileFormat.equals(that.tileFormat) : that.tileFormat != null) {
        return false;
      }
      if (tileSet != null ? !tileSet.equals(that.tileSet) : that.tileSet != null) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Hashes every field that equals compares, in addition to the superclass hash.
      int result = super.hashCode();
      result = 31 * result + (tileSet != null ? tileSet.hashCode() : 0);
      result = 31 * result + (coverage != null ? coverage.hashCode() : 0);
      result = 31 * result + level;
      result = 31 * result + (tileFormat != null ? tileFormat.hashCode() : 0);
      result = 31 * result + (colorModel != null ? colorModel.hashCode() : 0);
      result = 31 * result + fTileWidth;
      result = 31 * result + fTileHeight;
      return result;
    }
  }
}
