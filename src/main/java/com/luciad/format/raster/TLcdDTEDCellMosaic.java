/*
 * Serves whole-degree DTED elevation cells as tiles of one point-sampled mosaic, one column per
 * degree of longitude and one row per degree of latitude. The constructor fixes the grid and, per
 * cell, an ordered list of candidate file names: the requested level first, then optional finer
 * and coarser fallbacks. getTile decodes a cell lazily on first request by trying those names in
 * order, and caches the result under the instance lock. Cells whose candidates all fail are cached
 * as a shared empty sentinel and reported as null.
 */
package com.luciad.format.raster;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.imaging.cache.TLinImageMemoryUtils;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImage;
import com.luciad.internal.imaging.image.ALinImageMosaic;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

class TLcdDTEDCellMosaic extends ALinImageMosaic {

  /**
   * Sentinel cached for cells where no candidate file could be decoded; it is compared by identity
   * and never handed to callers.
   */
  private static final ALcdBasicImage EMPTY_TILE = new TLinAWTImage(new TLcdGeodeticReference(),
                                                                    new TLcdLonLatBounds(0, 0, 1, 1),
                                                                    ELcdImageSamplingMode.POINT,
                                                                    new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

  //Members for resource decoding
  private final ILcdBounds fBounds;
  private final ILcdModelReference modelReference;
  private final int level;
  private ILcdInputStreamFactory inputStreamFactory;
  /**
   * Indexed [row][column][candidate], rows in Y-ascending mosaic order, candidates in the order
   * createTile tries them.
   */
  private String[][][] tileFileNames;
  /**
   * Same indexing as tileFileNames; null means not yet attempted, EMPTY_TILE means attempted
   * without success.
   */
  private ALcdBasicImage[][] tileCache;


  TLcdDTEDCellMosaic(String aPath,
                     ILcdBounds aBounds,
                     TLcdDTEDRasterDecoderParams aParams,
                     boolean aPathIsDtedDirectory,
                     ILcdModelReference aModelReference,
                     int aLevel,
                     ILcdInputStreamFactory aInputStreamFactory) {
    // The casts truncate, so the bounds are expected in whole degrees: a width of 3.0 gives 3
    // columns, and a fractional width would drop its last partial column.
    super(Configuration.newBuilder()
                       .bounds(aBounds)
                       .imageReference(aModelReference)
                       .columnCount((int) aBounds.getWidth()).rowCount((int) aBounds.getHeight())
                       .pixelSizeX(pixelSizeForLevel(aLevel))
                       .pixelSizeY(pixelSizeForLevel(aLevel))
                       .samplingMode(ELcdImageSamplingMode.POINT)
                       .semantics(TLcdDTEDMultilevelRasterDecoder.createSemantics(false))
                       .build()
    );

    this.fBounds = aBounds;
    this.modelReference = aModelReference;
    this.level = aLevel;
    this.inputStreamFactory = aInputStreamFactory;
    // Must run after the level field is set, because initTileFileNames reads that field rather
    // than a parameter.
    initTileFileNames(aPath, aBounds, aParams, aPathIsDtedDirectory);
  }

  /**
   * Levels 0, 1 and 2 give pixel sizes of 1/120, 1/1200 and 1/3600 of a degree; any other level
   * falls back to a whole degree.
   */
  private static double pixelSizeForLevel(int aLevel) {
    switch (aLevel) {
    case 0:
      return 1 / 120.;
    case 1:
      return 1 / 1200.;
    case 2:
      return 1 / 3600.;
    default:
      return 1.;
    }
  }

  private final void initTileFileNames(String aPath,
                                       ILcdBounds aBounds,
                                       TLcdDTEDRasterDecoderParams aParams,
                                       boolean aPathIsDtedDirectory) {
    String path;
    String file;
    String dtedDirName;
    boolean upper_case;

    // The pathname is partitioned into its directory part and the actual
    // file name part.

    path = TLcdIOUtil.getDirectoryPath(aPath);
    file = TLcdIOUtil.getFileName(aPath);

    // If the path is the DTED directory itself, its name is used as is;
    // otherwise the directory name "dted" is used.
    // The case of the first letter of the file name decides whether
    // upper or lower case file names are used.
    if (aPathIsDtedDirectory) {
      dtedDirName = file;
    } else {
      dtedDirName = "dted";
    }
    // "DTED" yields upper case, "dted" lower case, and an empty file name lower case.
    upper_case = (file.length() > 0 &&
                  Character.isUpperCase(file.charAt(0)));

    //Initialize mosaic.
    int lon_width = (int) aBounds.getWidth();
    int lat_height = (int) aBounds.getHeight();
    int lon0 = (int) aBounds.getLocation().getX();
    // The file names are in Y-descending order, opposite to the mosaic order (Y-ascending).
    int lat0 = (int) aBounds.getLocation().getY() + lat_height;
    tileFileNames = new String[lat_height][lon_width][];
    tileCache = new ALcdBasicImage[lat_height][lon_width];

    // Create file names for all tiles.
    for (int lat = 0; lat < lat_height; lat++) {
      for (int lon = 0; lon < lon_width; lon++) {
        // Reverse the order of the first array index, so that it follows
        // the Y-ascending mosaic order.
        tileFileNames[lat_height - 1 - lat][lon] =
            collectTileFileNames(path,
                                 lon0, lat0, lon, lat,
                                 level,
                                 upper_case,
                                 aParams,
                                 dtedDirName);
      }
    }
  }

  private static String[] collectTileFileNames(String path, int lon0, int lat0,
                                               int lon, int lat,
                                               int level,
                                               boolean upper_case,
                                               TLcdDTEDRasterDecoderParams aParams,
                                               String aDirName) {
    String file_name;
    // For levels 0 to 2 at most three names are collected: the requested one plus the other two
    // levels.
    String[] tiles = new String[4];
    int i;
    int count = 0;

    // Collect file names for the level of interest. Since the file names
    // correspond to the cell's lower left corner, subtract 1 from the y-coordinate counted from the top.
    file_name = tileFileName(path, lon0 + lon, lat0 - lat - 1, level, upper_case, aParams, aDirName);
    // Null only arises when an immediate check failed, so that level is simply left out.
    if (file_name != null) {
      tiles[count++] = file_name;
    }

    // Collect file names for higher resolution levels.
    if (aParams.isFallBackOnHigherResolution()) {
      // Finer levels are tried in ascending order before coarser ones in descending order; level 1
      // with both fallbacks yields the order 1, 2, 0.
      for (i = level + 1; i < 3; i++) {
        file_name = tileFileName(path, lon0 + lon, lat0 - lat - 1, i, upper_case, aParams, aDirName);
        if (file_name != null) {
          tiles[count++] = file_name;
        }
      }
    }
    // Collect file names for lower resolution levels.
    if (aParams.isFallBackOnLowerResolution()) {
      for (i = level - 1; i >= 0; i--) {
        file_name = tileFileName(path, lon0 + lon, lat0 - lat - 1, i, upper_case, aParams, aDirName);
        if (file_name != null) {
          tiles[count++] = file_name;
        }
      }
    }
    // Trims to the names actually found; an empty result makes createTile return EMPTY_TILE for
    // that cell.
    String[] result = new String[count];
    System.arraycopy(tiles, 0, result, 0, count);
    return result;
  }

  // Auxiliary function for collectTileFileNames.
  // Returns null if the tile is checked immediately and can't be opened.
  private static String tileFileName(String path, int lon, int lat,
                                     int level,
                                     boolean upper_case,
                                     TLcdDTEDRasterDecoderParams aParams,
                                     String aDirName) {
    InputStream stream;
    String filename;
    String tile = path +
                  TLcdDTEDMultilevelRasterDecoder.constructDTEDFileName(
                      lon, lat, level,
                      upper_case, aParams, aDirName);
    // Without the immediate check every name is accepted and a missing file surfaces only as an
    // IOException in createTile.
    if (aParams.isCheckTilesImmediately()) {
      try {
        stream = aParams.getInputStreamFactory().createInputStream(tile);
        // A null stream still counts as present; only an IOException rejects the name.
        if (stream != null) {
          stream.close();
        }
        filename = tile;
      } catch (IOException ioe) {
        filename = null;
      }
    } else {
      filename = tile;
    }
    return filename;
  }

  @Override
  public ALcdBasicImage getTile(long aTileX, long aTileY) {
    int x = (int) aTileX;
    int y = (int) aTileY;
    ALcdBasicImage tile;
    tile = getCachedTile(x, y);
    // Decoding happens outside the lock, so two threads may both decode the same cell; cacheTile
    // then decides which result is kept.
    if (tile == null) {
      tile = createTile(x, y);
      // Keeps whichever tile was stored first and returns it, so every caller ends up sharing one
      // instance per cell.
      tile = cacheTile(x, y, tile);
    }
    return tile == EMPTY_TILE ? null : tile;
  }

  private ALcdBasicImage getCachedTile(int aX, int aY) {
    // Reads take the same lock as cacheTile's writes, so a stored tile is seen consistently across
    // threads.
    synchronized (this) {
      return tileCache[aY][aX];
    }
  }

  private ALcdBasicImage cacheTile(int aX, int aY, ALcdBasicImage aTile) {
    synchronized (this) {
      ALcdBasicImage cachedTile = getCachedTile(aX, aY);
      if (cachedTile == null) {
        tileCache[aY][aX] = aTile;
        return aTile;
      } else {
        return cachedTile;
      }
    }
  }

  private ALcdBasicImage createTile(int aTileX, int aTileY) {
    String[] tileNames = tileFileNames[aTileY][aTileX];
    TLinDecodedRenderedImage renderdImage;
    String src;
    int index;
    int tileNameCount = tileNames.length;

    for (index = 0; index < tileNameCount; index++) {
      src = tileNames[index];
      try {
        // Each candidate gets a fresh decoder; an IOException anywhere in building the tile moves
        // on to the next name.
        renderdImage = new TLinDecodedRenderedImage(new TLcdDTEDRenderedImageTileDecoder(src, inputStreamFactory));
        // Each tile covers one degree square offset from the mosaic origin by its indices: origin
        // (4, 10) and tile (2, 1) give a square at longitude 6, latitude 11.
        ALcdBasicImage image = TLcdImageBuilder.newBuilder()
                                               .image(renderdImage, false)
                                               .bounds(new TLcdLonLatBounds(fBounds.getLocation().getX() + aTileX,
                                                                            fBounds.getLocation().getY() + aTileY, 1, 1))
                                               .imageReference(modelReference)
                                               .samplingMode(ELcdImageSamplingMode.POINT)
                                               .semantics(TLcdDTEDMultilevelRasterDecoder.createSemantics(false))
                                               .buildBasicImage();
        ALcdBasicImage mosaicTile = createMosaicTile(aTileX, aTileY, image, TLinImageMemoryUtils.getSize(image));
        // Links the decoded image to the mosaic tile that wraps it, after that tile has been
        // created.
        renderdImage.setImageOwner(mosaicTile);
        return mosaicTile;
      } catch (IOException ioe) {
        // try the next file name
      }
    }
    // Returning the sentinel rather than null lets the failure be cached, so a missing cell is not
    // probed again on every request.
    return EMPTY_TILE;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is identity, so two mosaics never compare equal even with identical configuration,
    // each keeping its own tile cache.
    return o == this;
  }
}
