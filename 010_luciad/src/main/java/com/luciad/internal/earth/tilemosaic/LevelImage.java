/*
 * Serves one level of an EarthTileSetMosaic as an image mosaic: each tile request is answered by
 * producing the matching tile synchronously from the tile set and turning its data into an image.
 * Image tiles are color-converted to the mosaic semantics when the two differ, and parameter grids
 * are copied into double rasters with their rows flipped vertically. Every resulting image is
 * scaled to the coverage's pixel tile size for the level before it is passed to createTile. The
 * grid layout and extent are read from the owning mosaic and its tile set once, at construction.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.BasicImage;
import com.luciad.imaging.BasicImageBuilder;
import com.luciad.imaging.BasicImageProperties;
import com.luciad.imaging.ColorSemanticsBuilder;
import com.luciad.imaging.ImageMosaicProperties;
import com.luciad.imaging.TileSizeMode;
import com.luciad.imaging.operator.ScaleOperator;
import com.luciad.internal.imaging.image.AbstractImageMosaic;
import com.luciad.internal.imaging.operation.color.ColorModelConverter;
import com.luciad.internal.imaging.util.RasterImage;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferDouble;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.List;

class LevelImage extends AbstractImageMosaic {

  private final TileSet tileSet;
  private final FeatureCoverage coverage;
  private final int level;
  private final TileDescriptor format;
  private final ColorModel colorModel;
  /**
   * Pixel size of a tile at this level as reported by the coverage; finishTile scales every tile
   * image to this size.
   */
  private final int tileWidth;
  private final int tileHeight;

  /**
   * Passes the mosaic width, the tile set's column count and the coverage's pixel tile width at
   * this level to computeTileSize; the result becomes the tileWidth in this level's mosaic
   * properties.
   */
  private static double levelTileWidth(EarthTileSetMosaic aTileSetModel, int aLevel) {
    return computeTileSize(
            aTileSetModel.getBounds().getWidth(),
            aTileSetModel.getTileSet().getTileColumnCount(aLevel),
            aTileSetModel.getCoverage().getTileWidth(aLevel),
            TileSizeMode.DEFAULT
    );
  }

  /**
   * Same as levelTileWidth along the vertical axis, using the height, the row count and the pixel
   * tile height.
   */
  private static double levelTileHeight(EarthTileSetMosaic aTileSetModel, int aLevel) {
    return computeTileSize(
            aTileSetModel.getBounds().getHeight(),
            aTileSetModel.getTileSet().getTileRowCount(aLevel),
            aTileSetModel.getCoverage().getTileHeight(aLevel),
            TileSizeMode.DEFAULT
    );
  }

  public LevelImage(EarthTileSetMosaic aTileSetModel, int aLevel, List<ALcdBandSemantics> aEarthFeatures,
                    TileDescriptor aFormat, ColorModel aColorModel) {
    // The level grid shares the owner's bounds and model reference, with the tile set's column and
    // row counts at this level.
    super(ImageMosaicProperties.newBuilder()
                  .semantics(aEarthFeatures)
                  .modelReference(aTileSetModel.getMultilevelProperties().getModelReference())
                  .bounds(aTileSetModel.getBounds())
                  .tileColumnCount(aTileSetModel.getTileSet().getTileColumnCount(aLevel))
                  .tileRowCount(aTileSetModel.getTileSet().getTileRowCount(aLevel))
                  .tileWidth(levelTileWidth(aTileSetModel, aLevel))
                  .tileHeight(levelTileHeight(aTileSetModel, aLevel))
                  .build(),
          aTileSetModel,
          aLevel
    );

    // Read from the owner, which must already have set its tile set and coverage.
    tileSet = aTileSetModel.getTileSet();
    coverage = aTileSetModel.getCoverage();
    level = aLevel;
    format = aFormat;
    colorModel = aColorModel;
    tileWidth = coverage.getTileWidth(aLevel);
    tileHeight = coverage.getTileHeight(aLevel);
  }

  /**
   * Produces the tile synchronously in the coverage's native georeference, with no user object. An
   * IOException is rethrown wrapped in a RuntimeException.
   */
  protected BasicImage createTileImage(long aTileColumnIndex, long aTileRowIndex) {
    try {
      return buildTile(
              tileSet.produceTile(
                      coverage, level, aTileColumnIndex, aTileRowIndex,
                      coverage.getNativeGeoReference(), format, null
              )
      );
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private BasicImage buildTile(Tile aTile) {
    // A null tile yields a null image, the same as tile data of an unhandled type at the end of
    // this method.
    if (aTile == null) {
      return null;
    }

    Object data = aTile.getData();

    // Image tiles first get semantics read from their own color model.
    if (data instanceof RenderedImage) {
      //create feature from rendered image

      RenderedImage image = (RenderedImage) data;

      //derive semantic from rendered image data
      List<ALcdBandSemantics> semantics = ColorSemanticsBuilder.newBuilder()
              .colorModel(image.getColorModel())
              .build();

      //create feature
      BasicImage feature = BasicImageBuilder.newBuilder()
              .image(image, false)
              .bounds(aTile.getBounds())
              .modelReference(getMosaicProperties().getModelReference())
              .semantics(semantics)
              .build();

      // Converts only when a mosaic color model exists and the mosaic semantics differ from the
      // tile's. The converted image is relabeled with the mosaic semantics and keeps the tile
      // bounds, so every image tile ends up with the mosaic's band layout.
      if (colorModel != null && !getMosaicProperties().getSemantics().equals(feature.getImageProperties().getSemantics())) {
        RenderedImage newImage = ColorModelConverter.convert(image, colorModel);
        feature = BasicImageBuilder.newBuilder()
                .image(newImage, false)
                .bounds(feature.getBounds())
                .modelReference(getMosaicProperties().getModelReference())
                .semantics(getMosaicProperties().getSemantics())
                .build();
        image = newImage;
      }

      // Passes the converted image when a conversion took place, so the data type is read from the
      // image data that the tile holds.
      return finishTile(aTile, image, feature);

    } else if (data instanceof SingleParameterGrid) {
      // A single-parameter grid becomes a one-band double raster.
      SingleParameterGrid grid = (SingleParameterGrid) data;

      int w = grid.getWidth();
      int h = grid.getHeight();

      DataBuffer buffer;
      // Pixel stride 1 and scanline stride w give one double per pixel in row-major order, which
      // is the layout the copy below writes into.
      WritableRaster raster = WritableRaster.createWritableRaster(
              new PixelInterleavedSampleModel(DataBuffer.TYPE_DOUBLE, w, h, 1, w, new int[]{0}),
              new Point(0, 0)
      );

      //flip data
      buffer = raster.getDataBuffer();
      // The grid must hold at least w*h values. Source row r lands on raster row h-1-r, so with
      // h=4 row 0 becomes row 3, which turns the grid upside down for the image.
      double[] gridData = grid.getValues();
      double[] gridImageData = ((DataBufferDouble) buffer).getData();
      for (int row = 0; row < h; row++) {
        System.arraycopy(
                gridData, row * w,                  //srcPos
                gridImageData, (h - 1 - row) * w,   //dstPos
                w                                   //length
        );
      }

      //create feature from rendered image

      List<ALcdBandSemantics> semantics = getMosaicProperties().getSemantics();
      // The raster carries the mosaic's own semantics, so grid tiles never go through color
      // conversion.
      RenderedImage image = new RasterImage(raster, null);

      //create feature
      BasicImage feature = BasicImageBuilder.newBuilder()
              .image(image, false)
              .bounds(aTile.getBounds())
              .modelReference(getMosaicProperties().getModelReference())
              .semantics(semantics)
              .build();

      return finishTile(aTile, image, feature);

    } else if (data instanceof ParameterGrid) {
      ParameterGrid grid = (ParameterGrid) data;

      // The band count comes from the mosaic semantics rather than from the grid, so the grid must
      // supply at least that many bands of w*h values each.
      int bandCount = getMosaicProperties().getSemantics().size();
      int w = grid.getWidth();
      int h = grid.getHeight();

      //create bands
      int bands[] = new int[bandCount];
      for (int i = 0; i < bands.length; i++) {
        bands[i] = i;
      }

      //create image
      WritableRaster raster;
      double[][] images;
      // A banded model keeps each band in its own double bank, and getBankData exposes these as
      // one array per band.
      raster = WritableRaster.createWritableRaster(
              new BandedSampleModel(DataBuffer.TYPE_DOUBLE, w, h, bandCount),
              new Point(0, 0));
      images = ((DataBufferDouble) raster.getDataBuffer()).getBankData();

      //flip rows
      double[][] gridData = grid.getBandValues();
      // Each band is flipped vertically in the same way as in the single-grid case.
      for (int band = 0; band < bandCount; band++) {
        for (int row = 0; row < h; row++) {
          System.arraycopy(
                  gridData[band], row * w,                  //srcPos
                  images[band], (h - 1 - row) * w,   //dstPos
                  w                                         //length
          );
        }
      }

      //create feature from rendered image

      List<ALcdBandSemantics> semantics = getMosaicProperties().getSemantics();
      RenderedImage image = new RasterImage(raster, null);

      //create feature
      BasicImage feature = BasicImageBuilder.newBuilder()
              .image(image, false)
              .bounds(aTile.getBounds())
              .modelReference(getMosaicProperties().getModelReference())
              .semantics(semantics)
              .build();

      return finishTile(aTile, image, feature);
    }

    // Tile data of any other type yields no image.
    return null;
  }

  /**
   * Last step shared by all data kinds: scales the image to the level's pixel tile size when
   * needed, then registers it at the tile's own column and row.
   */
  private BasicImage finishTile(Tile aTile, RenderedImage aImage, BasicImage aFeature) {
    //scale the image to the tile size of this level
    BasicImageProperties format = aFeature.getImageProperties();
    int w = format.getWidth();
    int h = format.getHeight();
    // The ratios are computed in double to avoid integer division. A 512 pixel image on a 256
    // pixel level scales by 0.5, where 256/512 in int arithmetic would give 0.
    if (w != tileWidth || h != tileHeight) {
      aFeature = (BasicImage) ScaleOperator.scale(
              aFeature,
              (float) ((double) tileWidth / w),
              (float) ((double) tileHeight / h)
      );
    }

    // The data type is read from the unscaled image, that is, the one the tile data or its color
    // conversion produced.
    int dataType = getDataType(aImage);

    return createTile(aTile.getTileColumn(), aTile.getTileRow(), aFeature, dataType);
  }


  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (!(aO instanceof LevelImage)) {
      return false;
    }
    // Objects are equal when the superclass properties match and every field matches; hashCode
    // combines the same fields.
    if (!super.equals(aO)) {
      return false;
    }

    LevelImage that = (LevelImage) aO;

    if (level != that.level) {
      return false;
    }
    if (tileHeight != that.tileHeight) {
      return false;
    }
    if (tileWidth != that.tileWidth) {
      return false;
    }
    if (coverage != null ? !coverage.equals(that.coverage) : that.coverage != null) {
      return false;
    }
    if (colorModel != null ? !colorModel.equals(that.colorModel) : that.colorModel != null) {
      return false;
    }
    if (format != null ? !format.equals(that.format) : that.format != null) {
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
    result = 31 * result + (tileSet != null ? tileSet.hashCode() : 0);
    result = 31 * result + (coverage != null ? coverage.hashCode() : 0);
    result = 31 * result + level;
    result = 31 * result + (format != null ? format.hashCode() : 0);
    result = 31 * result + (colorModel != null ? colorModel.hashCode() : 0);
    result = 31 * result + tileWidth;
    result = 31 * result + tileHeight;
    return result;
  }
}
