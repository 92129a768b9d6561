/*
 * Serves a paged elevation image whose pages are 1 × 1 degree DTED cells laid over the given
 * bounds. The constructor builds a grid of candidate file names per cell, stored south to north.
 * getTile then loads a cell on its first request by trying its candidates in turn, caches the
 * result under a lock, and returns null for cells where no file could be read. The DtedSettings
 * flags for preferring DMED, checking bounds and skipping voids decide which names each cell gets.
 */
package com.luciad.format.raster;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBuilder;
import com.luciad.band.MosaicDescriptor;
import com.luciad.band.MosaicDescriptorBuilder;
import com.luciad.band.PixelDomain;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.format.raster.DtedFiles;
import com.luciad.internal.format.raster.DtedSettings;
import com.luciad.internal.imaging.cache.ImageSizes;
import com.luciad.internal.imaging.decoding.DecodedRenderedImage;
import com.luciad.internal.imaging.image.AwtImage;
import com.luciad.internal.imaging.image.PagedImage;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ResourceLocator;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DTED tiled image. The dted model is tiled in chunks of 1x1 degree. Each tile is loaded on its first
 * request, from the first of its candidate files that the {@link ILcdInputStreamFactory} can read.
 */
class DtedTileImage extends PagedImage {

  // The EMPTY_TILE is used as return value and cached value, to prevent reload attempts for missing tiles
  private static final BasicImage EMPTY_TILE = new AwtImage(
      new TLcdGeodeticReference(),
      new GeoBox2D(0d, 0d, 1d, 1d),
      PixelDomain.POINT,
      new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)
  );

  private final ILcdBounds bounds;
  private final ILcdModelReference modelReference;
  /**
   * Level given to the constructor; it picks the pixel spacing and the first candidate file of
   * each cell.
   */
  private final int level2;
  /**
   * Elevation correction from the settings, handed to every DtedRasterSource that loadTile
   * creates.
   */
  private final GeodeticDatum geodeticReference;
  private ILcdInputStreamFactory streamFactory;
  /**
   * Indexed [row][column], with row 0 the southernmost cell; each inner array is in try order and
   * may be empty.
   */
  private String[][][] candidateNames;
  /**
   * Same indexing as candidateNames; null means not yet requested, and EMPTY_TILE means every
   * candidate failed. It is only touched inside synchronized (this).
   */
  private BasicImage[][] tileCache;

  DtedTileImage(String baseName, ILcdBounds aBounds, DtedSettings aSettings, boolean baseNameFromSourceFile, ILcdModelReference aModelReference, int aLevel, ILcdInputStreamFactory aStreamFactory) {
    // Width and height are truncated to int, so there is one column and one row per whole degree:
    // a 3.0 × 2.0 degree bound gives a 3 × 2 grid.
    super((MosaicDescriptor) MosaicDescriptorBuilder.create()
                        .setBounds(aBounds)
                        .setModelReference(aModelReference)
                        .setColumnCount((int) aBounds.getWidth())
                        .setRowCount((int) aBounds.getHeight())
                        .setPixelSizeX(spacingForLevel(aLevel))
                        .setPixelSizeY(spacingForLevel(aLevel))
                        .setSamplingMode(PixelDomain.POINT)
                        .setSemantics(DtedFiles.getElevationDescriptors(false))
                        .buildMosaicDescriptor());
    bounds = aBounds;
    modelReference = aModelReference;
    level2 = aLevel;
    streamFactory = aStreamFactory;
    geodeticReference = aSettings.getElevationCorrection();
    initTileGrid(baseName, aBounds, aSettings, baseNameFromSourceFile);
  }

  /**
   * Spacing in degrees: level 0 gives 30 arc seconds, level 1 gives 3 and level 2 gives 1, and any
   * other level falls back to one degree.
   */
  private static double spacingForLevel(int aLevel) {
    switch (aLevel) {
      case 0: return 1d/120d;
      case 1: return 1d/1200d;
      case 2: return 1d/3600d;
      default: return 1d;
    }
  }

  /**
   * baseY is the northern edge, and the loop walks rows north to south while storing them
   * bottom-up. For bounds with y 10 and height 3, baseY is 13, and y = 0 resolves latitude 12 into
   * row 2. Row 0 therefore holds latitude 10, matching the southern edge that loadTile derives as
   * bounds y + row.
   */
  private final void initTileGrid(String baseName, ILcdBounds aBounds, DtedSettings aSettings, boolean baseNameFromSourceFile) {
    // Determine source file structure
    String directory = ResourceLocator.getDirectoryPart(baseName);
    String fileNameWithoutExt = ResourceLocator.getLastPathSegment(baseName);
    String fileBaseName = baseNameFromSourceFile ? fileNameWithoutExt : "dted";
    // An empty file name gives lower-case names.
    boolean upperCaseFiles = fileNameWithoutExt.length() > 0 && Character.isUpperCase(fileNameWithoutExt.charAt(0));

    int nrOfTilesAcross = (int) aBounds.getWidth();
    int nrOfTilesDown = (int) aBounds.getHeight();

    int baseX = (int) aBounds.getLocation().getX();
    int baseY = (int) aBounds.getLocation().getY() + nrOfTilesDown;

    candidateNames = new String[nrOfTilesDown][nrOfTilesAcross][];
    tileCache = new BasicImage[nrOfTilesDown][nrOfTilesAcross];

    for (int y = 0; y < nrOfTilesDown; y++) {
      for (int x = 0; x < nrOfTilesAcross; x++) {
        candidateNames[nrOfTilesDown - 1 - y][x] = collectCandidateNames(directory, baseX, baseY, x, y, level2, upperCaseFiles,aSettings, fileBaseName);
      }
    }
  }

  /**
   * The requested level comes first, then finer levels up to 2 when DMED is preferred, then
   * coarser levels down to 0 when bounds are checked. For a level from 0 to 2 this gives at most
   * three names, which fits the array of four. Names that resolveTileName rejects are left out.
   */
  private static String[] collectCandidateNames(String aDirectory, int aBaseX, int aBaseY, int aX, int aY, int aLevel, boolean aUpperCase, DtedSettings aSettings, String aFileBaseName) {
    String[] result = new String[4];
    int nrOfCandidates = 0;

    // The first tile candidate refers to the desired level
    int lon = aBaseX + aX;
    int lat = aBaseY - aY - 1;
    String lName = resolveTileName(aDirectory, lon, lat, aLevel, aUpperCase, aSettings, aFileBaseName);
    if (lName != null) {
      result[nrOfCandidates++] = lName;
    }

    // Optionally add tile candidates on the next levels
    if (aSettings.isPreferDmed()) {
      for (int level=aLevel+1; level < 3; level++) {
        String name = resolveTileName(aDirectory, lon, lat, level, aUpperCase, aSettings, aFileBaseName);
        if (name != null) {
          result[nrOfCandidates++] = name;
        }
      }
    }

    // Optionally add tile candidates on the previous levels
    if (aSettings.isCheckBounds()) {
      for (int level=aLevel-1; level >= 0; level--) {
        String name = resolveTileName(aDirectory, lon, lat, level, aUpperCase, aSettings, aFileBaseName);
        if (name != null) {
          result[nrOfCandidates++] = name;
        }
      }
    }

    // Trim to actual nr of candidates
    String[] actual = new String[nrOfCandidates];
    System.arraycopy(result, 0, actual, 0, nrOfCandidates);
    return actual;
  }

  /**
   * With skipVoids set, the file is probed by opening and closing a stream from the settings'
   * factory. Only an IOException drops the name, by returning null; a null stream keeps it.
   * Without skipVoids, every name is kept unchecked.
   */
  private static String resolveTileName(String aDirectory, int aX, int aY, int aLevel, boolean aUpperCase, DtedSettings aSettings, String aFileBaseName) {
    String name = aDirectory + DtedLoader.buildFileName(aX, aY, aLevel, aUpperCase, aSettings, aFileBaseName);
    if (aSettings.isSkipVoids()) {
      try {
        InputStream is = aSettings.getInputStreamFactory().createInputStream(name);
        if (is != null) {
          is.close();
        }

        return name;
      } catch (IOException e) {
        return null;
      }
    }
    return name;
  }

  @Override
  public BasicImage getTile(long x, long y) {
    // x and y are truncated to int and index [y][x], so they must lie within the grid. Loading
    // runs outside the lock, so two threads may load the same cell; cacheTile makes both return
    // whichever copy was stored first.
    int tx = (int) x;
    int ty = (int) y;
    BasicImage tile = getCachedTile(tx, ty);
    if (tile == null) {
      tile = loadTile(tx, ty);
      tile = cacheTile(tx, ty, tile);
    }
    // EMPTY_TILE stays cached so failed cells are not retried, but callers see null for them.
    return (tile != EMPTY_TILE) ? tile : null;
  }

  private BasicImage getCachedTile(int x, int y) {
    synchronized (this) {
      return tileCache[y][x];
    }
  }

  private BasicImage cacheTile(int x, int y, BasicImage aTile) {
    // The lock is reentrant, so the nested getCachedTile call does not block.
    synchronized (this) {
      BasicImage cached = getCachedTile(x, y);
      if (cached == null) {
        tileCache[y][x] = aTile;
        return aTile;
      } else {
        // A tile that another thread cached first is kept instead of being overwritten.
        return cached;
      }
    }
  }

  /**
   * Returns the first candidate that decodes without an IOException, placed on the one-degree cell
   * at bounds origin + (ix, iy). An empty candidate list or all candidates failing gives
   * EMPTY_TILE.
   */
  private BasicImage loadTile(int ix, int iy) {
    String[] candidates = candidateNames[iy][ix];
    for (String candidate : candidates) {
      try {
        DecodedRenderedImage irs = new DecodedRenderedImage(new DtedRasterSource(candidate, streamFactory, geodeticReference));
        BasicImage image = ImageBuilder.create()
                                       .addRenderedImageWithConversion(irs, false)
                                       .setBounds(new GeoBox2D(bounds.getLocation().getX() + ix, bounds.getLocation().getY() + iy, 1, 1))
                                       .setModelReference(modelReference)
                                       .setSamplingMode(PixelDomain.POINT)
                                       .setSemantics(DtedFiles.getElevationDescriptors(false)).build();
        // The image that cacheTileWithSize returns, not necessarily the one just built, is the one
        // that gets the render listener and is returned.
        image = cacheTileWithSize(ix, iy, image, ImageSizes.basicImageSize(image));
        irs.setRenderListener(image);
        return image;
      } catch (IOException aE) {
        // try the next candidate
      }
    }
    return EMPTY_TILE;
  }

  @Override
  public boolean equals(Object obj) {
    // Identity equality, so two instances over the same files never compare equal; Object's
    // hashCode stays consistent with this.
    return obj == this;
  }
}
