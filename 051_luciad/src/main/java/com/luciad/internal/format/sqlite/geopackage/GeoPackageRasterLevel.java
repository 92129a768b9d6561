/*
 * Serves the tiles of one zoom level of a tiled elevation raster read from a GeoPackage.
 * getGridInfo derives the level grid (tile counts, bounds, per-pixel resolution) from the shared
 * TileDataSource on every call. getTile uses that grid to compute a tile's bounds, then createTile
 * fetches the encoded bytes through the TileTableReader, decodes them with ImageIO and checks the
 * pixel layout. It then reinterprets the pixels as double elevation values and applies the tile
 * and coverage scale and offset. Read or decode failures are logged and reported as a null tile.
 */
package com.luciad.internal.format.sqlite.geopackage;

import com.luciad.raster.BandDescriptor;
import com.luciad.raster.DataType;
import com.luciad.raster.RasterLevel;
import com.luciad.raster.RasterStructure;
import com.luciad.raster.RasterTile;
import com.luciad.raster.RasterTileBuilder;
import com.luciad.raster.SamplingMode;
import com.luciad.raster.TileGrid;
import com.luciad.raster.ops.BandReinterpretOp;
import com.luciad.raster.ops.RescaleOp;
import com.luciad.internal.format.sqlite.tiledb.TileData;
import com.luciad.internal.format.sqlite.tiledb.TileDataSource;
import com.luciad.internal.format.sqlite.tiledb.TileTableReader;
import com.luciad.internal.imaging.util.ImagingUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.Loggers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * This class represents a level of a GeoPackageRasterModel.
 */
class GeoPackageRasterLevel extends RasterLevel {
  private static final Logger logger = Loggers.getLogger(GeoPackageRasterLevel.class.getName());
  private final TileDataSource tileDataSource;
  private final TileTableReader tileReader;
  private final List<BandDescriptor> tileDescriptors;
  /**
   * Data source level number, already offset by the model's minimum level; it is passed unchanged
   * to the data source and the reader.
   */
  private final int level;

  GeoPackageRasterLevel(TileDataSource aTileDataSource, TileTableReader aTileReader, int aLevel,
                        List<BandDescriptor> aTileDescriptors) {
    tileDataSource = aTileDataSource;
    tileReader = aTileReader;
    level = aLevel;
    tileDescriptors = aTileDescriptors;
  }

  /**
   * Returns null both when no tile is stored at (aX, aY) and when reading or decoding fails;
   * failures are logged, not thrown.
   */
  @Override
  public RasterTile getTile(long aX, long aY) {
    TileGrid grid = getGridInfo();
    ILcd2DEditableBounds tileBounds = grid.getBounds().cloneAs2DEditableBounds();
    setTileBounds(grid.getBounds(), grid.getRowCount(), grid.getColumnCount(), aX, aY, tileBounds);

    try {
      return createTile(level, aX, aY, tileBounds, grid.getModelReference(), grid.getBands());
    } catch (IOException e) {
      logger.warn("Failed to retrieve tile for level: " + level + " tileX: " + aX + " tileY: " + aY, e);
    }
    return null;
  }

  /**
   * Rebuilt on every call, so nothing is cached. Resolution is level extent over total pixels: a
   * width of 360 with 2 columns of 256-pixel tiles gives 360 / 512 = 0.703125 per pixel.
   */
  @Override
  public TileGrid getGridInfo() {
    long columns = tileDataSource.getColumnCount(level);
    long rows = tileDataSource.getRowCount(level);
    double width = tileDataSource.getLevelBounds(level).getWidth();
    double height = tileDataSource.getLevelBounds(level).getHeight();

    double xRes = computeResolution(width, columns, tileDataSource.getTileWidth(level), tileDataSource.getSamplingMode());
    double yRes = computeResolution(height, rows, tileDataSource.getTileHeight(level), tileDataSource.getSamplingMode());

    return TileGrid.newBuilder()
            .rowCount(rows)
            .columnCount(columns)
            .modelReference((ILcdModelReference) tileDataSource.getReference())
            .bounds(tileDataSource.getLevelBounds(level))
            .resolutionX(xRes)
            .resolutionY(yRes)
            .bands(tileDescriptors)
            .build();
  }

  /**
   * Every tile is an equal fraction of the level bounds: the origin comes from computeTileX/Y and
   * the size is the level extent divided by the column or row count.
   */
  private static void setTileBounds(ILcdBounds aBounds, long aRows, long aColumns, long aTileX, long aTileY,
                                    ILcd2DEditableBounds aTileBounds) {
    double x = computeTileX(aTileX, aBounds, aColumns);
    double y = computeTileY(aTileY, aBounds, aRows);
    double width = aBounds.getWidth() / aColumns;
    double height = aBounds.getHeight() / aRows;

    aTileBounds.move2D(x, y);
    aTileBounds.setWidth(width);
    aTileBounds.setHeight(height);
  }

  /**
   * Index 0 and index aColumnCount return the bounds edges directly, without the
   * multiply-and-divide. Other indices interpolate, e.g. x -180, width 360, 4 columns, tile 1
   * gives -180 + 360 / 4 = -90.
   */
  private static double computeTileX(long aTile, ILcdBounds aBounds, long aColumnCount) {
    if (aTile == 0) {
      return aBounds.getLocation().getX();
    }
    if (aTile == aColumnCount) {
      return aBounds.getLocation().getX() + aBounds.getWidth();
    }
    return aBounds.getLocation().getX() + aTile * aBounds.getWidth() / aColumnCount;
  }

  /**
   * Same scheme as computeTileX, adding aTile row heights to the bounds' Y origin.
   */
  private static double computeTileY(long aTile, ILcdBounds aBounds, long aRowCount) {
    if (aTile == 0) {
      return aBounds.getLocation().getY();
    }
    if (aTile == aRowCount) {
      return aBounds.getLocation().getY() + aBounds.getHeight();
    }
    return aBounds.getLocation().getY() + aTile * aBounds.getHeight() / aRowCount;
  }

  /**
   * In POINT mode a tile of N samples spans N - 1 intervals, so 360 units over 2 tiles of 256
   * samples gives 360 / 510 ≈ 0.7059, while area sampling gives 360 / 512.
   */
  private static double computeResolution(double aSize, long aCount, int aTileSize, SamplingMode aPixelIsPoint) {
    if (aPixelIsPoint == SamplingMode.POINT) {
      return aSize / (aCount * (aTileSize - 1));
    } else {
      return aSize / (aCount * aTileSize);
    }
  }

  private RasterTile createTile(int aLevel, long aTileX, long aTileY, ILcdBounds aTileBounds, ILcdModelReference aModelReference,
                                List<BandDescriptor> aDescriptor) throws IOException {
    TileData data;
    try {
      data = tileReader.readTile(aLevel, aTileX, aTileY);
    } catch (SQLException aSQLException) {
      // SQL errors are wrapped so that getTile's single IOException handler logs them.
      throw new IOException(aSQLException);
    }

    // A missing row or a row without data means there is no tile at this position and is not
    // treated as an error.
    if (data == null || data.getData() == null) {
      return null;
    }

    // ImageIO.read returns null for bytes it cannot decode, which is reported as an IOException.
    BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(data.getData()));
    if (bufferedImage == null) {
      throw new IOException("Unable to decode tile data.");
    }
    validateImageType(bufferedImage);

    RasterTile tile = RasterTileBuilder.newBuilder()
            .image(bufferedImage)
            .bands(aDescriptor)
            .bounds(aTileBounds)
            .samplingMode(tileDataSource.getSamplingMode())
            .modelReference(aModelReference)
            .build();

    Double nodata = tileDataSource.getNoDataValue();
    // A null no-data value from the source maps to NaN.
    double nd = nodata == null ? Double.NaN : nodata.doubleValue();

    // Reinterprets the band as a double elevation band, keeping the no-data value, before any
    // scaling.
    tile = (RasterTile) BandReinterpretOp.reinterpret(tile, ImagingUtil.createBandDescriptors(ImagingUtil.ELEVATION, DataType.DOUBLE, nd));
    // The per-tile scale and offset are applied before the coverage-wide ones. For example, a
    // stored 100 with tile scale 2 and offset 5, then coverage scale 0.1 and offset 0, becomes
    // (100 * 2 + 5) * 0.1 = 20.5.
    tile = (RasterTile) RescaleOp.rescale(tile, new double[]{data.getTileScale()}, new double[]{data.getTileOffset()});
    tile = (RasterTile) RescaleOp.rescale(tile, new double[]{data.getCoverageScale()}, new double[]{data.getCoverageOffset()});
    return tile;
  }

  /**
   * Accepts only 16-bit unsigned data as TYPE_USHORT_GRAY and float data as TYPE_CUSTOM. Any other
   * buffer type or layout raises an IOException, which getTile logs before returning null.
   */
  private static void validateImageType(BufferedImage aImage) throws IOException {
    if (aImage.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_USHORT) {
      if (aImage.getType() != BufferedImage.TYPE_USHORT_GRAY) {
        throw new IOException("Incorrect encoding of elevation data. Expected: " + BufferedImage.TYPE_USHORT_GRAY + ", but was " + aImage.getType() + ".");
      }
    } else if (aImage.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_FLOAT) {
      if (aImage.getType() != BufferedImage.TYPE_CUSTOM) {
        throw new IOException("Incorrect encoding of elevation data. Expected: " + BufferedImage.TYPE_CUSTOM + ", but was " + aImage.getType() + ".");
      }
    } else {
      throw new IOException("Incorrect encoding of elevation data. DataType: " + aImage.getType() + " is not supported.");
    }
  }

  public RasterStructure getStructure() {
    return getGridInfo();
  }
}
