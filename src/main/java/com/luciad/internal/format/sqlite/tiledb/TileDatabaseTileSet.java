/*
 * Presents a tile database as an earth tile set with exactly one coverage, sized from the database
 * metadata: level count, level-0 grid and level-0 bounds. Each tile request reads one record from
 * the database and decodes it, to elevation data through ElevationTileCodec for floating-point
 * databases, and otherwise to raw bytes or, when a RenderedImage format is requested, to an image
 * read through ImageIO from a ByteArrayImageInputStream. Results and checked failures are reported
 * to the caller's callback before produceTile returns. Disposing the tile set closes the database
 * quietly.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.sql.SQLException;

import javax.imageio.ImageIO;

/**
 * Tile set backed by a tile database.
 */
final class TileDatabaseTileSet extends ALcdEarthTileSet {

  private TileDatabaseCoverage coverage;
  private ILcdBounds bounds;
  private TileDatabase database;
  private ConversionType settings;
  private boolean hasHighDetailFormat;

  TileDatabaseTileSet(TileDatabase aDatabase, TileSetInfo aMetadata, boolean aHasHighDetailFormat, ConversionType aSettings) {
    super(aMetadata.getLevelCount(), aMetadata.getTileRowCount(0), aMetadata.getTileColumnCount(0));
    database = aDatabase;
    // The overall bounds are those of level 0 only.
    bounds = aMetadata.getLevelCoverage(0);
    settings = aSettings;
    hasHighDetailFormat = aHasHighDetailFormat;

    // Floating point tiles use the elevation coverage type with decoded elevation data as their
    // native format. Other tiles use the image type with raw byte[] labelled by the metadata
    // description.
    if (hasHighDetailFormat) {
      coverage = new TileDatabaseCoverage(this, aMetadata, CoverageType.ELEVATION, new TLcdEarthTileFormat(TLcdEarthElevationData.class));
    } else {
      coverage = new TileDatabaseCoverage(this, aMetadata, CoverageType.IMAGE, new TLcdEarthTileFormat(aMetadata.getDescription(), byte[].class));
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    TLinIOUtil.closeQuietly(database);
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    if (hasHighDetailFormat) {
      return super.isFormatSupported(aCoverage, aFormat);
    } else {
      // Image databases also accept a request for any RenderedImage type, which produceTile
      // decodes itself; elevation databases accept only what the base class allows.
      return super.isFormatSupported(aCoverage, aFormat) || isRenderedImageFormat(aFormat);
    }
  }

  private boolean isRenderedImageFormat(TLcdEarthTileFormat aFormat) {
    // Null formats or format classes are treated as not an image request rather than failing.
    return aFormat != null && aFormat.getFormatClass() != null && RenderedImage.class.isAssignableFrom(aFormat.getFormatClass());
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aColumn, long aRow, ILcdGeoReference aReference, TLcdEarthTileFormat aFormat,
                          TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aUserObject) {
    // Compared by identity, so only the instance returned by getTileSetCoverage(0) is accepted.
    if (aCoverage != coverage) {
      aCallback.tileNotAvailable(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, "Coverage not available", null);
      return;
    }
    if (!isFormatSupported(aCoverage, aFormat)) {
      aCallback.tileNotAvailable(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, "Format not supported", null);
      return;
    }
    if (!isGeoReferenceSupported(aCoverage, aReference)) {
      aCallback.tileNotAvailable(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, "Reference not supported", null);
      return;
    }

    TileData tileData;
    // A database error is passed to the callback with its message and cause instead of
    // propagating.
    try {
      tileData = database.readTile(aLevel, aColumn, aRow);
    } catch (SQLException e) {
      aCallback.tileNotAvailable(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, e.getMessage(), e);
      return;
    }

    if (tileData == null) {
      // An absent tile is reported with no message and no exception, unlike read or decode
      // failures.
      aCallback.tileNotAvailable(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, null, null);
      return;
    }

    Object decoded = null;
    if (hasHighDetailFormat) {
      try {
        // Floating-point tiles are decoded regardless of which format was requested, using the
        // conversion settings given at construction.
        decoded = ElevationTileCodec.decode(tileData, settings);
      } catch (IOException e) {
        aCallback.tileNotAvailable(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, e.getMessage(), e);
        return;
      }
    } else if (isRenderedImageFormat(aFormat)) {
      try {
        decoded = ImageIO.read(new ByteArrayImageInputStream(tileData.getData()));
      } catch (IOException e) {
        aCallback.tileNotAvailable(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, e.getMessage(), e);
        return;
      }
    } else {
      // Image databases with a non-image format request hand out the stored bytes unchanged.
      decoded = tileData.getData();
    }

    ILcd2DEditableBounds shape;
    // Geodetic references get lon/lat bounds, every other coordinate type gets XY bounds;
    // getTileBoundsSFCT then fills the chosen shape in place.
    if (aReference.getCoordinateType() == ILcdGeoReference.GEODETIC) {
      shape = new TLcdLonLatBounds();
    } else {
      shape = new TLcdXYBounds();
    }
    getTileBoundsSFCT(aLevel, aColumn, aRow, shape);
    TLcdEarthTile tile = new TLcdEarthTile(shape, decoded, aLevel, aColumn, aRow, aCoverage, aReference, aFormat);
    aCallback.tileAvailable(tile, aUserObject);
  }

  @Override
  public int getTileSetCoverageCount() {
    // Matches getTileSetCoverage, which only accepts index 0 and throws for any other index.
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    if (aIndex == 0) {
      return coverage;
    }
    throw new IllegalArgumentException("Invalid coverage index: " + aIndex);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    // Column and row counts come from the same metadata object the coverage was built with, for
    // every level.
    return coverage.levelMetadata.getTileColumnCount(aLevel);
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return coverage.levelMetadata.getTileRowCount(aLevel);
  }
}
