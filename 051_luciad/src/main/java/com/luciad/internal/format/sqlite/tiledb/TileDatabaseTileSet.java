package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.b.b_2;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.sql.SQLException;

import javax.imageio.ImageIO;

/**
 * Tile set backed by a tile database.
 */
final class TileDatabaseTileSet extends b_2 {

  private com.luciad.internal.format.sqlite.tiledb.TileDatabaseCoverage coverage;
  private com.luciad.shape.i bounds;
  private TileDatabase database;
  private ConversionType settings;
  private boolean hasHighDetailFormat;

  TileDatabaseTileSet(TileDatabase aDatabase, TileSetInfo aMetadata, boolean aHasHighDetailFormat, ConversionType aSettings) {
    // The superclass receives the level 0 row count before the column count. Per-level counts are
    // then served from the metadata by the overrides below.
    super(aMetadata.getLevelCount(), aMetadata.getTileRowCount(0), aMetadata.getTileColumnCount(0));
    database = aDatabase;
    bounds = aMetadata.getLevelCoverage(0);
    settings = aSettings;
    hasHighDetailFormat = aHasHighDetailFormat;

    // Floating point tiles use coverage type GR with decoded tile objects as their native format.
    // Other tiles use GT with raw byte[] labelled by the metadata description.
    if (hasHighDetailFormat) {
      coverage = new TileDatabaseCoverage(this, aMetadata, com.luciad.earth.b.j.GR, new com.luciad.earth.b.n(com.luciad.earth.b.a.a.class));
    } else {
      coverage = new TileDatabaseCoverage(this, aMetadata, com.luciad.earth.b.j.GT, new com.luciad.earth.b.n(aMetadata.getDescription(), byte[].class));
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    com.luciad.internal.io.A.d(database);
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return bounds;
  }

  @Override
  public boolean isFormatSupported(com.luciad.earth.b.i aCoverage, com.luciad.earth.b.n aFormat) {
    if (hasHighDetailFormat) {
      return super.isFormatSupported(aCoverage, aFormat);
    } else {
      // Image tiles may also be requested as any RenderedImage type, which ImageIO decodes.
      // Floating point tiles accept only the superclass formats.
      return super.isFormatSupported(aCoverage, aFormat) || isRenderedImageFormat(aFormat);
    }
  }

  private boolean isRenderedImageFormat(com.luciad.earth.b.n aFormat) {
    return aFormat != null && aFormat.gE() != null && RenderedImage.class.isAssignableFrom(aFormat.gE());
  }

  @Override
  public void produceTile(com.luciad.earth.b.i aCoverage, int aLevel, long aColumn, long aRow, com.luciad.reference.a aReference, com.luciad.earth.b.n aFormat,
                          com.luciad.earth.b.o aListener, com.luciad.earth.b.h aCallback, Object aUserObject) {
    // Checks run in this order: coverage, format, then reference. Each failure is reported through
    // the callback and produces no tile.
    if (aCoverage != coverage) {
      aCallback.a(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, "Coverage not available", null);
      return;
    }
    if (!isFormatSupported(aCoverage, aFormat)) {
      aCallback.a(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, "Format not supported", null);
      return;
    }
    if (!isGeoReferenceSupported(aCoverage, aReference)) {
      aCallback.a(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, "Reference not supported", null);
      return;
    }

    TileData tileData;
    try {
      tileData = database.readTile(aLevel, aColumn, aRow);
    } catch (SQLException e) {
      aCallback.a(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, e.getMessage(), e);
      return;
    }

    // A tile missing from the database is reported as a failure with a null message and a null
    // exception.
    if (tileData == null) {
      aCallback.a(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, null, null);
      return;
    }

    Object decoded = null;
    if (hasHighDetailFormat) {
      try {
        decoded = ElevationTileCodec.decode(tileData, settings);
      } catch (IOException e) {
        aCallback.a(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, e.getMessage(), e);
        return;
      }
    } else if (isRenderedImageFormat(aFormat)) {
      try {
        // ImageIO.read returns null when no reader recognises the bytes, and the tile then carries
        // null.
        decoded = ImageIO.read(new ByteArrayImageInputStream(tileData.getData()));
      } catch (IOException e) {
        aCallback.a(aLevel, aColumn, aRow, aCoverage, aReference, aFormat, aUserObject, e.getMessage(), e);
        return;
      }
    }

    com.luciad.shape.shape2D.m shape;
    if (aReference.bQa() == 1) {
      shape = new com.luciad.shape.shape2D.TLcdLonLatBounds();
    } else {
      shape = new TLcdXYBounds();
    }
    // Fills the shape created above in place with the tile's bounds.
    getTileBoundsSFCT(aLevel, aColumn, aRow, shape);
    com.luciad.earth.b.m tile = new com.luciad.earth.b.m((com.luciad.shape.i) shape, decoded, aLevel, aColumn, aRow, aCoverage, aReference, aFormat);
    aCallback.a(tile, aUserObject);
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public com.luciad.earth.b.i getTileSetCoverage(int aIndex) {
    // There is exactly one coverage, so only index 0 is valid.
    if (aIndex == 0) {
      return coverage;
    }
    throw new IllegalArgumentException("Invalid coverage index: " + aIndex);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return coverage.levelMetadata.getTileColumnCount(aLevel);
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return coverage.levelMetadata.getTileRowCount(aLevel);
  }
}
