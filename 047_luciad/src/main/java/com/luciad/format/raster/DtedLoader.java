/*
 * Builds a multi-level elevation model for a block of whole-degree cells. For every cell and every
 * configured level, it derives a tile file path and opens or creates a tile for it. It then picks
 * or merges the per-level tiles into a level-by-row-by-column grid. A bit mask records which
 * levels produced at least one tile, and only those levels become entries of the final level
 * hierarchy. The settings choose the path: skipping voids opens files and picks single tiles,
 * otherwise tiles are created from the lookup tables and combined; shading builds one image
 * directly, otherwise per-level mosaic images are wrapped with an overview.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.image.ImageSemantics;
import com.luciad.band.MosaicImage;
import com.luciad.internal.format.raster.DmedRasterModel;
import com.luciad.internal.format.raster.DtedFiles;
import com.luciad.internal.format.raster.DtedSettings;
import com.luciad.internal.circle.GeoidDatums;
import com.luciad.internal.imaging.image.MultiLevelMosaic;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageAdapters;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.io.PathUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a DTED file set into an image.
 */
final class DtedLoader {

  // number of latitude intervals of a tile per level
  private static final int[] TILE_SIZES = new int[]{120, 1200, 3600};
  // number of longitude intervals of a tile as a function of latitude band (index) and level
  private static final int[][] LEVEL_SPACINGS = new int[][]{
      // level 0, 1, 2
      {120, 1200, 3600}, // 0-50
      {60, 600, 1800},  // 50-70
      {40, 400, 1200},  // 70-75
      {30, 300, 900},   // 75-80
      {20, 200, 600},   // 80-90
  };

  private DtedLoader() {
  }

  /**
   * The bounds are a whole-degree box: width and height count cells, the location is the
   * south-west corner, and row 0 is the northern row. Level numbers must lie from 0 to 2, because
   * they index the TILE_SIZES and LEVEL_SPACINGS tables. In the skip-voids path, missing or
   * unreadable tile files become null tiles rather than errors.
   */
  public static RasterModel loadDted(String aFilename, ILcdBounds aBoundsInA0, DtedSettings aDtedSettings, boolean aForceProjected2D) throws IOException {
    String path = PathUtil.getDirectoryPart(aFilename);
    String basename = PathUtil.getLastPathSegment(aFilename);
    // Relative paths start with the basename when a projected 2D result is forced, and with the
    // fixed set name dted otherwise.
    String tileSet = aForceProjected2D ? basename : "dted";
    // An upper-case first letter of the basename makes buildFileName upper-case the whole path; an
    // empty basename keeps lower case.
    boolean useOldConvention = basename.length() > 0 && Character.isUpperCase(basename.charAt(0));
    int width = (int) aBoundsInA0.getWidth();
    int height = (int) aBoundsInA0.getHeight();
    int leftLongitude = (int) aBoundsInA0.getLocation().getX();
    // Casting truncates fractional bounds toward zero. For example, y = 10 and height = 2 give a
    // top of 12, so rows 0 and 1 use latitudes 11 and 10 (top - row - 1).
    int topLatitude = (int) aBoundsInA0.getLocation().getY() + height;
    // Levels are indexed from 0 inside this method; the actual level number is getMinLevel() plus
    // that index.
    int levelCount = aDtedSettings.getMaxLevel() - aDtedSettings.getMinLevel() + 1;
    int combinedLevels = 0;
    // allLevels is a scratch array reused for every cell. It is refilled for all levels before the
    // second loop reads it, so no tile carries over from one cell to the next.
    Tile[][][] perLevel = new Tile[levelCount][height][width];
    Tile[] allLevels = new Tile[levelCount];

    for (int row = 0; row < height; row++) {
      for (int col = 0; col < width; col++) {
        for (int level = 0; level < levelCount; level++) {
          int latBand = getLatitudeBand(topLatitude - row - 1);
          int levelNumber = aDtedSettings.getMinLevel() + level;
          String tileFile = path + buildFileName(leftLongitude + col, topLatitude - row - 1, levelNumber, useOldConvention, aDtedSettings, tileSet);
          // With voids skipped, the tile comes from the file's own header and is null when the
          // file cannot be read. Otherwise a tile is created from the lookup tables without
          // opening the file here.
          if (aDtedSettings.isSkipVoids()) {
            allLevels[level] = loadTile(tileFile, aDtedSettings);
          }
          else {
            allLevels[level] = createTile(tileFile, leftLongitude + col, topLatitude - row - 1, latBand, levelNumber, aDtedSettings);
          }
          // The bit index equals the level index, so combinedLevels ends with a bit set for each
          // level that gave a tile in at least one cell. In the create path,
          // DtedTileFactory.createTile always returns a tile, so every bit gets set.
          if (allLevels[level] != null) {
            combinedLevels |= 1 << level;
          }
        }
        // Selection and combination run only after every level of the cell is filled, because both
        // look at the other levels of the same cell.
        for (int level = 0; level < levelCount; level++) {
          if (aDtedSettings.isSkipVoids()) {
            perLevel[level][row][col] = selectTile(allLevels, level, aDtedSettings);
          }
          else {
            perLevel[level][row][col] = combineTiles(allLevels, level, aDtedSettings);
          }
        }
      }
    }

    // The datum is needed before either branch, since the shaded image and each per-level
    // DtedTileImage both take the geodetic reference built from it.
    GeodeticDatum datum = createDatum(perLevel, aDtedSettings);
    TLcdGeodeticReference ref = new TLcdGeodeticReference(datum);
    RasterModel result;
    // Shaded output is assembled in one step from the cell rasters. Unshaded output gets one
    // DtedTileImage per level index, so createOverviewImage can pair rasters.get(level) with the
    // matching cell raster.
    if (aDtedSettings.isShaded()) {
      result = createImage(aBoundsInA0, ref, perLevel, levelCount, combinedLevels, aDtedSettings);
    }
    else {
      List<MosaicImage> rasters = new ArrayList<MosaicImage>();
      for (int level = 0; level < levelCount; level++) {
        int levelNumber = aDtedSettings.getMinLevel() + level;
        rasters.add(new DtedTileImage(aFilename, aBoundsInA0, aDtedSettings, aForceProjected2D, ref, levelNumber, aDtedSettings.getInputStreamFactory()));
      }
      result = (RasterModel) RasterImageAdapters.wrap(new MultiLevelMosaic(rasters, ImageSemantics.OVERVIEW),
                                                      createOverviewImage(aBoundsInA0, perLevel, levelCount, combinedLevels, aDtedSettings, rasters));
    }
    return result;
  }

  /**
   * Opens one file and returns its single tile at position (0, 0). Any IOException, including a
   * missing file, yields null, which the callers treat as a void.
   */
  private static Tile loadTile(String aTileFile, DtedSettings aDtedSettings) {
    try {
      RasterLevel tiledRaster = DtedTileFactory.openTile(aTileFile, aDtedSettings);
      return tiledRaster.retrieveTile(0, 0);
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Looks up the longitude spacing by band and level, and the tile size by level. For example,
   * band 2 and level 1 give spacing 600 and size 1200.
   */
  private static Tile createTile(String aTileFile, int aLongitude, int aLatitude, int aLatitudeBand, int aLevel, DtedSettings aDtedSettings) {
    int spacing = LEVEL_SPACINGS[aLatitudeBand - 1][aLevel];
    int size = TILE_SIZES[aLevel];
    return DtedTileFactory.createTile(aTileFile, spacing, size, aLongitude, aLatitude, usesAlternateLayout(aLevel, aDtedSettings), null, aDtedSettings);
  }

  /**
   * For a cell with no tile at the current level, it first searches higher levels upward when DMED
   * is preferred, then lower levels downward when bounds are checked; the first non-null tile
   * wins. If both searches fail, it creates a DmedRasterModel from 8 and 255 when shaded or 16 and
   * -32767 otherwise, the bit depth and void value pairs the tile factory uses, so the result is
   * never null.
   */
  private static Tile selectTile(Tile[] aAllLevels, int aCurrentLevel, DtedSettings aDtedSettings) {
    Tile result = aAllLevels[aCurrentLevel];
    if (result == null && aDtedSettings.isPreferDmed()) {
      for (int i = aCurrentLevel + 1, l = aAllLevels.length; i < l; i++) {
        if (aAllLevels[i] != null) {
          result = aAllLevels[i];
          break;
        }
      }
    }
    if (result == null && aDtedSettings.isCheckBounds()) {
      for (int i = aCurrentLevel - 1; i >= 0; i--) {
        if (aAllLevels[i] != null) {
          result = aAllLevels[i];
          break;
        }
      }
    }
    if (result == null) {
      boolean shaded = aDtedSettings.isShaded();
      result = new DmedRasterModel(shaded ? 8 : 16, shaded ? 255 : -32767);
    }
    return result;
  }

  /**
   * size counts the current tile, plus the higher levels when DMED is preferred and the lower
   * levels when bounds are checked. For example, three levels, current index 1 and both flags give
   * 3 slots, filled as level 1, level 2, level 0.
   */
  private static Tile combineTiles(Tile[] aAllLevels, int aCurrentLevel, DtedSettings aDtedSettings) {
    Tile result;
    int l = aAllLevels.length;
    int size = 1;
    size += aDtedSettings.isPreferDmed() ? (l - aCurrentLevel - 1) : 0;
    size += aDtedSettings.isCheckBounds() ? (aCurrentLevel) : 0;

    // Interpolation is needed when exactly one of the minimum and maximum levels uses the
    // alternate layout; then no merge happens and the level's own tile is used.
    boolean needInterpolation = (usesAlternateLayout(aDtedSettings.getMinLevel(), aDtedSettings) ^
                                 usesAlternateLayout(aDtedSettings.getMaxLevel(), aDtedSettings));
    if (needInterpolation || size == 1) {
      result = aAllLevels[aCurrentLevel];
    }
    else {
      // combineTiles runs only when voids are not skipped, where createTile always returns a tile,
      // so no slot here is null.
      Tile[] overlapping = new Tile[size];
      int cursor = 0;
      overlapping[cursor++] = aAllLevels[aCurrentLevel];
      if (aDtedSettings.isPreferDmed()) {
        for (int i = aCurrentLevel + 1; i < l; i++) {
          overlapping[cursor++] = aAllLevels[i];
        }
      }
      if (aDtedSettings.isCheckBounds()) {
        for (int i = aCurrentLevel - 1; i >= 0; i--) {
          overlapping[cursor++] = aAllLevels[i];
        }
      }
      result = new LazyRaster(overlapping);
    }
    return result;
  }

  /**
   * Counts the set bits of the level mask to size the hierarchy, then fills it in ascending level
   * order, skipping levels without tiles. The latitude band comes from the northern row only, so
   * all rows of a level share one pixel spacing.
   */
  private static RasterModel createOverviewImage(ILcdBounds aBoundsInA0, Tile[][][] aTiles, int aLevelCount,
                                              int aCombinedLevels, DtedSettings aDtedSettings, List<MosaicImage> aRasters) {
    int height = (int) aBoundsInA0.getHeight();
    int topLatitude = (int) aBoundsInA0.getLocation().getY() + height;
    int latBand = getLatitudeBand(topLatitude - 1);
    int nrLevels = 0;
    for (int level = 0; level < aLevelCount; level++) {
      if ((aCombinedLevels & (1 << level)) != 0) {
        nrLevels++;
      }
    }
    int imageLevel = 0;
    RasterLevel[] hierarchy = new RasterLevel[nrLevels];
    for (int level = 0; level < aLevelCount; level++) {
      if ((aCombinedLevels & (1 << level)) != 0) {
        TileArrayRaster tileArrayRaster = createCellImage(aBoundsInA0, aTiles[level], latBand,
                                                          aDtedSettings.getMinLevel() + level, aDtedSettings);
        // aRasters is indexed by level index, not by hierarchy position, because it holds an entry
        // for every level, including those left out of the mask.
        hierarchy[imageLevel] = (RasterLevel) RasterImageAdapters.wrap(aRasters.get(level), tileArrayRaster);
        imageLevel++;
      }
    }
    return new RasterLevelSet(aBoundsInA0, hierarchy);
  }

  /**
   * Uses the same level selection as createOverviewImage, but passes the hierarchy to a mosaic
   * RasterImageBuilder for the geodetic reference, with elevation descriptors chosen by the shaded
   * flag.
   */
  private static RasterModel createImage(ILcdBounds aBoundsInA0, ILcdModelReference aReference, Tile[][][] aTiles, int aLevelCount, int aCombinedLevels, DtedSettings aDtedSettings) {
    int height = (int) aBoundsInA0.getHeight();
    int topLatitude = (int) aBoundsInA0.getLocation().getY() + height;
    int latBand = getLatitudeBand(topLatitude - 1);
    int combinedLevels = 0;
    for (int level = 0; level < aLevelCount; level++) {
      if ((aCombinedLevels & (1 << level)) != 0) {
        combinedLevels++;
      }
    }
    RasterImageBuilder builder = RasterImageBuilder.forReference(aReference).setMosaic(true).setAlwaysMosaic(true);
    int imageLevel = 0;
    RasterLevel[] hierarchy = new RasterLevel[combinedLevels];
    for (int level = 0; level < aLevelCount; level++) {
      if ((aCombinedLevels & (1 << level)) != 0) {
        hierarchy[imageLevel] = createCellImage(aBoundsInA0, aTiles[level], latBand, aDtedSettings.getMinLevel() + level, aDtedSettings);
        imageLevel++;
      }
    }
    builder.setRaster(new RasterLevelSet(aBoundsInA0, hierarchy));
    builder.setSemantics(DtedFiles.getElevationDescriptors(aDtedSettings.isShaded()));
    return (RasterModel) builder.build();
  }

  private static TileArrayRaster createCellImage(ILcdBounds aBoundsInA0, Tile[][] cellTiles, int latBand, int level, DtedSettings aDtedSettings) {
    // The spacing is the band's longitude spacing times the level's tile size. For example, band 1
    // at level 1 gives 1200 * 1200 = 1440000.
    double pixelSpacing = LEVEL_SPACINGS[latBand - 1][level] * TILE_SIZES[level];
    int voidValue = aDtedSettings.isShaded() ? 255 : -32767;
    ColorModel colorModel = aDtedSettings.getColorModel();

    // Levels using the alternate layout get an InterpolatedRaster and the others a plain
    // TileArrayRaster, built from the same arguments.
    TileArrayRaster cellImage = usesAlternateLayout(level, aDtedSettings) ?
                                new InterpolatedRaster(aBoundsInA0, cellTiles, pixelSpacing, voidValue, colorModel) :
                                new TileArrayRaster(aBoundsInA0, cellTiles, pixelSpacing, voidValue, colorModel);
    return cellImage;
  }

  /**
   * Maps a latitude to a 1-based band by its absolute range, with the lower bound inclusive: 49
   * and -50 give band 1, 50 gives 2, 75 and -80 give 4, and 80 or below -80 give 5. Callers
   * subtract 1 to index LEVEL_SPACINGS.
   */
  private static int getLatitudeBand(int aLatitude) {
    int latBand;
    if (aLatitude < 50 && aLatitude >= -50) {
      latBand = 1;
    }
    else if (aLatitude < 70 && aLatitude >= -70) {
      latBand = 2;
    }
    else if (aLatitude < 75 && aLatitude >= -75) {
      latBand = 3;
    }
    else if (aLatitude < 80 && aLatitude >= -80) {
      latBand = 4;
    }
    else {
      latBand = 5;
    }
    return latBand;
  }

  /**
   * Longitudes from 180 up are wrapped by 360. The sign picks the hemisphere letter, and the
   * absolute value is zero-padded to three digits for longitude and two for latitude, so values
   * must not be wider than that. Level 0 uses the configured extension and other levels use dt
   * plus the number. For example, longitude 181, latitude -5, level 1 and set dted give
   * dted/w179/s05.dt1. When the flag is true, the whole path, set name included, is upper-cased.
   */
  static String buildFileName(int aLongitude, int aLatitude, int aLevel,
                              boolean aLowerCase, DtedSettings aDtedSettings,
                              String aTileSet) {
    if (aLongitude >= 180) {
      aLongitude -= 360;
    }
    int latPrefix = aLatitude >= 0 ? 'n' : 's';
    int longPrefix = aLongitude >= 0 ? 'e' : 'w';
    String latitude = String.valueOf(Math.abs(aLatitude));
    String longitude = String.valueOf(Math.abs(aLongitude));
    String result = aTileSet + '/' +
                    (char) longPrefix + "000".substring(longitude.length()) + longitude + '/' +
                    (char) latPrefix + "00".substring(latitude.length()) + latitude +
                    '.' + (aLevel == 0 ? aDtedSettings.getExtension() : "dt" + aLevel);
    if (aLowerCase) {
      result = result.toUpperCase();
    }
    return result;
  }

  /**
   * Apart from the extension rule for level 0, the alternate layout applies only when the DTED
   * index setting is 7.
   */
  private static boolean usesAlternateLayout(int aLevel, DtedSettings aDtedSettings) {
    // Level 0 only uses the alternate layout when the configured extension is "dt0".
    return (aLevel != 0 || aDtedSettings.getExtension().equals("dt0")) && aDtedSettings.getDtedIndex() == 7;
  }

  /**
   * A geographic setup without elevation correction takes a geoid datum, with
   * TLcdGeodeticDatum::new as the fallback factory. Otherwise, in the skip-voids path with at
   * least two levels, it scans level index 1 row by row and looks up the horizontal datum name of
   * the first DtedTile's header in the NIMA 8350 name table. Every other case returns a default
   * TLcdGeodeticDatum.
   */
  private static GeodeticDatum createDatum(Tile[][][] aTiles, DtedSettings aDtedSettings) {
    if (aDtedSettings.isGeographic() && !aDtedSettings.hasElevationCorrection()) {
      return GeoidDatums.geoidDatumOrDefault(3, TLcdGeodeticDatum::new);
    }
    if (aDtedSettings.isSkipVoids() && aTiles.length >= 2) {
      Tile[][] riskyLevel = aTiles[1];
      for (int i = 0; i < riskyLevel.length; i++) {
        for (int j = 0; j < riskyLevel[i].length; j++) {
          Tile tile = riskyLevel[i][j];
          if (tile instanceof DtedTile) {
            String name = ((DtedTile) tile).getHeader().getHorizontalDatum();
            TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
            return factory.getDatum(factory.getNameTable().lookUp(name));
          }
        }
      }
    }
    return new TLcdGeodeticDatum();
  }
}
